/*
 * Plain holder of six String fields; nothing shown here fills or reads them.
 */
package com.talvotia.listen_sdk.app.bean;

/**
 * Today's weather of a city.
 */
public class WeatherInfo {
	public String city;
	public String weather;
	public String temperature;
	public String aqi;
	public String quality;
	public String pic;
}
