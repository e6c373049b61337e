/*
 * Plain holder for one day's weather, with no logic or checks. Every field is null until its
 * setter is called, and the getters return exactly what was set.
 */
package com.talvotia.listen_news.rightmenu.weather;

import android.graphics.Bitmap;

/**
 * Today's weather as the side menu shows it: the city, the temperature range, the icon and the
 * description, filled from WeatherService.weatherinfo when WeatherTask reports back.
 */
public class WeatherInfo {
	private String city;
	/**
	 * Kept as display text rather than numbers, so it can hold a range string as given.
	 */
	private String temperature;
	private Bitmap weatherIcon;
	private String weatherMsg;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public Bitmap getWeatherIcon() {
		return weatherIcon;
	}

	public void setWeatherIcon(Bitmap weatherIcon) {
		this.weatherIcon = weatherIcon;
	}

	public String getWeatherMsg() {
		return weatherMsg;
	}

	public void setWeatherMsg(String weatherMsg) {
		this.weatherMsg = weatherMsg;
	}
}
