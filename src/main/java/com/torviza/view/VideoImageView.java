/*
 * Draws the image, then a centred play icon one third of the shorter side. Last comes the duration
 * set by setDuration, in white 12 sp text right-aligned 8 px from the bottom-right corner.
 */
package com.torviza.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.zalrelix.member.R;

/**
 * 视频消息的缩略图：居中播放图标，右下角显示时长 mm:ss
 */
public class VideoImageView extends ImageView {
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String mDuration = "";

	public VideoImageView(Context context) {
		this(context, null);
	}

	public VideoImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.RIGHT);
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	}

	/** @param duration 时长（毫秒） */
	public void setDuration(int duration) {
		// Milliseconds are cut to whole seconds, so 125900 gives 125 s and the text 02:05. Minutes
		// never roll into hours: 3700 s shows 61:40.
		int seconds = duration / 1000;
		mDuration = String.format("%02d:%02d", seconds / 60, seconds % 60);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Drawable play = getResources().getDrawable(R.drawable.start_player, null);
		int size = Math.min(getWidth(), getHeight()) / 3;
		play.setBounds((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
		play.draw(canvas);
		// The y value is the text baseline, so the 8 px gap is measured below the baseline, not
		// below the glyphs.
		canvas.drawText(mDuration, getWidth() - 8, getHeight() - 8, mTextPaint);
	}
}
