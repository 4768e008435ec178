/*
 * Binds a checkbox list of diagnosis entries grouped into alphabetical sections by a
 * MySectionIndexer, and drives the floating section header of a PinnedHeaderListView. getView
 * shows a letter header above the first row of each section. The list calls getPinnedHeaderState
 * and configurePinnedHeader to place and label the floating header, and onScroll asks it to
 * reposition that header. The indexer must describe the same data given to setData, since both are
 * read by position.
 */
package com.torviza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalrelix.member.R;
import com.torviza.bean.Diagonsis;
import com.torviza.uitl.MySectionIndexer;
import com.torviza.uitl.PinYin;
import com.torviza.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

public class DiagnosisAdapter extends BaseAdapter implements
		PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {
	private List<Diagonsis> list = new ArrayList<Diagonsis>();
	/**
	 * -1 means no position is recorded; getPinnedHeaderState hides the header when asked about a
	 * matching position and resets this otherwise.
	 */
	private int mLocationPosition = -1;
	/**
	 * Shared holder field, reassigned on every getView call.
	 */
	ViewHolder hold = null;
	private LayoutInflater mInflater;
	private Context mContext;
	private MySectionIndexer mIndexer;

	public DiagnosisAdapter(Context context, List<Diagonsis> medicsList,
			MySectionIndexer mIndexer) {
		setData(medicsList);
		this.mIndexer = mIndexer;
		this.mContext = context;
		mInflater = LayoutInflater.from(this.mContext);
	}

	public void setData(List<Diagonsis> diagnosisList) {
		this.list = diagnosisList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.medicine_list_item_checkbox, null);
			hold = new ViewHolder();
			hold.medicine_line = (CheckBox) convertView
					.findViewById(R.id.medicine_raidobutton);
			hold.alpha = (TextView) convertView.findViewById(R.id.alpha);
			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}
		hold.medicine_line.setText(list.get(position).getIcName());
		// The checked state comes from the entry's isIn flag, so each redraw shows the data's
		// value rather than the CheckBox's own toggle.
		hold.medicine_line.setChecked(list.get(position).isIn());
        hold.medicine_line.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox ck = (CheckBox) v;
				// Redraws, then forwards the checkbox click to the list's item-click listener with
				// the position as both position and id. The parent must be a PinnedHeaderListView,
				// or the cast fails.
				DiagnosisAdapter.this.notifyDataSetChanged();
				PinnedHeaderListView list=(PinnedHeaderListView)parent;
				if(list.getOnItemClickListener()!=null){
					list.getOnItemClickListener().onItemClick(list, v, position, position);
				}
			}
		});
		int section = mIndexer.getSectionForPosition(position);
		// The letter header appears only on the row where its section begins.
		if (mIndexer.getPositionForSection(section) == position) {
			hold.alpha.setVisibility(View.VISIBLE);
			hold.alpha.setText(PinYin.getAlpha(list.get(position).getPinyin()));
		} else {
			hold.alpha.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		if (position < 0) {
			return PINNED_HEADER_GONE;
		} else {
			if (mLocationPosition != -1) {
				if (mLocationPosition == position) {
					return PINNED_HEADER_GONE;
				}
			}

			mLocationPosition = -1;

			int section = mIndexer.getSectionForPosition(position);
			int nextSectionPosition = mIndexer.getPositionForSection(section
					+ 1);
			// Pushed up when this is the last row of its section. Example: section 0 covers rows
			// 0–4 and section 1 starts at 5, so row 4 gives 4 == 5 - 1 and the next header pushes
			// this one up. A -1 start is treated as no next section.
			if (nextSectionPosition != -1
					&& position == nextSectionPosition - 1) {
				return PINNED_HEADER_PUSHED_UP;
			}

			return PINNED_HEADER_VISIBLE;
		}
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int section = mIndexer.getSectionForPosition(position);
		Object[] secs = mIndexer.getSections();
		// The header title is the section's label from the indexer, and the header view must
		// contain group_title.
		String title = (String) secs[section];

		TextView textView = (TextView) header
				.findViewById(R.id.group_title);
		textView.setText(title);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Only a PinnedHeaderListView gets its header repositioned; other list views are left
		// alone.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	class ViewHolder {
		CheckBox medicine_line;
		TextView alpha;
	}
}
