/*
 * Draws a vertical strip of # and A–Z and reports the character under the finger. onTouchEvent
 * maps the touch Y to a slot and stores it in mChoose, which onDraw highlights. The listener fires
 * only when the slot changes.
 */
package com.torviza.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧字母索引条（# A-Z），按下或滑过时报告所触的字母
 */
public class BladeView extends View {

	public interface OnItemClickListener {
		void onItemClick(String s);
	}

	private static final String LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private OnItemClickListener mOnItemClickListener;
	/**
	 * The highlighted slot, or -1 while no touch is in progress.
	 */
	private int mChoose = -1;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BladeView(Context context) {
		super(context);
	}

	public BladeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BladeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float h = (float) getHeight() / LETTERS.length();
		// The text size follows the slot height but never exceeds the view width.
		mPaint.setTextSize(Math.min(h * 0.8f, getWidth()));
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length(); i++) {
			mPaint.setColor(i == mChoose ? Color.BLUE : Color.GRAY);
			canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, h * (i + 1) - h * 0.2f, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Y is scaled to a slot and clamped, so touches past the ends pick # or Z. On a 540 px
		// view each slot is 20 px, and Y 45 gives index 2, which is B.
		int index = (int) (event.getY() / getHeight() * LETTERS.length());
		index = Math.max(0, Math.min(LETTERS.length() - 1, index));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (index != mChoose) {
				mChoose = index;
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(LETTERS.substring(index, index + 1));
				}
				invalidate();
			}
			break;
		// Up, cancel and any other action clear the highlight.
		default:
			mChoose = -1;
			invalidate();
			break;
		}
		// Consuming every event keeps the move and up events coming to this view.
		return true;
	}
}
