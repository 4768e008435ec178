package com.torviza.reg;

import com.torviza.web.util.OnResultListener;

/**
 * Registers a user; the outcome is delivered through the listener, not returned.
 */
public interface IRegisterUtil {
	
	/**
	 * 注册
	 * @param username 用户名
	 * @param phone 电话
	 * @param chcode 验证码
	 * @param password　密码
	 * @param userType　用户类型
	 * @param listener　返回参数的监听器
	 */
	public void register(String username,long phone,String chcode,String password,int userType,OnResultListener listener);
	
}
