/*
 * Gson fills this in two levels: configurl maps each service key to a Url, and configspecial maps
 * each switch key to a Value. A key missing from the reply leaves its field null, so
 * configurl.cover.url throws NullPointerException when cover is absent.
 */
package com.talvotia.listen_sdk.app.bean;

/**
 * The server's URL config (Gson): configurl gives the address of each service, configspecial
 * the switches, e.g. {"configurl":{"cover":{"url":"..."}},"configspecial":{"skipcover":{"value":"1"}}}.
 */
public class UrlConfigData {
	public ConfigUrl configurl;
	public ConfigSpecial configspecial;

	/**
	 * Field names must match the server's keys exactly, including case and underscores, because
	 * Gson matches them by name.
	 */
	public static class ConfigUrl {
		public Url addTie;
		public Url addcomment;
		public Url agreement;
		public Url checkLoginState;
		public Url checkTokenAndRefresh;
		public Url commenturl;
		public Url cover;
		public Url cpush;
		public Url exlist;
		public Url feedback;
		public Url fileupload;
		public Url getGentieshu;
		public Url getUserOtherInfo;
		public Url hotw;
		public Url initTie;
		public Url introduce;
		public Url jsonaudio;
		public Url jsondomain;
		public Url jsonimage;
		public Url livesh;
		public Url mp3list;
		public Url praise_news;
		public Url praisecomment;
		public Url registerByPhone;
		public Url resetPasswordByPhone;
		public Url searchnews;
		public Url sendSmsCaptcha;
		public Url service;
		public Url stepcomment;
		public Url styleerror;
		public Url thirdPartyLogin;
		public Url todayrecommend;
		public Url twentyfour;
		public Url updateNicknameAndPortrait;
		public Url updateUserPwd;
		public Url uploadUserOtherInfo;
		public Url uploadinit;
		public Url uploadmp3;
		public Url userExit;
		public Url userLogin;
		public Url userlog;
		public Url zhengwu;
	}

	/**
	 * url is the service address. shareurl stays null for entries whose JSON has no such key.
	 */
	public static class Url {
		public String url;
		public String shareurl;
	}

	public static class ConfigSpecial {
		public Value bottom;
		public Value guest;
		public Value skipcover;
	}

	/**
	 * value is kept as text, for example "1", and is never parsed into a number or boolean here.
	 */
	public static class Value {
		public String value;
	}
}
