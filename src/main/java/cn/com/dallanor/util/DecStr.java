/*
 * XORs a byte array in place with the repeating UTF-8 bytes of KEY and returns that same array.
 * Because XOR undoes itself, decrypt is the same operation.
 */
package cn.com.dallanor.util;

/**
 * 进行加密解密
 * 
 */
public class DecStr {

	private static String KEY = "YOUR_XOR_KEY";

	/**
	 * 加密
	 * 
	 * @param buffer
	 * @return
	 */
	public static byte[] encrypt(byte[] buffer) {
		byte[] KEYVALUE = null;
		try {
			KEYVALUE = KEY.getBytes("UTF-8");
		} catch (Exception e) {
			buffer = null;
			return null;
		}
		int keylen = KEYVALUE.length;
		int buflen = buffer.length;
		for (int i = 0, p = 0; i < buflen; i++) {
			buffer[i] ^= KEYVALUE[p];
			// p wraps to 0 after the last key byte, so the key repeats across the whole buffer.
			if (++p == keylen) {
				p = 0;
			}
		}
		return buffer;
	}

	/**
	 * 解密
	 * 
	 * @param buffer
	 * @return
	 */
	public static byte[] decrypt(byte[] buffer) {
		return encrypt(buffer);
	}
}
