package com.torviza.chcode;

import com.torviza.web.util.OnResultListener;

/**
 * 获取验证码
 * 
 */
public interface IChcodeUtil {
	/**
	 * 获取验证码
	 * 
	 * @param phone
	 * @param usertype
	 * @param listener
	 */
	public void getChcode(long phone, int usertype,
			final OnResultListener listener);

}
