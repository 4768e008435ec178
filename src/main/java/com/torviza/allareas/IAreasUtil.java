/*
 * Contract for asynchronously fetching the area list into a listener.
 */
package com.torviza.allareas;

import com.torviza.web.util.OnResultListener;

public interface IAreasUtil {
	public void getAllAreas(long maxId, OnResultListener listener);
}
