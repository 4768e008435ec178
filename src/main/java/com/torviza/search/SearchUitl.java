/*
 * Sends a user search to "/search" under command 80001 and hands the listener the matching users,
 * parsed from the reply into a list of User beans.
 */
package com.torviza.search;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torviza.bean.User;
import com.torviza.web.util.CustomRequest;
import com.torviza.web.util.IWebKVParam;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;
import com.torviza.web.util.WebParam;

import java.util.List;

public class SearchUitl extends Web implements ISearchUitl {
	private static final String url = "/search";
	private static final int cmd = 80001;

	public SearchUitl() {
		super(url);
	}

	@Override
	public void searchUser(int userId, int userType, int searchType,
			String contion, final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		param.put("userType", userType);
		// searchType selects how contion is matched and is passed through unchanged.
		param.put("searchType", searchType);
		param.put("contion", contion);
		query(cmd, param, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if (state == 0) {
					JSONObject json = JSON.parseObject(body);
					// The user list arrives as a JSON array string under "USERLIST", which is
					// parsed a second time into User beans.
					String s = json.getString("USERLIST");
					List<User> list = JSON.parseArray(s, User.class);
					if (listener != null) {
						listener.onResult(true, state, list);
					}
				}else{
					System.out.println("搜索用户失败");
					if (listener != null) {
						// On failure the listener gets null rather than an empty list, so callers
						// must check the boolean before using the data.
						listener.onResult(false, state,null);
					}
				}
			}
		});

	}

}
