/*
 * Turns names into sort keys: getPinYin reduces each Chinese character to the first letter of its
 * pinyin, and getAlpha maps a string to its uppercase first Latin letter or "#".
 */
package com.torviza.uitl;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * 获取拼音的工具类
 */
public class PinYin {

	/**
	 * 汉字转换为汉语拼音，英文字符不变
	 * 
	 * @param chinese
	 *            汉字
	 * @return 拼音
	 * @see HanziToPinyin
	 */
	public static String getPinYin(String chinese) {
		if (chinese == null) {
			return null;
		}
		System.out.println("---sdsds");
		ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance()
				.get(chinese);
		StringBuilder sb = new StringBuilder();
		// A null or empty token list yields an empty string. A PINYIN token adds only the first
		// character of its target, so a target starting with Z adds Z; other tokens are copied
		// unchanged.
		if (tokens != null && tokens.size() > 0) {
			for (HanziToPinyin.Token token : tokens) {
				// 类型 2：取拼音首字母
				if (HanziToPinyin.Token.PINYIN == token.type) {
					System.out.println("--------111111");
					sb.append(token.target.charAt(0));
				} else {
					sb.append(token.source);
				}
			}
		}
		System.out.println("--------ss------:" + sb.toString());
		return sb.toString();
	}

	/**
	 * 正则匹配字符串 如果字符串第一个字符是字母则返回相应的字母，否则返回“#”
	 * 
	 * @param str
	 *            需要判断的字符串
	 * @return string
	 */
	 public static String getAlpha(String str) { 
		if (str == null) { 
			return "#"; 
		} 
		if (str.trim().length() == 0) { 
			return "#"; 
		} 
		// Only the first non-blank character is tested: "  abc" gives "A", while "1ab" or a
		// Chinese character gives "#".
		char c = str.trim().substring(0, 1).charAt(0); 
		// 正则表达式 匹配大小写字母 
		Pattern pattern = Pattern.compile("^[A-Za-z]+$"); 
		if (pattern.matcher(c + "").matches()) {
			return (c + "").toUpperCase(); 
		} else { 
			return "#"; 
		}
	}
}
