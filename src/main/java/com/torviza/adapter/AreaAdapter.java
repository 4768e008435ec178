/*
 * Lists areas by name for a ListView, one text row for each entry in the given list.
 */
package com.torviza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrelix.member.R;
import com.torviza.bean.Area;

import java.util.List;

/**
 * 区县列表
 */
public class AreaAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Area> mList;

	public AreaAdapter(Context ctx, List<Area> list) {
		mInflater = LayoutInflater.from(ctx);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The root of list_item must be a TextView, because the row view itself is cast. The list is
	 * kept by reference, so changes to it show after notifyDataSetChanged.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item, null);
		}
		((TextView) convertView).setText(mList.get(position).getAreaName());
		return convertView;
	}
}
