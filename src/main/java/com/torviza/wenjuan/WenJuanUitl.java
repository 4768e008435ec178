/*
 * Questionnaire requests on the /questionnaire path: questionnaires for a disease, questionnaires
 * issued for a user, and a user's paged answer records. Each puts its arguments in a WebParam,
 * sends them with Web.query, and passes the reply to ListResp, which turns one array field of the
 * JSON body into a list of WenJuan or Papers for the OnResultListener. page() points a
 * questionnaire page address at the configured server.
 */
package com.torviza.wenjuan;

import com.alibaba.fastjson.JSON;
import com.torviza.bean.Papers;
import com.torviza.bean.WenJuan;
import com.torviza.web.util.CustomRequest;
import com.torviza.web.util.IWebKVParam;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;
import com.torviza.web.util.WebParam;

import java.util.List;

/**
 * 问卷
 */
public class WenJuanUitl extends Web {

	private static final String url = "/questionnaire";
	private static final int wenjuan_cmd = 70001; // 病种的问卷
	private static final int doctor_cmd = 70002; // 医生开的问卷
	private static final int record_cmd = 70003; // 答卷记录

	public WenJuanUitl() {
		super(url);
	}

	/** 问卷页面的地址：设置了服务器(torviza.server，与 Web 相同)时换成它的地址 */
	public static String page(String url) {
		String server = System.getProperty("torviza.server");
		return server == null ? url : url.replaceFirst("^http://[^/]+", server);
	}

	public void getWenJuan(String diseaseId, final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("diseaseId", diseaseId);
		query(wenjuan_cmd, param, new ListResp("WENJUANLIST", WenJuan.class, listener));
	}

	public void getDoctorMeasure(int userId, final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		query(doctor_cmd, param, new ListResp("WENJUANLIST", WenJuan.class, listener));
	}

	public void getQuestionnaireRecord(int userId, int paperId, int page, int pageSize,
			final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		param.put("paperId", paperId);
		param.put("page", page);
		param.put("pageSize", pageSize);
		query(record_cmd, param, new ListResp("PAPERSLIST", Papers.class, listener));
	}

	private static class ListResp implements CustomRequest.OnRespListener {
		private final String key;
		private final Class<?> cls;
		private final OnResultListener listener;

		ListResp(String key, Class<?> cls, OnResultListener listener) {
			this.key = key;
			this.cls = cls;
			this.listener = listener;
		}

		@Override
		public void onResponse(int cmd, int state, String msg, String body) {
			// A non-zero state or a missing body is a failure carrying the state code and null
			// data.
			if (state != 0 || body == null) {
				listener.onResult(false, state, null);
				return;
			}
			List<?> list = JSON.parseArray(JSON.parseObject(body).getString(key), cls);
			listener.onResult(true, state, list);
		}
	}
}
