/*
 * Lists questionnaires, one row for each WenJuan, each showing its title and description.
 */
package com.torviza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrelix.member.R;
import com.torviza.bean.WenJuan;

import java.util.List;

/**
 * 医生开的问卷列表
 */
public class DoctorQuesAdapter extends BaseAdapter {
	private Context context;
	private List<WenJuan> list;

	public DoctorQuesAdapter(Context context, List<WenJuan> list) {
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
		return wenJuanView(context, list.get(position), convertView);
	}

	/** 一行问卷：标题和描述（QuestionnaireAdapter 的子项同样用它） */
	static View wenJuanView(Context context, WenJuan wj, View convertView) {
		// convertView may come from either adapter. The layout is inflated only when there is
		// none, and both text fields are rewritten every time, so a reused row never shows stale
		// text.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.doctorque_item, null);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(wj.getPaperTitle());
		((TextView) convertView.findViewById(R.id.desc)).setText(wj.getPaperDesc());
		return convertView;
	}
}
