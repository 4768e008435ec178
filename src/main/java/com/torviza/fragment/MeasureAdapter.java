/*
 * Shows each measurement type as one row with its name and icon, reusing recycled rows through a
 * view holder. It keeps the list it is given rather than its own copy, so later changes to that
 * list appear once the list view redraws.
 */
package com.torviza.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrelix.member.R;
import com.torviza.entity.MeasureChild;

import java.util.List;

public class MeasureAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private Context mContext;
	private List<MeasureChild> mGroups = null;

	public MeasureAdapter(Context ctx, List<MeasureChild> groups) {
		mContext = ctx;
		// 创建视图容器并设置上下文
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 获得数据
		mGroups = groups;
	}

	@Override
	public int getCount() {
		return mGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return mGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold = null;
		// A new row is inflated and its two views are looked up once, then stored in the tag so
		// recycled rows skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.measure_child, null);
			hold = new ViewHold();
			hold.measure_cl = (TextView) convertView
					.findViewById(R.id.measure_cl);
			hold.measure_img = (ImageView) convertView
					.findViewById(R.id.measure_img);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		hold.measure_cl.setText(mGroups.get(position).getMCName());
		hold.measure_img.setImageResource(mGroups.get(position).getImgSrouce());
		return convertView;
	}

	class ViewHold {
		TextView measure_cl;
		ImageView measure_img;
	}
}
