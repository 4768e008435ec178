package com.torviza.uitl;

import android.content.Context;
import android.view.View;

/**
 * 滚轮选择控件: 只作为 OnWheelChangedListener / OnWheelScrollListener 的参数类型出现
 */
public class WheelView extends View {

	public WheelView(Context context) {
		super(context);
	}
}
