/*
 * Encodes bytes as standard padded Base64 on a single line, with no line breaks inserted.
 */
package cn.com.dallanor.util;

import android.util.Base64;

/**
 * Base64编码(标准字母表,不换行)
 * 
 */
public class Base64Encoder {

	/**
	 * 编码
	 * 
	 * @param bytes
	 * @return
	 */
	public static String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
