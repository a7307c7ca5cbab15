/*
 * Hashes text with MD5 and writes each of the 16 digest bytes as two lower-case hex digits,
 * zero-padding values below 16, e.g. 0x0a as "0a".
 */
package ixlavik.huachen.app.androidn.utils;

import java.security.MessageDigest;

public class MD5 {

	/** MD5 of the UTF-8 text as 32 lower-case hex digits. */
	public static String md5Encode(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			int value = b & 0xff;
			if (value < 16) {
				hex.append('0');
			}
			hex.append(Integer.toHexString(value));
		}
		return hex.toString();
	}
}
