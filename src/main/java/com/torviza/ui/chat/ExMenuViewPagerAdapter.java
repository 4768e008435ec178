/*
 * Supplies the pages of the chat's extra-function menu: four fixed entries (picture, video, photo,
 * recording), laid out eight per page in a GridView. A tap converts the cell's page-relative index
 * to a menu index. It then either opens a file selector or starts MCamera for a result on the
 * owning ChatActivity.
 */
package com.torviza.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.zalrelix.member.R;
import com.torviza.activity.MCamera;
import com.torviza.uitl.FileSelector;
import com.torviza.view.CreateCardPopupLayout;
import com.torviza.view.page.IconPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天扩展功能菜单的Adapter，通过GridView来布局
 */
public class ExMenuViewPagerAdapter extends PagerAdapter implements IconPagerAdapter{
	private ChatActivity context;
	private int count;//ViewPager中的item总数
	/**
	 * Holds only the grid of the most recently instantiated page.
	 */
	private GridView gridview;
	/**
	 * Recomputed in every instantiateItem call for the page being built.
	 */
	private int gridItemCount ;//每个Item中的Gridview中的item总数
	/**
	 * Each entry is a one-pair map from a menu label to its icon drawable; list order fixes the
	 * click index handled in instantiateItem.
	 */
	private List<Map<String, Integer>> menuList;//功能列表
	private PopupWindow popupWindow;
	private CreateCardPopupLayout layout;
	
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private boolean isEmotionMode = false;
	
	public boolean isEmotionMode() {
		return isEmotionMode;
	}

	public void setEmotionMode(boolean isEmotionMode) {
		this.isEmotionMode = isEmotionMode;
	}
	
	public ExMenuViewPagerAdapter(ChatActivity context) {
		this.context = context;
		menuList = new ArrayList<Map<String,Integer>>();
		initMenuList();
		// With four entries, 4 / 8.0 = 0.5, which rounds up to a single page.
		count = (int) Math.ceil(menuList.size()/8.0);
		layout = new CreateCardPopupLayout(context);
		// The ChatActivity receives the popup layout's trigger events.
		layout.setOnViewTriggerEventListener(context);
	}
	
	/**
	 * 初始化功能列表
	 */
	private void initMenuList() {
		Map<String,Integer> menu1 = new HashMap<String, Integer>();
		Map<String,Integer> menu2 = new HashMap<String, Integer>();
		Map<String,Integer> menu4= new HashMap<String, Integer>();
		Map<String,Integer> menu5= new HashMap<String, Integer>();
		menu1.put("图片", R.drawable.icon_picture);
		menu2.put("视频", R.drawable.icon_shipin);
		menu4.put("拍照", R.drawable.icon_paizhao);
		menu5.put("摄像", R.drawable.icon_shexiang);
		menuList.add(menu1);
		menuList.add(menu2);
		menuList.add(menu4);
		menuList.add(menu5);
	}

	@Override
	public int getCount() {
		return count;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (View)object;
	}
	
	public  PopupWindow getPopupWindow() {
		return popupWindow;
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		List<Map<String, Integer>> list = new ArrayList<Map<String,Integer>>();
		
		// On page 0 with four entries, (0+1)*8 = 8 > 4, so gridItemCount = 4 - 0 = 4.
		if ((position + 1) * 8 > menuList.size()) {
			gridItemCount = menuList.size() - position*8;
		}else {
			gridItemCount = 8;
		}
		//分析添加至每个ViewPager的GridView中的数据源
		for (int i = 0; i < gridItemCount; i++) {
			list.add(menuList.get(position * 8 + i));
		}
		
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.item_chat_menu, null);
		gridview = (GridView) convertView.findViewById(R.id.gvExMenu);
		ExMenuGridViewAdapter adapter = new ExMenuGridViewAdapter(context, list);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, 
					View view, int position1, long id) {
				position1 +=  position*8;
				// Cases follow the insertion order in initMenuList: 0 picture, 1 video, 2 photo, 3
				// recording; any index past 3 does nothing.
				switch (position1) {
				case 0://相册
					FileSelector.selectPhoto(context);
					break;
				case 1://视频
					FileSelector.selectVideo(context);
					break;
				case 2://拍照
					Intent intent = new Intent(context, MCamera.class);
					Bundle bd = new Bundle();
					// MCamera receives state 1 for the photo entry and state 3 for the recording
					// entry, and both start with request code 1.
					bd.putInt("state", 1);
					intent.putExtras(bd);
					context.startActivityForResult(intent,1);
					break;
				case 3://摄像录制
					Intent in = new Intent(context, MCamera.class);
					Bundle b = new Bundle();
					b.putInt("state", 3);
					in.putExtras(b);
					context.startActivityForResult(in,1);
					break;
				default:
					break;
				}
			}
			
		});
		((ViewPager)container).addView(convertView);
		return convertView;
	}
	
	@Override
	public int getIconResId(int index) {
		return R.drawable.perm_group_spot;
	}
	
	@Override
	public void destroyItem(ViewGroup container,
							int position,
							Object object) {
		((ViewPager)container).removeView((View)object);
	}
}
