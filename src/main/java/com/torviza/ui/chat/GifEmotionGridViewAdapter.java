/*
 * Adapts a list of drawable ids to a grid of GifImageView cells, one per id, built in code rather
 * than inflated from a layout.
 */
package com.torviza.ui.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * 一页GIF表情的GridView适配器
 */
public class GifEmotionGridViewAdapter extends BaseAdapter {
	private ChatActivity context;
	private List<Integer> list;

	public GifEmotionGridViewAdapter(ChatActivity context, List<Integer> list) {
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
		// A new GifImageView is created when nothing is recycled; a recycled view is cast back,
		// which holds only while this adapter supplies every cell of the grid.
		GifImageView iv = convertView == null ? new GifImageView(context) : (GifImageView) convertView;
		// The resource is set on every call, so a reused cell never keeps showing its previous
		// GIF.
		iv.setImageResource(list.get(position));
		return iv;
	}
}
