/*
 * Fetches the health video list for a user. It sends command 60004 to the "/other" endpoint with a
 * userId parameter through Web.query. On success it reads the response's HEALTHYLIST field, parses
 * it into HealthyVideo objects and passes them to the listener.
 */
package com.torviza.healthyvideo;

import com.alibaba.fastjson.JSON;
import com.torviza.bean.HealthyVideo;
import com.torviza.web.util.CustomRequest;
import com.torviza.web.util.IWebKVParam;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;
import com.torviza.web.util.WebParam;

import java.util.List;

public class HealthyVideoUitl extends Web implements IHealthyVideoUitl{
	 private static final String url = "/other";
	 private static final int cmd = 60004;
	 
	 public HealthyVideoUitl() {
		super(url);
	}
	@Override
	public void getHealthyVideo(int userId, final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		query(cmd, param, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int ReqCMD, int errCode, String message,
					String response) {
				// Success needs both errCode 0 and a non-null body; otherwise the listener gets
				// false, the errCode and null.
				if (errCode == 0&&response!=null) {
					String json= JSON.parseObject(response).getString("HEALTHYLIST");
					List<HealthyVideo> list=JSON.parseArray(json, HealthyVideo.class);
					// A null listener is allowed; the request still runs and the result is simply
					// dropped.
					if (listener != null) {
						listener.onResult(true, errCode, list);
					}
				} else {
					System.out.println("获取资讯列表失败");
					if (listener != null) {
						listener.onResult(false, errCode, null);
					}
				}
			}
		
		});
		
	}

}
