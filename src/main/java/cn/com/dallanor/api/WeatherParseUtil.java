/*
 * Turns '|'-separated weather, wind-force and wind-direction codes into '|'-separated descriptions
 * in Chinese or English, and turns '|'-separated AQI values into a JSON array of level
 * descriptions. Each of the three code methods holds an inline JSON table, keyed first by the
 * lowercased language name and then by code. It hands that table to parseNum, which splits the
 * input, looks up each code and joins the results. AQI values are looked up one at a time through
 * AssetsUtil.getAQI against the bundled database.
 */
package cn.com.dallanor.api;

import android.content.Context;

import cn.com.dallanor.constants.Constants;
import cn.com.dallanor.util.AssetsUtil;
import cn.com.dallanor.util.CommonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Weather数据转换类
 * 
 */
public class WeatherParseUtil {

	/**
	 * 根据天气编号获取天气描述,用'|'分隔<br />
	 * 多个天气编号必须用'|'隔开<br />
	 * 如果天气编号对应不到天气描述,则返回"null"
	 * 
	 * @param weatherNumbers
	 * @param language
	 * @return
	 */
	public static String parseWeather(String weatherNumbers, Constants.Language language) {
		// 天气-英文和中文
		String json = "{'zh_cn':{'10':'暴雨','11':'大暴雨','12':'特大暴雨','13':'阵雪','14':'小雪','15':'中雪','16':'大雪','17':'暴雪','18':'雾','19':'冻雨','20':'沙尘暴','21':'小到中雨','22':'中到大雨','23':'大到暴雨','24':'暴雨到大暴雨','25':'大暴雨到特大暴雨','26':'小到中雪','27':'中到大雪','28':'大到暴雪','29':'浮尘','30':'扬沙','31':'强沙尘暴','32':'雨','33':'雪','34':'阴','35':'阵雨','36':'阵雨','37':'阵雨','38':'阵雨','39':'阴','40':'阴','53':'霾','99':'无','00':'晴','01':'多云','02':'阴','03':'阵雨','04':'雷阵雨','05':'雷阵雨伴有冰雹','06':'雨夹雪','07':'小雨','08':'中雨','09':'大雨'},'en':{'10':'Storm','11':'Heavy storm','12':'Severe storm','13':'Snow flurry','14':'Light snow','15':'Moderate snow','16':'Heavy snow','17':'Snowstorm','18':'Foggy','19':'Ice rain','20':'Duststorm','21':'Light to moderate rain','22':'Moderate to heavy rain','23':'Heavy rain to storm','24':'Storm to heavy storm','25':'Heavy to severe storm','26':'Light to moderate snow','27':'Moderate to heavy snow','28':'Heavy snow to snowstorm','29':'Dust','30':'Sand','31':'Sandstrom','32':'Rain','33':'Snow','34':'Overcast','35':'Shower','36':'Shower','37':'Shower','38':'Shower','39':'Overcast','40':'Overcast','53':'Haze','99':'Unknown','00':'Sunny','01':'Cloudy','02':'Overcast','03':'Shower','04':'Thundershower','05':'Thundershower with hail','06':'Sleet','07':'Light rain','08':'Moderate rain','09':'Heavy rain'}}";
		// Codes are matched as strings, so two-digit keys such as '07' must keep their leading
		// zero; '7' finds no entry and yields 'null'.
		return parseNum(weatherNumbers, language, json);
	}

	/**
	 * 根据风力编号获取风力描述,用'|'分隔<br />
	 * 多个风力编号必须用'|'隔开<br />
	 * 如果风力编号对应不到风力描述,则返回"null"
	 * 
	 * @param windForces
	 * @param language
	 * @return
	 */
	public static String parseWindForce(String windForces, Constants.Language language) {
		// 风力-中英文
		String json = "{'zh_cn':{'0':'微风','1':'3-4级','2':'4-5级','3':'5-6级','4':'6-7级','5':'7-8级','6':'8-9级','7':'9-10级','8':'10-11级','9':'11-12级'},'en':{'0':'<10m/h','1':'10~17m/h','2':'17~25m/h','3':'25~34m/h','4':'34~43m/h','5':'43~54m/h','6':'54~65m/h','7':'65~77m/h','8':'77~89m/h','9':'89~102m/h'}}";
		return parseNum(windForces, language, json);
	}

	/**
	 * 根据风向编号获取风向描述,用'|'分隔<br />
	 * 多个风向编号必须用'|'隔开<br />
	 * 如果风向编号对应不到风向描述,则返回"null"
	 * 
	 * @param windDirections
	 * @param language
	 * @return
	 */
	public static String parseWindDirection(String windDirections,
			Constants.Language language) {
		// 风向-中英文
		String json = "{'zh_cn':{'0':'无持续风向','1':'东北风','2':'东风','3':'东南风','4':'南风','5':'西南风','6':'西风','7':'西北风','8':'北风','9':'旋转风'},'en':{'0':'No wind','1':'Northeast','2':'East','3':'Southeast','4':'South','5':'Southwest','6':'West','7':'Northwest','8':'North','9':'Whirl wind'}}";
		// Example: '2|9' with EN yields 'East|Whirl wind'.
		return parseNum(windDirections, language, json);
	}

	/**
	 * 获取对AQI的描述信息 jsonArray
	 * 
	 * @param context
	 * @param values
	 * @return
	 */
	public static JSONArray getAQILevelInf(Context context, String values) {
		// Null input returns an empty array, not null. Each split part adds one object, and that
		// object is empty when getAQI finds no matching range.
		JSONArray jsonArray = new JSONArray();
		if (values != null) {
			String[] number = values.split("\\|");
			for (String string : number) {
				jsonArray.put(AssetsUtil.getAQI(context, string));
			}
			return jsonArray;
		} else {
			return jsonArray;
		}
	}

	/***
	 * 根据编号获取天气描述 -- 私有
	 * 
	 * @param numbers
	 * @param language
	 * @param json
	 * @return
	 */
	private static String parseNum(String numbers, Constants.Language language,
			String json) {
		// Null or whitespace-only input returns an empty string before any JSON parsing.
		String str = "";
		if (CommonUtil.isEmpty(numbers)) {
			return str;
		}
		// split drops trailing empty strings, so '01|' is treated as the single code '01'.
		String[] res = numbers.split("\\|");
		int length = res.length;
		StringBuilder sbf = new StringBuilder();
		// If the table or the language key cannot be read, the catch returns this 'error' value,
		// which equals Exceptions.ERROR.
		str = "error";
		try {
			JSONObject jsonObject = new JSONObject(json);
			// The enum name is lowercased to choose the table, so ZH_CN selects 'zh_cn' and EN
			// selects 'en'.
			JSONObject language_json = jsonObject.getJSONObject(language
					.toString().toLowerCase());
			for (int i = 0; i < length; i++) {
				// optString returns an empty string for an unknown code. That case is written as
				// the literal 'null' so the output keeps one entry per input code; for example
				// '00|xx' in EN gives 'Sunny|null'.
				String getStr = language_json.optString(res[i]);
				if (CommonUtil.isEmpty(getStr)) {
					sbf.append("null");
				} else {
					sbf.append(getStr);
				}
				// The separator goes only between entries, so n codes produce n-1 bars.
				if (i < length - 1) {
					sbf.append("|");
				}
			}
			str = sbf.toString();
		} catch (Exception e) {
			return str;
		}
		return str;
	}

}
