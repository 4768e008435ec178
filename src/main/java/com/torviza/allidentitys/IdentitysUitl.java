package com.torviza.allidentitys;

import com.torviza.web.util.OnResultListener;

public interface IdentitysUitl {
	public void getIdentitys(long maxId, OnResultListener listener);
}
