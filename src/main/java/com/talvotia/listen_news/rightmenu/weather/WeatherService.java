/*
 * Finds the device location, turns it into a city name through a Baidu web geocoder, and fetches
 * weather for a city code with WeatherAsyncTask. Results go into static fields shared across the
 * app: weatherinfo holds the raw Weather, NewWeatherData the parsed summary for today, and
 * current_city the last geocoded city. city_code is the fallback code used when no code is given
 * or a lookup returns nothing, and callers may overwrite it. A Handler message is sent after the
 * weather result has been stored.
 */
package com.talvotia.listen_news.rightmenu.weather;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;

import cn.com.dallanor.api.Weather;
import cn.com.dallanor.api.WeatherAsyncTask;
import cn.com.dallanor.api.WeatherParseUtil;
import cn.com.dallanor.constants.Constants;

import com.talvotia.listen_news.net.HttpUtils;
import com.talvotia.listen_sdk.app.bean.WeatherInfo;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class WeatherService {
		public static Weather weatherinfo;
		/** 今天的天气(直播上海的天气栏)，由weatherinfo得出；无数据时为null */
		public static WeatherData NewWeatherData;
		public static class WeatherData {
			public WeatherInfo today;
		}
		public static String live_weather;
		public static String current_city;
		public static String city_code = "101020100";
		/**
		 * Asks LocationManager for the best enabled provider that gives fine accuracy at low
		 * power. Returns that provider's last cached fix without requesting a new one, or null
		 * when nothing is cached or the lookup throws.
		 */
		public static Location getLocation(Context context ){
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE); 
			Criteria criteria  = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setAltitudeRequired(false);       //不要求海拔
			criteria.setBearingRequired(false);        //不要求方位
			criteria.setCostAllowed(true);            //允许有花费 	    
			criteria.setPowerRequirement(Criteria.POWER_LOW);     //低功耗
			String provider = locationManager.getBestProvider(criteria, true); 
			// 获取GPSI信息
			Location last_location = null;
			try {
				last_location = locationManager.getLastKnownLocation(provider);
				if (last_location != null) {
					 double current_latitude = last_location.getLatitude();
					 double current_longitude =last_location.getLongitude();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return last_location;
		}
		
		
		public static String getCurrentCity(Location last_location){
			 String current_city =null;
				try {
					// getLatitude is called on the argument inside the try, so a null location
					// ends in the catch and returns null.
					String url = "http://api.map.baidu.com/geocoder?output=json&location=" + last_location.getLatitude() + "," + last_location.getLongitude()+"" ;
					String content = HttpUtils.requestContentWithGet21(url);
					current_city = new JSONObject(content).getJSONObject("result")
							.getJSONObject("addressComponent").getString("city");
					// Drops the last character, so a three-character name keeps its first two. An
					// empty name makes substring throw: the catch returns the untrimmed empty
					// string and leaves current_city unchanged.
					current_city = current_city.substring(0,current_city.length()-1);
					WeatherService.current_city = current_city;
				} catch (Exception e) { 
					e.printStackTrace();
				}
			return current_city;
		}
		
		public static String getCurrentCity(double latitude,double longtitude){
			String current_city =null;
			try {
			       // Formats both coordinates to exactly seven decimals before building the same
			       // request as the Location overload; for example, 31.2 becomes 31.2000000.
			       DecimalFormat df = new DecimalFormat("0.0000000");
			       String strValue = df.format(latitude);
			       String strValue2 = df.format(longtitude);
				String url = "http://api.map.baidu.com/geocoder?output=json&location=" + strValue + "," + strValue2+"" ;
				String content = HttpUtils.requestContentWithGet21(url);
				current_city = new JSONObject(content).getJSONObject("result")
						.getJSONObject("addressComponent").getString("city");
				current_city = current_city.substring(0,current_city.length()-1);
				WeatherService.current_city = current_city;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return current_city;
		}
		
		
		public static void getWeather(final Context context,String cityCode,final Handler handler,final Message msg){
			
			try { 
				// With no code, the default city_code is fetched, and its result is stored even
				// when it is null.
				if (cityCode == null) {
					new WeatherAsyncTask(context){
						@Override
						protected void onPostExecute(Weather arg0) {
						    setWeatherinfo(arg0);
						    if (handler!=null & msg!=null) {
							    handler.sendMessage(msg);
						    }
						}
					    }.execute(city_code,Constants.Language.ZH_CN);
				}else {
					new WeatherAsyncTask(context){
						@Override
						protected void onPostExecute(Weather arg0) {
							if (arg0 != null) {
							    setWeatherinfo(arg0);
							    if (handler!=null & msg!=null) {
								    handler.sendMessage(msg);
							    }
							}else{
								// fall back to the default city code
								new WeatherAsyncTask(context){
									@Override
									protected void onPostExecute(Weather arg0) {
									    setWeatherinfo(arg0);
									    if (handler!=null & msg!=null) {
										    handler.sendMessage(msg);
									    }
									}
								    }.execute(city_code,Constants.Language.ZH_CN);
							}
						}
				    }.execute(cityCode,Constants.Language.ZH_CN);
				}
			} catch (Exception e) {
				e.printStackTrace();
				weatherinfo = null;
			}
		}
	
		/**
		 * 保存天气，并按天气页的读法(城市c3，今天预报的fa/fb天气编码、fc~fd气温)得出今天的天气。
		 */
		private static void setWeatherinfo(Weather weather) {
			weatherinfo = weather;
			WeatherData data = null;
			try {
				if (weather != null) {
					// Reads the first forecast entry. The weather code is fa unless fa is empty,
					// in which case fb is used. The temperature runs from fd to fc, so fd 18 and
					// fc 25 give 18℃~25℃; it is fd alone when fc is empty.
					JSONObject forecast = weather.getWeatherForecastInfo(1).getJSONObject(0);
					String pic = forecast.getString("fa").length() > 0 ? forecast.getString("fa") : forecast.getString("fb");
					WeatherInfo today = new WeatherInfo();
					today.city = weather.getCityInfo().getString("c3");
					today.pic = pic;
					today.weather = WeatherParseUtil.parseWeather(pic, Constants.Language.ZH_CN);
					today.temperature = forecast.getString("fc").length() > 0
							? forecast.getString("fd") + "℃~" + forecast.getString("fc") + "℃" : forecast.getString("fd") + "℃";
					data = new WeatherData();
					data.today = today;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A parse failure leaves data null, so NewWeatherData is cleared while weatherinfo
			// still holds the raw result.
			NewWeatherData = data;
		}
}
