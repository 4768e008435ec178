/*
 * ListView with pull-down refresh and a load-more footer, both run by a shared XListViewPull that
 * adds the header in its constructor. Touches reach the pull logic before normal list handling,
 * the footer is attached on the first setAdapter, and the pull's callbacks go to the listener from
 * setXListViewListener. The footer methods at the end change its view directly and leave the load
 * state alone.
 */
package com.torviza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalrelix.member.R;

/**
 * 下拉刷新、上拉加载更多的 ListView；第 0 行是刷新头，所以数据行的 position 从 1 开始
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListViewListener;
	private boolean mIsFooterReady;
	private final XListViewPull mPull = new XListViewPull(this, R.layout.xlistview_header, R.layout.xlistview_footer) {
		@Override
		void onRefresh() {
			if (mListViewListener != null) {
				mListViewListener.onRefresh();
			}
		}

		@Override
		void onLoadMore() {
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	};

	public XListView(Context context) {
		super(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mPull.footer, null, false);
		}
		super.setAdapter(adapter);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mPull.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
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

	/**
	 * Ends a load begun by onLoadMore, so a later tap or pull can start another.
	 */
	public void stopLoadMore() {
		mPull.stopLoadMore();
	}

	public void setRefreshTime(String time) {
		mPull.header.setTime(time);
	}

	/** 隐藏列表尾 */
	public void sethidefoot() {
		mPull.footer.hide();
	}

	public void setfootHide() {
		mPull.footer.hide();
	}

	/**
	 * Shows the content only; taps still start loads only after setPullLoadEnable(true).
	 */
	public void setfootShow() {
		mPull.footer.show();
	}

	/**
	 * The text stays until the next setState other than loading, which sets a string resource
	 * again.
	 */
	public void setfootText(String text) {
		mPull.footer.setText(text);
	}
}
