/*
 * Contract for fetching the identity list asynchronously into a listener.
 */
package com.torviza.allidentitys;

import com.torviza.web.util.OnResultListener;

public interface IIdentitysUitl {
	public void getIdentitys(long maxId, OnResultListener listener);
}
