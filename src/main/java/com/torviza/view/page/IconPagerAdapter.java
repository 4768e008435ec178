package com.torviza.view.page;

/**
 * 给 IconPageIndicator 提供每页图标的 PagerAdapter
 */
public interface IconPagerAdapter {
	int getIconResId(int index);

	int getCount();
}
