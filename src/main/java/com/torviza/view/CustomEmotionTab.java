/*
 * Draws the one-row tab bar of the emotion menu: a 1 px white line on top, then one image tab per
 * resource id, separated by thin grey dividers. setData must come first, because it builds every
 * tab. Clicking a tab, directly or through setCurrentIndex, highlights it, stores its index and
 * notifies the listener.
 */
package com.torviza.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 主要实现表情菜单中的tab
 */
public class CustomEmotionTab extends LinearLayout {
	
	private Context mContext;
	private LinearLayout llEmotion;
	private OnTabChangeListener mListener;
	private int mIndex;
	private List<ImageView> mTabList;
	private List<Integer> mResList;
	/**
	 * The colour of the vertical dividers between tabs.
	 */
	private static final int COLOR_DIVIDER = 0xffb3b3b3;

	public CustomEmotionTab(Context context) {
		super(context);
		mContext = context;
	}

	public CustomEmotionTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	/**
	 * 设置资源列表
	 */
	public void setData(List<Integer> resList) {
		mResList = resList;
		initView();
	}
	
	/**
	 * 设置tab切换监听
	 */
	public void setOnTabChangeListener(OnTabChangeListener listener) {
		mListener = listener;
	}
	
	/**
	 * 设置tab当前选中的index
	 */
	public void setCurrentIndex(int index) {
		// Before setData there are no tabs, so the call is ignored; after that, index must lie
		// inside the tab list or get throws.
		if (mTabList == null || mTabList.size() <= 0)
			return;
		mIndex = index;
		// The simulated click runs the tab's handler, so the highlight and the listener callback
		// happen just as for a real tap.
		mTabList.get(index).performClick();
	}
	
	/**
	 * 获取当前选中的tab index
	 */
	public int getCurrentIndex() {
		return mIndex;
	}
	
	private void initView() {
		// tab
		ImageView ivHorizontalDivider = new ImageView(mContext);
		ivHorizontalDivider.setBackgroundColor(Color.WHITE);
		addView(ivHorizontalDivider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
		
		llEmotion = new LinearLayout(mContext);
		llEmotion.setOrientation(LinearLayout.HORIZONTAL);
		llEmotion.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mTabList = new ArrayList<ImageView>();
		for (int i = 0; i < mResList.size(); i++) {
			ImageView ivTab = new ImageView(mContext);
			ivTab.setLayoutParams(new LayoutParams(20, 20));
			ivTab.setImageResource(mResList.get(i));
			ivTab.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
			ivTab.setOnClickListener(new OnTabClickListener(i));
			mTabList.add(ivTab);
		}
		// Width 0 with weight 1 gives every tab an equal share of the row; passing these params to
		// addView replaces the 20 by 20 size set earlier.
		LayoutParams lpTab = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		lpTab.weight = 1;
		
		LayoutParams lpVerticalDivider = new LayoutParams(1, LayoutParams.MATCH_PARENT);
		for (int i = 0; i < mResList.size(); i++) {
			llEmotion.addView(mTabList.get(i), lpTab);
			// Dividers go only between tabs, so three resources give tab, divider, tab, divider,
			// tab.
			if (i != mResList.size() - 1) {
				ImageView ivVerticalDivider = new ImageView(mContext);
				ivVerticalDivider.setLayoutParams(lpVerticalDivider);
				ivVerticalDivider.setBackgroundColor(COLOR_DIVIDER);
				llEmotion.addView(ivVerticalDivider);
			}
		}
		addView(llEmotion);
	}
	
	class OnTabClickListener implements OnClickListener {
		
		private int index;
		
		public OnTabClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			mIndex = index;
			
			// Only the clicked tab gets the dark background, and every other tab is reset to
			// white.
			for (int i = 0; i < mTabList.size(); i++)
				mTabList.get(i).setBackgroundColor(index == i ? 0xff444444 : Color.WHITE);
			
			if (mListener != null)
				mListener.onTabChange(mIndex);
		}
	}
	
	/**
	 * tab切换监听器
	 */
	public interface OnTabChangeListener {
		
		/**
		 * 当tab切换时候回调此函数
		 */
		public void onTabChange(int position);
	}
}
