/*
 * A LinearLayout with only the code constructor; it adds no behaviour.
 */
package com.torviza.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 标题栏（聊天页只创建并设置 id，界面上的标题栏由 BaseTitleActivity 提供）
 */
public class TitleBar extends LinearLayout {

	public TitleBar(Context context) {
		super(context);
	}
}
