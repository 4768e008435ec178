/*
 * Shows provinces loaded from the local public database in a list and lets the user pick one. A
 * tap passes the chosen Identity to CityListActivity for a result, and an OK result from that
 * screen is returned unchanged to this activity's caller before it finishes.
 */
package com.torviza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalrelix.member.R;
import com.torviza.adapter.ProvinceAdapter;
import com.torviza.bean.Identity;
import com.torviza.db.PublicDataBaseManager;
import com.torviza.uitl.ActivityJump;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份列表显示
 */
public class ProvinceListActivity extends BaseTitleActivity implements
		AdapterView.OnItemClickListener {
	private ListView mListView;
	private ProvinceAdapter mAdapter;
	/**
	 * The same list instance is handed to the adapter, so refills change it in place and then
	 * notify the adapter.
	 */
	private List<Identity> mLsit = new ArrayList<Identity>();
	private PublicDataBaseManager pData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		setTitltImg(R.drawable.icon_txldh_back);
		setTitleName("选择省份");
		pData = PublicDataBaseManager.getInstance(ProvinceListActivity.this);

		mListView = (ListView) findViewById(R.id.lv);
		mLsit.clear();
		mAdapter = new ProvinceAdapter(ProvinceListActivity.this, mLsit);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		initData();
	}

	/**
	 * function:初始化省份数据
	 */
	private void initData() {
		// A null or empty query leaves the list empty and the screen shows no rows.
		List<Identity> list = pData.queryProvinceList();
		if (list == null || list.size() <= 0) {
			return;
		}
		mLsit.clear();
		mLsit.addAll(list);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Identity d = (Identity) mAdapter.getItem(position);
		Bundle bundle = new Bundle();
		bundle.putSerializable("PROVINCE", d);
		// Request code 1 is the only code handled in onActivityResult.
		ActivityJump.jumpforResultActivity(ProvinceListActivity.this,
				CityListActivity.class, bundle, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result is forwarded; a cancelled city screen leaves this list open for
		// another choice.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				setResult(RESULT_OK, data);
				finish();
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

}
