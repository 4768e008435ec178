/*
 * Contract for fetching the job title list asynchronously into a listener.
 */
package com.torviza.alljobtitles;

import com.torviza.web.util.OnResultListener;

public interface IJobTitlesUtil {
	public void getJobTitles(long maxId, OnResultListener listener);
}
