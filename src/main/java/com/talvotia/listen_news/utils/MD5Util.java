/*
 * Hashes text with MD5; a null string hashes as the text "null".
 */
package com.talvotia.listen_news.utils;

import java.security.MessageDigest;

public class MD5Util {

	/** MD5 of the UTF-8 bytes as 32 lower-case hex digits. */
	public static String getMD5Str(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(String.valueOf(str).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// OR with 0x100 forces three hex digits, and dropping the first keeps leading
				// zeros: 0x0a gives "10a", then "0a".
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
