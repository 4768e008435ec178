/*
 * A loading dialog with a caption and a wave animation whose progress rises by 10 every 300 ms and
 * wraps back to 0. The dialog registers its own cancel and dismiss listeners with the base class
 * and keeps the caller's listeners in fields, so progress is reset before the caller's listener
 * runs.
 */
package com.torviza.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.zalrelix.member.R;

public class LoadingDialog extends Dialog {
	private WaveView waveview;
	private TextView load_text;
	private String loadText;
	private int progress;

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		init();

	}

	public LoadingDialog(Context context) {
		super(context);
		init();
	}

	private void init() {
		progress = 0;
		super.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				progress = 0;
				if (cancelListener != null) {
					cancelListener.onCancel(dialog);
				}
			}
		});
		super.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				progress = 0;
				if (dismissListener != null) {
					dismissListener.onDismiss(dialog);
				}

			}
		});

	}

	/**
	 * Text set before the dialog is created is kept in loadText and applied in onCreate.
	 */
	public void setLoadtext(String text) {
		loadText = text;
		if (load_text != null)
			load_text.setText(text);
	}

	/**
	 * Reposts itself every 300 ms; progress goes 0, 10, …, 90, 100, and the tick after 100 sets it
	 * to 0.
	 */
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			if (progress < 100) {
				progress += 10;
			} else if (progress == 100) {
				progress = 0;
			}
			waveview.setProgress(progress);
			waveview.postDelayed(run, 300); // run自调用
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loading);
		load_text = (TextView) findViewById(R.id.load_text);
		if (loadText != null)
			load_text.setText(loadText);
		progress = 0;
		waveview = (WaveView) findViewById(R.id.wave_view);
		waveview.postDelayed(run, 300);

	}

	private DialogInterface.OnCancelListener cancelListener;

	/**
	 * Stores the listener instead of passing it on, so the base-class listener set in init stays
	 * in place and forwards to it.
	 */
	@Override
	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		cancelListener = listener;
	}

	private DialogInterface.OnDismissListener dismissListener;

	@Override
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		dismissListener = listener;
	}

}
