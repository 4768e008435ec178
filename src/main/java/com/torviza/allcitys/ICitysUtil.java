/*
 * Contract for asynchronously fetching the city list into a listener.
 */
package com.torviza.allcitys;

import com.torviza.web.util.OnResultListener;

public interface ICitysUtil {
	public void getAllCitys(OnResultListener listener);
}
