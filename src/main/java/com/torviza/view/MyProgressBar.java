/*
 * A ProgressBar that uses the platform horizontal style when built from code or from XML; the
 * three-argument constructor uses whatever style it is given.
 */
package com.torviza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 下载进度条（默认横向）
 */
public class MyProgressBar extends ProgressBar {

	public MyProgressBar(Context context) {
		super(context, null, android.R.attr.progressBarStyleHorizontal);
	}

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
