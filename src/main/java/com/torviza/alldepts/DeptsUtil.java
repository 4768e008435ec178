/*
 * Requests the department list with command 60008 through Web.query and passes the parsed Dept
 * list to an OnResultListener.
 */
package com.torviza.alldepts;

import com.alibaba.fastjson.JSON;
import com.torviza.bean.Dept;
import com.torviza.web.util.CustomRequest;
import com.torviza.web.util.IWebKVParam;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;
import com.torviza.web.util.WebParam;

import java.util.List;

public class DeptsUtil extends Web implements IDeptsUitl {

	private static final int cmd= 60008;
	private static final String url= "/other";
	/**
	 * Passes the caller's path to Web, so callers must supply the endpoint.
	 */
	public DeptsUtil(String url) {
		super(url);
	}

	@Override
	public void getDepts(long maxId, final OnResultListener listener) {
		IWebKVParam param= new WebParam();
		query(cmd, param, new CustomRequest.OnRespListener(){
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				// Success needs state 0 and a body; deptList is parsed as an array of Dept, and a
				// null listener just drops the result.
				if (state== 0&& body!= null){
					String s= JSON.parseObject(body).getString("deptList");
					List<Dept> list= JSON.parseArray(s, Dept.class);
					if (listener!= null){
						listener.onResult(true, state, list);
					}
				} else {
					// Failure logs a line and reports false, the state and a null list.
					System.out.println("获取科室列表失败");
					if (listener!= null){
						listener.onResult(false, state, null);
					}
				}
			}
		});
	}

}
