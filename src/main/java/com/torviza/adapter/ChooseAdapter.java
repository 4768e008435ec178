/*
 * Shows friends as rows with a name and a job title, reusing the row views that the list hands
 * back.
 */
package com.torviza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrelix.member.R;
import com.torviza.entity.Friend;

import java.util.List;

/**
 * 被监护人的医生列表
 */
public class ChooseAdapter extends BaseAdapter {
	private List<Friend> mList;
	private Context context;

	public ChooseAdapter(Context context, List<Friend> list) {
		this.context = context;
		this.mList = list;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The job title goes into the view with id tv_hospital. Both fields are set on every call, so
	 * a recycled row never keeps the previous friend's text.
	 */
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_choose, null);
		}
		Friend f = mList.get(position);
		((TextView) view.findViewById(R.id.tv_Name)).setText(f.getUserName());
		((TextView) view.findViewById(R.id.tv_hospital)).setText(f.getJobTitle());
		return view;
	}
}
