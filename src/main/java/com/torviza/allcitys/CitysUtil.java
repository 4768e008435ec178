/*
 * Requests the city list with command 60001 on /other through Web.query and hands the parsed City
 * list to an OnResultListener.
 */
package com.torviza.allcitys;

import com.alibaba.fastjson.JSON;
import com.torviza.bean.City;
import com.torviza.web.util.CustomRequest;
import com.torviza.web.util.IWebKVParam;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;
import com.torviza.web.util.WebParam;

import java.util.List;

public class CitysUtil extends Web implements ICitysUtil {

	private static final int cmd= 60001;
	private static final String url= "/other";
	public CitysUtil(){
		super(url);
	}

	@Override
	public void getAllCitys(final OnResultListener listener) {
		IWebKVParam param= new WebParam();
		query(cmd, param, new CustomRequest.OnRespListener(){
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				// Only state 0 with a non-null body counts as success; the list is read from the
				// upper-case CITYLIST field.
				if (state== 0&& body!= null){
					String s= JSON.parseObject(body).getString("CITYLIST");
					List<City> list= JSON.parseArray(s, City.class);
					if (listener!= null){
						listener.onResult(true, state, list);
					}
				} else {
					// Logs the state and message, then reports false with a null list; a null
					// listener gets nothing.
					System.out.println("获取城市列表失败"+state+msg);
					if (listener!= null){
						listener.onResult(false, state, null);
					}
				}
			}
		});
	}

}
