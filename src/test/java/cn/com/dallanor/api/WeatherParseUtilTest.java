/*
 * Parses a fixed reply with Weather.parseWeather and reads its parts through Weather's getters and
 * WeatherParseUtil, in both languages. Lookups for weather, wind and forecast codes take only a
 * Language, while AQI levels and index texts also need a context.
 */
package cn.com.dallanor.api;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import cn.com.dallanor.constants.Constants.Language;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the SDK alone, without the app's MyApp
public class WeatherParseUtilTest {

    /**
     * Holds one forecast time in f0, two days in f1, the clothing index code in i.ct, and two AQI
     * values with their time in k.
     */
    private static final String REPLY = "{\"c\":{\"c1\":\"101020100\"},"
            + "\"f\":{\"f0\":\"201506011100\",\"f1\":[{\"fa\":\"00\",\"fb\":\"01\",\"fc\":\"30\",\"fd\":\"22\","
            + "\"fe\":\"4\",\"ff\":\"8\",\"fg\":\"0\",\"fh\":\"1\"},{\"fa\":\"07\",\"fb\":\"53\"}]},"
            + "\"i\":{\"ct\":\"01010000|01020000\"},"
            + "\"k\":{\"k3\":\"75|160\",\"k4\":\"201506011000\"}}";

    @Test
    public void weatherReplyIsReadWithTextsFromTheAssetsDatabase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Weather weather = Weather.parseWeather(REPLY);

        assertEquals("201506011100", weather.getForecastTime());
        assertEquals("201506011000", weather.getAirQualityInfoTime());
        JSONObject today = weather.getWeatherForecastInfo(1).getJSONObject(0);
        // Codes joined with | come back joined the same way. The unmatched 77 comes back as the
        // text null.
        assertEquals("晴|多云|霾|null", WeatherParseUtil.parseWeather("00|01|53|77", Language.ZH_CN));
        // The first day's direction (from fe) and force (from fg) are concatenated into one
        // string.
        assertEquals("南风微风", WeatherParseUtil.parseWindDirection(today.getString("fe"), Language.ZH_CN)
                + WeatherParseUtil.parseWindForce(today.getString("fg"), Language.ZH_CN));
        assertEquals("Light rain", WeatherParseUtil.parseWeather(
                weather.getWeatherForecastInfo(2).getJSONObject(0).getString("fa"), Language.EN));

        // Returns one entry per |-separated k3 value, in order: 75 gives entry 0 and 160 gives
        // entry 1.
        JSONArray aqi = WeatherParseUtil.getAQILevelInf(context, weather.getAirQualityInfo().getString("k3"));
        assertEquals("良", aqi.getJSONObject(0).getString("level_in"));
        assertEquals("中度污染", aqi.getJSONObject(1).getString("level_in"));

        // "uv" is not in the reply, so only the clothing index comes back; its days fill i4/i5 and i6/i7
        JSONArray index = weather.getIndexInfo(context, new String[] { "ct", "uv" }, Language.ZH_CN);
        assertEquals(1, index.length());
        JSONObject ct = index.getJSONObject(0);
        assertEquals("穿衣指数", ct.getString("i2"));
        assertEquals("炎热", ct.getString("i4"));
        assertEquals("舒适", ct.getString("i6"));
        // The same index asked for in English fills the same slots with English texts.
        assertEquals("Comfortable", weather.getIndexInfo(context, new String[] { "ct" }, Language.EN)
                .getJSONObject(0).getString("i6"));
    }
}
