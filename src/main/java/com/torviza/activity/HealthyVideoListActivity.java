/*
 * Shows a pull-to-refresh list of health videos for the user passed in the "USERINFO" extra, and
 * opens the play screen for a tapped row. onCreate and onRefresh both fetch the list for that
 * user's id through HealthyVideoUitl. Each fetch refills the shared mList in place, so the adapter
 * holding the same list redraws after notifyDataSetChanged. Load-more is switched off, which is
 * why onLoadMore is empty. A tap passes the chosen HealthyVideo under "HEALTHYVIDEO" to
 * HealthyVideoPlayActivity.
 */
package com.torviza.activity;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;

import com.zalrelix.member.R;
import com.torviza.adapter.HealthyVideoAdapter;
import com.torviza.bean.HealthyVideo;
import com.torviza.bean.PatientUserInfo;
import com.torviza.healthyvideo.HealthyVideoUitl;
import com.torviza.uitl.ActivityJump;
import com.torviza.view.XListView;
import com.torviza.web.util.OnResultListener;

import java.util.ArrayList;
import java.util.List;

public class HealthyVideoListActivity extends BaseTitleActivity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	private XListView mListView;
	private HealthyVideoAdapter mAdapter;
	/**
	 * The adapter is handed this same list object, so it is cleared and refilled rather than
	 * reassigned; a new list would leave the adapter showing the old one.
	 */
	private List<HealthyVideo> mList = new ArrayList<HealthyVideo>();
	private PatientUserInfo user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthy_video);
		user = (PatientUserInfo) getIntent().getSerializableExtra("USERINFO");
		// Both fetches need the user's id, so without a user the screen closes before any view is
		// set up.
		if (user == null) {
			finish();
			return;
		}
		setTitltImg(R.drawable.icon_txldh_back);
		setTitleName("健康小视频");
		mListView = (XListView) findViewById(R.id.listview);
		mList.clear();
		mAdapter = new HealthyVideoAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mListView.sethidefoot();
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);

		mListView.setRefreshTime(""
				+ DateFormat.format("HH:mm", System.currentTimeMillis()));
		
		new HealthyVideoUitl().getHealthyVideo(user.getUserId(), new OnResultListener(){

			@Override
			public void onResult(boolean isSuccess, int errorCode, Object obj) {
				if(isSuccess){
					List<HealthyVideo> list = (List<HealthyVideo>) obj;
					// A null or empty result keeps the rows already shown instead of blanking the
					// list.
					if (list!=null&&list.size()>0) {
						mList.clear();
						mList.addAll(list);
						mAdapter.notifyDataSetChanged();
					}
				}
			}});
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onRefresh() {
		new HealthyVideoUitl().getHealthyVideo(user.getUserId(), new OnResultListener(){

			@Override
			public void onResult(boolean isSuccess, int errorCode, Object obj) {
				// The refresh indicator is stopped before the success check, so a failed fetch
				// also ends the pull-to-refresh state.
				mListView.stopRefresh();
				if(isSuccess){
					List<HealthyVideo> list = (List<HealthyVideo>) obj;
					if (list!=null&&list.size()>0) {
						mList.clear();
						mList.addAll(list);
						mAdapter.notifyDataSetChanged();
					}
				}
			}});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the list has a header row, so positions are shifted by one
		HealthyVideo hv = (HealthyVideo) mAdapter.getItem(position - 1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("HEALTHYVIDEO", hv);
		ActivityJump.jumpActivity(this, HealthyVideoPlayActivity.class, bundle);
	}
}
