/*
 * Lets a logged-in user change their password. The account comes from the "userInfo" preferences,
 * and the screen closes when none is stored. On the submit button the fields are checked in a
 * fixed order, each failure showing a toast and stopping there. When all checks pass, the old and
 * new passwords are hashed with MD5.MD52String and sent through RessetPasswordUtil. A successful
 * reply writes the account and the entered new password back to preferences and closes the screen.
 */
package com.torviza.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrelix.member.R;
import com.jalvetra.util.MD5;
import com.torviza.resetPassword.RessetPasswordUtil;
import com.torviza.uitl.ShowDialog;
import com.torviza.view.TaostShow;
import com.torviza.web.util.OnResultListener;

public class UpdatePasswordActivity extends Activity implements View.OnClickListener {
	private EditText oldpwd; // 原始密码
	private EditText pwd; // 密码
	private EditText again_pwd; // 确认密码
	private String account; // 名称

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatepwd);
		TextView rightTv = (TextView) findViewById(R.id.right_tv);
		TextView title_name = (TextView) findViewById(R.id.title_name);
		rightTv.setText("修改");
		rightTv.setVisibility(View.VISIBLE);
		title_name.setText("修改密码");
		SharedPreferences userPre = getSharedPreferences("userInfo", 0);
		account = userPre.getString("account", null);
		// finish() only asks the activity to close, so the rest of onCreate still runs after it.
		if (account == null) {
			finish();
		}

		oldpwd = (EditText) findViewById(R.id.oldpwd);
		pwd = (EditText) findViewById(R.id.pwd);
		again_pwd = (EditText) findViewById(R.id.again_pwd);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.right_bt).setOnClickListener(this);
		findViewById(R.id.right_bt).setVisibility(View.VISIBLE);
		pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only warns once the text reaches 30 characters; the watcher does not change the
				// text.
				if (pwd.getText().toString().length() >= 30)
					Toast.makeText(UpdatePasswordActivity.this,
							"不能超过30个字符", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		again_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (again_pwd.getText().toString().length() >= 30)
					Toast.makeText(UpdatePasswordActivity.this,
							"不能超过30个字符", Toast.LENGTH_SHORT).show();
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
		case R.id.right_bt:
			// The checks run in this order: old password empty, new password empty, confirmation
			// empty, new and confirmation differ, confirmation shorter than six characters. Only
			// the first failing check is reported.
			if (TextUtils.isEmpty(oldpwd.getText().toString())) {
				TaostShow.showCustomToast("原始密码不能为空");
				ShowDialog.hideWaitting();
				break;
			} else if (TextUtils.isEmpty(pwd.getText().toString())) {
				TaostShow.showCustomToast("新密码不能为空");
				ShowDialog.hideWaitting();
				break;
			} else if (TextUtils.isEmpty(again_pwd.getText().toString())) {
				TaostShow.showCustomToast("请再次输入密码");
				ShowDialog.hideWaitting();
				break;
			} else if (!pwd.getText().toString()
					.equals(again_pwd.getText().toString())) {
				TaostShow.showCustomToast("两次密码输入不一致");
				ShowDialog.hideWaitting();
				break;
			}
			else if (again_pwd.getText().toString().trim().length() < 6) {
				TaostShow.showCustomToast("密码长度不能少于6位");
				ShowDialog.hideWaitting();
				break;
			}
			final String oldPassword = oldpwd.getText().toString();
			// The new password is read from the confirmation field, which the checks above showed
			// is equal to the new-password field.
			final String newPassword = again_pwd.getText().toString();
			RessetPasswordUtil util = new RessetPasswordUtil();
			// Both passwords are sent hashed; the account is sent as read from preferences.
			util.updatePassword(account, MD5.MD52String(oldPassword),
					MD5.MD52String(newPassword), new OnResultListener() {

						@Override
						public void onResult(boolean isSuccess, int errorCode,
								Object obj) {
							if (isSuccess) {
								SharedPreferences userPre = getSharedPreferences(
										"userInfo", 0);
								SharedPreferences.Editor userEditor = userPre.edit();
								userEditor.putString("account", account);
								// Stores the new password as typed, not the hash that was sent.
								userEditor.putString("password", newPassword);
								userEditor.commit();
								TaostShow.showCustomToast("修改成功");
								finish();
							} else {
								// On failure the listener's obj supplies the message text, so the
								// failure path relies on obj being non-null.
								TaostShow.showCustomToast(obj.toString());
							}
						}
					});

			break;
		}
	}
}
