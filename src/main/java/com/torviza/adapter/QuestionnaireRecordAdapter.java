/*
 * Lists questionnaire answer records by answer time, in swipeable rows whose right menu reports
 * its position to an optional listener. The menu listener is attached once, when generateView
 * inflates the row. fillValues tags the row with its current position on every bind, and the
 * listener reads that tag when tapped. A reused view therefore reports the row's present position,
 * not the one it was built for.
 */
package com.torviza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.zalrelix.member.R;
import com.torviza.bean.Papers;
import com.torviza.listener.OnRightItemClickListener;

import java.util.List;

/**
 * 答卷记录，左滑删除
 */
public class QuestionnaireRecordAdapter extends BaseSwipeAdapter {
	private OnRightItemClickListener mListener = null;
	private Context context;
	private List<Papers> mList;

	public QuestionnaireRecordAdapter(Context ctx, List<Papers> list) {
		this.context = ctx;
		mList = list;
	}

	public void setData(List<Papers> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		// Passing parent without attaching lets the layout's root params apply.
		final View v = LayoutInflater.from(context).inflate(R.layout.item_wenjuan_new, parent, false);
		final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(R.id.swipe);
		v.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With no listener set, the tap only closes the row.
				if (mListener != null)
					mListener.onRightItemClick(arg0, (Integer) v.getTag());
				swipeLayout.close();
			}
		});
		return v;
	}

	@Override
	public void fillValues(int position, View convertView) {
		// This must run on every bind, because the menu listener reads this tag to know the row's
		// position.
		convertView.setTag(position);
		((TextView) convertView.findViewById(R.id.time)).setText("答卷时间：" + mList.get(position).getCreateTime());
	}

	public void setOnRightItemClickListener(OnRightItemClickListener listener) {
		mListener = listener;
	}
}
