/*
 * Shows each group as a checkbox whose label and checked state come from the Groups item. The
 * checkbox takes the tap itself, so its click is forwarded to the ListView as an item click.
 * Selection is therefore handled by the list's item-click listener, and the adapter never changes
 * isSelect.
 */
package com.torviza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zalrelix.member.R;
import com.torviza.entity.Friend;
import com.torviza.entity.Groups;

import java.util.List;

/**
 * 设置分组：每行是一个 CheckBox
 */
public class SettingGroupAdapter extends BaseAdapter {
	private Context context;
	private List<Groups> list;

	public SettingGroupAdapter(Context context, List<Groups> list, List<Friend> friends) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * parent is cast to ListView, so this adapter works only inside a ListView. The id passed
	 * equals the position, which matches getItemId.
	 */
	public View getView(final int position, View view, final ViewGroup parent) {
		// The row's root must be the CheckBox, because a recycled view is cast directly.
		CheckBox box = (CheckBox) (view != null ? view
				: LayoutInflater.from(context).inflate(R.layout.item_setting_group, parent, false));
		box.setText(list.get(position).getGroupName());
		box.setChecked(list.get(position).getIsSelect());
		// 勾选后交给列表的点击事件记录状态
		box.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((ListView) parent).performItemClick(v, position, position);
			}
		});
		return box;
	}
}
