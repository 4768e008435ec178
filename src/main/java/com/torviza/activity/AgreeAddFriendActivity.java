/*
 * Accepts a pending friend request carried in the "FAPPLY" extra, with the screen closing at once
 * if it is missing. The group is preset from the applicant's user type, and picking one from
 * GroupListActivity replaces it. Confirming sends the accept through ContactsUitl, then fetches
 * the friend list again, stores it in the local friends database and closes the screen.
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
import com.torviza.bean.FriendsApply;
import com.torviza.contacts.ContactsUitl;
import com.torviza.db.DatabaseManager;
import com.torviza.db.IDatabaseManager;
import com.torviza.entity.Friend;
import com.torviza.uitl.ActivityJump;
import com.torviza.view.TaostShow;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;

import java.util.List;

/**
 * 
 * 类说明：同意加好友
 */
public class AgreeAddFriendActivity extends Activity implements View.OnClickListener {
	private FriendsApply fApply;
	/**
	 * -1 means no group chosen; confirming is refused until a preset or a pick sets it.
	 */
	private int groupId = -1;
	private EditText liyou;
	private TextView title;
	private IDatabaseManager.IDBMFriends friedsDBM ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fridend_reason);
		fApply = (FriendsApply)getIntent().getSerializableExtra("FAPPLY");
		if(fApply == null){
			finish();
			return;
		}
		friedsDBM = DatabaseManager.queryInterface(IDatabaseManager.IDBMFriends.class, IDatabaseManager.IDBMFriends.ID);
		TextView rightTv= (TextView)findViewById(R.id.right_tv);
		TextView title_name = (TextView)findViewById(R.id.title_name);
		liyou = (EditText)findViewById(R.id.liyou);
		// The reason field is hidden, so the memo sent is normally empty.
		liyou.setVisibility(View.GONE);
		title = (TextView)findViewById(R.id.title);
		rightTv.setText("确定");
		title_name.setText("同意添加");
		// User type 1 is preset to group 2 and type 2 to group 3; any other type keeps -1 and must
		// pick a group.
		if(fApply.getUserType() == 1){
			groupId = 2;
			title.setText("医生分组");			
		}else if(fApply.getUserType() == 2){
			groupId = 3;
			title.setText("健康小伙伴");
		}
		findViewById(R.id.right_bt).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.ll_group).setOnClickListener(this);	
		liyou.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(liyou.getText().toString().length()>=30){
					Toast.makeText(AgreeAddFriendActivity.this, "字数超出限制", Toast.LENGTH_SHORT).show();
				}	
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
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
			Bundle bundle = new Bundle();
			bundle.putInt("USERTYPE", fApply.getUserType());
			// Request code 1; the result arrives in onActivityResult with the group id and name.
			ActivityJump.jumpforResultActivity(this, GroupListActivity.class, bundle, 1);
			break;
		case R.id.right_bt:
			String memo = "";
			if(!TextUtils.isEmpty(liyou.getText().toString())){
				memo = liyou.getText().toString();
			}
			if(groupId == -1){
				TaostShow.showCustomToast("未选择分组");
				break;
			}
			new ContactsUitl().getHandleFriendsApply(fApply.getRecordId(), Web.getgUserID(), groupId, 
					1, memo, new OnResultListener() {				
						@Override
						public void onResult(boolean isSuccess, int errorCode, Object obj) {
							if(isSuccess){
								// After accepting, the friend list is fetched again and written
								// locally so the new friend is stored; the screen closes only if
								// this fetch succeeds.
								new ContactsUitl().getAllFriends(Web.getgUserID(), 2, 0, new OnResultListener() {									
									@Override
									public void onResult(boolean isSuccess, int errorCode, Object obj) {
										if(isSuccess){
											List<Friend> list = (List<Friend>) obj;
											if(list != null&&list.size()>0){												
												 friedsDBM.insertList(list);
											}
											TaostShow.showCustomToast("添加成功");
											finish();
										}												
									}
								});
							}else{
								TaostShow.showCustomToast("添加失败");
							}
							
						}
					});
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			Bundle b = data.getExtras();
			// Only a RESULT_OK reply overwrites the group, so backing out of the list keeps the
			// earlier choice.
			if(resultCode == RESULT_OK){
				groupId = b.getInt("GROUPID");
				title.setText(b.getString("GROUPNAME"));
			}
		}
	}
}
