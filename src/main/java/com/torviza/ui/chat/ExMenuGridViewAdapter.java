/*
 * Adapts a list of one-entry maps to a grid of text cells. Each cell shows the entry's key as its
 * label and the entry's value as a drawable above the text.
 */
package com.torviza.ui.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrelix.member.R;

import java.util.List;
import java.util.Map;

/**
 * 聊天"更多"菜单(图片、视频、拍照、摄像)的GridView适配器，每项为 {名称 -> 图标}
 */
public class ExMenuGridViewAdapter extends BaseAdapter {
	private ChatActivity context;
	/**
	 * Each map should hold one entry, because only the first one its iterator returns is used.
	 */
	private List<Map<String, Integer>> list;

	public ExMenuGridViewAdapter(ChatActivity context, List<Map<String, Integer>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_menu_gridview, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tvExMenu);
		// An empty map throws NoSuchElementException. With more than one entry, the one chosen
		// depends on the map's iteration order.
		Map.Entry<String, Integer> menu = list.get(position).entrySet().iterator().next();
		tv.setText(menu.getKey());
		// Zeros mean no drawable on the left, right and bottom; the value goes only in the top
		// slot.
		tv.setCompoundDrawablesWithIntrinsicBounds(0, menu.getValue(), 0, 0);
		return convertView;
	}
}
