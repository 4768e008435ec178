/*
 * Lists the chat friend's contacts so the user can choose a doctor, and returns that doctor's full
 * info to the caller. The screen needs a CHFRIEND extra; the list loads on open and reloads in
 * full on every pull-down. A tap fetches the chosen doctor's details and, on success, returns them
 * as DOCTORUSERINFO with RESULT_OK and closes, which ChatLogActivity reads under request code 5.
 */
package com.torviza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zalrelix.member.R;
import com.torviza.adapter.ChooseAdapter;
import com.torviza.bean.DoctorUserInfo;
import com.torviza.contacts.ContactsUitl;
import com.torviza.entity.ChatFriend;
import com.torviza.entity.Friend;
import com.torviza.useinfo.UserInfoUtil;
import com.torviza.view.TaostShow;
import com.torviza.view.XListView;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;

import java.util.ArrayList;
import java.util.List;

public class ChooseFriendActivity extends BaseTitleActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private XListView mListView;
	private ChooseAdapter mAdapter;
	private List<Friend> mList = new ArrayList<Friend>();

	private ChatFriend chFriend;
	private DoctorUserInfo dUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_fragment);
		setTitltImg(R.drawable.icon_txldh_back);
		setTitleName("医生列表");
		chFriend = (ChatFriend) getIntent().getSerializableExtra("CHFRIEND");
		if (chFriend == null) {
			finish();
			return;
		}
		mListView = (XListView) findViewById(R.id.listview);
		mAdapter = new ChooseAdapter(ChooseFriendActivity.this, mList);
		mListView.setAdapter(mAdapter);
		mListView.sethidefoot();
		mListView.setOnItemClickListener(this);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(""
				+ DateFormat.format("HH:mm", System.currentTimeMillis()));
		new ContactsUitl().getAllFriends(chFriend.getUserId(),
				chFriend.getUserType(), 2, new OnResultListener() {

					@SuppressWarnings("unchecked")
					@Override
					public void onResult(boolean isSuccess, int errorCode,
							Object obj) {
						if (isSuccess) {
							List<Friend> list = (List<Friend>) obj;
							// A failed or empty result keeps whatever list was already shown.
							if (list != null && list.size() > 0) {
								mList.clear();
								mList.addAll(list);
								mAdapter.notifyDataSetChanged();
							}
						}
					}
				});
	}

	@Override
	public void onRefresh() {
		new ContactsUitl().getAllFriends(chFriend.getUserId(),
				chFriend.getUserType(), 2, new OnResultListener() {

					@SuppressWarnings("unchecked")
					@Override
					public void onResult(boolean isSuccess, int errorCode,
							Object obj) {
						// The spinner stops before the success check, and the toast and refresh
						// time are posted afterwards even when the request failed.
						mListView.stopRefresh();
						if (isSuccess) {
							List<Friend> list = (List<Friend>) obj;
							if (list != null && list.size() > 0) {
								mList.clear();
								mList.addAll(list);
								mAdapter.notifyDataSetChanged();
							}
						}
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(getApplication(), "刷新完成",
										Toast.LENGTH_SHORT).show();
								mListView.setRefreshTime(""
										+ DateFormat.format("HH:mm",
												System.currentTimeMillis()));
							}
						});
					}
				});
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 列表头部占一个位置
		Friend f = (Friend) mAdapter.getItem(position - 1);
		// The request uses the logged-in user's id from Web.getgUserID together with the tapped
		// friend's id, not the chat friend's id.
		new UserInfoUtil().getADoctorInfo(Web.getgUserID(), 2, f.getUserId(),
				new OnResultListener() {
					@Override
					public void onResult(boolean isSuccess, int errorCode,
							Object obj) {
						if (isSuccess) {
							dUserInfo = (DoctorUserInfo) obj;
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putSerializable("DOCTORUSERINFO", dUserInfo);
							intent.putExtras(bundle);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							// On failure the screen stays open with no result set, so the user can
							// pick again.
							TaostShow.showCustomToast("没有聊天记录");
						}
					}
				});

	}

}
