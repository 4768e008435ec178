/*
 * Fetches job titles with command 60009 through Web.query and reports the parsed JobTitle list to
 * an OnResultListener; the request path comes from the constructor.
 */
package com.torviza.alljobtitles;

import com.alibaba.fastjson.JSON;
import com.torviza.bean.JobTitle;
import com.torviza.web.util.CustomRequest;
import com.torviza.web.util.IWebKVParam;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;
import com.torviza.web.util.WebParam;

import java.util.List;

public class JobTitlesUtil extends Web implements IJobTitlesUtil {

	private static final int cmd= 60009;
	private static final String url= "/other";
	/**
	 * Passes the caller's path to Web, so callers must supply the endpoint.
	 */
	public JobTitlesUtil(String url) {
		super(url);
	}

	@Override
	public void getJobTitles(long maxId, final OnResultListener listener) {
		IWebKVParam param= new WebParam();
		query(cmd, param, new CustomRequest.OnRespListener(){
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				// State 0 with a non-null body is success; the deptList field of the reply is
				// parsed as an array of JobTitle.
				if (state== 0&& body!= null){
					String s= JSON.parseObject(body).getString("deptList");
					List<JobTitle> list= JSON.parseArray(s, JobTitle.class);
					if (listener!= null){
						listener.onResult(true, state, list);
					}
				} else {
					// Failure logs a line and reports false, the state and a null list.
					System.out.println("获取职称列表失败");
					if (listener!= null){
						listener.onResult(false, state, null);
					}
				}
			}
		});
	}

}
