/*
 * Fetches the area list from the /other endpoint by sending command 60002 with an empty parameter
 * set through the inherited Web.query, then parses the reply and reports it to an
 * OnResultListener.
 */
package com.torviza.allareas;

import com.alibaba.fastjson.JSON;
import com.torviza.bean.Area;
import com.torviza.web.util.CustomRequest;
import com.torviza.web.util.IWebKVParam;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;
import com.torviza.web.util.WebParam;

import java.util.List;

public class AreasUtil extends Web implements IAreasUtil {

	private static final int cmd= 60002;
	private static final String url= "/other";
	public AreasUtil(){
		super(url);
	}
	@Override
	public void getAllAreas(long maxId, final OnResultListener listener) {
		IWebKVParam param= new WebParam();
		query(cmd, param, new CustomRequest.OnRespListener(){

			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				// Success needs state 0 and a non-null body; the body's areaList field is parsed
				// as a JSON array of Area.
				if (state== 0&& body!= null){
					String s= JSON.parseObject(body).getString("areaList");
					List<Area> list= JSON.parseArray(s, Area.class);
					if (listener!= null){
						listener.onResult(true, state, list);
					}
				} else {
					// Any other state or a null body logs a line and reports false with the state
					// and a null list.
					System.out.println("获取地区列表失败");
					if (listener!= null){
						listener.onResult(false, state, null);
					}
				}
			}
			
		});

	}

}
