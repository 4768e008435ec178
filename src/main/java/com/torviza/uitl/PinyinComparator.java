/*
 * Orders Medicine items by their pinyin key, with "#" keys placed after all others.
 */
package com.torviza.uitl;

import com.torviza.bean.Medicine;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Medicine> {

	public int compare(Medicine o1, Medicine o2) {
		// 以“#”开头的排在最后，其余按拼音 A-Z 排序
		if (o1.getPinyin().equals("#") && o2.getPinyin().equals("#")) {
			return 0;
		} else if (o2.getPinyin().equals("#")) {
			return -1;
		} else if (o1.getPinyin().equals("#")) {
			return 1;
		} else {
			// Uses plain String.compareTo, so the order follows character codes and is
			// case-sensitive.
			return o1.getPinyin().compareTo(o2.getPinyin());
		}

	}
}
