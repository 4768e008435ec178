/*
 * Fetches the identity list with command 60003 from /other through Web.query and reports the
 * parsed Identity list to an OnResultListener.
 */
package com.torviza.allidentitys;

import com.alibaba.fastjson.JSON;
import com.torviza.bean.Identity;
import com.torviza.web.util.CustomRequest;
import com.torviza.web.util.IWebKVParam;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;
import com.torviza.web.util.WebParam;

import java.util.List;

public class IdentitysUitl extends Web implements IIdentitysUitl {

	private static final int cmd= 60003;
	private static final String url= "/other";
	public IdentitysUitl(){
		super(url);
	}
	@Override
	public void getIdentitys(long maxId, final OnResultListener listener) {
		IWebKVParam param= new WebParam();
		query(cmd, param, new CustomRequest.OnRespListener(){

			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				// State 0 with a non-null body is success; the list comes from the bussList field,
				// parsed as an array of Identity.
				if (state== 0&& body!= null){
					String s= JSON.parseObject(body).getString("bussList");
					List<Identity> list= JSON.parseArray(s, Identity.class);
					if (listener!= null){
						listener.onResult(true, state, list);
					}
				} else {
					// Any other outcome logs a line and reports false with the state and a null
					// list.
					System.out.println("获取省份列表失败");
					if (listener!= null){
						listener.onResult(false, state, null);
					}
				}
			}
			
		});
	}

}
