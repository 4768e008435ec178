/*
 * Shows a shared contact card inside a chat: init inflates the card layout into this view and
 * keeps its two text views, then setParams fills in the sender line and the card id.
 */
package com.torviza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrelix.member.R;

public class ChatMsgCardView extends RelativeLayout {

	private TextView tvSender;
	private TextView tvCardUid;
	
	public ChatMsgCardView(Context context) {
		super(context);
		init(context);
	}

	public ChatMsgCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Only works after construction, because both text views are looked up in init; the sender
	 * line is the name followed by a fixed phrase.
	 */
	public void setParams(String senderName, String cardUid){
		tvSender.setText(senderName + " 分享了好友");
		tvCardUid.setText(cardUid);
	}
	
	private void init(Context context){
		// Inflating with this as the root attaches the layout as children and returns this view,
		// so findViewById on v finds them.
		View v = LayoutInflater.from(context).inflate(R.layout.view_chat_message_card, this);
		tvSender = (TextView)v.findViewById(R.id.tvSenderName);
		tvCardUid = (TextView)v.findViewById(R.id.tvCardUid);
	}
}
