/*
 * Integer flags 0 to 3 marking the dynamic, broadcast, sign-in and album sections.
 */
package com.torviza.uitl;

/**
 * 生活
 */
public interface ILife {

	public final static int FLAG_LIFE_DYNAMIC = 0;// 动态

	public final static int FLAG_LIFE_BROADCAST = 1;// 广播

	public final static int FLAG_LIFE_SIGN = 2;// 签到

	public final static int FLAG_LIFE_ALBUM = 3;// 相册

}
