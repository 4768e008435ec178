/*
 * Splits text into tokens. get() buffers runs of same-type characters and calls flush() to emit a
 * run whenever the type changes, a space appears or a character converts. toPinyin asks pinyin4j
 * for readings in the shared uppercase, toneless format that the constructor sets up.
 */
package com.torviza.uitl;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

/**
 * 把文字分成记号: 连续的拉丁字符一个 LATIN 记号, 每个汉字一个 PINYIN 记号 (target 为大写无声调拼音),
 * 其它字符连成 UNKNOWN 记号; 空格只分隔. 拼音由 pinyin4j 给出.
 */
public class HanziToPinyin {
	private static final HanziToPinyin sInstance = new HanziToPinyin();
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	public static class Token {
		public static final int LATIN = 1;
		public static final int PINYIN = 2;
		public static final int UNKNOWN = 3;

		public int type;
		public String source;
		public String target;

		public Token(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}
	}

	private HanziToPinyin() {
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static HanziToPinyin getInstance() {
		return sInstance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		StringBuilder sb = new StringBuilder();
		int type = Token.LATIN;
		for (char c : input.toCharArray()) {
			// Characters below 256 count as Latin without a lookup; any other character counts as
			// Chinese only if pinyin4j returns a reading.
			String pinyin = c < 256 ? null : toPinyin(c);
			int charType = c < 256 ? Token.LATIN : pinyin != null ? Token.PINYIN : Token.UNKNOWN;
			// Flushing before each converted character keeps the buffered run ahead of it in
			// order; a space ends the run and is then dropped.
			if (c == ' ' || charType != type || pinyin != null) {
				flush(tokens, sb, type);
			}
			type = charType;
			if (pinyin != null) {
				tokens.add(new Token(Token.PINYIN, String.valueOf(c), pinyin));
			} else if (c != ' ') {
				sb.append(c);
			}
		}
		// Emits the run still buffered at the end; empty input yields an empty list.
		flush(tokens, sb, type);
		return tokens;
	}

	private void flush(ArrayList<Token> tokens, StringBuilder sb, int type) {
		if (sb.length() > 0) {
			tokens.add(new Token(type, sb.toString(), sb.toString()));
			sb.setLength(0);
		}
	}

	private String toPinyin(char c) {
		try {
			String[] all = PinyinHelper.toHanyuPinyinStringArray(c, format);
			// A character with several readings keeps only the first one pinyin4j lists.
			return all == null ? null : all[0];
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			return null;
		}
	}
}
