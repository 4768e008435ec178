/*
 * Shows referral requests, one row per Referral, with the hospital, department and target text,
 * the creation date, and either a delete button or a status label depending on the status. The
 * delete button asks ReferralsUitl to delete the referral by its transfer id for the current user.
 * Only when that reports success is the item removed from the list this adapter holds and the view
 * redrawn; a failure shows a toast. The list is the caller's own reference, so a successful delete
 * also changes the caller's list.
 */
package com.torviza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrelix.member.R;
import com.torviza.bean.Referral;
import com.torviza.imagemanager.IImageFileManager;
import com.torviza.imagemanager.ImageFileManager;
import com.torviza.referrals.ReferralsUitl;
import com.torviza.uitl.DateUtil;
import com.torviza.view.TaostShow;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;

import java.util.List;

public class ReferralListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference; successful deletes remove items from this same list.
	 */
	private List<Referral> mList;
	private LayoutInflater mInflater;

	private IImageFileManager man;

	public ReferralListAdapter(Context con, List<Referral> list) {
		this.context = con;
		this.mList = list;
		this.mInflater = LayoutInflater.from(con);
		man = ImageFileManager.getInstance();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_referral, null);
			holder = new ViewHolder();
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.button = (TextView) convertView.findViewById(R.id.del);
			holder.tishi = (TextView) convertView.findViewById(R.id.tishi);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Referral referral = mList.get(position);
		// Only the hospital and department are separated by "-"; the department and target name
		// run together. For example, hospital "H", department "D" and target "O" give "H-DO".
		holder.content.setText(referral.getHospitalName() + "-"
				+ referral.getDeptName() + referral.getObjectiveName());
		holder.time.setText(DateUtil.showDate("yyyy-MM-dd",
				referral.getCreateTime()));
		// Status 0 shows the delete button and hides the label; statuses 1 and 2 hide the button
		// and show a fixed label text. Any other status leaves both views as the recycled row had
		// them.
		if (referral.getStatus() == 0) {
			// 显示删除按钮
			holder.button.setVisibility(View.VISIBLE);
			holder.tishi.setVisibility(View.GONE);
		} else if (referral.getStatus() == 1) {
			// 显示已同意
			holder.button.setVisibility(View.GONE);
			holder.tishi.setText("已同意");
			holder.tishi.setVisibility(View.VISIBLE);
		} else if (referral.getStatus() == 2) {
			// 已拒绝
			holder.button.setVisibility(View.GONE);
			holder.tishi.setText("已拒绝");
			holder.tishi.setVisibility(View.VISIBLE);
		}
		// The callback captures the Referral object, not the position, so the delete removes the
		// first equal element even if rows have shifted while the request was running.
		holder.button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				new ReferralsUitl().detReferralInfo(referral.getTransId(),
						Web.getgUserID(), new OnResultListener() {
							public void onResult(boolean isSuccess,
									int errorCode, Object obj) {
								// On failure the list is left unchanged and only a toast is shown.
								if (!isSuccess) {
									TaostShow.showCustomToast("删除失败");
									return;
								} else {
									mList.remove(referral);
									notifyDataSetChanged();
								}
							}
						});
			}
		});
		return convertView;
	}

	public static class ViewHolder {
		TextView content;
		TextView time;
		TextView button;
		TextView tishi;
	}

}
