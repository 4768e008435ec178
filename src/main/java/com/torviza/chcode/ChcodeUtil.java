/*
 * Requests a verification code for a phone number by sending command 10001 to the /register path
 * through Web.query. It then passes the chcode field of the JSON response body to the listener.
 */
package com.torviza.chcode;

import com.alibaba.fastjson.JSON;
import com.torviza.web.util.CustomRequest;
import com.torviza.web.util.IWebKVParam;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;
import com.torviza.web.util.WebParam;

/**
 * 验证码获取
 *
 */

public class ChcodeUtil extends Web implements IChcodeUtil {

	private static final String url = "/register";

	private static final int cmd = 10001;

	public ChcodeUtil() {
		super(url);
	}

	/**
	 * 获取验证码
	 * 
	 * @param phone
	 * @param usertype
	 * @param listener
	 */
	public void getChcode(long phone, int usertype,
			final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("phone", phone);
		// When usertype is 0, the userType key is left out of the request entirely instead of
		// being sent as 0.
		if (usertype!= 0)
			param.put("userType", usertype);
		query(cmd, param, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(final int cmd, final int state,
					final String msg, final String body) {
				// A non-zero state or a null body counts as failure, and the listener then gets
				// the server msg instead of a code.
				if (state != 0 || body == null) {
					System.out.println("验证码获取失败" + state + msg);
					if (listener != null)
						listener.onResult(false, state, msg);
					return;
				}

				String chcode = JSON.parseObject(body).getString("chcode");
				if (listener != null)
					listener.onResult(true, state, chcode);

			}

		});

	}
}
