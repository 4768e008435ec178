/*
 * Contract for getting a user's health video list, delivered through an OnResultListener callback.
 */
package com.torviza.healthyvideo;

import com.torviza.web.util.OnResultListener;

public interface IHealthyVideoUitl {
	public void getHealthyVideo(int userId, OnResultListener listener);
}
