/*
 * Fetches diagnosis records from the server with command 60011, using the Web base built on the
 * "/other" path. It reads the reply's ICLIST array into Diagonsis beans and passes them to the
 * caller's listener.
 */
package com.torviza.diagnosis;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torviza.bean.Diagonsis;
import com.torviza.web.util.CustomRequest;
import com.torviza.web.util.IWebKVParam;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;
import com.torviza.web.util.WebParam;

import java.util.List;

public class DiagonsisUitl extends Web implements IDiagonsisUitl {
	private static final String url = "/other";
	private static final int cmd = 60011;
	
	public DiagonsisUitl() {
		super(url);
	}
	@Override
	public void getDiagonsis(int maxId,int size,final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		// maxId and size are sent unchanged as the request's key-value parameters.
		param.put("maxId", maxId);
		param.put("size", size);
		query(cmd, param,new CustomRequest.OnRespListener() {
			
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				// Only state 0 with a non-null body counts as success; any other state, or a
				// missing body, reports false with a null list.
				if (state==0 &&body!=null) {
					JSONObject jsonobj = JSON.parseObject(body);
					// The records come as a JSON array under the ICLIST key, read as a string and
					// then parsed into Diagonsis objects.
					String iclist = jsonobj.getString("ICLIST");
			        List<Diagonsis> list = JSON.parseArray(iclist,Diagonsis.class);
			        if (listener!=null) {
			        	listener.onResult(true, state, list);
					}
				}else {
					System.out.println("获取资讯列表失败");
					if (listener!=null) {
						listener.onResult(false, state, null);
					}
				}
				
			}
		});
		
	}

}
