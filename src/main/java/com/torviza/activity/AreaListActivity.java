/*
 * Lets the user pick an area inside a city chosen earlier and returns the choice to the caller.
 * The screen needs CITY and PROVINCE extras, loads the city's areas from the local public database
 * into a list shared with the adapter, and on a tap sends back AREA together with the incoming
 * city and province under RESULT_OK, so the caller receives the whole selection in one result.
 */
package com.torviza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalrelix.member.R;
import com.torviza.adapter.AreaAdapter;
import com.torviza.bean.Area;
import com.torviza.bean.City;
import com.torviza.bean.Identity;
import com.torviza.db.PublicDataBaseManager;

import java.util.ArrayList;
import java.util.List;

public class AreaListActivity extends BaseTitleActivity implements
		AdapterView.OnItemClickListener {
	private PublicDataBaseManager pData;
	private ListView mListView;
	/**
	 * The adapter is built on this same list object, so updates are made in place with clear and
	 * addAll followed by notifyDataSetChanged.
	 */
	private List<Area> mLsit = new ArrayList<Area>();
	private AreaAdapter mAdapter;

	private City city;
	private Identity province;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		setTitltImg(R.drawable.icon_txldh_back);
		setTitleName("选择省份");
		city = (City) getIntent().getSerializableExtra("CITY");
		province = (Identity) getIntent().getSerializableExtra("PROVINCE");
		if (city == null || province == null) {
			finish();
			return;
		}
		pData = PublicDataBaseManager.getInstance(AreaListActivity.this);
		mListView = (ListView) findViewById(R.id.lv);
		mLsit.clear();
		mAdapter = new AreaAdapter(AreaListActivity.this, mLsit);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		initData();
	}

	private void initData() {

		// A null or empty query result leaves the list as it was, which here is empty.
		List<Area> list = pData.queryAreasList(city.getCityId());
		if (list != null && list.size() > 0) {
			mLsit.clear();
			mLsit.addAll(list);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The plain ListView has no header row, so the click position maps directly to the adapter
		// index.
		Area a = (Area) mAdapter.getItem(position);
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putSerializable("AREA", a);
		b.putSerializable("CITY", city);
		b.putSerializable("PROVINCE", province);
		intent.putExtras(b);
		setResult(RESULT_OK, intent);
		finish();
	}
}
