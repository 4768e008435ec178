/*
 * Shows a doctor card for the health number passed in the code extra. The number is searched on
 * the server, and the first result whose code matches and whose user type is 1 fills the card. The
 * add button stays visible only when that user is not yet a friend. Pressing it sends an
 * add-friend request for the same code and hides the button once the request succeeds.
 */
package com.torviza.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrelix.member.R;
import com.torviza.bean.User;
import com.torviza.contacts.ContactsUitl;
import com.torviza.search.SearchUitl;
import com.torviza.view.TaostShow;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;

import java.util.List;

/**
 * 医生名片(扫描医生二维码得到的健康号)
 */
public class DoctorInfoActivity extends BaseTitleActivity implements View.OnClickListener {
	private String code;
	private TextView btAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctorinfo);
		setTitltImg(R.drawable.icon_txldh_back);
		setTitleName("医生名片");
		code = getIntent().getStringExtra("code");
		// The code is both the search key and the add target, so without it the screen closes.
		if (code == null) {
			finish();
			return;
		}
		btAdd = (TextView) findViewById(R.id.bt_add);
		btAdd.setOnClickListener(this);
		new SearchUitl().searchUser(Web.getgUserID(), 2, 0, code, new OnResultListener() {
			@Override
			public void onResult(boolean isSuccess, int errorCode, Object obj) {
				if (isSuccess) {
					for (User u : (List<User>) obj) {
						if (code.equals(u.getCode()) && u.getUserType() == 1) {
							((TextView) findViewById(R.id.tv_Name)).setText(u.getUserName());
							((TextView) findViewById(R.id.tv_hospital)).setText("健康号:" + u.getCode());
							((TextView) findViewById(R.id.tv_desc)).setText(u.getIntroduce());
							// Only an isFriend value of 0 leaves the add button showing.
							btAdd.setVisibility(u.getIsFriend() == 0 ? View.VISIBLE : View.GONE);
							return;
						}
					}
				}
				// Reached both when the search fails and when no entry matches.
				TaostShow.showCustomToast("没有找到该医生");
			}
		});
	}

	@Override
	public void onClick(View v) {
		new ContactsUitl().getAutomaticAddFriends(Web.getgUserID(), code, 1, new OnResultListener() {
			@Override
			public void onResult(boolean isSuccess, int errorCode, Object obj) {
				if (isSuccess) {
					TaostShow.showCustomToast("添加成功");
					btAdd.setVisibility(View.GONE);
				} else {
					TaostShow.showCustomToast((String) obj);
				}
			}
		});
	}
}
