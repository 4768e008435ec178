/* Stand-in for AndroidSwipeLayout 1.1.x (see SwipeLayout): a listener that does nothing by default. */
package com.daimajia.swipe;

public class SimpleSwipeListener implements SwipeLayout.SwipeListener {
    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }
}
