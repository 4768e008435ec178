/*
 * Shows guardian applications in swipeable rows, with accept and refuse buttons and a hidden right
 * menu. generateView only inflates the row; fillValues binds the data and listeners each time a
 * row is shown. Accepting or refusing posts the decision through ContactsUitl. On success it
 * updates the item's status in place and redraws, which swaps the buttons for a status label. The
 * swipe menu does no work of its own: it reports the position to the listener, if one is set, and
 * closes the row.
 */
package com.torviza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.zalrelix.member.R;
import com.torviza.app.TorviZaApplication;
import com.torviza.bean.GuardianApply;
import com.torviza.contacts.ContactsUitl;
import com.torviza.listener.OnRightItemClickListener;
import com.torviza.view.CircleImageView;
import com.torviza.view.TaostShow;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;

import java.util.List;

/**
 * 监护申请列表：同意、拒绝，侧滑删除
 */
public class GuardianApplyListAdapter extends BaseSwipeAdapter {
	private List<GuardianApply> mList;
	private LayoutInflater mInflater;
	/**
	 * Optional; when it is null, tapping the menu only closes the row.
	 */
	private OnRightItemClickListener mListener = null;

	public GuardianApplyListAdapter(Context con, List<GuardianApply> list) {
		mList = list;
		mInflater = LayoutInflater.from(con);
	}

	public void setData(List<GuardianApply> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	public void setOnRightItemClickListener(OnRightItemClickListener listener) {
		this.mListener = listener;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		return mInflater.inflate(R.layout.item_newfragment, null);
	}

	@Override
	public void fillValues(final int position, View convertView) {
		final GuardianApply apply = mList.get(position);
		CircleImageView head = (CircleImageView) convertView.findViewById(R.id.iv_head);
		// With no head image, any pending load for this recycled view is cancelled first, so a
		// late image from an earlier row cannot overwrite the default.
		if (apply.getHeadprotrait() != null) {
			TorviZaApplication.imageLoader.displayImage(apply.getHeadprotrait(), head, TorviZaApplication.options);
		} else {
			TorviZaApplication.imageLoader.cancelDisplayTask(head);
			head.setImageResource(R.drawable.bg_touxiang_large);
		}
		ImageView sex = (ImageView) convertView.findViewById(R.id.sex);
		// Sex 1 and 2 each pick an icon; any other value clears the background, so a recycled row
		// does not keep the old icon.
		if (apply.getSex() == 1) {
			sex.setBackgroundResource(R.drawable.icon_man);
		} else if (apply.getSex() == 2) {
			sex.setBackgroundResource(R.drawable.icon_woman);
		} else {
			sex.setBackgroundResource(0);
		}
		((TextView) convertView.findViewById(R.id.tv_Name)).setText(apply.getOperateName());
		((TextView) convertView.findViewById(R.id.tv_hospital)).setText("关系:" + apply.getRelation());
		TextView btAdd = (TextView) convertView.findViewById(R.id.bt_add);
		TextView btrefuse = (TextView) convertView.findViewById(R.id.refuse);
		TextView shenhe = (TextView) convertView.findViewById(R.id.shenhe);
		// Status 0 means not yet handled: both buttons show and the label hides. Otherwise the
		// label shows, reading agreed for 1 and refused for any other value, such as 2.
		btAdd.setVisibility(apply.getOpreateStatus() == 0 ? View.VISIBLE : View.GONE);
		btrefuse.setVisibility(apply.getOpreateStatus() == 0 ? View.VISIBLE : View.GONE);
		shenhe.setVisibility(apply.getOpreateStatus() == 0 ? View.GONE : View.VISIBLE);
		shenhe.setText(apply.getOpreateStatus() == 1 ? "已同意" : "已拒绝");
		// The listeners are set again on each bind, so they act on this row's item rather than the
		// one the recycled view held before.
		btAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				handle(apply, 1);
			}
		});
		btrefuse.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				handle(apply, 2);
			}
		});
		final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe);
		convertView.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRightItemClick(v, position);
				}
				swipeLayout.close();
			}
		});
	}

	/**
	 * 处理监护申请：1 同意，2 拒绝
	 */
	private void handle(final GuardianApply apply, final int status) {
		// The current user id is sent as the handler. The status changes locally only after
		// success, so a failed call leaves the buttons in place for another try.
		new ContactsUitl().getHandleGuardianApply(apply.getRecordId(), Web.getgUserID(), status, new OnResultListener() {
			@Override
			public void onResult(boolean isSuccess, int errorCode, Object obj) {
				if (isSuccess) {
					apply.setOpreateStatus(status);
					notifyDataSetChanged();
					TaostShow.showCustomToast(status == 1 ? "已同意监护申请" : "已拒绝监护申请");
				} else {
					TaostShow.showCustomToast("处理监护申请失败");
				}
			}
		});
	}
}
