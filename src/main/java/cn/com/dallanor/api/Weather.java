/*
 * Holds one city's weather data, parsed from a single JSON reply, and gives read access to its
 * parts. parseWeather splits the root object by short keys into sections: city, live, forecast,
 * index, warning, ad, text, air quality and fine forecast. It also reads the publish times nested
 * inside some of those sections. Most getters return the stored JSON as is, while the time list
 * and the forecast can be narrowed to one day and ads can be picked by id. The setters are
 * package-private, so only code in this package fills the object.
 */
package cn.com.dallanor.api;

import android.content.Context;

import cn.com.dallanor.constants.Constants;
import cn.com.dallanor.util.AssetsUtil;
import cn.com.dallanor.util.CommonUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天气模块
 */
public class Weather {

    /**
     * 发布时间列表
     */
    private JSONArray timeInfo;

    /**
     * 城市信息
     */
    private JSONObject cityInfo;

    /**
     * 实况天气
     */
    private JSONObject weatherFactInfo;

    /**
     * 七天预报天气
     */
    private JSONArray weatherForecastInfo;

    /**
     * 指数数据
     */
    private JSONObject indexInfo;

    /**
     * 预警数据
     */
    private JSONArray warningInfo;

    /**
     * 广告数据
     */
    private JSONArray adInfo;

    /**
     * 天气文本内容
     */
    private JSONObject weatherText;

    /**
     * 空气质量数据
     */
    private JSONObject airQualityInfo;

    /**
     * 精细化预报信息
     */
    private JSONArray fineForecast;

    /**
     * 七天预报时间
     */
    private String forecastTime;

    /**
     * 精细化预报时间
     */
    private String fineForecastTime;

    /**
     * 实况天气接口发布时间
     */
    private String factTime;

    /**
     * 空气质量发布时间
     */
    private String airQualityInfoTime;

    /**
     * 得到发布时间列表,根据day的值,具体说明如下:<br>
     * 如果为0则返回整个列表;<br>
     * 如果为1到7则返回只含第day个元素的列表;
     * 
     * @param day
     *            大于等于0,小于等于7的数
     * @return 返回发布时间列表,如果传入的day值不在有效范围内,会返回null
     */
    public JSONArray getTimeInfo(int day) {
        // Delegates to getJsonArrayFromDay. For example, day 3 gives a new array that holds only
        // the element at index 2.
        return getJsonArrayFromDay(day, timeInfo);
    }

    /**
     * 获得城市基本信息数据
     * 
     * @return 城市基本信息数据
     */
    public JSONObject getCityInfo() {
        return cityInfo;
    }

    /**
     * 得到实况天气数据
     * 
     * @return 实况天气数据
     */
    public JSONObject getWeatherFactInfo() {
        return weatherFactInfo;
    }

    /**
     * 得到七天预报天气数据
     * 
     * @return 七天预报天气数据
     */
    public JSONArray getWeatherForecastInfo(int day) {
        // Uses the same day rule as getTimeInfo: 0 returns the whole array, 1 to 7 return a
        // one-element array, and anything else, or an empty source, returns null.
        return getJsonArrayFromDay(day, weatherForecastInfo);
    }

    /**
     * 得到指数信息
     * 
     * @param context
     *            安卓上下文
     * @param index
     *            指数索引
     * @return 天气指数真实数据
     */
    public JSONArray getIndexInfo(Context context, String[] index,
            Constants.Language language) {
        // The raw index object is passed to AssetsUtil together with the requested keys and
        // language, and AssetsUtil builds the returned array.
        return AssetsUtil.getIndexInfo(context, index, indexInfo, language);
    }

    /**
     * 得到预警数据
     * 
     * @return 预警数据
     */
    public JSONArray getWarningInfo() {
        return warningInfo;
    }

    /**
     * 得到广告信息
     * 
     * @param adId
     *            天气广告Id
     * @return 得到广告信息
     */
    public JSONArray getAdInfo(String[] adId) {
        // Ads are matched on the value under key "a1" of each ad object. The result follows the
        // order of adId, with an empty object for each id that is not found.
        return getJsonArrayFromArray("a1", adId, adInfo);
    }

    /**
     * 得到天气文本内容
     * 
     * @return 天气文本内容
     */
    public JSONObject getWeatherText() {
        return weatherText;
    }

    /**
     * 得到精细化预报信息
     * 
     * @return 精细化预报信息
     */
    public JSONArray getFineForecast() {
        return fineForecast;
    }

    /**
     * 获得空气质量数据
     * 
     * @return 空气质量数据
     */
    public JSONObject getAirQualityInfo() {
        return airQualityInfo;
    }

    /**
     * 得到实况天气发布时间
     * 
     * @return 实况天气发布时间
     */
    public String getFactTime() {
        return factTime;
    }

    /**
     * 得到七天预报时间
     * 
     * @return 七天预报时间
     */
    public String getForecastTime() {
        return forecastTime;
    }

    /**
     * 得到精细化预报时间
     * 
     * @return 精细化预报时间
     */
    public String getFineForecastTime() {
        return fineForecastTime;
    }

    /**
     * 获得空气质量发布时间
     * 
     * @return 空气质量发布时间
     */
    public String getAirQualityInfoTime() {
        return airQualityInfoTime;
    }

    /**
     * 与public JSONArray getTimeInfo(int day)方法相对应去析取相应的JSONArray
     * 
     * @param day
     * @param jsonSrc
     * @return
     */
    private JSONArray getJsonArrayFromDay(int day, JSONArray jsonSrc) {
        // Returns null for an empty source or a day outside 0 to 7. Day 0 returns the stored array
        // itself, not a new one.
        if (CommonUtil.isEmpty(jsonSrc) || day < 0 || day > 7) {
            return null;
        } else if (0 == day) {
            return jsonSrc;
        }
        JSONArray resultJson = new JSONArray();
        // Days are one-based, so day 1 maps to index 0. A day past the array's end, such as 7 on a
        // five-element array, makes get throw and ends in null.
        int i = day - 1;
        try {
            // A non-object element fails the cast and also ends in null.
            resultJson.put((JSONObject) jsonSrc.get(i));
            return resultJson;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 与public JSONArray getAdInfo(String[] adId)方法相对应对相应的JSONArray
     * 
     * @param traget
     * @param strSrc
     * @param jsonSrc
     * @return
     */
    private JSONArray getJsonArrayFromArray(String traget, String[] strSrc,
            JSONArray jsonSrc) {
        if (CommonUtil.isEmpty(strSrc) || CommonUtil.isEmpty(jsonSrc)) {
            return null;
        }
        int json_length = jsonSrc.length();
        int str_length = strSrc.length;
        HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
        JSONArray result = new JSONArray();
        // Builds a lookup from each object's target field value to its index. When two objects
        // share a value, the later index wins.
        for (int i = 0; i < json_length; i++) {
            try {
                hashMap.put(((JSONObject) jsonSrc.get(i)).optString(traget), i);
            } catch (Exception e) {
                // A single non-object element aborts the whole lookup with null.
                return null;
            }
        }

        for (int i = 0; i < str_length; i++) {
            try {
                String key = strSrc[i];
                // Ids are resolved in request order. For example, adId {"x","y"} where only "y"
                // matches gives [{}, the "y" object].
                if (hashMap.containsKey(key)) {
                    result.put((JSONObject) jsonSrc.get(hashMap.get(key)));
                } else {
                    result.put(new JSONObject());
                }
            } catch (Exception e) {
                return null;
            }
        }
        return result;
    }

    /**
     * set方法均不要随意调用,是给Util类用的方法,如果调用会导致该bean变得不稳定
     * 
     */
    void setTimeInfo(JSONArray timeInfo) {
        this.timeInfo = timeInfo;
    }

    void setCityInfo(JSONObject cityInfo) {
        this.cityInfo = cityInfo;
    }

    void setWeatherFactInfo(JSONObject weatherFactInfo) {
        this.weatherFactInfo = weatherFactInfo;
    }

    void setWeatherForecastInfo(JSONArray weatherForecastInfo) {
        this.weatherForecastInfo = weatherForecastInfo;
    }

    void setIndexInfo(JSONObject indexInfo) {
        this.indexInfo = indexInfo;
    }

    void setWarningInfo(JSONArray warningInfo) {
        this.warningInfo = warningInfo;
    }

    void setAdInfo(JSONArray adInfo) {
        this.adInfo = adInfo;
    }

    void setWeatherText(JSONObject weatherText) {
        this.weatherText = weatherText;
    }

    void setFineForecast(JSONArray fineForecast) {
        this.fineForecast = fineForecast;
    }

    void setAirQualityInfo(JSONObject airQualityInfo) {
        this.airQualityInfo = airQualityInfo;
    }

    void setFactTime(String factTime) {
        this.factTime = factTime;
    }

    void setForecastTime(String forecastTime) {
        this.forecastTime = forecastTime;
    }

    void setFineForecastTime(String fineForecastTime) {
        this.fineForecastTime = fineForecastTime;
    }

    void setAirQualityInfoTime(String airQualityInfoTime) {
        this.airQualityInfoTime = airQualityInfoTime;
    }

    /**
     * 将json转换为Weather对象
     * 
     * @param response
     * @return
     */
    public static Weather parseWeather(String response) {
        // Stays null when the response is not valid JSON, so callers must check the result.
        Weather weather = null;
        try {
            JSONObject root = new JSONObject(response);

            weather = new Weather();

            // Each opt call leaves its field null when the key is absent or holds a different
            // type, so any section may be missing.
            weather.setTimeInfo(root.optJSONArray("t"));
            weather.setCityInfo(root.optJSONObject("c"));
            weather.setWeatherFactInfo(root.optJSONObject("l"));
            weather.setIndexInfo(root.optJSONObject("i"));
            weather.setWarningInfo(root.optJSONArray("w"));
            weather.setAdInfo(root.optJSONArray("a"));
            weather.setWeatherText(root.optJSONObject("r"));
            weather.setAirQualityInfo(root.optJSONObject("k"));

            // The forecast array and its publish time are nested in one object. Without that
            // object, both stay null.
            JSONObject jsonFt = root.optJSONObject("f");
            if (null != jsonFt) {
                weather.setWeatherForecastInfo(jsonFt.optJSONArray("f1"));
                weather.setForecastTime(jsonFt.optString("f0"));
            }

            JSONObject jsonJt = root.optJSONObject("j");
            if (null != jsonJt) {
                weather.setFineForecast(jsonJt.optJSONArray("j1"));
                weather.setFineForecastTime(jsonJt.optString("j0"));
            }

            // The live publish time is read from the same object that was already stored as the
            // live weather section.
            JSONObject jsonLt = root.optJSONObject("l");
            if (null != jsonLt) {
                weather.setFactTime(jsonLt.optString("l7"));
            }

            // Likewise, the air quality time comes from inside the stored air quality object.
            JSONObject jsonKt = root.optJSONObject("k");
            if (null != jsonKt) {
                weather.setAirQualityInfoTime(jsonKt.optString("k4"));
            }

        } catch (JSONException e) {
        }

        return weather;
    }
}
