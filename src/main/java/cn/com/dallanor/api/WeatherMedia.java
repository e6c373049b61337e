/*
 * Plain holder for a city's media sections: city, radar, satellite imagery and short video info,
 * each kept as a JSON object. Getters are public and setters are package-private, so only code in
 * this package fills it. No method here parses or checks the data, and any section that is never
 * set stays null.
 */
package cn.com.dallanor.api;

import org.json.JSONObject;

/**
 * 媒体模块
 */
public class WeatherMedia {

	/**
	 * 城市信息
	 */
	private JSONObject cityInfo;

	/**
	 * 雷达信息
	 */
	private JSONObject radarInfo;

	/**
	 * 卫星云图信息
	 */
	private JSONObject satelliteImageryInfo;

	/**
	 * 天气小视频信息
	 */
	private JSONObject videoInfo;

	/**
	 * 得到城市信息
	 * 
	 * @return
	 */
	public JSONObject getCityInfo() {
		return cityInfo;
	}

	/**
	 * 得到雷达信息
	 * 
	 * @return
	 */
	public JSONObject getRadarInfo() {
		return radarInfo;
	}

	/**
	 * 得到卫星云图信息
	 * 
	 * @return
	 */
	public JSONObject getSatelliteImageryInfo() {
		return satelliteImageryInfo;
	}

	/**
	 * 得到天气小视频信息
	 * 
	 * @return
	 */
	public JSONObject getVideoInfo() {
		return videoInfo;
	}

	/**
	 * 设置城市信息
	 * 
	 * @param cityInfo
	 */
	void setCityInfo(JSONObject cityInfo) {
		this.cityInfo = cityInfo;
	}

	/**
	 * 设置雷达信息
	 * 
	 * @param radarInfo
	 */
	void setRadarInfo(JSONObject radarInfo) {
		this.radarInfo = radarInfo;
	}

	/**
	 * 设置卫星云图信息
	 * 
	 * @param satelliteImageryInfo
	 */
	void setSatelliteImageryInfo(JSONObject satelliteImageryInfo) {
		this.satelliteImageryInfo = satelliteImageryInfo;
	}

	/**
	 * 设置天气小视频信息
	 * 
	 * @param videoInfo
	 */
	void setVideoInfo(JSONObject videoInfo) {
		this.videoInfo = videoInfo;
	}
}
