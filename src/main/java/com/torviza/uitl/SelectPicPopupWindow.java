/*
 * Drop-down popup built from one of two layouts: item_popup, whose rows are shown or hidden by
 * groupType and isStarap, or item_addfriend, with its search and saoyisao rows. Both constructors
 * inflate the layout, route every wired row to the one caller-supplied listener, and size the
 * window to just under half the screen width. Both also install a touch handler that dismisses the
 * popup on a release above the pop_layout view.
 */
package com.torviza.uitl;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zalrelix.member.R;

public class SelectPicPopupWindow extends PopupWindow
{
	private  Activity activity;
	private View mMenuView;
	private LinearLayout set_gruops,ll_yisheng,ll_beguardian,set_super,ll_yuyue,set_guardian,det_guardian,
	ll_del,zhuanzhen,ll_wenjuan,ll_celiang,ll_zhenliao,ll_jincheng, ll_video;
	
	/**
	 * groupType selects the branch: 1, or any of 2, 4 and 5. Any other value keeps the visibility
	 * that the layout defines.
	 */
	public SelectPicPopupWindow(Activity context, int groupType ,View.OnClickListener itemsOnClick, int isStarap)
	{
		super(context);
		this.activity = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.item_popup, null);
		
		set_gruops = (LinearLayout) mMenuView.findViewById(R.id.set_gruops);
		ll_yisheng = (LinearLayout) mMenuView.findViewById(R.id.ll_yisheng);
		ll_beguardian = (LinearLayout) mMenuView.findViewById(R.id.ll_beguardian);
		set_super = (LinearLayout) mMenuView.findViewById(R.id.set_super);
		ll_yuyue = (LinearLayout) mMenuView.findViewById(R.id.ll_yuyue);
		set_guardian = (LinearLayout) mMenuView.findViewById(R.id.set_guardian);
		det_guardian = (LinearLayout) mMenuView.findViewById(R.id.det_guardian);
		ll_del = (LinearLayout) mMenuView.findViewById(R.id.ll_del);
		zhuanzhen = (LinearLayout) mMenuView.findViewById(R.id.ll_zhuanzhen);
		ll_wenjuan = (LinearLayout) mMenuView.findViewById(R.id.ll_wenjuan);
		ll_celiang = (LinearLayout) mMenuView.findViewById(R.id.ll_celiang);
		ll_zhenliao = (LinearLayout) mMenuView.findViewById(R.id.ll_zhenliao);
		ll_jincheng = (LinearLayout) mMenuView.findViewById(R.id.ll_jincheng);
		ll_video = (LinearLayout) mMenuView.findViewById(R.id.ll_video);
		
		context.getWindowManager().getDefaultDisplay().getHeight();
		// Width is the display width in pixels; the window later gets width/2 - 50, so 1080 gives
		// 490.
		int width = context.getWindowManager().getDefaultDisplay().getWidth();
		
		switch (groupType) {
		case 1:
			ll_yisheng.setVisibility(View.VISIBLE);
			ll_beguardian.setVisibility(View.GONE);
			System.out.println("---------------------is:+"+isStarap);
			// For group 1, isStarap 1 also hides set_super and zhuanzhen; other values keep them
			// as laid out.
			if (isStarap == 1) {
				set_super.setVisibility(View.GONE);
				zhuanzhen.setVisibility(View.GONE);
			}
			break;
		case 2:
		case 4:
		case 5:
			System.out.println("--------------isStarap:"+isStarap);
			// isStarap 0 shows ll_yisheng and set_guardian and hides four rows. Value 1 shows
			// det_guardian, hides set_guardian, ll_yisheng, ll_del and ll_beguardian, and makes
			// pop_layout transparent. Value 2 hides only ll_yisheng and ll_beguardian, and any
			// other value changes nothing.
			if (isStarap == 0) {
				ll_yisheng.setVisibility(View.VISIBLE);
				set_guardian.setVisibility(View.VISIBLE);
				ll_beguardian.setVisibility(View.GONE);
				set_super.setVisibility(View.GONE);
				zhuanzhen.setVisibility(View.GONE);
				ll_yuyue.setVisibility(View.GONE);
			} else if (isStarap == 1) {
				det_guardian.setVisibility(View.VISIBLE);
				set_guardian.setVisibility(View.GONE);
				ll_yisheng.setVisibility(View.GONE);
				ll_del.setVisibility(View.GONE);
				ll_beguardian.setVisibility(View.GONE);
				mMenuView.findViewById(R.id.pop_layout).setBackgroundColor(0x00000000);
			} else if (isStarap == 2) {
				ll_yisheng.setVisibility(View.GONE);
				ll_beguardian.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}

		//添加小组
		set_gruops.setOnClickListener(itemsOnClick);
		//设为成员
		set_super.setOnClickListener(itemsOnClick);
		//预约监护
		ll_yuyue.setOnClickListener(itemsOnClick);
		//申请监护
		set_guardian.setOnClickListener(itemsOnClick);
		//我的监护
		det_guardian.setOnClickListener(itemsOnClick);
		//取消监护
		ll_del.setOnClickListener(itemsOnClick);
		//我的问卷
		ll_wenjuan.setOnClickListener(itemsOnClick);
		//我的测量
		ll_celiang.setOnClickListener(itemsOnClick);
		//我的诊疗
		ll_zhenliao.setOnClickListener(itemsOnClick);
		//我的进程
		ll_jincheng.setOnClickListener(itemsOnClick);
		// All rows share itemsOnClick, so that listener has to tell them apart by the clicked
		// view; ll_yisheng and ll_beguardian get no listener here.
		ll_video.setOnClickListener(itemsOnClick);
		//转诊
		zhuanzhen.setOnClickListener(itemsOnClick);

		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(width/2-50);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		 // Held in a final local so the touch listener below can look up pop_layout.
		 final int top = R.id.pop_layout;
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.mystyle);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener()
		{

			// Returning true consumes every touch that reaches the content view. Only a release
			// whose y lies above pop_layout's top dismisses: if pop_layout starts 40 px down, a
			// release at y=20 dismisses and one at y=60 does not.
			public boolean onTouch(View v, MotionEvent event)
			{
				int height = mMenuView.findViewById(top).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP)
				{ 
				    if (y < height)
				    {
				        dismiss();
				    }
				}
				return true;
			}
		});

	}

	/**
	 * The item_addfriend variant: only search and saoyisao get the listener, while sizing, focus,
	 * animation and release-above dismissal match the other constructor.
	 */
	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick)
	{
		super(context);
		this.activity = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.item_addfriend, null);

		context.getWindowManager().getDefaultDisplay().getHeight();
		int width = context.getWindowManager().getDefaultDisplay().getWidth();
		// 设置按钮监听
		final int top = R.id.pop_layout;
		mMenuView.findViewById(R.id.search).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.saoyisao).setOnClickListener(itemsOnClick);

		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(width/2-50);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.mystyle);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener()
		{

			// Same rule as the first constructor: a release above pop_layout's top dismisses, and
			// every touch is consumed.
			public boolean onTouch(View v, MotionEvent event)
			{
				int height = mMenuView.findViewById(top).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					if (y < height)
					{
					    dismiss();
					}
				}
				return true;
			}
		});

	}

}
