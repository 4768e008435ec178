package com.torviza.uitl;

/** 全局共享的值 */
public class Common {
	/**
	 * A process-wide value that stays null until some code assigns it.
	 */
	public static String RegistrationID;// 极光推送注册id
}
