/*
 * Shows the message history between a chat friend and a doctor in a pull-to-refresh list. The
 * first load asks for 20 messages with start id 0; a pull-down asks for 20 older ones starting
 * from the message at index 0 and puts them in front. The gengduo view opens ChooseFriendActivity
 * with request code 5, and its result replaces the doctor, updates the title and reloads the
 * history. msgList is the list the adapter holds, so every change is made in place followed by a
 * redraw.
 */
package com.torviza.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrelix.member.R;
import com.torviza.adapter.ChatMsgLogAdapter;
import com.torviza.bean.ChatMsg;
import com.torviza.bean.DoctorUserInfo;
import com.torviza.chat.ChatMsgutil;
import com.torviza.entity.ChatFriend;
import com.torviza.uitl.ActivityJump;
import com.torviza.view.TaostShow;
import com.torviza.view.XListView;
import com.torviza.web.util.OnResultListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatLogActivity extends Activity implements View.OnClickListener,
		XListView.IXListViewListener {

	private XListView lvChatContent;
	private List<ChatMsg> msgList = new ArrayList<ChatMsg>();
	private ChatMsgLogAdapter maAdapter;
	private ChatFriend chFriend;
	private DoctorUserInfo doUserInfo;

	private TextView title_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatlog);

		chFriend = (ChatFriend) getIntent().getSerializableExtra("CHFRIEND");
		doUserInfo = (DoctorUserInfo) getIntent()
				.getSerializableExtra("DOCTORUSERINFO");
		if (chFriend == null || doUserInfo == null) {
			finish();
			return;
		}
		
		title_name = (TextView)findViewById(R.id.title_name);
		title_name.setText(doUserInfo.getUserName());
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.gengduo).setOnClickListener(this);

		lvChatContent = (XListView) findViewById(R.id.lvChatContent);
		maAdapter = new ChatMsgLogAdapter(this, msgList, chFriend, doUserInfo);
		lvChatContent.setAdapter(maAdapter);
		// Pull-to-load is switched off, which is why onLoadMore is left empty.
		lvChatContent.sethidefoot();
		lvChatContent.setPullRefreshEnable(true);
		lvChatContent.setPullLoadEnable(false);
		lvChatContent.sethidefoot();
		lvChatContent.setXListViewListener(this);
		lvChatContent.setRefreshTime(""
				+ DateFormat.format("HH:mm", System.currentTimeMillis()));

		new ChatMsgutil().getChatMsg(chFriend.getUserId(),
				chFriend.getUserType(), doUserInfo.getUserId(), 1, 1, 0, 20,
				new OnResultListener() {

					@SuppressWarnings("unchecked")
					@Override
					public void onResult(boolean isSuccess, int errorCode,	Object obj) {
						if (isSuccess) {
							final List<ChatMsg> list = (List<ChatMsg>) obj;
							if (list != null && list.size() > 0) {
								msgList.clear();
								msgList.addAll(list);
								// Each page is reversed before display, so index 0 holds the last
								// element of the returned page, and onRefresh pages from that
								// message's id.
								Collections.reverse(msgList);
								maAdapter.setData(msgList, chFriend, doUserInfo);
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.gengduo:
			Bundle bundle = new Bundle();
			bundle.putSerializable("CHFRIEND", chFriend);
			ActivityJump.jumpforResultActivity(ChatLogActivity.this,
					ChooseFriendActivity.class, bundle, 5);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// With nothing loaded there is no message id to page from, so the spinner is stopped and a
		// toast shown instead of a request.
		if (msgList.size() <= 0) {
			lvChatContent.stopRefresh();
			lvChatContent.setRefreshTime(""
					+ DateFormat.format("HH:mm", System.currentTimeMillis()));
			TaostShow.showCustomToast("没有聊天记录");
		} else {
			// 以最早一条消息的id为起点加载更早的记录
			int msgId = msgList.get(0).getMsgId();
			new ChatMsgutil().getChatMsg(chFriend.getUserId(),
					chFriend.getUserType(), doUserInfo.getUserId(), 1, 1, msgId,
					20, new OnResultListener() {

						@SuppressWarnings("unchecked")
						@Override
						public void onResult(boolean isSuccess, int errorCode,
								Object obj) {
							// The spinner is stopped before the success check so it also ends when
							// the request fails.
							lvChatContent.stopRefresh();
							if (isSuccess) {
								List<ChatMsg> l = (List<ChatMsg>) obj;
								if (null != l && l.size() > 0) {
									// The older page is reversed, the current messages are
									// appended to it, and the result is copied back into msgList;
									// a page [b, a] in front of [c, d] gives [a, b, c, d] without
									// replacing the adapter's list object.
									Collections.reverse(l);
									l.addAll(msgList);
									msgList.clear();
									msgList.addAll(l);
									maAdapter.notifyDataSetChanged();
								}
								// The toast and refresh time are posted to the UI thread; both
								// appear only after a successful request.
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(getApplication(), "刷新完成",
												Toast.LENGTH_SHORT).show();
										lvChatContent
												.setRefreshTime(""
														+ DateFormat
																.format("HH:mm",
																		System.currentTimeMillis()));
									}
								});
							}
						}
					});
		}

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 5:
				// Request code 5 matches the one used when opening ChooseFriendActivity from the
				// gengduo view.
				doUserInfo = (DoctorUserInfo) data
						.getSerializableExtra("DOCTORUSERINFO");
				title_name.setText(doUserInfo.getUserName());
				new ChatMsgutil().getChatMsg(chFriend.getUserId(),
						chFriend.getUserType(), doUserInfo.getUserId(), 1, 1,
						0, 20, new OnResultListener() {

							@SuppressWarnings("unchecked")
							@Override
							public void onResult(boolean isSuccess,
									int errorCode, Object obj) {
								if (isSuccess) {
									final List<ChatMsg> list = (List<ChatMsg>) obj;
									// Unlike the first load, an empty result still clears msgList
									// here, so picking a doctor with no history empties the view.
									if (list != null) {
										System.out.println("--------list.size()"
												+ list.size());
										msgList.clear();
										msgList.addAll(list);
										// The adapter is given the new doctor before the redraw so
										// rows use the updated partner.
										maAdapter.setFriend(doUserInfo);
										Collections.reverse(msgList);
										maAdapter.notifyDataSetChanged();
									}
								}

							}
						});
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
