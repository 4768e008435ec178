/*
 * ExpandableListView with pull-down refresh and a tap-or-pull load-more footer, both run by an
 * XListViewPull whose constructor adds the header. Each touch event goes to the pull logic before
 * normal list handling, and its onRefresh/onLoadMore calls reach the listener set here, if any.
 */
package com.torviza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.zalrelix.member.R;

/**
 * 下拉刷新、上拉加载更多的 ExpandableListView
 */
public class XExpandableListView extends ExpandableListView {

	public interface IXExpandableListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXExpandableListViewListener mListener;
	private boolean mIsFooterReady;
	private final XListViewPull mPull = new XListViewPull(this, R.layout.xelistview_header, R.layout.xelistview_footer) {
		@Override
		void onRefresh() {
			if (mListener != null) {
				mListener.onRefresh();
			}
		}

		@Override
		void onLoadMore() {
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	};

	public XExpandableListView(Context context) {
		super(context);
	}

	public XExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		// The footer is added once, and before super.setAdapter, because older ListView versions
		// accept footers only before an adapter is set.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mPull.footer, null, false);
		}
		super.setAdapter(adapter);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The return value still comes from the list itself, so scrolling keeps working during a
		// pull.
		mPull.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	public void setExpandableListViewListener(IXExpandableListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPull.enableRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mPull.setPullLoadEnable(enable);
	}

	public void stopRefresh() {
		mPull.stopRefresh();
	}

	public void setRefreshTime(String time) {
		mPull.header.setTime(time);
	}
}
