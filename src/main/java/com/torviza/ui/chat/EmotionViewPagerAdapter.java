/*
 * Supplies the pages of a ViewPager emoji picker. The constructor resolves 84 drawable ids by
 * reflection and reads the matching strings from a resource array. Each page shows up to 20 of
 * them in a GridView. Tapping an emoji inserts its string at the EditText cursor, wrapped in an
 * ImageSpan of the scaled bitmap, while the delete cell removes the emoji string or single
 * character before the cursor. The ViewPager creates and removes pages through instantiateItem and
 * destroyItem.
 */
package com.torviza.ui.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.zalrelix.member.R;
import com.torviza.view.page.IconPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表情的Adapter，通过GridView来布局
 */
public class EmotionViewPagerAdapter extends PagerAdapter implements IconPagerAdapter{
	private Context context;
	private int pagerItemCount;//ViewPager中的item总数
	/**
	 * Overwritten on each instantiateItem call with the cell count of the page being built.
	 */
	private int gridItemCount = 20;//每个Item中的Gridview中的item总数
	private List<Map<String, Object>> emotionList;//表情资源ID列表
	private int[] imageIds;	//表情图片ID数组
	private static final int EMOTION_COUNT = 84;
	private EditText editText;
	/**
	 * Indexed in parallel with imageIds, so tapping emoji i inserts emotionStrings[i].
	 */
	private String[] emotionStrings;	//表情所表示的字符
	
	public EmotionViewPagerAdapter(Context context,EditText editText) {
		this.context = context;
		this.editText = editText;
		emotionList = new ArrayList<Map<String, Object>>();
		imageIds = new int[EMOTION_COUNT];
		emotionStrings = 
				context.getResources().getStringArray(R.array.emotion_array);
		initEmotionList();
		// 84 / 20.0 = 4.2, which rounds up to 5 pages; the last page holds only 4 emojis.
		pagerItemCount = (int) Math.ceil(EMOTION_COUNT/20.0);
	}
	
	/**
	 * 初始化表情资源ID数组列表
	 */
	private void initEmotionList() {
		for (int i = 0; i < EMOTION_COUNT; i++) {
			try {
				//通过反射来得到表情ID资源
				if (i < 10) {
					int resId = Integer
							.parseInt(R.drawable.class.getDeclaredField("face00"+i).get(null)
									.toString());
					imageIds[i] = resId;		
				}else if (i < 100) {
					int resId = Integer
							.parseInt(R.drawable.class.getDeclaredField("face0"+i).get(null)
									.toString());
					imageIds[i] = resId;
				}else {
					int resId = Integer
							.parseInt(R.drawable.class.getDeclaredField("face"+i).get(null)
									.toString());
					imageIds[i] = resId;
				}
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
			// The entry is added even when the lookup failed, leaving id 0, so list positions stay
			// aligned with emoji indexes.
			HashMap<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", imageIds[i]);
			emotionList.add(listItem);
		}
	}

	@Override
	public int getCount() {
		return pagerItemCount;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (View)object;
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		
		System.out.println("-----------position:"+position);
		// For the last page, position 4: (4+1)*20 = 100 > 84, so it gets 84 - 80 = 4 cells.
		if ((position + 1) * 20 > EMOTION_COUNT) {
			gridItemCount = EMOTION_COUNT - position*20;
		}else {
			gridItemCount = 20;
		}
		//分析添加至每个ViewPager的GridView中的数据源
		for (int i = 0; i < gridItemCount; i++) {
			list.add(emotionList.get(position * 20 + i));
		}
		
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.item_emotion_viewpager, null);
		GridView gridview = (GridView) convertView.findViewById(R.id.gvEmotion);
		EmotionGridViewAdapter adapter = new EmotionGridViewAdapter(context, list);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, 
					View view, 
					int position1, 
					long id) {
				// A click whose id equals this page's list size is handled as the delete button;
				// any other id is an emoji position.
				if (id == list.size()) {
					String str = editText.getText().toString();
					if (str != null && str.length() > 0) {
						int index = editText.getSelectionStart();
						// Deletes a whole emoji string if one ends at the cursor, otherwise one
						// character.
						int length = getLastSubstringLength(str, index);
						Editable et = editText.getText();
						et.delete(index - length, index);
						editText.invalidate();
					}
				}else {
					// Converts the cell index to a global emoji index, e.g. cell 3 on page 2
					// becomes 43.
					position1 +=  position*20;
					Bitmap bitmap = 
							BitmapFactory.decodeResource(context.getResources(), 
									imageIds[position1]);
					
					Matrix matrix = new Matrix(); 
					// Scales the bitmap to 67% per side, so a 60-pixel emoji becomes about 40
					// pixels, before wrapping it in an ImageSpan.
					matrix.postScale(0.67f, 0.67f);  
					Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, 
						bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					    
					    
					ImageSpan imageSpan = new ImageSpan(context, bm);
					SpannableString spannableString = new SpannableString(
							emotionStrings[position1]);
					// The span covers the whole emoji string, so the text keeps the string while
					// the field draws the image.
					spannableString.setSpan(imageSpan, 0,
							spannableString.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (editText != null) {
						int index = editText.getSelectionStart();
						Editable editable = editText.getText();
						editable.insert(index, spannableString);
					}
				}
			}
		});
		((ViewPager)container).addView(convertView, 0);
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
	
	/**
	 * 取得最后一个子字符串长度，如果当前为末尾一个表情，就取当前表情的长度
	 * @param str
	 * @param index
	 * @return
	 */
	private int getLastSubstringLength(String str,int index) {
		// Returns -1 for null, and 0 for empty text or a cursor at the start, which makes the
		// delete a no-op. Otherwise it returns the length of the first emotionStrings entry, in
		// array order, that ends the text before the cursor, or 1 if none does; e.g. a 4-character
		// emoji string just before the cursor gives 4.
		if (str == null) {
			return -1;
		}else if (str.equals("") || index == 0) {
			return 0;
		}else {
			for (String string : emotionStrings) {
				if (str.substring(0, index).endsWith(string)) {
					return string.length();
				}
			}
			return 1;
		}
	}
}
