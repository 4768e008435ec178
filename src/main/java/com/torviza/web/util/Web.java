/*
 * Base for the request helpers: the server, user id, user name and check code are static and
 * shared by every subclass, and an instance holds only its path. init overrides the server from
 * the torviza.server system property, hands it to UUFileLoader and records network status. query
 * wraps the command, user id, check code and params into one JSON object and sends it to server +
 * path through CustomRequest on a new thread.
 */
package com.torviza.web.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSONObject;
import com.torviza.app.TorviZaApplication;
import com.torviza.fileloader.UUFileLoader;
import com.torviza.uitl.ShowDialog;

/**
 * 请求基类：子类给出路径(super(url))，用 query 发送命令。
 * 服务器地址是设置项：系统属性 torviza.server，在 init 中读取。
 */
public class Web {

	private static String server = "http://server.example";
	private static int gUserID;
	private static String userName;
	private static String chcode;

	private final String url;

	public Web(String url) {
		this.url = url;
	}

	public static void init(Context context) {
		server = System.getProperty("torviza.server", server);
		UUFileLoader.setDomain(server);
		TorviZaApplication.isNet = isNetworkConnected(context);
		ShowDialog.init(context);
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service or no active network counts as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public void query(int cmd, IWebKVParam param, CustomRequest.OnRespListener listener) {
		JSONObject req = new JSONObject();
		req.put("cmd", cmd);
		// Stays 0 until setUserID is called.
		req.put("userId", gUserID);
		req.put("chcode", chcode);
		req.put("params", param);
		new Thread(new CustomRequest(server + url, cmd, req.toJSONString(), listener)).start();
	}

	public static int getgUserID() {
		return gUserID;
	}

	public static void setUserID(int userID) {
		gUserID = userID;
	}

	public static String getUserName() {
		return userName;
	}

	public static void setUserName(String name) {
		userName = name;
	}

	public static String getChcode() {
		return chcode;
	}

	public static void setCheckCode(String code) {
		chcode = code;
	}
}
