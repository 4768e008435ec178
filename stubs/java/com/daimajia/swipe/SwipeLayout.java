/* Stand-in for AndroidSwipeLayout 1.1.x (com.daimajia.swipe), served only with support libraries that are not:
 * a FrameLayout whose last child (the surface) slides left to show its first child (the bottom view), laid out
 * at the right edge and hidden while the layout is closed. */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    /**
     * Only onOpen and onClose here; the library's SwipeListener also has start, update and
     * hand-release callbacks.
     */
    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    public interface DoubleClickListener {
        void onDoubleClick(SwipeLayout layout, boolean surface);
    }

    private final List<SwipeListener> listeners = new ArrayList<SwipeListener>();
    private DoubleClickListener doubleClickListener;
    private final int touchSlop;
    private final GestureDetector gestures;
    private float downX;
    private float startX;
    private boolean dragging;
    private boolean open;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleClickListener != null) {
                    View s = getSurfaceView();
                    doubleClickListener.onDoubleClick(SwipeLayout.this, e.getX() < s.getRight() + s.getTranslationX());
                }
                return true;
            }
        });
    }

    public View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    public View getBottomView() {
        return getChildAt(0);
    }

    public void addSwipeListener(SwipeListener l) {
        listeners.add(l);
    }

    public void setOnDoubleClickListener(DoubleClickListener l) {
        doubleClickListener = l;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        slide(0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View bottom = getBottomView();
        bottom.layout(r - l - bottom.getMeasuredWidth(), 0, r - l, b - t);
    }

    private void slide(float x) {
        getSurfaceView().setTranslationX(x);
        getBottomView().setVisibility(x == 0 ? INVISIBLE : VISIBLE);
    }

    /**
     * Jumps open at once; the library's open() animates the slide by default.
     */
    public void open() {
        slide(-getBottomView().getWidth());
        if (!open) {
            open = true;
            for (SwipeListener l : new ArrayList<SwipeListener>(listeners)) {
                l.onOpen(this);
            }
        }
    }

    /**
     * Snaps shut at once; the library's close() animates by default.
     */
    public void close() {
        slide(0);
        if (open) {
            open = false;
            for (SwipeListener l : new ArrayList<SwipeListener>(listeners)) {
                l.onClose(this);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestures.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            down(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging |= Math.abs(ev.getX() - downX) > touchSlop;
                if (dragging) {
                    slide(Math.max(-getBottomView().getWidth(), Math.min(0, startX + ev.getX() - downX)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release opens only past half the bottom width and ignores fling speed, which the
                // library also weighs.
                if (dragging && getSurfaceView().getTranslationX() < -getBottomView().getWidth() / 2f) {
                    open();
                } else {
                    close();
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void down(MotionEvent ev) {
        downX = ev.getX();
        startX = getSurfaceView().getTranslationX();
        dragging = false;
    }
}
