/*
 * Pops a one-button menu just above a chat bubble, used to copy a chat message to the clipboard
 * and to paste it back into the chat. The copy overload puts the message as a serialized extra on
 * an intent inside a clip. The paste overload reads that clip and passes each message to
 * ChatActivity.instanst.doParse. Both overloads share the static popup, view and clipboard fields,
 * so each call replaces the previous popup, and the click handlers close whichever popup was
 * created last.
 */
package com.torviza.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipData.Item;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrelix.member.R;
import com.torviza.app.TorviZaApplication;
import com.torviza.entity.ChatMessage;
import com.torviza.ui.chat.ChatActivity;

public class ChatPopupWindow {

	/**
	 * The latest popup shown by either overload; the copy and paste handlers dismiss it through
	 * this field.
	 */
	private static PopupWindow popu;

	private static View mMenuView;

	private static ClipboardManager cm;

	private static ChatMessage chatmsg;

	/**
	 * Returns the popup so the caller can dismiss it; text is the label shown on the single
	 * button.
	 */
	@SuppressLint("NewApi")
	public static PopupWindow createPopupWindow(final Activity context,
			View anchor, String text, final ChatMessage msg) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.chat_popupwindow, null);
		TextView copy = (TextView) mMenuView.findViewById(R.id.copy);
		copy.setText(text);
		copy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				cm = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				Intent appIntent = new Intent(context,
						TorviZaApplication.class);

				Bundle bun = new Bundle();

				// The message is stored as a Serializable under "msg", the key the paste overload
				// reads back.
				bun.putSerializable("msg", msg);

				appIntent.putExtras(bun);

				// An intent clip can carry the whole message object instead of plain text.
				ClipData clip = ClipData.newIntent("Intent", appIntent);
				cm.setPrimaryClip(clip);
				if (ChatPopupWindow.popu.isShowing()) {
					ChatPopupWindow.popu.dismiss();
				}
			}
		});
		context.getWindowManager().getDefaultDisplay().getHeight();
		context.getWindowManager().getDefaultDisplay().getWidth();
		popu = new PopupWindow();
		popu.setContentView(mMenuView);
		popu.setWidth(LayoutParams.WRAP_CONTENT);
		popu.setHeight(LayoutParams.WRAP_CONTENT);
		popu.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popu.setBackgroundDrawable(dw);
		// Lifting a finger above the top edge of pop_layout closes the popup. For example, with
		// that top at 12 px, a release at y 5 dismisses and one at y 30 does not. Returning true
		// consumes every touch on the menu view.
		mMenuView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						popu.dismiss();
					}
				}
				return true;
			}
		});

		int[] location = new int[2];
		// 获取控件在屏幕的位置
		// 坐标(这里获取到的是在屏幕顶部的Y值)
		anchor.getLocationOnScreen(location);
		// Puts the popup's top-left corner at the anchor's left edge, 75 px above the anchor's top
		// on screen.
		popu.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, location[0], location[1] - 75);
		return popu;
	}

	/**
	 * The paste counterpart uses the same popup and placement, but its button reads the clipboard
	 * instead of writing to it.
	 */
	@SuppressLint("NewApi")
	public static void createPopupWindow(final Activity context, View anchor,
			String text) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.chat_popupwindow, null);
		TextView copy = (TextView) mMenuView.findViewById(R.id.copy);

		copy.setText(text);
		copy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clipboard manager is fetched once and cached in the shared static field.
				if (cm == null) {
					cm = (ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
				}
				if (cm.hasPrimaryClip()) {
					ClipData clipData = cm.getPrimaryClip();
					int count = clipData.getItemCount();
					for (int i = 0; i < count; ++i) {
						Item item = clipData.getItemAt(i);
						// An item with no intent or no extras ends the handler at once, so later
						// items are skipped and the popup stays open.
						if (item.getIntent() == null || item.getIntent().getExtras() == null)
							return;
						chatmsg = (ChatMessage) item.getIntent().getExtras()
								.getSerializable("msg");
						// Each item's message goes to the chat screen; the popup closes only after
						// every item has been handled.
						ChatActivity.instanst.doParse(chatmsg);
					}
					if (ChatPopupWindow.popu.isShowing()) {
						ChatPopupWindow.popu.dismiss();
					}
				}

			}

		});

		context.getWindowManager().getDefaultDisplay().getHeight();
		context.getWindowManager().getDefaultDisplay().getWidth();

		popu = new PopupWindow();
		popu.setContentView(mMenuView);
		popu.setWidth(LayoutParams.WRAP_CONTENT);
		popu.setHeight(LayoutParams.WRAP_CONTENT);
		popu.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popu.setBackgroundDrawable(dw);
		mMenuView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.pop_layout).getTop();

				int y = (int) event.getY();

				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {

						popu.dismiss();

					}

				}
				return true;
			}

		});
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		popu.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, location[0], location[1] - 75);
	}

}
