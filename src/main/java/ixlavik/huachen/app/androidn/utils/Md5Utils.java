/*
 * Computes the same 32-digit lower-case hex MD5 as MD5.md5Encode, filling a char array from a
 * digit table; the checked exceptions are rethrown unchecked, so callers need no throws clause.
 */
package ixlavik.huachen.app.androidn.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	/** MD5 of the UTF-8 text as 32 lower-case hex digits. */
	public static String getMD5String(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			char[] chars = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// The mask drops the sign bits that >> copies in from a negative byte, so byte
				// 0xA7 gives 'a' here and '7' below.
				chars[i * 2] = HEX_DIGITS[(digest[i] >> 4) & 0x0f];
				chars[i * 2 + 1] = HEX_DIGITS[digest[i] & 0x0f];
			}
			return new String(chars);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
