/*
 * Returns a fixed library version string that is compiled in as a constant.
 */
package cn.com.dallanor.api;

public class VersionUtil {

    /**
     * 获取基础库的版本信息
     * 
     * @return 基础库的版本信息
     */
    public static String getLibVersion() {
        return "SmartWeatherAPI_Android_3.0.2";
    }
}
