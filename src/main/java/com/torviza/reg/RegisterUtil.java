/*
 * Sends a registration request through the inherited query call to the "/register" endpoint under
 * command 10002, and reports the outcome asynchronously to an optional listener.
 */
package com.torviza.reg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torviza.web.util.CustomRequest;
import com.torviza.web.util.IWebKVParam;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;
import com.torviza.web.util.WebParam;

public class RegisterUtil extends Web implements IRegisterUtil {
	private static final String url = "/register";
	private static final int cmd = 10002;

	public RegisterUtil() {
		super(url);
	}

	@Override
	public void register(String userName, long phone, String chcode,
			String password, int userType,final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userName", userName);
		param.put("phone", phone);
		param.put("chcode", chcode);
		param.put("password", password);
		param.put("userType", userType);
		// "source" is always sent as "android" along with the caller's fields.
		param.put("source", "android");
		query(cmd, param, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				// Success needs both state 0 and a non-null body; a state-0 reply with no body
				// falls into the failure branch, where the listener gets false and the server
				// message.
				if (state == 0 && body != null) {
					JSONObject json = JSON.parseObject(body);
					// getLongValue yields 0 when "USERID" is absent, so a success can report user
					// id 0.
					long userId = json.getLongValue("USERID");
					if (listener != null) {
						listener.onResult(true, state, userId);
					}
				}else{
					System.out.println("注册失败");
					if (listener != null) {
						listener.onResult(false, state,msg);
					}
				}
			}
		});
	}
}
