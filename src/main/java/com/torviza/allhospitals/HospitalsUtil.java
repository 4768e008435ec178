/*
 * Fetches the hospital list with command 60007 from /other through Web.query and reports the
 * parsed Hospital list to an OnResultListener.
 */
package com.torviza.allhospitals;

import com.alibaba.fastjson.JSON;
import com.torviza.bean.Hospital;
import com.torviza.web.util.CustomRequest;
import com.torviza.web.util.IWebKVParam;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;
import com.torviza.web.util.WebParam;

import java.util.List;

public class HospitalsUtil extends Web implements IHospitalsUtil {

	private static final int cmd= 60007;
	private static final String url= "/other";
	public HospitalsUtil(){
		super(url);
	}
	@Override
	public void getHospitals(final OnResultListener listener) {
		IWebKVParam param= new WebParam();
		query(cmd, param, new CustomRequest.OnRespListener(){
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				// State 0 with a non-null body is success; the hospitalList field is parsed as an
				// array of Hospital.
				if (state== 0&& body!= null){
					String s= JSON.parseObject(body).getString("hospitalList");
					List<Hospital> list= JSON.parseArray(s, Hospital.class);
					if (listener!= null){
						listener.onResult(true, state, list);
					}
				} else {
					// Otherwise a line is logged and the listener, if any, gets false, the state
					// and a null list.
					System.out.println("获取医院列表失败");
					if (listener!= null){
						listener.onResult(false, state, null);
					}
				}
			}
		});
	}

}
