/*
 * Lets a user reset a forgotten password by phone number. The verify button asks for an SMS code
 * through RegActivity.getChcode, and the confirm button checks the form before it sends the reset.
 * The checks run in order, and the first failure shows a toast and stops: the phone must be
 * exactly 11 digits, the code must not be empty, the trimmed password must have at least 6
 * characters, and the two password fields must match. The password is sent as an MD5 string, and
 * the screen closes only when the server reports success.
 */
package com.torviza.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrelix.member.R;
import com.jalvetra.util.MD5;
import com.torviza.resetPassword.RessetPasswordUtil;
import com.torviza.view.TaostShow;
import com.torviza.web.util.OnResultListener;

/**
 * 找回密码
 */
public class ResetPwdActivity extends Activity implements View.OnClickListener {
	private EditText phone;
	private EditText code;
	private EditText pwd;
	private EditText again_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpwd);
		((TextView) findViewById(R.id.title_name)).setText("找回密码");
		((TextView) findViewById(R.id.right_tv)).setText("确定");
		phone = (EditText) findViewById(R.id.phone);
		code = (EditText) findViewById(R.id.code);
		pwd = (EditText) findViewById(R.id.pwd);
		again_pwd = (EditText) findViewById(R.id.again_pwd);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.yanzheng).setOnClickListener(this);
		findViewById(R.id.right_bt).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.yanzheng:// 获取验证码
			RegActivity.getChcode(phone.getText().toString().trim());
			break;
		case R.id.right_bt:// 重置密码
			final String account = phone.getText().toString().trim();
			// matches needs the whole string to be 11 digits, so a 10-digit number or one that
			// starts with "+86" fails; this also keeps Long.parseLong below from throwing.
			if (!account.matches("\\d{11}")) {
				TaostShow.showCustomToast("请输入正确的手机号");
				break;
			} else if (TextUtils.isEmpty(code.getText().toString().trim())) {
				TaostShow.showCustomToast("请输入验证码");
				break;
			} else if (pwd.getText().toString().trim().length() < 6) {
				TaostShow.showCustomToast("密码长度不能少于6位");
				break;
			} else if (!pwd.getText().toString().equals(again_pwd.getText().toString())) {
				// This comparison uses the untrimmed text, while the length check above trims, so
				// "abc123 " and "abc123" count as different.
				TaostShow.showCustomToast("两次密码输入不一致");
				break;
			}
			// The phone number is passed twice, once as a long and once as the account string. The
			// callback always toasts the server's message, or a fixed failure text when obj is
			// null, even on success.
			new RessetPasswordUtil().ressetPassword(Long.parseLong(account), account,
					code.getText().toString().trim(), MD5.MD52String(pwd.getText().toString()),
					new OnResultListener() {
						@Override
						public void onResult(boolean isSuccess, int errorCode, Object obj) {
							TaostShow.showCustomToast(obj == null ? "重置密码失败" : obj.toString());
							if (isSuccess) {
								finish();
							}
						}
					});
			break;
		}
	}
}
