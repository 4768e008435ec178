/*
 * Holds one day of a forecast as four Strings with no parsing. Temperatures are text, not numbers,
 * so any comparison or arithmetic needs the caller to parse them first.
 */
package com.torviza.entity;

/**
 * 天气预报一天: fa 白天天气, fb 夜间天气, fc 白天温度, fd 夜间温度
 */
public class Weather {
	private String fa;
	private String fb;
	private String fc;
	private String fd;

	public String getFa() {
		return fa;
	}
	public void setFa(String fa) {
		this.fa = fa;
	}
	public String getFb() {
		return fb;
	}
	public void setFb(String fb) {
		this.fb = fb;
	}
	public String getFc() {
		return fc;
	}
	public void setFc(String fc) {
		this.fc = fc;
	}
	public String getFd() {
		return fd;
	}
	public void setFd(String fd) {
		this.fd = fd;
	}
}
