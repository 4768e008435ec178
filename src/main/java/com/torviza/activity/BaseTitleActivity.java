/*
 * Base activity that replaces the action bar's contents with a custom title bar from
 * activity_basetitle. onCreate inflates the bar, keeps its views in fields and wires the back view
 * to finish; subclasses must call super.onCreate before any setter, because the setters use those
 * fields. The right-hand image has a click listener that does nothing.
 */
package com.torviza.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrelix.member.R;

public class BaseTitleActivity extends Activity {

	private ImageView title_img;
	private TextView title_name;
	private ImageView titleImg_right;
	private TextView titleText_right;
	private LinearLayout back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 自定义Titlebar
		ActionBar actionbar = getActionBar();
		// The custom view fills the action bar in both directions and is centered.
		android.app.ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				android.app.ActionBar.LayoutParams.MATCH_PARENT,
				android.app.ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		View viewTitleBar = this.getLayoutInflater().inflate(
				R.layout.activity_basetitle, null);
		title_img = (ImageView) viewTitleBar.findViewById(R.id.title_img);
		title_name = (TextView) viewTitleBar.findViewById(R.id.title_name);
		titleImg_right = (ImageView) viewTitleBar
				.findViewById(R.id.titleImg_right);
		titleText_right = (TextView) viewTitleBar
				.findViewById(R.id.titleText_right);
		back = (LinearLayout) viewTitleBar.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		titleImg_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		// 自定义Titlebar的View
		actionbar.setCustomView(viewTitleBar, lp);
		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.setDisplayShowTitleEnabled(false);
		// setDisplayOptions replaces every display flag with DISPLAY_SHOW_CUSTOM alone, which also
		// clears the home and title flags.
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionbar.setDisplayShowCustomEnabled(true);
	}

	public void setTitltImg(int resId) {
		title_img.setImageResource(resId);
	}

	public void setTitleName(String text) {
		title_name.setText(text);
	}

	public void setTitleImgRight(int resId) {
		titleImg_right.setImageResource(resId);
	}
	
	/**
	 * Returns the right-hand text view so the caller can attach its own click handling.
	 */
	public TextView settitleTextRight(String text){
		titleText_right.setText(text);
		return titleText_right;
	}
}
