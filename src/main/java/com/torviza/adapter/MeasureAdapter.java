/*
 * Binds a list of Measures records to swipeable rows, each showing a reading, its creation time
 * and advice text, with labels and units chosen by the measurement type given at construction.
 * generateView builds a row and wires its swipe menu, while fillValues fills the row for a
 * position and stores that position on the menu view. Because of that stored position, a menu
 * click reports whichever record the row currently shows. A registered OnRightItemClickListener
 * receives those clicks, and the swipe layout closes after each one.
 */
package com.torviza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.zalrelix.member.R;
import com.torviza.bean.Measures;
import com.torviza.listener.OnRightItemClickListener;
import com.torviza.uitl.DateUtil;

import java.util.List;

public class MeasureAdapter extends BaseSwipeAdapter {
	private OnRightItemClickListener mListener = null;
	private LayoutInflater mInflater;
	private Context context;
	private List<Measures> mList;
	/**
	 * Selects the switch branch in fillValues for every row; a record's own MEATYPE is read only
	 * when this is 3.
	 */
	private int meaType;

	public MeasureAdapter(Context ctx, List<Measures> list, int measureType) {
		this.context = ctx;
		mInflater = LayoutInflater.from(ctx);
		mList = list;
		meaType = measureType;
	}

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

	/**
	 * Every row uses the same swipe layout id, so the position argument plays no part in the
	 * result.
	 */
	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {
		View v = mInflater.inflate(R.layout.item_measure, parent, false);

		ViewHolder holder = new ViewHolder();
		holder.title = (TextView) v.findViewById(R.id.text1);
		holder.value = (TextView) v.findViewById(R.id.text2);
		holder.ll_2 = (LinearLayout) v.findViewById(R.id.ll_2);
		holder.text3 = (TextView) v.findViewById(R.id.text3);
		holder.text4 = (TextView) v.findViewById(R.id.text4);
		holder.time = (TextView) v.findViewById(R.id.time);
		holder.advice = (TextView) v.findViewById(R.id.advice);
		v.setTag(holder);

		final SwipeLayout swipeLayout = (SwipeLayout) v
				.findViewById(getSwipeLayoutResourceId(position));

		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(SwipeLayout layout) {
			}
		});
		swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {

			@Override
			public void onDoubleClick(SwipeLayout layout, boolean surface) {
			}
		});
		// The menu's tag is the row position written in fillValues, so the Integer cast relies on
		// fillValues having bound the row before the click.
		v.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mListener != null)
					mListener.onRightItemClick(arg0, (Integer) arg0.getTag());
				// The row is closed back to its surface whether or not a listener is registered.
				swipeLayout.close();
			}
		});
		return v;
	}

	@Override
	public void fillValues(int position, View convertView) {
		ViewHolder holder;
		// When no view is handed in, a row is inflated here without a parent and given the same
		// holder that generateView attaches.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_measure, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.text1);
			holder.value = (TextView) convertView.findViewById(R.id.text2);
			holder.ll_2 = (LinearLayout) convertView.findViewById(R.id.ll_2);
			holder.text3 = (TextView) convertView.findViewById(R.id.text3);
			holder.text4 = (TextView) convertView.findViewById(R.id.text4);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.advice = (TextView) convertView.findViewById(R.id.advice);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Measures m = mList.get(position);
		// Set on every bind rather than in generateView, because a recycled row can later show a
		// different position and the menu click must report the current one.
		convertView.findViewById(R.id.ll_menu).setTag(position);
		String time = DateUtil.showDate("yyyy-MM-dd HH:mm", m.getCREATETIME());
		holder.time.setText(time);
		holder.advice.setText(m.getADVICECONTENT());
		
		// ll_2 carries a second reading and is shown only for type 1; every other listed type
		// hides it, so a recycled row that last showed blood pressure does not keep its second
		// value.
		switch (meaType) {
		case 1:
			holder.title.setText("舒张压：");
			// The int cast drops the fraction: a VALUE1 of 120.7 shows as "120mmHg", and the same
			// truncation applies to VALUE2 and to the other whole-number types.
			holder.value.setText(((int)m.getVALUE1()) + "mmHg");
			holder.ll_2.setVisibility(View.VISIBLE);
			holder.text3.setText("收缩压：");
			holder.text4.setText(((int)m.getVALUE2()) + "mmHg");
			break;
		case 2:
			holder.title.setText("血糖：");
			// Blood sugar keeps the float text, so 5.6 shows as "5.6mmol/L"; weight in type 9 is
			// formatted the same way.
			holder.value.setText(m.getVALUE1() + "mmol/L");
			holder.ll_2.setVisibility(View.GONE);
			break;
		case 3:
			// Within type 3 the record's own MEATYPE of 3, 4 or 5 picks the temperature label; any
			// other MEATYPE leaves the title null.
			String title = null;
			if (m.getMEATYPE() == 3) {
				title = "腋下温度";
			}
			if (m.getMEATYPE() == 4) {
				title = "口腔体温";
			}
			if (m.getMEATYPE() == 5) {
				title = "肛门体温";
			}
			float data = m.getVALUE1();
			holder.title.setText(title);
			holder.value.setText(data + " ℃");
			holder.ll_2.setVisibility(View.GONE);
			break;
		case 6:
			holder.title.setText("脉搏：");
			holder.value.setText(((int)m.getVALUE1()) + "次/分");
			holder.ll_2.setVisibility(View.GONE);
			break;
		case 7:
			holder.title.setText("体脂：");
			holder.value.setText(((int)m.getVALUE1()) + "%");
			holder.ll_2.setVisibility(View.GONE);
			break;
		case 8:
			holder.title.setText("吸烟量：");
			holder.value.setText(((int)m.getVALUE1()) + "支/天");
			holder.ll_2.setVisibility(View.GONE);
			break;
		case 9:
			holder.title.setText("体重：");
			holder.value.setText(m.getVALUE1() + "kg");
			holder.ll_2.setVisibility(View.GONE);
			break;
		case 10:
			holder.title.setText("身高：");
			holder.value.setText(((int)m.getVALUE1()) + "cm");
			holder.ll_2.setVisibility(View.GONE);
			break;
		case 11:
			holder.title.setText("血氧：");
			holder.value.setText(((int)m.getVALUE1()) + "%");
			holder.ll_2.setVisibility(View.GONE);
			break;
		// Any other type sets no title or value, so the row keeps whatever text it was last given.
		default:
			break;
		}
	}

	public static class ViewHolder {
		TextView title;
		TextView value;
		LinearLayout ll_2;
		TextView text3;
		TextView text4;
		TextView time;
		TextView advice;
	}

	public void setOnRightItemClickListener(OnRightItemClickListener listener) {
		mListener = listener;
	}
}
