/*
 * Lists Medicine entries as checkbox rows grouped by the first letter of their pinyin, with a
 * letter shown above the first row of each group. A MySectionIndexer drives a pinned header.
 * getView binds each name and its selection state, and forwards checkbox clicks to the host
 * ListView's item click listener. As a scroll listener the adapter passes the first visible
 * position to a PinnedHeaderListView, which then calls getPinnedHeaderState and
 * configurePinnedHeader to draw the header.
 */
package com.torviza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrelix.member.R;
import com.torviza.bean.Medicine;
import com.torviza.uitl.MySectionIndexer;
import com.torviza.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

public class MedicineAdapter extends BaseAdapter implements
		PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {
	private List<Medicine> list = new ArrayList<Medicine>();
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Shared across getView calls; it only refers to the holder of the row being bound at that
	 * moment.
	 */
	ViewHolder hold = null;

	public MedicineAdapter(Context context, List<Medicine> medicine,
			MySectionIndexer indexer) {
		setData(medicine);
		mIndexer = indexer;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setData(List<Medicine> medicine) {
		list = medicine;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return list.size();

	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, boxed as an Integer, not the Medicine at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.medicine_list_item_checkbox, null);
			hold = new ViewHolder();
			hold.medicine_line = (CheckBox) convertView
					.findViewById(R.id.medicine_raidobutton);
			hold.alpha = (TextView) convertView.findViewById(R.id.alpha);
			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}
			hold.medicine_line.setText(list.get(position).getMpName());
			// The checked state is re-read from the Medicine on every bind, so a toggle lasts only
			// if the item click listener updates isSelect.
			hold.medicine_line.setChecked(list.get(position).isSelect());
			
		hold.medicine_line.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox radio_cb = (CheckBox) v;
				// Requesting a redraw rebinds the visible rows, which resets each box from its
				// Medicine's isSelect.
				notifyDataSetChanged();
				// forward the checkbox click to the list's item click listener
				ListView lv=(ListView) parent;
				if(lv.getOnItemClickListener()!=null){
					// The position is passed as both the position and the row id, matching
					// getItemId.
					lv.getOnItemClickListener().onItemClick(lv, v, position, position);
				}
			}
		});
		// The section is this row's raw first pinyin character, while the scan upper-cases each
		// entry's initial; the letter appears only on the first row whose upper-cased initial
		// equals it. Pinyin must be non-empty or charAt throws.
		int section = list.get(position).getPinyin().charAt(0);

		if (getPositionForSection(section) == position) {
			hold.alpha.setVisibility(View.VISIBLE);
			hold.alpha.setText(list.get(position).getPinyin());
			System.out.println("pinyin"+list.get(position).getPinyin());
		} else {
			hold.alpha.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	/**
	 * Linear scan returning the first index whose upper-cased pinyin initial equals section, or -1
	 * when none matches or the list is empty.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getPinyin();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	class ViewHolder {

		CheckBox medicine_line;
		TextView alpha;
	}

	private MySectionIndexer mIndexer; // section索引器

	@Override
	public int getPinnedHeaderState(int position) {
		// 0: header gone, 1: header visible, 2: header pushed up by the next section
		if (position >= 0 && (mLocationPosition != position || mLocationPosition == -1)) {
			mLocationPosition = -1;

			int section = mIndexer.getSectionForPosition(position);
			int nextSectionPosition = mIndexer.getPositionForSection(section + 1);
			// A row just before the next section's first row is pushed up; e.g. a next section
			// starting at 5 makes row 4 pushed up, and a next position of -1 keeps the header
			// visible.
			if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {

				return PINNED_HEADER_PUSHED_UP;

			}
			else {

				return PINNED_HEADER_VISIBLE;

			}
		}
		// Reached only for a negative position.
		return PINNED_HEADER_GONE;
	}

	/**
	 * Only ever assigned -1, so the check above passes for every non-negative position.
	 */
	private int mLocationPosition = -1;

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int section = mIndexer.getSectionForPosition(position);
		// The header text comes from the row's own pinyin; a negative section leaves the header as
		// it was.
		if (section >= 0) {
			String title = (String) mIndexer.getSections()[section];
			((TextView) header.findViewById(R.id.group_title)).setText(list.get(
					position).getPinyin());

		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// The header is re-laid out for the first visible row on every scroll callback; other list
		// types are ignored.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

}
