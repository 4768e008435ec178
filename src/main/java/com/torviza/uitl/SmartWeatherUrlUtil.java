/*
 * Builds a signed weather request URL from the area, type and date, signing with HmacSHA1 under
 * the fixed key.
 */
package com.torviza.uitl;

import android.util.Base64;

import java.net.URLEncoder;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 智慧天气接口地址：.../data/?areaid=&type=&date=yyyyMMddHHmm&appid=(前6位)&key=Base64(HmacSHA1(地址+appid, 私钥))
 * 接口地址是设置项：系统属性 torviza.weather，缺省为服务器地址(torviza.server, 同 Web) + "/data/"
 */
public class SmartWeatherUrlUtil {
	private static final String appid = "c1f5a9e0b4d2";
	private static final String private_key = "torviza_weather_key";

	public static String getInterfaceURL(String areaid, String type, String date) throws Exception {
		String base = System.getProperty("torviza.weather", System.getProperty("torviza.server", "http://server.example") + "/data/");
		// Only the digits of date survive, so a time written as yyyy-MM-dd HH:mm reduces to the 12
		// digits yyyyMMddHHmm.
		String keyurl = base + "?areaid=" + areaid + "&type=" + type + "&date=" + date.replaceAll("\\D", "") + "&appid=";
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(private_key.getBytes("UTF-8"), "HmacSHA1"));
		// The signature covers the query with the full appid, while the URL carries only its first
		// six characters.
		String key = Base64.encodeToString(mac.doFinal((keyurl + appid).getBytes("UTF-8")), Base64.NO_WRAP);
		// Base64 output can contain +, / and =, so the signature is URL-encoded before it goes
		// into the query.
		return keyurl + appid.substring(0, 6) + "&key=" + URLEncoder.encode(key, "UTF-8");
	}
}
