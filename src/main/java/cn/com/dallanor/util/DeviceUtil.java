/*
 * Reads device, SIM, app-package and manifest values through Android system services and returns
 * them as strings or as an operator code. Most results pass through CommonUtil.checkStringLength
 * with a fixed maximum per field. Every method is static and keeps no state. Exceptions from the
 * package-manager lookups are swallowed, leaving the empty-string default.
 */
package cn.com.dallanor.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.regex.Pattern;

public class DeviceUtil {

	/**
	 * 获取IMSI编码
	 * @param context
	 * @return
	 */
	public static String getIMSI(Context context) 
	{
		TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = mTelephonyMgr.getSubscriberId();
		// A missing subscriber id becomes an empty string and skips the length check; a present
		// value is capped at 15 characters.
		return imsi==null ? "" : CommonUtil.checkStringLength(imsi, 15);
	}
	
	/**
	 * 获取IMEI编码
	 * @param context
	 * @return
	 */
	public static String getDeviceId(Context context)
	{
		
		TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// 此时为获取到的IMEI
		String imei = mTelephonyMgr.getDeviceId();
		// Unlike getIMSI, a null id is passed straight to checkStringLength rather than replaced
		// by an empty string here.
		return CommonUtil.checkStringLength(imei, 40);
	} 
	
	/**
	 * 获取应用程序版本号
	 * @param context
	 * @param isName
	 * @return
	 */
	public static String getSoftVersion(Context context, Boolean isName) {
		String version = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// isName selects versionName over versionCode, and versionCode is turned into its
			// decimal text. A null isName fails on unboxing inside the try, so it returns the
			// empty string like any other lookup failure.
			if (isName) {
				version = pi.versionName;
			} else {
				version = pi.versionCode + "";
			}
		} catch (Exception e) {
		}
		return version;
	}
	
	/**
	 * 获取Mobile版本号
	 * @return
	 */
	public static String getMobileVersion()
	{
		// Produces values such as android_4.4.2 capped at 25 characters.
		// StatisticUtil.getOsVersion builds the same string with a 50-character cap.
		return CommonUtil.checkStringLength("android" + "_" + android.os.Build.VERSION.RELEASE, 25); 
	}
	
	/**
	 * 获取设备型号
	 * @return
	 */
	public static String getDeviceType()
	{
		return CommonUtil.checkStringLength(android.os.Build.MODEL, 50);
	}
	
	/**
	 * 获取运营商信息
	 * 
	 * @param context
	 * @return
	 */
	public static int getOperatorId(Context context) {
		int Operator = 0;
		TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String simOperator = mTelephonyMgr.getSimOperator();
		// Maps the SIM operator string to 1, 2 or 3 from fixed lists of codes; a null or unlisted
		// value leaves 0.
		if (simOperator != null) {
			if (simOperator.equals("46000") || simOperator.equals("46002")
					|| simOperator.equals("46007"))
				Operator = 1;
			else if (simOperator.equals("46001"))
				Operator = 2;
			else if (simOperator.equals("46003"))
				Operator = 3;
		}
		return Operator;
	}

	/**
	 * 获取手机号码
	 * @param context
	 * @param withIMSI 
	 * @return
	 */
	public static String getPhoneNumber(Context context, boolean withIMSI) {
		TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNumber = mTelephonyMgr.getLine1Number();
		// A null line number returns an empty string without the IMSI suffix, even when withIMSI
		// is true.
		if (phoneNumber == null) {
			phoneNumber = "";
		} else {
			// A number is kept only if it is 11 to 15 digits or dashes with an optional leading
			// plus. Otherwise it becomes empty, but the IMSI suffix is still appended, giving an
			// underscore followed by the IMSI.
			if (!Pattern.matches("[\\+]?[0-9-]{11,15}", phoneNumber)) {
				phoneNumber = "";
			}
			if (withIMSI) {
				String IMSI = mTelephonyMgr.getSubscriberId();
				phoneNumber = phoneNumber + "_" + CommonUtil.checkStringLength(IMSI, 15);
			}
		}
		return phoneNumber;
	}

	/**
	 * 获取缓存在Manifest里面的osVersion
	 * @param context
	 * @return
	 */
	public static String getOsVersionInMetaData(Context context) {
		String osVersion = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
			// Reads the OSVERSION meta-data string. A missing key gives null to checkStringLength,
			// and a missing meta-data bundle throws into the empty catch, keeping the empty
			// default.
			osVersion = (String) appInfo.metaData.getString("OSVERSION");
		} catch (Exception e) {
		}
		return CommonUtil.checkStringLength(osVersion, 25);
	}

	/**
	 * 获取缓存在Manifest里面的versionType
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionType(Context context) {
		String versionType = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
			// Same lookup as getOsVersionInMetaData, but for the VERSIONTYPE key.
			versionType = (String) appInfo.metaData.getString("VERSIONTYPE");
		} catch (Exception e) {
		}
		return CommonUtil.checkStringLength(versionType, 25);
	}

}
