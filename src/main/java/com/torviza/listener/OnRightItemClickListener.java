/*
 * Callback given the clicked View and an int position.
 */
package com.torviza.listener;

import android.view.View;

/**
 * 右侧按钮被点击时的监听器
 *  
 */
public interface OnRightItemClickListener {
	void onRightItemClick(View v, int position);
}
