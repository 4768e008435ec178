/*
 * Builds an XListView inside a Robolectric activity with a two-row ArrayAdapter, and gives it a
 * listener that records every callback into one list. The test then drives the list with an item
 * click, a synthetic drag and footer clicks. The assertions check the recorded order (item,
 * refresh, load-more). Once pull-load is turned off, a footer click must add nothing, and the
 * footer hint must show the text that was set.
 */
package com.torviza.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalrelix.member.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XListViewTest {

	/**
	 * Builds one MotionEvent at x 50 and the given y, with down time and event time both set to
	 * now, and hands it straight to dispatchTouchEvent. recycle returns the event to the pool once
	 * dispatch is done.
	 */
	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(t, t, action, 50, y, 0);
		v.dispatchTouchEvent(ev);
		ev.recycle();
	}

	/** 数据行从 position 1 开始；下拉过头部高度后松开触发 onRefresh，点列表尾触发 onLoadMore */
	@Test
	public void headerRowPullRefreshAndLoadMore() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final XListView list = new XListView(activity);
		final List<String> calls = new ArrayList<String>();
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				calls.add("refresh");
			}

			public void onLoadMore() {
				calls.add("more");
			}
		});
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b" });
		list.setAdapter(adapter);
		list.setPullLoadEnable(true);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts one to map the list position to the adapter index; for example, a
				// click at position 2 gives getItem(1), which is "b".
				calls.add(adapter.getItem(position - 1));
			}
		});
		activity.setContentView(list);
		// Runs the queued main-looper work so the list lays out its children before getChildAt
		// reads them.
		shadowOf(Looper.getMainLooper()).idle();

		list.performItemClick(list.getChildAt(2), 2, 2);
		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 100);
		// The pull runs from y 10 to 400, a 390-pixel drag, which the test counts on being past
		// the header height so the release records "refresh".
		touch(list, MotionEvent.ACTION_MOVE, 400);
		touch(list, MotionEvent.ACTION_UP, 400);
		// The last child is taken as the footer; with pull-load enabled, clicking it records
		// "more".
		list.getChildAt(list.getChildCount() - 1).performClick();
		assertEquals("[b, refresh, more]", calls.toString());

		list.stopLoadMore();
		list.setfootText("没有更多了");
		list.setPullLoadEnable(false);
		// With pull-load disabled, the same footer click must not reach onLoadMore, so the count
		// stays at 3.
		list.getChildAt(list.getChildCount() - 1).performClick();
		assertEquals(3, calls.size());
		assertEquals("没有更多了", ((TextView) list.findViewById(R.id.xlistview_footer_hint_textview)).getText());
	}
}
