/*
 * Fetches a doctor's consultation time as text: it sends command 120001 on /wenzhen with the
 * doctor id and reports the WENZHENTIME field of the JSON reply.
 */
package com.torviza.wenzhentime;

import com.alibaba.fastjson.JSON;
import com.torviza.web.util.CustomRequest;
import com.torviza.web.util.IWebKVParam;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;
import com.torviza.web.util.WebParam;

/**
 * 医生的问诊时间
 */
public class WenzhenTimeUitl extends Web {

	private static final String url = "/wenzhen";
	private static final int wenzhen_time_cmd = 120001;

	public WenzhenTimeUitl() {
		super(url);
	}

	/**
	 * 获取医生的问诊时间(文字)
	 */
	public void getWenzhenTime(int doctorId, final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("doctorId", doctorId);

		query(wenzhen_time_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if (state != 0 || body == null) {
					System.out.println("获取问诊时间失败");
					// With a null listener the result is dropped.
					if (listener != null)
						listener.onResult(false, state, null);
				} else {
					// A missing field gives null, which is still reported as success.
					String time = JSON.parseObject(body).getString("WENZHENTIME");
					if (listener != null)
						listener.onResult(true, state, time);
				}
			}
		});
	}
}
