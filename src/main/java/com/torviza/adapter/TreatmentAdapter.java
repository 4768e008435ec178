/*
 * Lists treatment records with their time and content; tapping a row opens TrearmentInfoActivity
 * with the record. When type is 2, each row also shows edit and delete buttons. Edit opens
 * AddTreatmentActivity with "type" 1 and the record. Delete asks the server to remove the record,
 * and only on success drops it from the list and redraws. context must be an Activity, because it
 * is cast for every navigation.
 */
package com.torviza.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrelix.member.R;
import com.torviza.activity.AddTreatmentActivity;
import com.torviza.activity.TrearmentInfoActivity;
import com.torviza.bean.Treatments;
import com.torviza.measure.MeasureUitl;
import com.torviza.uitl.ActivityJump;
import com.torviza.uitl.DateUtil;
import com.torviza.view.TaostShow;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;

import java.util.List;

/**
 * 诊疗列表：点击查看；自己的诊疗(type 2)可修改、删除
 */
public class TreatmentAdapter extends BaseAdapter {
	private Context context;
	private List<Treatments> list;
	private int type;

	public TreatmentAdapter(Context context, List<Treatments> list, int type) {
		this.context = context;
		this.list = list;
		this.type = type;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_zhenliao_record, null);
		}
		// Listeners are set on every bind and capture this row's record, so a recycled view acts
		// on its current item.
		final Treatments t = list.get(position);
		((TextView) convertView.findViewById(R.id.time)).setText(DateUtil.showDate("yyyy-MM-dd HH:mm",
				t.getCreateTime()));
		((TextView) convertView.findViewById(R.id.content)).setText(t.getContent());
		View xiugai = convertView.findViewById(R.id.xiugai);
		View shanchu = convertView.findViewById(R.id.shanchu);
		xiugai.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
		shanchu.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
		xiugai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("type", 1);
				bundle.putSerializable("treatments", t);
				ActivityJump.jumpActivity((Activity) context, AddTreatmentActivity.class, bundle);
			}
		});
		shanchu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The record's own id, not its position, names what is deleted.
				new MeasureUitl().detlete(Web.getgUserID(), 2, t.getTreatId(), new OnResultListener() {
					@Override
					public void onResult(boolean isSuccess, int errorCode, Object obj) {
						if (isSuccess) {
							// Removing by object rather than by the captured position still hits
							// the right record if earlier rows were removed while the request was
							// pending.
							list.remove(t);
							notifyDataSetChanged();
						} else {
							TaostShow.showCustomToast("删除诊疗记录失败");
						}
					}
				});
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("treatments", t);
				ActivityJump.jumpActivity((Activity) context, TrearmentInfoActivity.class, bundle);
			}
		});
		return convertView;
	}
}
