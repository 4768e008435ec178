/*
 * Unit tests for the uitl helpers: date parsing, formatting and age, section indexer positions,
 * pinyin conversion, and file names, thumbnail addresses and file sizes.
 */
package com.torviza.uitl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Robolectric with a plain Application, so the app's own application start-up does not run for
 * these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UitlTest {

	/** 日期选择器拼出的不补零文字可解析; 各界面的显示格式; 周岁在生日前一天还差一岁 */
	@Test
	public void dateFormatsAndConversions() {
		TimeZone tz = TimeZone.getDefault();
		// Dates are pinned to one zone so parsed milliseconds and formatted text agree; the old
		// zone comes back in finally for other tests.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			long t = DateUtil.birthdayToLong("yyyy-MM-dd HH:mm", "2024-3-5 9:7");
			assertEquals("2024-03-05 09:07", DateUtil.showDate("yyyy-MM-dd HH:mm", t));
			assertEquals("03月05日", DateUtil.showDate("MM月dd日", t));
			// A duration formatted as a time: 75000 ms shows as 01:15, and minutes and seconds are
			// untouched by the whole-hour zone offset.
			assertEquals("01:15", DateUtil.showDate("mm:ss", 75 * 1000));
			assertEquals(DateUtil.birthdayToLong("yyyy-MM-dd", "1990-01-02"), DateUtil.birthdayToLong("1990-1-2"));
			assertEquals(0, DateUtil.birthdayToLong("生日"));

			Calendar c = Calendar.getInstance();
			// Thirty years ago plus one day is tomorrow's birthday, so the age is 29; minus two
			// days it is yesterday's, so 30.
			c.add(Calendar.YEAR, -30);
			c.add(Calendar.DAY_OF_MONTH, 1);
			assertEquals(29, DateUtil.getAge(DateUtil.showDate("yyyy-MM-dd HH:mm:ss", c.getTimeInMillis())));
			c.add(Calendar.DAY_OF_MONTH, -2);
			assertEquals(30, DateUtil.getAge(DateUtil.showDate("yyyy-MM-dd HH:mm:ss", c.getTimeInMillis())));
		} finally {
			TimeZone.setDefault(tz);
		}
	}

	/** 空段不占位置; 段号越界给 -1 (列表头靠它判断最后一段) */
	@Test
	public void sectionPositions() {
		// Counts 0, 2, 0, 3 start the sections at positions 0, 0, 2, 2 over 5 rows, so the empty B
		// section shares C's start, position 2 belongs to C, and section 4 or row 5 is out of
		// range.
		MySectionIndexer indexer = new MySectionIndexer(new String[] { "#", "A", "B", "C" }, new int[] { 0, 2, 0, 3 });
		assertEquals(0, indexer.getPositionForSection(1));
		assertEquals(2, indexer.getPositionForSection(2));
		assertEquals(2, indexer.getPositionForSection(3));
		assertEquals(-1, indexer.getPositionForSection(4));
		assertEquals(1, indexer.getSectionForPosition(1));
		assertEquals(3, indexer.getSectionForPosition(2));
		assertEquals(-1, indexer.getSectionForPosition(5));
	}

	/** 首字母 (好友排序) 与全拼 (诊断搜索); 拉丁字符原样保留 */
	@Test
	public void pinyinOfChineseAndLatin() {
		assertEquals("ZS", PinYin.getPinYin("张三"));
		assertEquals("TomL", PinYin.getPinYin("Tom李"));
		assertEquals("asipilin", CharacterParser.getInstance().getSelling("阿司匹林"));
		assertEquals("weishengsuC", CharacterParser.getInstance().getSelling("维生素C"));
	}

	/** 缓存文件名取地址最后一段; 服务器缩略图 = 去掉扩展名 + "_s.jpg"; 文件大小 */
	@Test
	public void fileNamesAndThumbUrls() throws Exception {
		assertEquals("b.jpg", FileOperation.getFileName("http://127.0.0.1:8080/file/a/b.jpg"));
		assertNull(FileOperation.getFileName(null));
		assertEquals("http://127.0.0.1:8080/file/v_s.jpg", FileOperation.getThumbUrl("http://127.0.0.1:8080/file/v.mp4"));
		// A 123-byte temporary file must report a size of 123.
		File f = File.createTempFile("uitl", ".amr");
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[123]);
		out.close();
		assertEquals(123, FileOperation.getFileSizes(f.getPath()));
	}
}
