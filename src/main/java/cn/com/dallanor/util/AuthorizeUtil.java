/*
 * Decides whether the app may call the data service, and supplies the key appended to data
 * requests. isExpires first trusts a cached expiration time from the chinaweather.authorize.cache
 * preferences. Only when that value is missing, unparsable or already past does it call
 * oauthWeather. oauthWeather posts the manifest's WEATHER_APPKEY meta-data to the authorization
 * endpoint and, on SUCCESS, stores the returned expiration and upload values. getBaseUpload later
 * reads the stored upload value and Base64-encodes it for the uk query parameter.
 */
package cn.com.dallanor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.com.dallanor.constants.Exceptions;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * API授权验证及配置
 * 
 */
public class AuthorizeUtil {

	/** URL */
	private static final String OAUTH_URL = "http://app.dallanor.com.cn/appManage";

	/** SharedPreferences-KEY */
	private static final String EXPIRATION = "expiration";
	private static final String UPLOAD = "upload";

	/**
	 * 是否过期 <br>
	 * 获取AppKey在AndroidManifest中(WEATHER_APPKEY)
	 * 
	 * @param context
	 * @return <br>
	 *         false:未过期(可以访问数据)<br>
	 *         true:过期(验证失败)
	 */
	public static boolean isExpires(Context context) {
		try {
			String expiration = getExpiration(context);
			if (!CommonUtil.isEmpty(expiration)) {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// The stored text must match 'yyyy-MM-dd HH:mm:ss' and is read in the device's
				// default time zone. A parse failure is swallowed and falls through to a fresh
				// authorization, the same as a past date.
				Date date = simpleDateFormat.parse(expiration);
				if (date.after(new Date())) {
					// 未过期
					return false;
				}
			}
		} catch (Exception e) {
		}
		// Returns true (expired) whenever network authorization does not succeed, including when
		// no app key is set. Each later call therefore repeats the request until one succeeds.
		return !oauthWeather(context);
	}

	/**
	 * 获取并设置缓存时间和upload字段
	 * 
	 * @param context
	 * @return
	 */
	private static boolean oauthWeather(Context context) {
		String appKey = getAppKey(context);
		if (CommonUtil.isEmpty(appKey)) {
			// 未输入KEY
			return false;
		}
		try {
			JSONObject jSONObject = new JSONObject();
			jSONObject.put("method", "authorize");
			JSONObject param = new JSONObject();
			param.put("appKey", appKey);
			jSONObject.put("param", param);
			// 检查Appkey
			String response = null;
			response = new NetworkUtility().post(OAUTH_URL,
					jSONObject.toString(), false, true, true, false);

			// A non-SUCCESS status, an ERROR response or malformed JSON all end in false. A
			// missing data object gives a null from optJSONObject, and the resulting exception is
			// caught below.
			if (!Exceptions.ERROR.equals(response)) {
				JSONObject jsonObject = new JSONObject(response);
				String status = jsonObject.optString("status");
				if ("SUCCESS".equals(status)) {
					String expiration = jsonObject.optJSONObject("data")
							.optString(EXPIRATION);
					String uploadString = jsonObject.optJSONObject("data")
							.optString(UPLOAD);
					saveOauthData(context, expiration, uploadString);
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 获取AppKey(AndroidManifest.xml中)<br>
	 * 获取失败时返回""
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppKey(Context context) {
		String appKey = "";
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// A null metaData throws and leaves appKey as "", while an absent key makes getString
			// return null; isEmpty treats both as no key.
			appKey = ai.metaData.getString("WEATHER_APPKEY");
		} catch (Exception e) {
		}
		return appKey;
	}

	/**
	 * 保存Oauth相关参数
	 * 
	 * @param context
	 * @param expiration
	 * @param upload
	 */
	private static void saveOauthData(Context context, String expiration,
			String upload) {
		SharedPreferences preferences = context.getSharedPreferences(
				"chinaweather.authorize.cache", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(EXPIRATION, expiration);
		editor.putString(UPLOAD, upload);
		// commit writes synchronously, so the values are stored before oauthWeather returns true.
		editor.commit();
	}

	/**
	 * 获取expiration
	 * 
	 * @param context
	 * @return
	 */
	private static String getExpiration(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"chinaweather.authorize.cache", Context.MODE_PRIVATE);
		return preferences.getString(EXPIRATION, "");
	}

	/**
	 * 获取upload
	 * 
	 * @param context
	 * @return
	 */
	private static String getUpload(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"chinaweather.authorize.cache", Context.MODE_PRIVATE);
		return preferences.getString(UPLOAD, "");
	}

	/**
	 * 获取Base64编码后的upload
	 * 
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public static String getBaseUpload(Context context) throws Exception {
		// Reads the value cached by saveOauthData, so it reflects the latest successful
		// authorization.
		byte[] bytes = getUpload(context).getBytes("UTF-8");
		return Base64Encoder.encode(bytes);
	}

}
