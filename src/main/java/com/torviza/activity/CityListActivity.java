/*
 * Lists the cities of the province passed in the PROVINCE extra, read from the local public
 * database. Picking a city opens AreaListActivity with both the city and the province. When that
 * screen returns RESULT_OK, its result Intent is handed unchanged to this screen's caller and this
 * screen closes too, so the chain of pickers closes together.
 */
package com.torviza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalrelix.member.R;
import com.torviza.bean.City;
import com.torviza.bean.Identity;
import com.torviza.db.PublicDataBaseManager;
import com.torviza.uitl.ActivityJump;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表显示
 */
public class CityListActivity extends BaseTitleActivity implements
		AdapterView.OnItemClickListener {
	private List<City> mList;
	private Identity province;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		setTitltImg(R.drawable.icon_txldh_back);
		setTitleName("选择城市");
		province = (Identity) getIntent().getSerializableExtra("PROVINCE");
		// Without a province there is nothing to query, so the screen closes before touching the
		// database.
		if (province == null) {
			finish();
			return;
		}
		mList = PublicDataBaseManager.getInstance(this).queryCityList(
				province.getProvinceId());
		// names is built in the same order as mList, so a clicked position indexes both.
		List<String> names = new ArrayList<String>();
		for (City c : mList) {
			names.add(c.getCityName());
		}
		ListView lv = (ListView) findViewById(R.id.lv);
		lv.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item, names));
		lv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("CITY", mList.get(position));
		bundle.putSerializable("PROVINCE", province);
		ActivityJump.jumpforResultActivity(this, AreaListActivity.class,
				bundle, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as backing out of the area list, keeps this list open for another
		// pick.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
