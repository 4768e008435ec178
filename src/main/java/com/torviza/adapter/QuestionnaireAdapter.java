/*
 * Backs an expandable list with one group per disease and, under each group, that disease's
 * questionnaires from getWenjuan(). Groups show getMpName(). Children are drawn by
 * DoctorQuesAdapter.wenJuanView, so a questionnaire row looks the same in both lists. Counts and
 * children are read from the Medicine objects on every call, so changes in those lists show at the
 * next redraw.
 */
package com.torviza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zalrelix.member.R;
import com.torviza.bean.Medicine;
import com.torviza.bean.WenJuan;

import java.util.List;

/**
 * 病种问卷：组为病种，子项为该病种的问卷(medicine.getWenjuan())
 */
public class QuestionnaireAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<Medicine> list;

	public QuestionnaireAdapter(Context context, List<Medicine> list, List<List<WenJuan>> wenjuan) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every Medicine must return a non-null list here; an empty list gives a group with no
		// children.
		return list.get(groupPosition).getWenjuan().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getWenjuan().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Ids are positions, so child id 0 occurs in every group, and hasStableIds reports false.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_wenjuan, null);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(list.get(groupPosition).getMpName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return DoctorQuesAdapter.wenJuanView(context, list.get(groupPosition).getWenjuan().get(childPosition),
				convertView);
	}

	/**
	 * Returning true lets the ExpandableListView deliver child click events.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
