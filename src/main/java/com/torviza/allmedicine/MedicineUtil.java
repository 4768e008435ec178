/*
 * Fetches a medicine list asynchronously: getAllMedicine sends the type as a key-value parameter
 * under a fixed command to the "/other" endpoint through the inherited query, then parses the
 * "MPLIST" field of the JSON response body into Medicine objects and hands them to the listener.
 */
package com.torviza.allmedicine;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torviza.bean.Medicine;
import com.torviza.web.util.CustomRequest;
import com.torviza.web.util.IWebKVParam;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;
import com.torviza.web.util.WebParam;

import java.util.List;

public class MedicineUtil extends Web implements IMedicineUtil {
	private static final String url = "/other";
	private static final int cmd = 60010;

	public MedicineUtil() {
		super(url);
	}

	@Override
	public void getAllMedicine(final int type, final OnResultListener listener) {

		IWebKVParam param = new WebParam();
		param.put("type", type);

		query(cmd, param, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				// Success needs state 0 and a non-null body; any other state or a null body
				// reports false with a null list, and the listener is optional on both paths.
				if (state == 0 && body != null) {
					JSONObject jsonObject = JSON.parseObject(body);
					String mplistString = jsonObject.getString("MPLIST");
					List<Medicine> medicines = JSON.parseArray(mplistString,
							Medicine.class);
					if (listener != null) {
						listener.onResult(true, state, medicines);
					}

				} else {
					System.out.println("获取扩展信息失败");
					if (listener != null) {
						listener.onResult(false, state, null);
					}
				}
			}
		});
	}
}
