/*
 * Supplies the rows of a chat-session list. Each row has a left area sized to the full row and a
 * right area of the fixed width given at construction; clicks on the right area go to an
 * OnRightItemClickListener with the row position. getView reuses rows through a ViewHolder kept as
 * the view tag, then fills the name, a message preview, a time, an avatar, an unread badge, a role
 * marker and a sex icon from the Sessions entry. The unread count and guardian lookups run against
 * two database interfaces fetched once in the constructor, so every row bind makes local queries.
 */
package com.torviza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrelix.member.R;
import com.torviza.app.TorviZaApplication;
import com.torviza.db.DatabaseManager;
import com.torviza.db.IDatabaseManager;
import com.torviza.entity.Guardias;
import com.torviza.entity.Sessions;
import com.torviza.imagemanager.IImageFileManager;
import com.torviza.imagemanager.ImageFileManager;
import com.torviza.listener.OnRightItemClickListener;
import com.torviza.uitl.DateUtil;
import com.torviza.view.CircleImageView;
import com.torviza.web.util.Web;

import java.util.List;

public class NewsAdapter extends BaseAdapter {
	private List<Sessions> data;
	private IImageFileManager man;
	private IDatabaseManager.IDBMChatMessage chatMsgDBM;
	private IDatabaseManager.IDBMGuardias friedsDBM;
	
	private Context mContext = null;
	/**
	 * Used as a pixel width for the right area of every row through LinearLayout.LayoutParams; 0
	 * gives that area no width.
	 */
	private int mRightWidth = 0;

	/**
	 * Stays null until setOnRightItemClickListener is called; right-area clicks before then are
	 * ignored, because the field is read only when a click happens.
	 */
	private OnRightItemClickListener mListener = null;

	/**
	 * @param ctx
	 * @param rightWidth
	 *            ListView的右侧View的宽度
	 */
	public NewsAdapter(Context ctx, List<Sessions> data, int rightWidth) {
		mContext = ctx;
		this.data = data;

		mRightWidth = rightWidth;
		man = ImageFileManager.getInstance();

		// Both interfaces are fetched once here and reused by every getView call for the unread
		// count and the guardian lookup.
		chatMsgDBM = DatabaseManager.queryInterface(IDatabaseManager.IDBMChatMessage.class, IDatabaseManager.IDBMChatMessage.ID);
		friedsDBM = DatabaseManager.queryInterface(IDatabaseManager.IDBMGuardias.class, IDatabaseManager.IDBMGuardias.ID);
	}

	/**
	 * The list is stored by reference, not copied, and notifyDataSetChanged makes the list view
	 * rebind the visible rows from it.
	 */
	public void setData(List<Sessions> data) {
		this.data = data;

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable across setData.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its child views are looked up only once; recycled rows get the
		// same holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.news_list_item, parent, false);
			holder = new ViewHolder();
			holder.item_left = (RelativeLayout) convertView
					.findViewById(R.id.item_left);
			holder.item_right = (RelativeLayout) convertView
					.findViewById(R.id.item_right);
			holder.sex = (ImageView) convertView.findViewById(R.id.sex);
			holder.biaoshi = (ImageView) convertView.findViewById(R.id.biaoshi);
			holder.iv_icon = (CircleImageView) convertView
					.findViewById(R.id.iv_icon);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.drop = (TextView) convertView.findViewById(R.id.drop);
			holder.item_right_txt = (TextView) convertView
					.findViewById(R.id.item_right_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The layout params are applied on every bind, recycled rows included, so each row ends
		// with a full-width left area and a right area mRightWidth pixels wide.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		holder.item_left.setLayoutParams(lp1);

		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				mRightWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams(lp2);

		final Sessions msg = data.get(position);
		holder.tv_title.setText(msg.getUserName());
		// Type 0 shows the message text and types 1, 2 and 3 show fixed bracketed labels; any
		// other value leaves whatever text the recycled view already holds.
		switch (msg.getMsgType()) {
		case 0:
			holder.tv_msg.setText(msg.getContent());
			break;
		case 1:
			// 图片
			holder.tv_msg.setText("[图片]");
			break;
		case 2:
			// 音频
			holder.tv_msg.setText("[语音]");
			break;
		case 3:
			// 视频
			holder.tv_msg.setText("[视频]");
			break;
		default:
			break;
		}
		// Compares month and day only. If they match today's, the time is shown as HH:mm;
		// otherwise it is shown as month and day. For example, a message from 09:05 today shows
		// "09:05". No year is compared, so the same month and day in another year also shows a
		// time.
		String serDate = DateUtil.showDate("MM月dd日",msg.getCreateTime());
		String curDate = DateUtil.showDate("MM月dd日", System.currentTimeMillis());
		if(serDate.equals(curDate)){
			holder.tv_time.setText(DateUtil.showDate("HH:mm",msg.getCreateTime()));
		}else{
			holder.tv_time.setText(DateUtil.showDate("MM月dd日",msg.getCreateTime()));
		}
		
		// Cancels any image load still pending for this recycled view, so an older load for
		// another row cannot overwrite the icon set below.
		TorviZaApplication.imageLoader.cancelDisplayTask(holder.iv_icon);
		// User id 2 always gets its own fixed drawable. Other users of type 3 get the server
		// drawable. Everyone else loads the head-portrait URL asynchronously.
		if (msg.getUerType() == 3 && msg.getUserId() != 2) {

			holder.iv_icon.setImageResource(R.drawable.server);
		} else if(msg.getUserId() == 2) {
			holder.iv_icon.setImageResource(R.drawable.icon_weiyisheng);
		}else {
			TorviZaApplication.imageLoader.displayImage(msg.getHeadPortrait(),
					holder.iv_icon, TorviZaApplication.options) ;
		}

		// Unread count between the current user and this session's peer. 0 hides the badge, 1 to 9
		// shows the number, and anything else, such as 12 or a negative value, shows "...".
		int isread = chatMsgDBM.queryIsThere(Web.getgUserID(), msg.getUserId());

		if (isread == 0) {
			holder.drop.setVisibility(View.GONE);
		} else if (isread > 0 && isread <= 9) {
			holder.drop.setVisibility(View.VISIBLE);
			holder.drop.setText(isread + "");
		} else {
			holder.drop.setVisibility(View.VISIBLE);
			holder.drop.setText("...");
		}

		// User type 1, or user id 2, gets the doctor marker. Type 2 looks up a guardian record:
		// guardian type 2 or 1 picks a marker image, and no record hides the marker. Type 3 gets
		// the server marker. Any other type leaves the marker as the recycled row had it.
		if (msg.getUerType() != 1 && msg.getUserId()!=2) {
			if (msg.getUerType() == 2) {
				Guardias f = friedsDBM.query(msg.getUserId());
				if (f != null) {
					holder.biaoshi.setVisibility(View.VISIBLE);
					// A guardian type other than 1 or 2 keeps the marker visible with its previous
					// image.
					if (f.getGuardiaType() == 2) {
						holder.biaoshi.setImageResource(R.drawable.beijianhuren);
					} else if (f.getGuardiaType() == 1) {
						holder.biaoshi.setImageResource(R.drawable.jianhuren);
					}
				} else {
					holder.biaoshi.setVisibility(View.GONE);
				}
			} else if (msg.getUerType() == 3 && msg.getUserId() != 2) {
				holder.biaoshi.setVisibility(View.VISIBLE);
				holder.biaoshi.setImageResource(R.drawable.icon_server_tr);
			}
		} else {
			holder.biaoshi.setVisibility(View.VISIBLE);
			holder.biaoshi.setImageResource(R.drawable.icon_doctor_tr);
		}

		// Sex values other than 1 or 2 keep the icon from the recycled row.
		if (msg.getSex() == 1) {
			holder.sex.setImageResource(R.drawable.icon_man);
		} else if (msg.getSex() == 2) {
			holder.sex.setImageResource(R.drawable.icon_woman);
		}

		// A new listener is attached on every bind, so the reported position is always the row's
		// current one, even for recycled views.
		holder.item_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRightItemClick(v, position);
				}
			}
		});
		// Resets the scroll offset a recycled row may still carry, so each bound row starts at its
		// origin.
		convertView.scrollTo(0, 0);
		return convertView;
	}

	public void setOnRightItemClickListener(OnRightItemClickListener l) {
		mListener = l;
	}

	static class ViewHolder {
		RelativeLayout item_left;
		RelativeLayout item_right;
		ImageView sex;
		ImageView biaoshi;
		CircleImageView iv_icon;
		TextView tv_title;
		TextView tv_msg;
		TextView tv_time;
		TextView drop;
		TextView item_right_txt;
	}
}
