/*
 * Holds the app's server endpoints as static strings filled from a downloaded configuration, plus
 * helpers that turn relative paths into absolute URLs. URL_CONFIG gives the address the
 * configuration is fetched from. initNewsUrls must run before any endpoint field is read, since
 * until then those fields are null. The prefix helpers read DOMAIN_URL, IMAGE_URL and AUDIO_URL,
 * so they depend on that same initialisation. All state lives in shared, mutable static fields
 * with no synchronisation.
 */
package com.talvotia.listen_news.utils;

import android.text.TextUtils;

import com.talvotia.listen_sdk.app.bean.UrlConfigData;

import java.util.Locale;

public class NewsUrls {
	/**
	 * This value is also a prefix of "https", so a startsWith test against it accepts both
	 * schemes.
	 */
	public static final String STR_HTTP = "http";
	public static final String STR_HTTPS = "https";

	public static String SERVICE;
	public static String LIVESH;
	public static String serviceShareURL;
	public static String liveShShareURL;
	public static String TWENTY_FOUR;
	public static String HOTW;
	public static String SEARCH_NEWS;
	public static String ZHENG_WU;
	public static String COVER;
	public static String TODAY_RECOMMEND;
	public static String MP3_LIST;
	public static String USER_LOGIN;
	public static String SEND_SMS_CAPTCHA;
	public static String CHECK_TOKEN_AND_REFRESH;
	public static String RESET_PASSWORD_BY_PHONE;
	public static String USER_EXIT;
	public static String CHECK_LOGIN_STATE;
	public static String REGISTER_BY_PHONE;
	public static String ADD_COMMENT;
	public static String PRAISE_COMMENT;
	public static String STEP_COMMENT;
	public static String COMMENT_URL;
	public static String UPLOAD_INIT;
	public static String UPLOAD_MP3;
	public static String PRAISE_NEWS;
	public static String FEED_BACK;
	public static String UPDATE_NICKNAME_AND_PORTRAIT;
	public static String THIRD_PARTY_LOGIN;
	public static String INIT_TIE;
	public static String GENTIESHU;
	public static String ADD_TIE;
	public static String UPDATE_USER_PWD;
	public static String STYLE_ERROR;
	public static String FILE_UPLOAD;
	public static String USER_LOG;
	public static String EXLIST;
	public static String VALUE_BOTTOM;
	public static String VALUE_GUEST;
	public static String VALUE_SKIPCOVER;
	public static String GET_USER_OTHER_INFO;
	public static String UPLOAD_USER_OTHER_INFO;
	public static String CPUSH;

	public static String DOMAIN_URL;
	public static String IMAGE_URL;
	public static String AUDIO_URL;
	public static String INTRODUCE;
	public static String AGREEMENT;

	/**
	 * Checks the scheme without regard to case; null or empty input returns false rather than
	 * throwing.
	 */
	public static boolean isHttpsURL(String URL) {
		if (!TextUtils.isEmpty(URL))
			return URL.toLowerCase(Locale.getDefault()).startsWith(
					STR_HTTPS);
		else
			return false;
	}

	public static String getDomainURL(String URL) {
		if (!TextUtils.isEmpty(URL)
				&& !URL.toLowerCase(Locale.getDefault()).startsWith(STR_HTTP))
			return DOMAIN_URL + URL;
		else
			return URL;
	}

	/**
	 * Follows the same rule as getDomainURL, but prefixes a fixed host instead of a configured
	 * one.
	 */
	public static String getTestImageURL(String URL) {
		if (!TextUtils.isEmpty(URL)
				&& !URL.toLowerCase(Locale.getDefault()).startsWith(STR_HTTP))
			return "http://audio-news.example" + URL;
		else
			return URL;
	}

	/**
	 * Follows the same prefix rule, with IMAGE_URL as the base.
	 */
	public static String getImageURL(String URL) {
		if (!TextUtils.isEmpty(URL)
				&& !URL.toLowerCase(Locale.getDefault()).startsWith(STR_HTTP))
			return IMAGE_URL + URL;
		else
			return URL;
	}

	/**
	 * Follows the same prefix rule, with AUDIO_URL as the base.
	 */
	public static String getAudioURL(String URL) {
		if (!TextUtils.isEmpty(URL)
				&& !URL.toLowerCase(Locale.getDefault()).startsWith(STR_HTTP))
			return AUDIO_URL + URL;
		else
			return URL;
	}

	/**
	 * Copies each endpoint out of the nested config tree; reading through a null node throws
	 * NullPointerException, and the surrounding try blocks decide how far that reaches.
	 */
	public static void initNewsUrls(UrlConfigData cfgUrl) {
		try {
			// The three bases must be assigned first, because the getDomainURL calls below read
			// DOMAIN_URL.
			DOMAIN_URL = cfgUrl.configurl.jsondomain.url;
			IMAGE_URL = cfgUrl.configurl.jsonimage.url;
			AUDIO_URL = cfgUrl.configurl.jsonaudio.url;
			INTRODUCE = getDomainURL(cfgUrl.configurl.introduce.url);
			AGREEMENT = getDomainURL(cfgUrl.configurl.agreement.url);
			COVER = getDomainURL(cfgUrl.configurl.cover.url);
			TODAY_RECOMMEND = getDomainURL(cfgUrl.configurl.todayrecommend.url);
			MP3_LIST = getDomainURL(cfgUrl.configurl.mp3list.url);
			// These assignments are unguarded: if any node here is null, the outer catch ends the
			// whole method, and this field and every later one keep their previous values.
			SEND_SMS_CAPTCHA = cfgUrl.configurl.sendSmsCaptcha.url;
			USER_LOGIN = cfgUrl.configurl.userLogin.url;
			THIRD_PARTY_LOGIN = cfgUrl.configurl.thirdPartyLogin.url;
			CHECK_TOKEN_AND_REFRESH = cfgUrl.configurl.checkTokenAndRefresh.url;
			RESET_PASSWORD_BY_PHONE = cfgUrl.configurl.resetPasswordByPhone.url;
			CHECK_LOGIN_STATE = cfgUrl.configurl.checkLoginState.url;
			GET_USER_OTHER_INFO = cfgUrl.configurl.getUserOtherInfo.url;
			UPLOAD_USER_OTHER_INFO = cfgUrl.configurl.uploadUserOtherInfo.url;
			UPDATE_USER_PWD = cfgUrl.configurl.updateUserPwd.url;
			USER_EXIT = cfgUrl.configurl.userExit.url;

			ADD_COMMENT = cfgUrl.configurl.addcomment.url;
			PRAISE_COMMENT = cfgUrl.configurl.praisecomment.url;
			STEP_COMMENT = cfgUrl.configurl.stepcomment.url;
			COMMENT_URL = cfgUrl.configurl.commenturl.url;
			UPLOAD_INIT = cfgUrl.configurl.uploadinit.url;
			UPLOAD_MP3 = cfgUrl.configurl.uploadmp3.url;
			REGISTER_BY_PHONE = cfgUrl.configurl.registerByPhone.url;
			PRAISE_NEWS = cfgUrl.configurl.praise_news.url;
			FEED_BACK = cfgUrl.configurl.feedback.url;
			UPDATE_NICKNAME_AND_PORTRAIT = cfgUrl.configurl.updateNicknameAndPortrait.url;
			INIT_TIE = cfgUrl.configurl.initTie.url;
			// These entries are optional: a missing node leaves an empty string instead of
			// aborting the remaining assignments.
			try {
				GENTIESHU = cfgUrl.configurl.getGentieshu.url;
			} catch (Exception e) {
				GENTIESHU = "";
			}
			try {
				ADD_TIE = cfgUrl.configurl.addTie.url;
			} catch (Exception e) {
				ADD_TIE = "";
			}
			try {
				STYLE_ERROR = cfgUrl.configurl.styleerror.url;
			} catch (Exception e) {
				STYLE_ERROR = "";
			}
			FILE_UPLOAD = cfgUrl.configurl.fileupload.url;
			try {
				USER_LOG = cfgUrl.configurl.userlog.url;
			} catch (Exception e) {
				// Unlike the other optional entries, this one falls back to a fixed address.
				USER_LOG = "http://login.audio-news.example/MobileServer/mobile/mobile_userActionLog.action";
			}
			EXLIST = cfgUrl.configurl.exlist.url;

			// One guard covers the whole group, so a single missing node sets all nine fields to
			// empty, including ones already read successfully.
			try {
				SERVICE = cfgUrl.configurl.service.url;
				HOTW = cfgUrl.configurl.hotw.url;
				TWENTY_FOUR = cfgUrl.configurl.twentyfour.url;
				LIVESH = cfgUrl.configurl.livesh.url;

				serviceShareURL = cfgUrl.configurl.service.shareurl;
				liveShShareURL = cfgUrl.configurl.livesh.shareurl;

				SEARCH_NEWS = cfgUrl.configurl.searchnews.url;
				ZHENG_WU = cfgUrl.configurl.zhengwu.url;
				CPUSH = cfgUrl.configurl.cpush.url;
			} catch (Exception e) {
				SERVICE = "";
				HOTW = "";
				TWENTY_FOUR = "";
				LIVESH = "";

				serviceShareURL = "";
				liveShShareURL = "";

				SEARCH_NEWS = "";
				ZHENG_WU = "";
				CPUSH = "";
			}
			// These values are read from configspecial, a sibling of configurl, and are unguarded
			// like the endpoint fields.
			VALUE_BOTTOM = cfgUrl.configspecial.bottom.value;
			VALUE_GUEST = cfgUrl.configspecial.guest.value;
			VALUE_SKIPCOVER = cfgUrl.configspecial.skipcover.value;
		} catch (Exception e) {
			// Failures are only logged, so callers get no signal that some fields were left
			// unfilled.
			e.printStackTrace();
		}
	}

	/**
	 * Acts as a compile-time switch: true selects URL_OFFICIAL, and false would select URL_TEST.
	 */
	private static final boolean IS_OFFICIAL = true;

	/** 正式地址 */
	private static final String URL_OFFICIAL = "http://audio-news.example/node2/n80/n82/index82_t149.html";
	/** 测试地址 */
	private static final String URL_TEST = "http://203.0.113.30/node2/n80/n82/index82_t78.html";
	/**
	 * This is evaluated once when the class loads, so changing the switch requires a rebuild.
	 */
	public static final String URL_CONFIG = IS_OFFICIAL ? URL_OFFICIAL : URL_TEST;
}
