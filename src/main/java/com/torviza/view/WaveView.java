/*
 * Draws progress (0 to 100) as two filled sine waves whose centre line rises with it. onDraw runs
 * drawWave for the back wave, then the front one, both refilling the shared mPath; setProgress
 * clamps the value and invalidates.
 */
package com.torviza.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.zalrelix.member.R;

/**
 * 水波进度：progress（0-100）越大水面越高，前后两层波浪（above_wave_color、blow_wave_color）
 */
public class WaveView extends View {
	private final Paint mAbovePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBlowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private int mProgress;

	public WaveView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.waveViewStyle);
	}

	public WaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaveView, defStyle, 0);
		mAbovePaint.setColor(a.getColor(R.styleable.WaveView_above_wave_color, 0xFF4FC3F7));
		mBlowPaint.setColor(a.getColor(R.styleable.WaveView_blow_wave_color, 0x884FC3F7));
		mProgress = a.getInt(R.styleable.WaveView_progress, 0);
		a.recycle();
	}

	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Offset by π and drawn first, so the front wave paints over it.
		drawWave(canvas, mBlowPaint, (float) Math.PI);
		drawWave(canvas, mAbovePaint, 0);
	}

	private void drawWave(Canvas canvas, Paint paint, float phase) {
		int w = getWidth(), h = getHeight();
		// Progress 0 puts the line at the bottom (h) and 100 at the top; with h=200, progress 25
		// gives 150.
		float level = h - h * mProgress / 100f;
		float amplitude = h / 20f;
		mPath.reset();
		mPath.moveTo(0, h);
		for (int x = 0; x <= w; x += 4) {
			// One sine period spans the width, sampled every 4 px; Math.max(1, w) avoids dividing
			// by zero at width 0, and mProgress/10 moves the crest as progress changes.
			mPath.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * x / Math.max(1, w) + phase + mProgress / 10f));
		}
		// Closing the path along the bottom makes the fill cover everything under the wave, even
		// if the last sample fell short of w.
		mPath.lineTo(w, h);
		mPath.close();
		canvas.drawPath(mPath, paint);
	}
}
