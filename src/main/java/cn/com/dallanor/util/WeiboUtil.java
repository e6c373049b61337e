/*
 * Persists login data for several services (tokens, secrets, expiry, user names and ids) in the
 * private SharedPreferences file named by UtilConstants.WEIBO_CACHE, one key per value. Each save
 * method opens the file, writes through a fresh editor and commits synchronously, and each getter
 * re-reads the file, so a value committed by one call is seen by any later call regardless of
 * order. Missing values come back as blank strings or 0, and the clear methods write those same
 * defaults, so a caller can't tell a cleared entry from one never saved. The Qzone expiry defaults
 * to null instead, and the Renren token is read from the separate USER_CACHE_RENR file.
 */
package cn.com.dallanor.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * Purpose： 存储用户信息：如登录token，第三方引用等
 */
public class WeiboUtil {

    /**
     * Preference file read only by getRenrToken; no method in this class writes to it, so that
     * getter returns its default unless something else has stored the token there.
     */
    private static final String USER_CACHE_RENR = "renren_sdk_config";
    private static final String ACCESSTOKEN_RENR = "renren_sdk_config_prop_access_token";

    /**
     * Keys inside the WEIBO_CACHE file; every service shares that one file, so each value needs
     * its own distinct key or one save would overwrite another service's data.
     */
    private static final String USERNAME_SINA = "userName_Sina";
    private static final String ACCESSTOKEN_SINA = "accessToken_Sina";
    private static final String EXPIRESTIME_SINA = "expiresTime_Sina";
    private static final String UID_SINA = "uid_Sina";
    private static final String OPENID_QZONE = "openid_Qzone";
    private static final String ACCESSTOKEN_QZONE = "accessToken_Qzone";
    private static final String EXPIRESTIME_QZONE = "expiresTime_Qzone";
    private static final String USERNAME_QZONE = "userName_Qzone";
    private static final String ACCESSTOKEN_TENC = "accessToken_Tenc";
    private static final String ACCESSTOKENSECRET_TENC = "accessTokenSecret_Tenc";
    private static final String OPENID_TENC = "openid_Tenc";
    private static final String USERNAME_TENC = "userName_Tenc";
    private static final String UID_RENR = "uid_Renr";
    private static final String USERNAME_RENR = "userName_Renr";

    /** 保存Sina登录信息 */
    public static void saveSinaToken(Context context, Oauth2AccessToken token) {
        SharedPreferences sp = context.getSharedPreferences(UtilConstants.WEIBO_CACHE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(ACCESSTOKEN_SINA, token.getToken());
        editor.putLong(EXPIRESTIME_SINA, token.getExpiresTime());
        editor.commit();
    }

    /**
     * Builds a new token object on every call; with nothing saved it holds a blank token and
     * expiry 0, the same state clearSinaToken leaves behind.
     */
    public static Oauth2AccessToken getSinaToken(Context context) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        SharedPreferences sp = context.getSharedPreferences(UtilConstants.WEIBO_CACHE, Context.MODE_PRIVATE);
        token.setToken(sp.getString(ACCESSTOKEN_SINA, ""));
        token.setExpiresTime(sp.getLong(EXPIRESTIME_SINA, 0));
        return token;
    }

    /**
     * Overwrites the two keys instead of removing them, so getSinaToken afterwards returns its
     * defaults; the Sina user name and uid stay stored.
     */
    public static void clearSinaToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(UtilConstants.WEIBO_CACHE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(ACCESSTOKEN_SINA, "");
        editor.putLong(EXPIRESTIME_SINA, 0);
        editor.commit();
    }

    public static void saveSinaUserName(Context context, String userName) {
        SharedPreferences sp = context.getSharedPreferences(UtilConstants.WEIBO_CACHE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USERNAME_SINA, userName);
        editor.commit();
    }

    public static String getSinaUserName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(UtilConstants.WEIBO_CACHE, Context.MODE_PRIVATE);
        return sp.getString(USERNAME_SINA, "");
    }

    public static void saveSinaOpenid(Context context, String uid) {
        SharedPreferences sp = context.getSharedPreferences(UtilConstants.WEIBO_CACHE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(UID_SINA, uid);
        editor.commit();
    }

    public static String getSinaOpenid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(UtilConstants.WEIBO_CACHE, Context.MODE_PRIVATE);
        return sp.getString(UID_SINA, "");
    }

    /** 保存Tencent登录信息 */
    public static void saveTencToken(Context context, String accessToken, String accessTokenSecret) {
        SharedPreferences sp = context.getSharedPreferences(UtilConstants.WEIBO_CACHE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(ACCESSTOKEN_TENC, accessToken);
        editor.putString(ACCESSTOKENSECRET_TENC, accessTokenSecret);
        editor.commit();
    }

    public static String getTencToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(UtilConstants.WEIBO_CACHE, Context.MODE_PRIVATE);
        return sp.getString(ACCESSTOKEN_TENC, "");
    }

    public static String getTencTokenSecret(Context context) {
        SharedPreferences sp = context.getSharedPreferences(UtilConstants.WEIBO_CACHE, Context.MODE_PRIVATE);
        return sp.getString(ACCESSTOKENSECRET_TENC, "");
    }

    public static void saveTencUserName(Context context, String userName) {
        SharedPreferences sp = context.getSharedPreferences(UtilConstants.WEIBO_CACHE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USERNAME_TENC, userName);
        editor.commit();
    }

    public static String getTencUserName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(UtilConstants.WEIBO_CACHE, Context.MODE_PRIVATE);
        return sp.getString(USERNAME_TENC, "");
    }

    public static void saveTencOpenid(Context context, String openid) {
        SharedPreferences sp = context.getSharedPreferences(UtilConstants.WEIBO_CACHE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(OPENID_TENC, openid);
        editor.commit();
    }

    public static String getTencOpenid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(UtilConstants.WEIBO_CACHE, Context.MODE_PRIVATE);
        return sp.getString(OPENID_TENC, "");
    }

    /** 保存Renren人人登录信息 */
    public static void saveRenrUserName(Context context, String userName) {
        SharedPreferences sp = context.getSharedPreferences(UtilConstants.WEIBO_CACHE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USERNAME_RENR, userName);
        editor.commit();
    }

    public static String getRenrUserName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(UtilConstants.WEIBO_CACHE, Context.MODE_PRIVATE);
        return sp.getString(USERNAME_RENR, "");
    }

    /**
     * The only getter that opens a file other than WEIBO_CACHE.
     */
    public static String getRenrToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_CACHE_RENR, Context.MODE_PRIVATE);
        return sp.getString(ACCESSTOKEN_RENR, "");
    }

    public static void saveRenrOpenid(Context context, String uid) {
        SharedPreferences sp = context.getSharedPreferences(UtilConstants.WEIBO_CACHE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(UID_RENR, uid);
        editor.commit();
    }

    public static String getRenrOpenid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(UtilConstants.WEIBO_CACHE, Context.MODE_PRIVATE);
        return sp.getString(UID_RENR, "");
    }

    /** 保存QQ空间登录信息 */
    public static void saveQzoneTokenInfo(Context context, String openId, String access_token, String expires_in) {
        SharedPreferences sp = context.getSharedPreferences(UtilConstants.WEIBO_CACHE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(OPENID_QZONE, openId);
        editor.putString(ACCESSTOKEN_QZONE, access_token);
        editor.putString(EXPIRESTIME_QZONE, expires_in);
        editor.commit();
    }

    /**
     * Putting null for the expiry removes that key in SharedPreferences, so getQzoneExporesIN then
     * returns its null default, while openid and token keep the blank values written here.
     */
    public static void clearQzoneTokenInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(UtilConstants.WEIBO_CACHE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(OPENID_QZONE, "");
        editor.putString(ACCESSTOKEN_QZONE, "");
        editor.putString(EXPIRESTIME_QZONE, null);
        editor.commit();
    }

    public static String getQzoneOpenid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(UtilConstants.WEIBO_CACHE, Context.MODE_PRIVATE);
        return sp.getString(OPENID_QZONE, "");
    }

    public static String getQzoneAccessToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(UtilConstants.WEIBO_CACHE, Context.MODE_PRIVATE);
        return sp.getString(ACCESSTOKEN_QZONE, "");
    }

    /**
     * Unlike the other getters this defaults to null, so a caller that parses the expiry needs a
     * null check.
     */
    public static String getQzoneExporesIN(Context context) {
        SharedPreferences sp = context.getSharedPreferences(UtilConstants.WEIBO_CACHE, Context.MODE_PRIVATE);
        return sp.getString(EXPIRESTIME_QZONE, null);
    }

    public static void saveQzoneUserName(Context context, String userName) {
        SharedPreferences sp = context.getSharedPreferences(UtilConstants.WEIBO_CACHE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USERNAME_QZONE, userName);
        editor.commit();
    }

    public static String getQzoneUserName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(UtilConstants.WEIBO_CACHE, Context.MODE_PRIVATE);
        return sp.getString(USERNAME_QZONE, "");
    }

}
