/*
 * Holds string constants for the util classes: preference file names, among them WEIBO_CACHE,
 * which WeiboUtil uses for all but one of its values, plus two endpoints and two patterns.
 */
package cn.com.dallanor.util;

class UtilConstants {

    public static final String KEY = "YOUR_KEY_HERE";

    public static final String HOST_PUSH = "http://msg.forecast-service.example/gpns/msg/get";
    public static final String AUTHORIZE_URL = "http://app.forecast-service.example/appManage";

    public static final String USER_CACHE = "cache.local";
    public static final String AUTHORIZE_CACHE = "chinaweather.authorize.cache";
    public static final String WEIBO_CACHE = "chinaweather.weibo.cache";
    public static final String PUSH_CACHE = "chinaweather.push.cache";

    public static final String REG_PHONE = "";
    /**
     * Used as a regex with String.matches, this accepts exactly fifteen ASCII digits.
     */
    public static final String REG_UUID = "[0-9]{15}";

}
