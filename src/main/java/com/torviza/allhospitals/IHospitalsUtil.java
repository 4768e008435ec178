/*
 * Contract for fetching the hospital list asynchronously into a listener.
 */
package com.torviza.allhospitals;

import com.torviza.web.util.OnResultListener;

public interface IHospitalsUtil {
	public void getHospitals(OnResultListener listener);
}
