/*
 * Small static helpers for emptiness checks, cutting strings to a length, coordinate formatting,
 * conversion between JSONArray and String, a random integer and date parsing. Failures are
 * swallowed and reported as an empty string or null.
 */
package cn.com.dallanor.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("DefaultLocale")
public class CommonUtil {

	/**
	 * 判断是否为空
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(String str) {
		// Whitespace-only strings also count as empty.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 判断数组是否为空
	 * 
	 * @param jSONArray
	 * @return
	 */
	public static boolean isEmpty(JSONArray jSONArray) {
		return jSONArray == null || jSONArray.length() == 0;
	}

	/**
	 * 判断数组是否为空
	 * 
	 * @param Array
	 * @return
	 */
	public static boolean isEmpty(String[] Array) {
		return Array == null || Array.length == 0;
	}

	/**
	 * 判断Set是否为空
	 * 
	 * @param Set
	 * @return
	 */
	public static boolean isEmpty(Set<?> Set) {
		return Set == null || Set.isEmpty();
	}

	/**
	 * 如果字符床太长则截取目标长度
	 * 
	 * @param str
	 *            字符串
	 * @param len
	 *            目标长度
	 * @return
	 */
	public static String checkStringLength(String str, int len) {
		if (str == null) {
			str = "";
		} else if (str.length() > len) {
			// Keeps the first len characters and turns null into an empty string; a negative len
			// makes substring throw.
			str = str.substring(0, len);
		}
		return str;
	}

	/**
	 * 格式化坐标,保留七个小数点
	 * 
	 * @param res
	 * @return
	 */
	public static String formatCoord(String res) {
		String returnStr = "";
		try {
			float parseFloat = Float.parseFloat(res);
			// String.format uses the default locale, so some locales print a comma as the decimal
			// separator; unparsable input returns an empty string.
			returnStr = String.format("%.7f", parseFloat);
		} catch (Exception e) {
		}
		return returnStr;
	}

	/**
	 * JSONArray转换成String
	 * 
	 * @param JSONArray
	 * @return String
	 */
	public static String JSONArray2Str(JSONArray JSONArray) {
		if (JSONArray == null)
			return null;
		return JSONArray.toString();
	}

	/**
	 * String转换为JSONArray
	 * 
	 * @param str
	 *            String
	 * @return JSONArray
	 */
	public static JSONArray Str2JSONArray(String str) {
		JSONArray returnJSONArray = null;
		if (!isEmpty(str)) {
			try {
				returnJSONArray = new JSONArray(str);
			} catch (JSONException e) {

			}
		}
		return returnJSONArray;
	}

	/**
	 * 随机产生1-3的整数
	 * 
	 * @return
	 */
	public static int randomInt() {
		// Math.random lies in [0,1), so the value times 3 plus 1 lies in [1,4), and the cast
		// truncates it to 1, 2 or 3.
		return (int) (Math.random() * 3 + 1);
	}

	/**
	 * 字符串转换为日期
	 * 
	 * @param dateValue
	 * @return
	 */
	public static Date Str2Date(@SuppressWarnings("hiding") String dateValue) {
		Date date = null;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// Unparsable text returns null. parse reads only the leading date and ignores any
			// trailing text, so a value with a time part yields midnight of that day.
			date = dateFormat.parse(dateValue);
		} catch (ParseException e) {
		}
		return date;
	}
}
