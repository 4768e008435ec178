/*
 * Pull-to-refresh and load-more logic shared by the list views. The constructor builds both rows,
 * adds the header (the owner adds the footer) and lets a footer tap start a load. The owner
 * forwards each touch: moves resize the header near the top or add up an upward pull at the end,
 * and release starts a refresh or a load through the abstract callbacks. refreshing and loading
 * stay true until stopRefresh or stopLoadMore.
 */
package com.torviza.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * XListView 与 XExpandableListView 共用的下拉刷新、上拉/点击加载更多
 */
abstract class XListViewPull {
	/**
	 * The header grows by the drag distance divided by this: a 90 px drag adds 50 px.
	 */
	private final static float OFFSET_RADIO = 1.8f;
	/**
	 * Upward pull, in raw pixels, needed to arm a load.
	 */
	private final static int PULL_LOAD_MORE_DELTA = 50;

	final XListViewHeader header;
	final XListViewFooter footer;
	private final ListView list;
	boolean enableRefresh = true;
	boolean enableLoad;
	boolean refreshing;
	boolean loading;
	private float lastY = -1;
	private float pullUp;

	XListViewPull(ListView list, int headerLayout, int footerLayout) {
		this.list = list;
		header = new XListViewHeader(list.getContext(), headerLayout);
		footer = new XListViewFooter(list.getContext(), footerLayout);
		footer.hide();
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		list.addHeaderView(header, null, false);
	}

	abstract void onRefresh();

	abstract void onLoadMore();

	void setPullLoadEnable(boolean enable) {
		enableLoad = enable;
		if (enable) {
			loading = false;
			footer.show();
			footer.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			header.setState(XListViewHeader.STATE_NORMAL);
			header.setVisiableHeight(0);
		}
	}

	void stopLoadMore() {
		if (loading) {
			loading = false;
			footer.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	private void startLoadMore() {
		if (enableLoad && !loading) {
			loading = true;
			footer.setState(XListViewFooter.STATE_LOADING);
			onLoadMore();
		}
	}

	void onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// No DOWN seen yet (-1): this move only seeds lastY, so its delta is 0.
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Once the header shows, upward moves shrink it too; setSelection(0) keeps the list
			// pinned to the top meanwhile.
			if (enableRefresh && !refreshing && list.getFirstVisiblePosition() == 0
					&& (header.getVisiableHeight() > 0 || deltaY > 0)) {
				header.setVisiableHeight(header.getVisiableHeight() + (int) (deltaY / OFFSET_RADIO));
				header.setState(header.getVisiableHeight() > header.getContentHeight()
						? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
				list.setSelection(0);
			} else if (enableLoad && !loading && list.getLastVisiblePosition() == list.getCount() - 1) {
				// Net upward distance, never below 0: up 30 then down 10 leaves 20.
				pullUp = Math.max(0, pullUp - deltaY);
				footer.setState(pullUp > PULL_LOAD_MORE_DELTA
						? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (header.getState() == XListViewHeader.STATE_READY) {
				refreshing = true;
				header.setState(XListViewHeader.STATE_REFRESHING);
				header.setVisiableHeight(header.getContentHeight());
				onRefresh();
			} else if (!refreshing) {
				header.setVisiableHeight(0);
			}
			if (pullUp > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			}
			pullUp = 0;
			break;
		}
	}
}
