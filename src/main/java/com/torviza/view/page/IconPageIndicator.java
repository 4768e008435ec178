/*
 * Row of page icons for a ViewPager. setViewPager registers this as the page-change listener,
 * builds one ImageView per page from the adapter's icon ids and selects the starting page; swipes
 * then reach onPageSelected. Only the child at the current index is marked selected, so icons need
 * a selected-state drawable to show it.
 */
package com.torviza.view.page;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * ViewPager 的页码指示器：每页一个图标（adapter 的 getIconResId），当前页的图标 selected
 */
public class IconPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
	private ViewPager mViewPager;
	private int mSelectedIndex;

	public IconPageIndicator(Context context) {
		this(context, null);
	}

	public IconPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void setViewPager(ViewPager view, int initialPosition) {
		mViewPager = view;
		// This replaces any listener set earlier on the pager through this method.
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
		setCurrentItem(initialPosition);
	}

	/** 按 ViewPager 当前的 adapter 重建图标 */
	public void notifyDataSetChanged() {
		removeAllViews();
		// The pager's adapter must implement IconPagerAdapter, and setViewPager must have run
		// first.
		IconPagerAdapter adapter = (IconPagerAdapter) mViewPager.getAdapter();
		int padding = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			ImageView icon = new ImageView(getContext());
			icon.setImageResource(adapter.getIconResId(i));
			icon.setPadding(padding, padding, padding, padding);
			addView(icon);
		}
		// Keeps the old index but caps it at the last icon; with no pages it becomes -1 and
		// nothing is selected.
		select(Math.min(mSelectedIndex, getChildCount() - 1));
	}

	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		select(item);
	}

	private void select(int item) {
		mSelectedIndex = item;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == item);
		}
	}

	@Override
	public void onPageSelected(int position) {
		select(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
