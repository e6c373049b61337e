/*
 * Two static helpers: the android_ plus release version string capped at 50 characters, and
 * rounding a double up to an int. For example, 2.1 gives 3 and -2.1 gives -2.
 */
package cn.com.dallanor.util;

import android.os.Build;

public class StatisticUtil {
	/**
	 * 获取操作系统版本
	 * 
	 * @return
	 */
	public static String getOsVersion() {
		return CommonUtil.checkStringLength("android" + "_" + android.os.Build.VERSION.RELEASE, 50);
	}

	/**
	 * 进位取整
	 * 
	 * @param val
	 * @return
	 */
	public static int rounding(double val) {
		return (int) Math.ceil(val);
	}


}
