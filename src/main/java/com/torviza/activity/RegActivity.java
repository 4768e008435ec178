/*
 * Registration form with name, 11-digit phone, SMS code, password and repeated password. Fields
 * are checked in that order and the first failure shows its message. Only when all checks pass is
 * the password's MD5 sent, together with the trimmed name, phone and code. getChcode is static and
 * package-visible, so other screens can request a code for a phone.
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
import com.torviza.chcode.ChcodeUtil;
import com.torviza.reg.RegisterUtil;
import com.torviza.view.TaostShow;
import com.torviza.web.util.OnResultListener;

/**
 * 注册
 */
public class RegActivity extends Activity implements View.OnClickListener {
	private EditText name;
	private EditText phone;
	private EditText code;
	private EditText password;
	private EditText rep_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		((TextView) findViewById(R.id.title_name)).setText("注册");
		name = (EditText) findViewById(R.id.name);
		phone = (EditText) findViewById(R.id.phone);
		code = (EditText) findViewById(R.id.code);
		password = (EditText) findViewById(R.id.password);
		rep_pwd = (EditText) findViewById(R.id.rep_pwd);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.yanzheng).setOnClickListener(this);
		findViewById(R.id.reg_reg).setOnClickListener(this);
	}

	/** 获取验证码 (注册与找回密码共用) */
	static void getChcode(String phone) {
		// Only exactly eleven digits pass, so ten digits or a leading + are refused; this also
		// keeps Long.parseLong from failing.
		if (!phone.matches("\\d{11}")) {
			TaostShow.showCustomToast("请输入正确的手机号");
			return;
		}
		// The second argument is fixed at 2 for every caller.
		new ChcodeUtil().getChcode(Long.parseLong(phone), 2, new OnResultListener() {
			@Override
			public void onResult(boolean isSuccess, int errorCode, Object obj) {
				TaostShow.showCustomToast(isSuccess ? "验证码已发送" : "验证码获取失败");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.yanzheng:// 获取验证码
			getChcode(phone.getText().toString().trim());
			break;
		case R.id.reg_reg:// 注册
			if (TextUtils.isEmpty(name.getText().toString().trim())) {
				TaostShow.showCustomToast("请输入姓名");
				break;
			} else if (!phone.getText().toString().trim().matches("\\d{11}")) {
				TaostShow.showCustomToast("请输入正确的手机号");
				break;
			} else if (TextUtils.isEmpty(code.getText().toString().trim())) {
				TaostShow.showCustomToast("请输入验证码");
				break;
			} else if (password.getText().toString().trim().length() < 6) {
				TaostShow.showCustomToast("密码长度不能少于6位");
				break;
			} else if (!password.getText().toString().equals(rep_pwd.getText().toString())) {
				TaostShow.showCustomToast("两次密码输入不一致");
				break;
			}
			new RegisterUtil().register(name.getText().toString().trim(),
					Long.parseLong(phone.getText().toString().trim()), code.getText().toString().trim(),
					MD5.MD52String(password.getText().toString()), 2, new OnResultListener() {
						@Override
						public void onResult(boolean isSuccess, int errorCode, Object obj) {
							if (isSuccess) {
								TaostShow.showCustomToast("注册成功");
								finish();
							} else {
								// Shows the server's message when one is given, otherwise a
								// generic failure text.
								TaostShow.showCustomToast(obj == null ? "注册失败" : obj.toString());
							}
						}
					});
			break;
		}
	}
}
