/*
 * Contract for fetching the department list asynchronously into a listener.
 */
package com.torviza.alldepts;

import com.torviza.web.util.OnResultListener;

public interface IDeptsUitl {
	public void getDepts(long maxId, OnResultListener listener);
}
