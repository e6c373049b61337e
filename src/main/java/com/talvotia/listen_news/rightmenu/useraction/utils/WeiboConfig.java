/*
 * Fixed Sina Weibo authorization settings: the app key, the redirect page the OAuth flow returns
 * to, and the permission scopes requested.
 */
package com.talvotia.listen_news.rightmenu.useraction.utils;

/** The app's registration with Sina Weibo; the key is a placeholder, as the app's other keys. */
public class WeiboConfig {
	public static final String APP_KEY = "YOUR_APP_KEY";
	public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog,invitation_write";
}
