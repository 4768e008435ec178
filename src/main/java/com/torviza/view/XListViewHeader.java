/*
 * Pull-to-refresh header whose visible height is the layout height of its content view, set to 0
 * at construction so it starts hidden. XListViewPull changes that height while dragging and
 * compares it with getContentHeight to choose the ready state; setState swaps the arrow for a
 * progress bar while refreshing and picks the hint.
 */
package com.torviza.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrelix.member.R;

/**
 * 下拉刷新的列表头：高度随下拉变化，显示提示、箭头/进度和上次更新时间
 */
public class XListViewHeader extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	private View mContent;
	private TextView mHintTextView;
	private TextView mTimeView;
	private int mState = STATE_NORMAL;

	public XListViewHeader(Context context, int layout) {
		super(context);
		View container = LayoutInflater.from(context).inflate(layout, this, false);
		addView(container);
		mContent = container.findViewById(R.id.xlistview_header_content);
		mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		mTimeView = (TextView) findViewById(R.id.xlistview_header_time);
		setVisiableHeight(0);
	}

	public void setState(int state) {
		mState = state;
		findViewById(R.id.xlistview_header_arrow).setVisibility(state == STATE_REFRESHING ? INVISIBLE : VISIBLE);
		findViewById(R.id.xlistview_header_progressbar).setVisibility(state == STATE_REFRESHING ? VISIBLE : INVISIBLE);
		// Any state besides NORMAL and READY shows the loading hint.
		mHintTextView.setText(state == STATE_NORMAL ? R.string.xlistview_header_hint_normal
				: state == STATE_READY ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_loading);
	}

	public int getState() {
		return mState;
	}

	/** 内容完全露出时的高度 */
	public int getContentHeight() {
		// 60 dp in pixels, rounded: density 2 gives 120, density 1.5 gives 90.
		return (int) (60 * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setVisiableHeight(int height) {
		// This is LinearLayout.LayoutParams, so the content's parent in the header layout must be
		// a LinearLayout.
		LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
		// Negative heights become 0, so dragging up never shrinks the header below hidden.
		lp.height = Math.max(0, height);
		mContent.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		return mContent.getLayoutParams().height;
	}

	public void setTime(String time) {
		mTimeView.setText(time);
	}
}
