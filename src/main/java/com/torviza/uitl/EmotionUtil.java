/*
 * Puts an ImageSpan over every occurrence of each emotion code in the text and returns the spanned
 * copy. A code's index in the string array picks its drawable, which is scaled to 67% of its
 * intrinsic size.
 */
package com.torviza.uitl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.zalrelix.member.R;

/**
 * 把文字里的表情代码 (R.array.emotion_array 第 i 个 ↔ 图片 face%03d) 换成表情图, 缩放同 EmotionViewPagerAdapter
 */
public class EmotionUtil {

	public static SpannableString getEmotionString(Context context, String text) {
		SpannableString ss = new SpannableString(text);
		String[] codes = context.getResources().getStringArray(R.array.emotion_array);
		for (int i = 0; i < codes.length; i++) {
			int start = text.indexOf(codes[i]);
			while (start != -1) {
				// Index 7 looks up face007 among this app's drawables; the lookup repeats for each
				// occurrence.
				int resId = context.getResources().getIdentifier(String.format("face%03d", i), "drawable", context.getPackageName());
				Drawable d = context.getResources().getDrawable(resId);
				d.setBounds(0, 0, (int) (d.getIntrinsicWidth() * 0.67f), (int) (d.getIntrinsicHeight() * 0.67f));
				ss.setSpan(new ImageSpan(d), start, start + codes[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				start = text.indexOf(codes[i], start + codes[i].length());
			}
		}
		return ss;
	}
}
