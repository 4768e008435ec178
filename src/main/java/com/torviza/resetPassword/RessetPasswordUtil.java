/*
 * Sends reset-password requests (command 10004) and change-password requests (command 10005) to
 * the "/register" endpoint through the inherited query call, and each reports to an optional
 * listener. Both fix userType at 2. Both ignore the response body and judge success by state 0
 * alone.
 */
package com.torviza.resetPassword;

import com.torviza.web.util.CustomRequest;
import com.torviza.web.util.IWebKVParam;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;
import com.torviza.web.util.WebParam;

public class RessetPasswordUtil extends Web implements IRessetPasswordUtil {
	private static final String url = "/register";
	private static final int cmd = 10004;
	private static final int update_cmd = 10005;

	public RessetPasswordUtil() {
		super(url);
	}

	@Override
	public void ressetPassword(long phone, String account, String chcode,
			String newPassword,final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("phone", phone);
		param.put("account", account);
		param.put("chcode", chcode);
		param.put("newPassword", newPassword);
		// userType is fixed at 2 here rather than taken from the caller as registration does.
		param.put("userType", 2);
		query(cmd, param, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if (state == 0) {
					// On success the listener gets a fixed message string, not data from the body;
					// on failure it gets the server's msg.
					String resu = "重置密码成功";
					if (listener != null) {
						listener.onResult(true, state, resu);
					}
				}else {
					System.out.println("重置密码失败");
					if (listener != null) {
						listener.onResult(false, state, msg);
					}
				}
			}
		});
	}

	@Override
	public void updatePassword(String account, String oldPassword,
			String newPassword,final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("account", account);
		param.put("oldPassword", oldPassword);
		param.put("newPassword", newPassword);
		param.put("userType", 2);
		// Same flow as ressetPassword but under update_cmd, identified by account and oldPassword
		// instead of phone and chcode.
		query(update_cmd, param, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if (state == 0) {
					String resu = "修改密码成功";
					if (listener != null) {
						listener.onResult(true, state, resu);
					}
				}else {
					System.out.println("修改密码失败");
					if (listener != null) {
						listener.onResult(false, state, msg);
					}
				}
			}
		});
		
	}
}
