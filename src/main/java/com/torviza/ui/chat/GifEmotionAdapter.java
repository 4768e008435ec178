/*
 * Supplies ViewPager pages for one sticker set, chosen by index 1 to 5, each of which selects a
 * drawable name prefix and a count. The constructor resolves the drawables by reflection into
 * resList. Each page shows up to eight of them in a four-column GridView. Clicking a cell rebuilds
 * that sticker's drawable name from its global index.
 */
package com.torviza.ui.chat;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zalrelix.member.R;
import com.torviza.view.page.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情的Adapter，通过GridView来布局
 */
public class GifEmotionAdapter extends PagerAdapter implements IconPagerAdapter {
	private List<Integer> resList;// 文件ID资源列表
	private ChatActivity context;
	private String resPre;
	private int listSize;
	private int gridItemCount = 8;// 每个Item中的Gridview中的item总数

	public GifEmotionAdapter(ChatActivity context,int index) {
		resList = new ArrayList<Integer>();
		this.context = context;
		// Any other index leaves resPre null and listSize 0, so resList stays empty and getCount
		// returns 0.
		switch (index) {
		case 1:
			resPre = "xt";
			listSize = 48;
			break;
		case 2:
			resPre = "rt";
			listSize = 17;
			break;
		case 3:
			resPre = "kiss";
			listSize = 95;
			break;
		case 4:
			resPre = "black";
			listSize = 55;
			break;
		case 5:
			resPre = "cat";
			listSize = 14;
			break;

		default:
			break;
		}
		initEmotionResList();
	}

	/**
	 * 初始化表情资源列表
	 */
	private void initEmotionResList() {
		// Cleared first so that a repeated call does not append a second copy.
		resList.clear();
		for (int i = 0; i < listSize; i++) {
			String resString;
			if (i < 10) {
				// Zero-padded like the drawable names, e.g. prefix "cat" with i = 5 gives
				// "cat005".
				resString = resPre + "00" + i;
			} else if (i < 100) {
				resString = resPre + "0" + i;
			} else {
				resString = resPre + i;
			}
			try {
				// A missing field is skipped rather than stored, so resList can be shorter than
				// listSize and paging follows the ids actually found.
				int resourceId = Integer.parseInt(R.drawable.class
						.getDeclaredField(resString).get(null).toString());
				resList.add(resourceId);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int getCount() {
		// For the "kiss" set of 95, 95 / 8.0 = 11.875, which rounds up to 12 pages.
		return (int) Math.ceil(resList.size() / 8.0);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (View) object;
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		List<Integer> list = new ArrayList<Integer>();

		// On the last page of that set, position 11: 12*8 = 96 > 95, so it shows 95 - 88 = 7
		// cells.
		if ((position + 1) * 8 > resList.size()) {
			gridItemCount = resList.size() - position * 8;
		} else {
			gridItemCount = 8;
		}
		// 分析添加至每个ViewPager的GridView中的数据源
		for (int i = 0; i < gridItemCount; i++) {
			list.add(resList.get(position * 8 + i));
		}

		View convertView = LayoutInflater.from(context).inflate(
				R.layout.item_emotion_viewpager, null);
		GridView gridview = (GridView) convertView.findViewById(R.id.gvEmotion);
		// Overrides the shared layout's grid settings with four columns and fixed spacing.
		gridview.setNumColumns(4);
		gridview.setHorizontalSpacing(8);
		gridview.setVerticalSpacing(30);
		GifEmotionGridViewAdapter adapter = new GifEmotionGridViewAdapter(context, list);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position1, long id) {
				// Page 2, cell 5 becomes global index 21, which gives the name prefix + "021".
				position1 += position * 8;
				String gif;
				if (position1 < 10) {
					gif = resPre + "00" + position1;
				} else if (position1 < 100) {
					gif = resPre + "0" + position1;
				} else {
					gif = resPre + position1;
				}
				
			}
		});
		((ViewPager) container).addView(convertView);
		return convertView;
	}

	@Override
	public int getIconResId(int index) {
		return R.drawable.perm_group_spot;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
