/*
 * Load-more footer row: it inflates the given layout inside itself and keeps its content, progress
 * bar and hint views. setState shows either the progress bar (loading) or the hint, whose string
 * depends on the state; hide and show collapse or restore the content while the row stays in the
 * list.
 */
package com.torviza.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrelix.member.R;

/**
 * 加载更多的列表尾：提示文字或加载进度
 */
public class XListViewFooter extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	private View mContent;
	private View mProgressBar;
	private TextView mHintView;

	public XListViewFooter(Context context, int layout) {
		super(context);
		addView(LayoutInflater.from(context).inflate(layout, this, false));
		mContent = findViewById(R.id.xlistview_footer_content);
		mProgressBar = findViewById(R.id.xlistview_footer_progressbar);
		mHintView = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
	}

	public void setState(int state) {
		mProgressBar.setVisibility(state == STATE_LOADING ? VISIBLE : INVISIBLE);
		mHintView.setVisibility(state == STATE_LOADING ? INVISIBLE : VISIBLE);
		if (state != STATE_LOADING) {
			// Any state but READY, unknown values included, gets the normal hint.
			mHintView.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
					: R.string.xlistview_footer_hint_normal);
		}
	}

	public void setText(String text) {
		mHintView.setText(text);
	}

	public void hide() {
		mContent.setVisibility(GONE);
	}

	public void show() {
		mContent.setVisibility(VISIBLE);
	}
}
