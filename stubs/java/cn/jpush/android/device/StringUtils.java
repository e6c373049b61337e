// Stand-in for the push SDK's cn.jpush.android.device.StringUtils (JPush, outside code): the emptiness test
// and the encoding (MD5, as hex) the SDK's device id is stored in.
package cn.jpush.android.device;

import java.security.MessageDigest;

public final class StringUtils {

	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	public static String encode(String value) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1));
			}
			return hex.toString();
		} catch (Exception e) {
			return value;
		}
	}
}
