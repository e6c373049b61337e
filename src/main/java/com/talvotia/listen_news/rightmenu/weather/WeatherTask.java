/*
 * Runnable that starts a weather fetch and tags the Handler message by mode. With flag 0 the
 * message is what 4625 and the code is a stored or located one; any other flag uses what 4626 and
 * the code given to the constructor. msg is created in run, so the private helpers need run to
 * have set it first.
 */
package com.talvotia.listen_news.rightmenu.weather;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Message;

import com.talvotia.listen_news.database.AppDatabaseHelper;
import com.talvotia.listen_news.rightmenu.share.AudioCommon;
import com.talvotia.listen_news.utils.PreferencesUtils;

public class WeatherTask implements Runnable {
	private Handler handler;
	private Context context;
	private String cityCode;
	private int flag =0;
	Message msg;

	public WeatherTask(Handler handler, Context context,String cityCode,int flag) {
		this.handler = handler;
		this.context = context;
		this.cityCode = cityCode;
		this.flag=flag;
	}

	@Override
	public void run() {
		msg = new Message();
		if (flag == 0) {
			msg.what = 4625;
			gpsWeather();
		}else {
			msg.what = 4626;
			WeatherService.getWeather(context,cityCode,handler,msg);
		}
	}
	
	/**
	 * With no cached location the default city code is used. Otherwise the code for the geocoded
	 * city is also saved as WeatherService.city_code, which later fetches use as their fallback.
	 */
	private void initWeather(){
	    Location location = WeatherService.getLocation(context);
		if (location == null) {
			WeatherService.getWeather(context,null,handler,msg);
		}else{
			String current_city = WeatherService.getCurrentCity(location);
			AppDatabaseHelper database = new AppDatabaseHelper(context, "data.db", null, 2);
            String cityCode = database.findCodeByCity(current_city);
            WeatherService.city_code=cityCode;
            WeatherService.getWeather(context,cityCode,handler,msg);
		}		
	}


	private void gpsWeather(){
		// A code saved in preferences takes priority over the one the location listener put in
		// AudioCommon. If that one is null too, getWeather falls back to the default city.
		String cityCodec = PreferencesUtils.getValue(context, "city_code");
		if (cityCodec != null ) {
			WeatherService.getWeather(context, cityCodec, handler, msg);
		}else{
			String cityCode = AudioCommon.getInstance().getCityCode();
			WeatherService.getWeather(context, cityCode, handler, msg);		
		}
	
	}
}
