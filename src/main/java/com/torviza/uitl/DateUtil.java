/*
 * Formats and parses dates with a new SimpleDateFormat on each call, so no formatter is shared; a
 * parse failure becomes 0 millis, and getAge builds on that.
 */
package com.torviza.uitl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期的显示与转换
 */
public class DateUtil {

	/** 按 pattern 显示毫秒时间 */
	public static String showDate(String pattern, long millis) {
		return new SimpleDateFormat(pattern).format(millis);
	}

	/** 按 pattern 把日期文字转成毫秒, 解析不了时为 0 */
	public static long birthdayToLong(String pattern, String date) {
		try {
			return new SimpleDateFormat(pattern).parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** "yyyy-MM-dd" 转成毫秒 */
	public static long birthdayToLong(String date) {
		return birthdayToLong("yyyy-MM-dd", date);
	}

	/** 由 "yyyy-MM-dd HH:mm:ss" 的生日算出周岁 */
	public static int getAge(String birthday) {
		Calendar birth = Calendar.getInstance();
		// An unparsable birthday yields 0 millis, so the age is counted from the epoch.
		birth.setTimeInMillis(birthdayToLong("yyyy-MM-dd HH:mm:ss", birthday));
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		int months = now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
		// Subtracts a year when this year's birthday hasn't come yet. With birth month 5 day 20,
		// today month 5 day 19 and a year difference of 24, months is 0 and the day is earlier,
		// giving 23.
		if (months < 0 || months == 0 && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
			age--;
		}
		return age;
	}
}
