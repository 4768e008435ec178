/*
 * Opens a full-width popup that fills the screen below a title bar. Its height is the display
 * height minus the bar's bottom edge in window coordinates, and it is shown at that offset. For
 * example, a bar 100 px tall whose top is at y 50 on a 1920 px display gives a 1770 px popup
 * placed at y 150.
 */
package com.torviza.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.zalrelix.member.R;

public class MyPopupWindow {
	public static PopupWindow createPopupWindow(Activity activity, View titleBar, View menuView, boolean notNeedPopBg) {
		int titleBarHeight = titleBar.getHeight();// 标题栏高度
		int[] location = new int[2];
		titleBar.getLocationInWindow(location);
		titleBarHeight += location[1];
		Display mDisplay = activity.getWindowManager().getDefaultDisplay();
		int popheight = mDisplay.getHeight();// popwindow的高度
		popheight -= titleBarHeight;

		PopupWindow popupWindow = new PopupWindow(menuView, android.view.ViewGroup.LayoutParams.MATCH_PARENT, popheight);
		// notNeedPopBg only chooses between the two background colour resources.
		if (!notNeedPopBg) {
			popupWindow.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.popwindowbg)));
		}else {
			popupWindow.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.popwindow_bg_white)));
		}
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
		popupWindow.showAtLocation(titleBar, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, titleBarHeight);
		
		return popupWindow;
	}
}
