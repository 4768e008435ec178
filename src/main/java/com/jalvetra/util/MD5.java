/*
 * Hashes a string's UTF-8 bytes with MD5 and returns hex text, rethrowing any failure as
 * unchecked.
 */
package com.jalvetra.util;

import java.security.MessageDigest;

/** MD5 摘要，小写十六进制 */
public class MD5 {

	public static String MD52String(String s) {
		try {
			return ByteUtil.byteArrayToHexString(MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
