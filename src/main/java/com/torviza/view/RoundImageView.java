/*
 * Clips the image to a circle or a rounded rectangle. Circle is the default type; any other type
 * value gets a rounded rectangle with borderRadius, which defaults to 10 dp.
 */
package com.torviza.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalrelix.member.R;

/**
 * 圆形（type=circle）或圆角（type=round，半径 borderRadius）图片
 */
public class RoundImageView extends ImageView {
	private static final int TYPE_CIRCLE = 0;
	private final Path mPath = new Path();
	private int mType;
	private int mBorderRadius;

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyle, 0);
		// The fallback radius converts 10 dp to pixels by the screen density, so density 2 gives
		// 20 px.
		mBorderRadius = a.getDimensionPixelSize(R.styleable.RoundImageView_borderRadius,
				(int) (10 * getResources().getDisplayMetrics().density));
		mType = a.getInt(R.styleable.RoundImageView_type, TYPE_CIRCLE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPath.reset();
		if (mType == TYPE_CIRCLE) {
			// The circle uses the shorter side, so a 200x100 view shows a centred 100 px circle
			// with the sides cut off.
			mPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		} else {
			mPath.addRoundRect(0, 0, getWidth(), getHeight(), mBorderRadius, mBorderRadius, Path.Direction.CW);
		}
		canvas.save();
		// Only the image drawn by super is clipped; restore removes the clip.
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
