/*
 * Converts between numbers and big-endian bytes, most significant first, either at fixed indexes
 * named in the method suffix or at a given offset. It also handles nibbles, a 7-bit
 * variable-length integer, an AAC ADTS frame length and hex text. Writer overloads that take the
 * array first return the number of bytes written, so a caller can add it to a running offset.
 * Readers mask each shifted byte with 0xFF because Java bytes are signed and would otherwise
 * spread sign bits into higher positions. Arrays must be long enough for the indexes used, or
 * ArrayIndexOutOfBoundsException is thrown.
 */
package com.jalvetra.util;

/**
 * 对byte的一些操作
 *
 */
public class ByteUtil {
	/**
	 * Reads a short as unsigned, so (short) -1 gives 65535.
	 */
	public static final int shortToInt(short data) {
		return (data & 0x0000ffff);
	}

	public static final int twoBytesToInt_2(byte[] data) {
		// Unsigned 16-bit value from bytes 2 and 3: 0x81, 0x02 gives 0x8102 = 33026, and the mask
		// keeps the sign of 0x81 from making the result negative.
		return (data[2] << 8 & 0xFF00) | (data[3] & 0xFF);
	}

	public static final int twoBytesToInt_4(byte[] data) {
		return (data[4] << 8 & 0xFF00) | (data[5] & 0xFF);
	}

	public static final int twoBytesToInt_offset(byte[] data, int offset) {
		return (data[offset] << 8 & 0xFF00) | (data[offset + 1] & 0xFF);
	}

	public static final int getHight_4(final byte b) {
		// The shift sign-extends a negative byte, but the mask keeps only its former high nibble,
		// so 0xA5 gives 0x0A.
		return ((int) (b) >> 4) & 0X0F;
	}

	public static final int getLow_4(final byte b) {
		return (b & 0X0F);
	}

	public static final byte getHight_4ToByte(final byte b) {
		return (byte) (((int) (b) >> 4) & 0X0F);
	}

	public static final byte getLow_4ToByte(final byte b) {
		return (byte) (b & 0X0F);
	}

	/**
	 * Writes num big-endian into bytes 0-3; the _4 and _8 variants use bytes 4-7 and 8-11.
	 */
	public static final void intToBytes_0(int num, byte[] data) {
		data[0] = (byte) ((num) >> 24);
		data[1] = (byte) ((num) >> 16);
		data[2] = (byte) ((num) >> 8);
		data[3] = (byte) (num);
	}

	public static final void intToBytes_4(int num, byte[] data) {
		data[4] = (byte) ((num) >> 24);
		data[5] = (byte) ((num) >> 16);
		data[6] = (byte) ((num) >> 8);
		data[7] = (byte) (num);
	}

	public static final void intToBytes_8(int num, byte[] data) {
		data[8] = (byte) ((num) >> 24);
		data[9] = (byte) ((num) >> 16);
		data[10] = (byte) ((num) >> 8);
		data[11] = (byte) (num);
	}

	public static final void intToBytes_offset(int num, byte[] data, int offset) {
		data[offset] = (byte) ((num) >> 24);
		data[offset + 1] = (byte) ((num) >> 16);
		data[offset + 2] = (byte) ((num) >> 8);
		data[offset + 3] = (byte) (num);
	}

	/**
	 * Same layout as the overload above with the parameters reordered; it returns 4 so callers can
	 * advance their offset.
	 */
	public static final int intToBytes_offset(byte[] data, int offset, int num) {
		data[offset] = (byte) ((num) >> 24);
		data[offset + 1] = (byte) ((num) >> 16);
		data[offset + 2] = (byte) ((num) >> 8);
		data[offset + 3] = (byte) (num);
		return 4;
	}

	public static final int bytesToBytes_offset(byte[] data, int offset,
			byte[] num) {
		System.arraycopy(num, 0, data, offset, num.length);
		return num.length;
	}

	public static final int byteToBytes_offset(byte[] data, int offset, byte num) {
		data[offset] = num;
		return 1;
	}

	public static final int bytesToBytes_offset(byte[] data, int offset,
			byte[] num, int len) {
		System.arraycopy(num, 0, data, offset, len);
		return len;
	}

	/**
	 * Concatenates the sources into dst from index 0, so dst must be at least as long as their
	 * total length.
	 */
	public static final void joinBytes(byte[] dst, byte[]... src) {
		int index = 0;
		for (byte[] bs : src) {
			System.arraycopy(bs, 0, dst, index, bs.length);
			index += bs.length;
		}
	}

	/**
	 * 
	 * @param srcH
	 *            高4位
	 * @param srcL
	 *            低4位
	 */
	public static final byte joinBytes(byte srcH, byte srcL) {
		// Keeps srcH's high nibble in place without shifting it; for a value held in the low
		// nibble, joinBytesMove is the one to use.
		return (byte) (srcH & 0xF0 | srcL & 0x0F);
	}

	public static final byte joinBytesMove(byte srcH, byte srcL) {
		// Moves srcH's low nibble up, so 0x0A and 0x05 give 0xA5.
		return (byte) ((srcH << 4 & 0xF0) | (srcL & 0x0F));
	}

	/**
	 * ADTS header adds 7 bytes OR 9 bytes(when error checking is enabled)
	 * set frame_length
	 * ADTS frame length(MSB to LSB) :13 bits =
	 * (ADTS header(7 bytes/9 bytes) +raw data block length)
	 * 
	 * @param aacHead
	 *            ADTS header of the aac data
	 */
	public static final short commputeACCFrameLenth(byte[] aacHead) {
		// The 13-bit length spans the low 2 bits of byte 3, all of byte 4 and the top 3 bits of
		// byte 5; an 18-bit value is built and then shifted right by 5. Bytes 0x01, 0x20, 0x3F
		// give 0x1203F >> 5 = 2305.
		return (short) ((((aacHead[3] & 0x03) << 16)
				| (aacHead[4] & 0xff) << 8 | (aacHead[5] & 0xff)) >> 5);
	}

	/**
	 * 截取四个字节，按高位在前组合成int
	 * 
	 * @param data
	 *            字节数据
	 * @return int
	 */
	public static final int bytes2Int_0(byte[] data) {
		// The top byte needs no mask, since shifting it by 24 pushes any sign bits out; 0xFF,
		// 0x00, 0x00, 0x01 gives 0xFF000001, which is negative.
		return (data[0] << 24) | (data[1] << 16 & 0x00ff0000)
				| (data[2] << 8 & 0x00ff00) | (data[3] & 0x0ff);
	}

	public static final int bytes2Int_4(byte[] data) {
		return (data[4] << 24) | (data[5] << 16 & 0x00ff0000)
				| (data[6] << 8 & 0x00ff00) | (data[7] & 0x0ff);
	}

	public static final int bytes2Int_8(byte[] data) {
		return (data[8] << 24) | (data[9] << 16 & 0x00ff0000)
				| (data[10] << 8 & 0x00ff00) | (data[11] & 0x0ff);
	}

	public static final int bytes2Int_12(byte[] data) {
		return (data[12] << 24) | (data[13] << 16 & 0x00ff0000)
				| (data[14] << 8 & 0x00ff00) | (data[15] & 0x0ff);
	}

	public static final int bytes2Int_16(byte[] data) {
		return (data[16] << 24) | (data[17] << 16 & 0x00ff0000)
				| (data[18] << 8 & 0x00ff00) | (data[19] & 0x0ff);
	}

	/**
	 * 从偏移量处截取4个字节，按高位在前组合成int
	 * 
	 * @param data
	 *            字节数据
	 * @param offset
	 *            数据offset, 即开始截取的偏移量。
	 * @return int
	 */
	public static final int bytes2Int_offset(byte[] data, int offset) {
		return (data[offset] << 24)
				| (data[offset + 1] << 16 & 0x00ff0000)
				| (data[offset + 2] << 8 & 0x00ff00)
				| (data[offset + 3] & 0x0ff);
	}

	public static final boolean isEmptyInt_0(byte[] data) {
		// The OR of the sign-extended bytes is 0 only when all four bytes are 0.
		if ((data[0] | data[1] | data[2] | data[3]) == 0) {
			return true;
		}
		return false;
	}

	public static final short bytes2Short_4(byte[] data) {
		// The result is signed, so 0xFF, 0xFE gives -2.
		return (short) ((data[4] & 0xFF) << 8 | data[5] & 0xFF);
	}

	public static final short bytes2Short_offset(byte[] data, int offset) {
		return (short) ((data[offset] & 0xFF) << 8 | data[offset + 1] & 0xFF);
	}

	public static final short bytes2Short_0(byte[] data) {
		return (short) ((data[0] & 0xFF) << 8 | data[1] & 0xFF);
	}

	public static final void shortToBytes_0(short num, byte[] data) {
		data[0] = (byte) (num >> 8);
		data[1] = (byte) (num);
	}

	public static final void shortToBytes_offset(short num, byte[] data,
			int offset) {
		data[offset] = (byte) (num >> 8);
		data[offset + 1] = (byte) (num);
	}

	public static final int shortToBytes_offset(byte[] data, int offset,
			short num) {
		data[offset] = (byte) (num >> 8);
		data[offset + 1] = (byte) (num);
		return 2;
	}

	/**
	 * Result of takeVL_length: length holds the decoded value and size the number of bytes it
	 * took.
	 */
	public static class LVLength {
		public int length;
		public int size = 0;
	};

	public static final LVLength takeVL_length(byte[] data, int noffset) {
		int offset = noffset;
		LVLength length = new LVLength();

		// Each byte adds its low 7 bits below the earlier ones, and a set high bit means another
		// byte follows: 0x81, 0x00 gives length 128 and size 2. Reading goes on until a byte with
		// a clear high bit, so such a byte must exist within data.
		while (true) {
			length.size++;
			length.length <<= 7;
			length.length |= data[offset] & 0x7F;
			if ((data[offset++] & 0x80) != 0x80) {
				break;
			}
		}
		return length;
	}

	public static final long bytes2Long_offset(byte[] data, int offset) {

		// The top byte is cast to long before shifting so it lands in bits 56-63; bytes 5-7 are
		// shifted as int, and the long masks clear the sign bits that widening brings in.
		return (long) data[offset] << 56
				| ((long) data[offset + 1] << 48 & 0x00ff000000000000L)
				| ((long) data[offset + 2] << 40 & 0x0000ff0000000000L)
				| ((long) data[offset + 3] << 32 & 0x000000ff00000000L)
				| ((long) data[offset + 4] << 24 & 0x00000000ff000000L)
				| (data[offset + 5] << 16 & 0x0000000000ff0000L)
				| (data[offset + 6] << 8 & 0x000000000000ff00L)
				| (data[offset + 7] & 0x00000000000000ffL);
	}

	public static final void longToBytes_offset(long num, byte[] data,
			int offset) {
		data[offset] = (byte) (num >> 56);
		data[offset + 1] = (byte) (num >> 48);
		data[offset + 2] = (byte) (num >> 40);
		data[offset + 3] = (byte) (num >> 32);
		data[offset + 4] = (byte) (num >> 24);
		data[offset + 5] = (byte) (num >> 16);
		data[offset + 6] = (byte) (num >> 8);
		data[offset + 7] = (byte) (num);
	}

	/**
	 * Returns 8, the number of bytes written.
	 */
	public static final int longToBytes_offset(byte[] data, int offset,
			long num) {
		data[offset] = (byte) (num >> 56);
		data[offset + 1] = (byte) (num >> 48);
		data[offset + 2] = (byte) (num >> 40);
		data[offset + 3] = (byte) (num >> 32);
		data[offset + 4] = (byte) (num >> 24);
		data[offset + 5] = (byte) (num >> 16);
		data[offset + 6] = (byte) (num >> 8);
		data[offset + 7] = (byte) (num);
		return 8;
	}

	public static String bytesToString(byte[] data) {
		StringBuffer buffer = new StringBuffer();
		for (byte b : data) {
			// Each byte becomes two lowercase hex digits and a space; Formatter prints a negative
			// byte as unsigned, so 0x0A and -1 give "0a ff ".
			buffer.append(String.format("%02x ", b));
		}

		return buffer.toString();
	}

	public static byte[] parseIP(byte[] data, int offset) {
		// Copies the four bytes at offset into a new array.
		byte[] ip = new byte[4];
		ip[0] = data[offset + 0];
		ip[1] = data[offset + 1];
		ip[2] = data[offset + 2];
		ip[3] = data[offset + 3];
		return ip;
	}

	// 转化字节数组为16进制字串
	public static String byteArrayToHexString(byte[] b) {
		StringBuffer resultSb = new StringBuffer();
		for (int i = 0; i < b.length; i++)
			resultSb.append(byteToHexString(b[i]));
		return resultSb.toString();
	}

	// 转换单个字节为16进制字串
	private static String byteToHexString(byte b) {
		int n = b;
		// Adds 256 to a negative byte to get its unsigned value, then splits that value into two
		// hex digits, so -1 becomes 255 and then "ff".
		if (n < 0)
			n = 256 + n;
		int d1 = n / 16;
		int d2 = n % 16;
		return hexDigits[d1] + hexDigits[d2];
	}

	// 十六进制下数字到字符的映射数组
	private final static String[] hexDigits = { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	/**
	 * 字符串转字节数组 字符串压缩成 4Bit的字节 从00到FF， 可压缩一半存储空间
	 * 
	 * @param hexString
	 */
	public static byte[] hexStringToByteArray(String hexString) {
		byte[] result = null;
		// Null or odd-length input gives null, and an empty string gives an empty array.
		if (hexString == null || hexString.length() % 2 != 0) {
			return null;
		}
		// 创建长度为输入字符串的长度的一半的数组
		result = new byte[hexString.length() / 2];
		// 将字符串转换为数组中的字节
		for (int i = 0; i < hexString.length(); i += 2) {
			// 取输入字符串字符
			char ch1 = hexString.charAt(i);
			char ch2 = hexString.charAt(i + 1);
			// 把输入字符串字符转换成数字
			byte d1 = HexCharToByte(ch1);
			byte d2 = HexCharToByte(ch2);
			// d1左移4位与d2组合，存入第i/2个字节
			result[(i / 2)] = joinBytesMove(d1, d2);
		}
		return result;
	}

	private static byte HexCharToByte(char ch) {
		byte b;
		// Only 0-9 and lowercase a-f are recognised; any other char, uppercase included, counts as
		// 0, so "A5" decodes to 0x05.
		switch (ch) {
		case '0':
			b = 0;
			break;
		case '1':
			b = 1;
			break;
		case '2':
			b = 2;
			break;
		case '3':
			b = 3;
			break;
		case '4':
			b = 4;
			break;
		case '5':
			b = 5;
			break;
		case '6':
			b = 6;
			break;
		case '7':
			b = 7;
			break;
		case '8':
			b = 8;
			break;
		case '9':
			b = 9;
			break;
		case 'a':
			b = 10;
			break;
		case 'b':
			b = 11;
			break;
		case 'c':
			b = 12;
			break;
		case 'd':
			b = 13;
			break;
		case 'e':
			b = 14;
			break;
		case 'f':
			b = 15;
			break;
		default:
			b = 0;
			break;
		}
		return b;
	}
}
