/*
 * A ListView whose rows slide left by up to right_width (80 dp by default) to show content past
 * their right edge. Both touch hooks go through swipe(). On down it records the start point and
 * the row, and closes any other open row. On move it scrolls the row once the gesture is
 * horizontal; on up it snaps the row open or shut. mShownItemView holds the one open row.
 */
package com.torviza.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.zalrelix.member.R;

/**
 * 左滑露出行右侧（宽 right_width，如删除按钮）的 ListView
 */
public class SwipeListView extends ListView {
	private int mRightViewWidth;
	private int mTouchSlop;
	private float mFirstX, mFirstY;
	private boolean mIsHorizontal;
	private View mCurrentItemView;
	private View mShownItemView;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.swipelistviewstyle);
		mRightViewWidth = a.getDimensionPixelSize(R.styleable.swipelistviewstyle_right_width,
				(int) (80 * getResources().getDisplayMetrics().density));
		a.recycle();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public int getRightViewWidth() {
		return mRightViewWidth;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return swipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return swipe(ev) || super.onTouchEvent(ev);
	}

	/** 处理横向滑动，返回 true 表示事件由滑动消费 */
	private boolean swipe(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mFirstX = ev.getX();
			mFirstY = ev.getY();
			mIsHorizontal = false;
			// pointToPosition returns -1 off any row, and getChildAt then returns null, which
			// disables swiping for this gesture.
			mCurrentItemView = getChildAt(pointToPosition((int) mFirstX, (int) mFirstY) - getFirstVisiblePosition());
			if (mShownItemView != null && mShownItemView != mCurrentItemView) {
				mShownItemView.scrollTo(0, 0);
				mShownItemView = null;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mFirstX;
			// The gesture turns horizontal once X movement passes the touch slop and exceeds Y
			// movement, and it stays horizontal until up.
			if (!mIsHorizontal && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mFirstY)) {
				mIsHorizontal = true;
			}
			if (mIsHorizontal && mCurrentItemView != null) {
				int start = mCurrentItemView == mShownItemView ? mRightViewWidth : 0;
				// An open row starts from right_width, so dragging right closes it; the offset is
				// clamped to 0..right_width.
				mCurrentItemView.scrollTo(Math.max(0, Math.min(mRightViewWidth, start - (int) dx)), 0);
			}
			return mIsHorizontal;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mIsHorizontal || mCurrentItemView == null) {
				return false;
			}
			mIsHorizontal = false;
			// A row snaps open past half the width: with 160 px, scrollX 81 opens and 80 closes.
			boolean show = mCurrentItemView.getScrollX() > mRightViewWidth / 2;
			mCurrentItemView.scrollTo(show ? mRightViewWidth : 0, 0);
			mShownItemView = show ? mCurrentItemView : null;
			return true;
		}
		return false;
	}
}
