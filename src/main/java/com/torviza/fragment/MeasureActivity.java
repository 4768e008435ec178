/*
 * Lists the measurement types that can be viewed for the user passed in as USERINFO, and opens the
 * history for the tapped type. initData builds a fixed list in code, with no network or database
 * access, and hands it to MeasureAdapter. The tapped type's id travels to the next screen as
 * meaType. Which history screen opens depends on whether that user is the logged-in account.
 */
package com.torviza.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalrelix.member.R;
import com.torviza.activity.HistoryMeasure2Activity;
import com.torviza.activity.HistoryMeasureActivity;
import com.torviza.bean.PatientUserInfo;
import com.torviza.entity.Guardias;
import com.torviza.entity.MeasureChild;
import com.torviza.entity.MeasureGroup;
import com.torviza.uitl.ActivityJump;
import com.torviza.web.util.Web;

import java.util.ArrayList;
import java.util.List;

public class MeasureActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ListView mListView;
	private MeasureAdapter mAdapter;
	private List<MeasureGroup> mGroup;
	private List<MeasureChild> cList_1;

	/**
	 * Read from the launching Intent. onItemClick needs it to be non-null.
	 */
	private PatientUserInfo user;// 用户信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.measure_activity);

		user = (PatientUserInfo) getIntent().getSerializableExtra("USERINFO");

		mListView = (ListView) findViewById(R.id.listview);
		findViewById(R.id.back).setOnClickListener(this);
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The first constructor argument is the id later sent as meaType. Items are added in the
	 * reverse of their creation order, so the list starts with mc_9 and ends with mc_1.
	 */
	private void initData() {
		MeasureChild mc_1 = new MeasureChild(1, 0, "血压",
				R.drawable.xueya2x);
		MeasureChild mc_2 = new MeasureChild(2, 1, "血糖",
				R.drawable.xuetang2x);
		MeasureChild mc_3 = new MeasureChild(3, 0, "体温",
				R.drawable.tiwen2x);
		MeasureChild mc_4 = new MeasureChild(6, 0, "脉搏",
				R.drawable.maibo2x);
		MeasureChild mc_5 = new MeasureChild(7, 1, "体脂率",
				R.drawable.tizhilv2x);
		MeasureChild mc_6 = new MeasureChild(8, 2, "吸烟量",
				R.drawable.xiyan2x);
		MeasureChild mc_7 = new MeasureChild(9, 2, "体重",
				R.drawable.tizhong2x);
		MeasureChild mc_8 = new MeasureChild(10, 2, "身高",
				R.drawable.shengao2x);
		MeasureChild mc_9 = new MeasureChild(11, 1, "血氧",
				R.drawable.xueyang2x);

		cList_1 = new ArrayList<MeasureChild>();
		cList_1.add(mc_9);
		cList_1.add(mc_8);
		cList_1.add(mc_7);
		cList_1.add(mc_6);
		cList_1.add(mc_5);
		cList_1.add(mc_4);
		cList_1.add(mc_3);
		cList_1.add(mc_2);
		cList_1.add(mc_1);
		mAdapter = new MeasureAdapter(this, cList_1);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
	List<Guardias> guardia = new ArrayList<Guardias>();
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes cList_1 directly. Position 0 is mc_9, giving meaType 11, and
		// position 8 is mc_1, giving meaType 1.
		int meaType = cList_1.get(position).getMCId();
		Bundle bundle = new Bundle();
		bundle.putSerializable("USERINFO", user);
		bundle.putInt("meaType", meaType);

		// Viewing one's own data opens HistoryMeasureActivity, and viewing anyone else's opens
		// HistoryMeasure2Activity. Both receive the same bundle.
		if (user.getUserId() == Web.getgUserID()) {
			ActivityJump.jumpActivity(this, HistoryMeasureActivity.class,
					bundle);
		} else {
			ActivityJump.jumpActivity(this, HistoryMeasure2Activity.class,
					bundle);
		}
	}

}
