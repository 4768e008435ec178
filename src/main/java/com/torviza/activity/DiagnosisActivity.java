/*
 * Lists a patient's diagnoses in a paged pull-to-refresh list with its own title bar; the patient
 * comes from the USERINFO extra. Loading happens in onResume rather than onCreate, so returning
 * from the add screen reloads page 1. The top-right button opens AddDiagnosisActivity with state
 * 0, and back closes the screen.
 */
package com.torviza.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrelix.member.R;
import com.torviza.adapter.DiagnosiaAdapter;
import com.torviza.bean.Diagnostic;
import com.torviza.bean.PatientUserInfo;
import com.torviza.measure.MeasureUitl;
import com.torviza.uitl.ActivityJump;
import com.torviza.view.XListView;
import com.torviza.web.util.OnResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 诊断列表
 */
public class DiagnosisActivity extends Activity implements View.OnClickListener,
		XListView.IXListViewListener {

	private XListView mListView;
	private List<Diagnostic> mList = new ArrayList<Diagnostic>();
	private DiagnosiaAdapter mAdapter;
	private PatientUserInfo user;
	private int page = 1;
	private final int pageSize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagnosis);
		user = (PatientUserInfo) getIntent().getSerializableExtra("USERINFO");
		// Without a patient there is no user id to query, so the screen closes.
		if (user == null) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.title_name)).setText("诊断");
		((TextView) findViewById(R.id.right_tv)).setText("新增");
		findViewById(R.id.right_bt).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		mListView = (XListView) findViewById(R.id.diagno_listview);
		mAdapter = new DiagnosiaAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setPullRefreshEnable(true);
		// Load-more is not switched on here; it is enabled by the first load that returns a full
		// page.
		mListView.setXListViewListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Guards load, which reads the user id from user.
		if (user != null)
			load(1);
	}

	private void load(final int p) {
		new MeasureUitl().getDiagonsis(user.getUserId(), p, pageSize, new OnResultListener() {
			@Override
			public void onResult(boolean isSuccess, int errorCode, Object obj) {
				mListView.stopRefresh();
				mListView.stopLoadMore();
				if (isSuccess) {
					List<Diagnostic> list = (List<Diagnostic>) obj;
					// page moves only on success, so a failed load-more retries the same page.
					page = p;
					if (p == 1)
						mList.clear();
					mList.addAll(list);
					mListView.setPullLoadEnable(list.size() == pageSize);
					// Passes the whole accumulated list to the adapter after each successful load.
					mAdapter.steData(mList);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.right_bt:
			Bundle bundle = new Bundle();
			bundle.putInt("state", 0);
			ActivityJump.jumpActivity(this, AddDiagnosisActivity.class, bundle);
			break;
		}
	}

	@Override
	public void onRefresh() {
		load(1);
	}

	@Override
	public void onLoadMore() {
		load(page + 1);
	}
}
