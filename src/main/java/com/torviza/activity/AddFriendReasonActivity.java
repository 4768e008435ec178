/*
 * Screen for sending a friend request, with a typed reason and a group, to the User passed as the
 * "USER" extra. The group id defaults from the user type (2 for type 1, 3 for type 2, otherwise
 * -1). GroupListActivity can change it, and its result sets groupId in onActivityResult. The send
 * button posts the reason and group through ContactsUitl.getAddFriends and closes the screen on
 * success.
 */
package com.torviza.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrelix.member.R;
import com.torviza.bean.User;
import com.torviza.contacts.ContactsUitl;
import com.torviza.uitl.ActivityJump;
import com.torviza.view.TaostShow;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;

/**
 * 添加好友理由
 */
public class AddFriendReasonActivity extends Activity implements View.OnClickListener {

	private EditText liyou;
	private User user;
	/**
	 * -1 means no group is chosen; sending is blocked while it stays -1.
	 */
	private int groupId = -1;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fridend_reason);
		user = (User) getIntent().getSerializableExtra("USER");
		// Without a user the screen closes at once, because every later step reads from it.
		if (user==null) {
			finish();
			return;
		}
		TextView rightTv = (TextView) findViewById(R.id.right_tv);
		TextView title_name = (TextView) findViewById(R.id.title_name);
		liyou=(EditText) findViewById(R.id.liyou);
		TextView title=(TextView) findViewById(R.id.title);
		
		rightTv.setText("发送");
		title_name.setText("添加好友");
		if (user.getUserType()==1) {
			groupId=2;
			title.setText("医生分组");
		}else if (user.getUserType()==2) {
			groupId=3;
			title.setText("健康小伙伴");
		}
		findViewById(R.id.right_bt).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.ll_group).setOnClickListener(this);
		
		liyou.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only warns once the text reaches 30 characters; the text itself is not cut.
				if (liyou.getText().toString().length()>=30) {
					Toast.makeText(AddFriendReasonActivity.this, "字数超出限制", Toast.LENGTH_SHORT).show();
				}
			}	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}	
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ll_group:
			Bundle bundle=new Bundle();
			// The group list gets the user type and is started with request code 1, which
			// onActivityResult matches.
			bundle.putInt("USERTYPE", user.getUserType());
			ActivityJump.jumpforResultActivity(this, GroupListActivity.class, bundle, 1);
			break;
		case R.id.right_bt:
			if (TextUtils.isEmpty(liyou.getText().toString())) {
				TaostShow.showCustomToast("理由不能为空");
				break;
			}
			if (groupId==-1) {
				TaostShow.showCustomToast("未选择分组");
				break;
			}
			String reason=liyou.getText().toString();
			// The screen closes only on success; on failure the reason and group stay in place, so
			// the user can send again.
			new ContactsUitl().getAddFriends(Web.getgUserID(), 2, user.getUserId(), user.getUserType(),
					groupId, reason, new OnResultListener() {
						
						@Override
						public void onResult(boolean isSuccess, int errorCode,
								Object obj) {
							if (isSuccess) {
								TaostShow.showCustomToast("好友添加申请成功");
								finish();
							}else {
								TaostShow.showCustomToast("好友添加申请失败");
							}
						}
					});
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				//所选分组ID
				groupId=data.getIntExtra("GROUPID", -1);
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
