/*
 * Refuses one friend request, passed as FAPPLY, and requires a reason. The reused reason layout
 * hides its group picker. Send posts the request's record id, the current user and the reason to
 * the server, along with the fixed values 0 and 2. The screen closes only after the server reports
 * success; on failure it stays open so the user can retry.
 */
package com.torviza.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrelix.member.R;
import com.torviza.bean.FriendsApply;
import com.torviza.contacts.ContactsUitl;
import com.torviza.view.TaostShow;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;

/**
 * 拒绝加好友
 */
public class RefuseAddFriendActivity extends Activity implements View.OnClickListener {
	private FriendsApply fApply;
	private EditText liyou;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fridend_reason);
		fApply = (FriendsApply) getIntent().getSerializableExtra("FAPPLY");
		// The record id is needed to answer the request, so without it the screen closes.
		if (fApply == null) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.right_tv)).setText("发送");
		((TextView) findViewById(R.id.title_name)).setText("拒绝添加");
		findViewById(R.id.ll_group).setVisibility(View.GONE);
		liyou = (EditText) findViewById(R.id.liyou);
		liyou.setHint("拒绝理由");
		findViewById(R.id.right_bt).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.right_bt:
			// Only an empty reason is rejected; the value is not trimmed, so spaces count as text.
			if (TextUtils.isEmpty(liyou.getText().toString())) {
				TaostShow.showCustomToast("理由不能为空");
				break;
			}
			new ContactsUitl().getHandleFriendsApply(fApply.getRecordId(), Web.getgUserID(), 0, 2,
					liyou.getText().toString(), new OnResultListener() {
						@Override
						public void onResult(boolean isSuccess, int errorCode, Object obj) {
							if (isSuccess) {
								TaostShow.showCustomToast("已拒绝");
								finish();
							} else {
								TaostShow.showCustomToast("拒绝失败");
							}
						}
					});
			break;
		}
	}
}
