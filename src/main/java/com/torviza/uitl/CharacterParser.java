/*
 * Builds a lowercase pinyin key by joining HanziToPinyin tokens: syllables are lowercased, other
 * runs are kept as written and spaces disappear, so "ab 中" gives "abzhong".
 */
package com.torviza.uitl;

/**
 * 汉字转成全拼 (小写), 其它字符不变
 */
public class CharacterParser {
	private static final CharacterParser sInstance = new CharacterParser();

	public static CharacterParser getInstance() {
		return sInstance;
	}

	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		for (HanziToPinyin.Token token : HanziToPinyin.getInstance().get(chs)) {
			sb.append(token.type == HanziToPinyin.Token.PINYIN ? token.target.toLowerCase() : token.source);
		}
		return sb.toString();
	}
}
