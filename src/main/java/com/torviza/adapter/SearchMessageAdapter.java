/*
 * Lists chat messages found by a search, showing each message's text and time. If the current user
 * sent the message, the row shows the current user's own name and avatar; otherwise the sender's
 * name and avatar are fetched and shown. Each bind also builds a ChatFriend for the other party
 * (the destination for sent messages, the source for received ones) and stores it in friends under
 * the row position. Doctor and patient details arrive through asynchronous UserInfoUtil callbacks,
 * while customer-service details come from the local database. Clicking a row opens ChatActivity
 * with that ChatFriend under "CHFRIEND" and then finishes the host, so the Context must be an
 * Activity.
 */
package com.torviza.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrelix.member.R;
import com.torviza.app.TorviZaApplication;
import com.torviza.bean.Cuservice;
import com.torviza.bean.DoctorUserInfo;
import com.torviza.bean.PatientUserInfo;
import com.torviza.db.DatabaseManager;
import com.torviza.db.IDatabaseManager;
import com.torviza.entity.ChatFriend;
import com.torviza.entity.ChatMessage;
import com.torviza.ui.chat.ChatActivity;
import com.torviza.uitl.ActivityJump;
import com.torviza.uitl.DateUtil;
import com.torviza.useinfo.UserInfoUtil;
import com.torviza.view.CircleImageView;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索消息记录适配器类
 */
public class SearchMessageAdapter extends BaseAdapter {

	private Context mContext = null;

	/**
	 * The constructor replaces this empty list with the caller's list, held by reference.
	 */
	private List<ChatMessage> data = new ArrayList<ChatMessage>();
	/**
	 * These five fields are scratch values: each lookup callback writes them and then copies them
	 * straight into a new ChatFriend. At any moment they hold whatever the latest callback wrote.
	 */
	private String name; //名称
	private int sex; //性别
	private int userType; //人员类型
	private int userId;//用户id
	private String hearPortait; //头像
	/**
	 * Keyed by list position and filled during binding. Entries are overwritten on each bind and
	 * are not cleared by setData.
	 */
	private Map<Integer, ChatFriend> friends = new HashMap<Integer, ChatFriend>(); 

	public SearchMessageAdapter(Context ctx, List<ChatMessage> data) {
		mContext = ctx;
		this.data = data;
	}

	public void setData(List<ChatMessage> data) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.news_search_item, parent, false);
			holder = new ViewHolder();
			holder.item_left = (RelativeLayout) convertView
					.findViewById(R.id.item_left);
			holder.item_right = (RelativeLayout) convertView
					.findViewById(R.id.item_right);
			holder.iv_icon = (CircleImageView) convertView
					.findViewById(R.id.iv_icon);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ChatMessage msg = data.get(position);
		holder.tv_msg.setText(msg.getContent());
		// Only the hour and minute are shown, with no date.
		holder.tv_time.setText(DateUtil.showDate("HH:mm", msg.getCreateDate()));

		final TextView text = holder.tv_title;
		final ImageView image = holder.iv_icon;
		// The title is tagged with its message so the asynchronous callbacks can check, by
		// identity, that the recycled view still shows this message before writing to it.
		text.setTag(msg);

		// A message sent by the current user: the row shows the user's own profile, and the
		// lookups below only record the destination as the chat peer.
		if (msg.getSourceUid() == Web.getgUserID()) {
			holder.tv_title.setText(TorviZaApplication.getUserInfo()
					.getUserName());
			TorviZaApplication.imageLoader.displayImage(
					TorviZaApplication.getUserInfo().getHeadPortralt(),
					holder.iv_icon, TorviZaApplication.options);

			// Destination type 1 uses the doctor lookup, 2 uses the patient lookup, and 3 reads
			// the local customer-service record. Any other type stores no peer, so clicks on that
			// row do nothing.
			if (msg.getDesttype() == 1) {
				new UserInfoUtil().getADoctorInfo(Web.getgUserID(), 1,
						msg.getDestUid(), new OnResultListener() {
							@Override
							public void onResult(boolean isSuccess,
									int errorCode, Object obj) {
								// On a failed lookup no ChatFriend is stored, so the row stays
								// unclickable.
								if (!isSuccess)
									return;
								DoctorUserInfo doctInfo = (DoctorUserInfo) obj;
								name = doctInfo.getUserName();
								sex = doctInfo.getSex();
								userType = msg.getDesttype();
								userId = msg.getDestUid();
								hearPortait = doctInfo.getHeadPortrait();
								ChatFriend chFriend = new ChatFriend(userId, userType, sex, name, hearPortait);
								friends.put(position, chFriend);								
							}
						});
			} else if (msg.getDesttype() == 2) {
				new UserInfoUtil().getPatienInfo(Web.getgUserID(), 2,
						msg.getDestUid(), new OnResultListener() {
							@Override
							public void onResult(boolean isSuccess,
									int errorCode, Object obj) {
								if (!isSuccess)
									return;
								PatientUserInfo patientInfo = (PatientUserInfo) obj;
								name = patientInfo.getUserName();
								sex = patientInfo.getSex();
								userType = msg.getDesttype();
								userId = msg.getDestUid();
								hearPortait = patientInfo.getHeadPortralt();
								ChatFriend chFriend = new ChatFriend(userId, userType, sex, name, hearPortait);
								friends.put(position, chFriend);
							}
						});

			} else if (msg.getDesttype() == 3) {
				friends.put(position, cusFriend(msg.getDestUid()));
			}
		} else {
			// A received message: the sender's details fill the title and avatar, and the sender
			// becomes the chat peer.
			if (msg.getSrctype() == 1) {	
				new UserInfoUtil().getADoctorInfo(Web.getgUserID(), 1,
						msg.getSourceUid(), new OnResultListener() {
							@Override
							public void onResult(boolean isSuccess,
									int errorCode, Object obj) {
								if (!isSuccess)
									return;
								DoctorUserInfo doctInfo = (DoctorUserInfo) obj;
								// The title and avatar are written only if this view was not
								// rebound to another message while the request ran; the ChatFriend
								// is stored either way.
								if (text.getTag() == msg) {
									text.setText(doctInfo.getUserName());
									TorviZaApplication.imageLoader
											.displayImage(
													doctInfo.getHeadPortrait(),
													image,
													TorviZaApplication.options);
								}
								name = doctInfo.getUserName();
								sex = doctInfo.getSex();
								userType = msg.getSrctype();
								userId = msg.getSourceUid();
								hearPortait = doctInfo.getHeadPortrait();
								ChatFriend chFriend = new ChatFriend(userId, userType, sex, name, hearPortait);
								friends.put(position, chFriend);
							}
						});

			} else if (msg.getSrctype() == 2) {
				new UserInfoUtil().getPatienInfo(Web.getgUserID(), 2,
						msg.getSourceUid(), new OnResultListener() {
							@Override
							public void onResult(boolean isSuccess,
									int errorCode, Object obj) {
								if (!isSuccess)
									return;
								PatientUserInfo patientInfo = (PatientUserInfo) obj;
								if (text.getTag() == msg) {
									text.setText(patientInfo.getUserName());
									TorviZaApplication.imageLoader
											.displayImage(
													patientInfo.getHeadPortralt(),
													image,
													TorviZaApplication.options);
								}
								name = patientInfo.getUserName();
								sex = patientInfo.getSex();
								userType = msg.getSrctype();
								userId = msg.getSourceUid();
								hearPortait = patientInfo.getHeadPortralt();
								ChatFriend chFriend = new ChatFriend(userId, userType, sex, name, hearPortait);
								friends.put(position, chFriend);

							}
						});

			} else if (msg.getSrctype() == 3) {
				// The customer-service lookup is synchronous, so the title and avatar are set
				// directly without a tag check.
				ChatFriend chFriend = cusFriend(msg.getSourceUid());
				text.setText(chFriend.getUserName());
				TorviZaApplication.imageLoader.displayImage(chFriend.getHeadPortrait(), image, TorviZaApplication.options);
				friends.put(position, chFriend);
			}
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The entry is null until a lookup for this position has succeeded, so early
				// clicks are ignored.
				if (friends.get(position) == null) {
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("CHFRIEND", friends.get(position));
				// Casting mContext requires an Activity. The new screen is started first and the
				// hosting Activity is finished afterwards.
				ActivityJump.jumpActivity((Activity)mContext, ChatActivity.class,
						bundle);
				((Activity) mContext).finish();
			}
		});
		
		return convertView;
	}

	/**
	 * 客服：本地保存的客服资料
	 */
	private ChatFriend cusFriend(int cusId) {
		// Looks up the local customer-service record by id. If it is missing, the ChatFriend falls
		// back to a fixed display name with no portrait. Both results use user type 3 and sex 0.
		Cuservice cuservice = DatabaseManager.queryInterface(IDatabaseManager.IDBMCustomerService.class,
				IDatabaseManager.IDBMCustomerService.ID).query(cusId);
		if (cuservice == null) {
			return new ChatFriend(cusId, 3, 0, "晨光客服客服", null);
		}
		return new ChatFriend(cusId, 3, 0, cuservice.getManageUserName(), cuservice.getHeadportrait());
	}

	static class ViewHolder {
		RelativeLayout item_left;
		RelativeLayout item_right;
		CircleImageView iv_icon;
		TextView tv_title;
		TextView tv_msg;
		TextView tv_time;
	}

}
