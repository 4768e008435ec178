/*
 * Login screen that pre-fills the account and password from the "userInfo" preferences, validates
 * the input and sends a login with the MD5 of the password. A successful login saves the typed
 * credentials, initializes the per-user DatabaseManager, then fetches the patient profile. When
 * the profile arrives, it is stored in the application and MainActivity opens at position 0 while
 * this screen finishes. Two back presses within two seconds end the process.
 */
package com.torviza.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalrelix.member.R;
import com.jalvetra.util.MD5;
import com.torviza.allmedicine.MedicineUtil;
import com.torviza.app.TorviZaApplication;
import com.torviza.bean.Medicine;
import com.torviza.bean.PatientUserInfo;
import com.torviza.db.DatabaseManager;
import com.torviza.db.PublicDataBaseManager;
import com.torviza.login.LoginUtil;
import com.torviza.uitl.ActivityJump;
import com.torviza.uitl.ShowDialog;
import com.torviza.useinfo.UserInfoUtil;
import com.torviza.view.TaostShow;
import com.torviza.web.util.CustomRequest;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录
 * */
public class LoginActivity extends Activity implements OnClickListener {

	private EditText et_name;
	private EditText et_password;

	private PublicDataBaseManager pData;
	private MedicineUtil medicineUtil = new MedicineUtil();
	private List<Medicine> mList = new ArrayList<Medicine>();
	private int ret_count = 0;
	private final int config_all = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		final Button login = (Button) findViewById(R.id.login_login);
		login.setOnClickListener(this);
		SharedPreferences preferences = getSharedPreferences("userInfo", 0);
		et_name = (EditText) findViewById(R.id.name);
		// A null default lets setText show an empty field when nothing is saved yet.
		et_name.setText(preferences.getString("account", null));
		et_password = (EditText) findViewById(R.id.password);
		et_password.setText(preferences.getString("password", null));
		findViewById(R.id.login_reg).setOnClickListener(this);
		findViewById(R.id.forget_password).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.forget_password:// 忘记密码
			ActivityJump.jumpActivity(this, ResetPwdActivity.class);
			break;

		case R.id.login_login:// 登陆
			final String account = et_name.getText().toString();
			final String password = et_password.getText().toString();
			// The checks use trimmed text, so whitespace-only input is rejected, but the untrimmed
			// values are what get sent and saved.
			if (TextUtils.isEmpty(account.trim())) {
				TaostShow.showCustomToast("请输入手机号");
				break;
			}
			if (TextUtils.isEmpty(password.trim())) {
				TaostShow.showCustomToast("请输入密码");
				break;
			}

			ShowDialog.showWaitting();
			// Only the MD5 string of the password goes to the server.
			new LoginUtil().login(account, MD5.MD52String(password),
					2, new OnResultListener() {
						@Override
						public void onResult(boolean isSuccess, int errorCode,
								Object obj) {
							ShowDialog.hideWaitting();
							if (isSuccess) {
								// Mode 0 is private; the saved values are the raw typed ones that
								// pre-fill the fields next time.
								SharedPreferences preferences = getSharedPreferences(
										"userInfo", 0);
								Editor edit = preferences.edit();
								edit.putString("account", account);
								edit.putString("password", password);
								edit.commit();

								// The per-user database is keyed by the user id turned into a
								// string through concatenation.
								DatabaseManager.init(
										TorviZaApplication.getContext(), ""
												+ Web.getgUserID());

								new UserInfoUtil().getPatienUserInfo(
										Web.getgUserID(),
										new OnResultListener() {

											@Override
											public void onResult(
													boolean isSuccess,
													int errorCode, Object obj) {
												if (isSuccess) {
													PatientUserInfo u = (PatientUserInfo) obj;
													TorviZaApplication
															.setUser(u);
													Bundle b = new Bundle();
													b.putInt("position", 0);
													ActivityJump
															.jumpActivity(
																	LoginActivity.this,
																	MainActivity.class,
																	b);
													// Finishing keeps back presses in MainActivity from
													// returning to this screen.
													LoginActivity.this.finish();

												} else {
													// Shows the server-supplied message when present,
													// otherwise a default text.
													String erMsg = obj != null ? obj
															.toString() : "获取用户信息失败";
													TaostShow
															.showCustomToast(erMsg);

												}
											}
										});
							} else {
								// A timeout gets its own toast; error code 524289 shows nothing;
								// any other failure shows the text of obj or the wrong-credentials
								// default.
								if (errorCode == CustomRequest.STATE_TIMEOUT) {
									TaostShow.showCustomToast("网络连接超时");
								} else if (errorCode != 524289) {
									String erMsg = "登录失败，用户名或密码错误";
									if (obj != null) {
										erMsg = obj.toString();
									}
									TaostShow.showCustomToast(erMsg);
								}
							}
						}
					});

			break;
		case R.id.login_reg:// 跳转到注册
			ActivityJump.jumpActivity(this, RegActivity.class);
			break;
		}
	}

	/**
	 * @see android.app.Activity#onBackPressed()
	 */

	private long backTime;

	@Override
	public void onBackPressed() {

		long time = System.currentTimeMillis();
		// backTime starts at 0, so the first press always shows the toast; for example, a press at
		// t sets backTime to t, a second press at t+1500 ms exits, and one at t+2500 ms shows the
		// toast again and resets the window.
		if (time - backTime < 2000) {
			System.exit(0);// 退出进程

		} else {
			backTime = time;
			Toast.makeText(LoginActivity.this, "再按一次退出应用", Toast.LENGTH_SHORT)
					.show();
		}
	}
}
