/*
 * Callback reporting a command's state together with its tag and packet number.
 */
package com.torviza.listener;

public interface OnResponseListener {
	void onResponse(int cmd, int state, int tag, long pktNo);
}
