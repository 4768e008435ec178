/*
 * Adapts one page of emotion entries to a grid and adds one extra cell after them. Each entry is a
 * map whose "image" value must be an Integer drawable id.
 */
package com.torviza.ui.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalrelix.member.R;

import java.util.List;
import java.util.Map;

/**
 * 一页表情的GridView适配器，最后一格为删除键
 */
public class EmotionGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;

	public EmotionGridViewAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// One more than the list size: with 20 entries the grid shows 21 cells, positions 0 to 19
		// for images and 20 for the extra cell.
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The extra cell has no data item, so getItem returns null there, and click handlers must
		// check for it.
		return position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled cell when one is given, so the image must be set on every call, and
		// both branches below do so.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_emotion_gridview, parent, false);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.ivEmotionItem);
		if (position < list.size()) {
			// Unboxing cast: a missing "image" key gives null and a NullPointerException, and a
			// non-Integer value gives a ClassCastException.
			iv.setImageResource((Integer) list.get(position).get("image"));
		} else {
			iv.setImageResource(R.drawable.selector_del_emotion);
		}
		return convertView;
	}
}
