/*
 * Builds a centred vertical menu of media-source buttons whose content depends on a menu type, and
 * reports taps to one listener. The constructor creates all four buttons once, each tagged with
 * its EventCode. setType clears the inner column and adds the pair that matches the type. onClick
 * reads the tag back and forwards the view and code to the listener.
 */
package com.torviza.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalrelix.member.R;
import com.torviza.listener.OnViewTriggerEventListener;
import com.torviza.listener.OnViewTriggerEventListener.EventCode;

public class CreateCardPopupLayout extends LinearLayout implements View.OnClickListener {
	
	private int type;
	
	private LinearLayout layout;
	private Button takePic;
	private Button phoneAlbum;
	private Button camera;
	private Button video;
	
	/**
	 * Layout params shared by every button: wrap content, centred, with a 20 px top margin.
	 */
	private LayoutParams lp;
	
	private OnViewTriggerEventListener listener;
	
	public CreateCardPopupLayout(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		addView(layout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		takePic = new Button(context);
		takePic.setText("拍照");
		takePic.setTextColor(Color.WHITE);
		takePic.setBackgroundResource(R.drawable.button_deep_black_184_70);
		takePic.setOnClickListener(this);
		takePic.setTag(EventCode.EC_TAKEPIC);
		
		phoneAlbum = new Button(context);
		phoneAlbum.setText("手机相册");
		phoneAlbum.setBackgroundResource(R.drawable.button_light_gray_184_70);
		phoneAlbum.setOnClickListener(this);
		phoneAlbum.setTag(EventCode.EC_PHONEALBUM);
		
		camera = new Button(context);
		camera.setText("拍摄视频");
		camera.setBackgroundResource(R.drawable.button_light_gray_184_70);
		camera.setOnClickListener(this);
		camera.setTag(EventCode.EC_CAMERA);
		
		video = new Button(context);
		video.setText("视频文件");
		video.setBackgroundResource(R.drawable.button_light_gray_184_70);
		video.setOnClickListener(this);
		video.setTag(EventCode.EC_VIDEO);
		
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = 20;
		lp.gravity = Gravity.CENTER;
	}

	public int getType() {
		return type;
	}

	/**
	 * Both picture types add the same photo and album buttons, and the video type adds the two
	 * video buttons. Any other value leaves the menu empty. Returns this so calls can be chained.
	 */
	public CreateCardPopupLayout setType(int type) {
		this.type = type;
		layout.removeAllViews();
		switch (type) {
		case PopupMenuType.TYPE_POPUP_MENU_PICTURE_WITH_HEAD:
			layout.addView(takePic, lp);
			layout.addView(phoneAlbum, lp);
			break;
		case PopupMenuType.TYPE_POPUP_MENU_PICTURE_NO_HEAD:
			layout.addView(takePic, lp);
			layout.addView(phoneAlbum, lp);
			break;
		case PopupMenuType.TYPE_POPUP_MENU_VIDEO:
			layout.addView(camera, lp);
			layout.addView(video, lp);
			break;
		default:
			break;
		}
		return this;
	}

	@Override
	public void onClick(View v) {
		if(listener != null){
			// Each button's tag is its EventCode, and the instanceof check only filters out a null
			// tag. With no listener set, taps are ignored.
			EventCode ec = (EventCode)v.getTag();
			if(ec instanceof EventCode){
				listener.onTriggerEvent(v, ec);
			}
		}
	}
	
	public void setOnViewTriggerEventListener(OnViewTriggerEventListener listener){
		this.listener = listener;
	}
	
	/**
	 * The values setType accepts.
	 */
	public static class PopupMenuType{
		public static final int TYPE_POPUP_MENU_PICTURE_WITH_HEAD = 0;
		public static final int TYPE_POPUP_MENU_PICTURE_NO_HEAD = 1;
		public static final int TYPE_POPUP_MENU_VIDEO = 2;
	}
	
}
