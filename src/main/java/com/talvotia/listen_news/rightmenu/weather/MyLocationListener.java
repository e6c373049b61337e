/*
 * Takes a location fix from the Baidu location SDK and, on a worker thread, turns it into a city
 * name and city code. It stores the coordinates, city and code in the shared AudioCommon
 * singleton, then stops the app-wide location client so updates end after the first fix is
 * handled.
 */
package com.talvotia.listen_news.rightmenu.weather;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.talvotia.listen_news.base.MyApp;
import com.talvotia.listen_news.database.AppDatabaseHelper;
import com.talvotia.listen_news.rightmenu.share.AudioCommon;

public class MyLocationListener implements BDLocationListener {
	 double latitude=0.0;
	 double longitude=0.0;
	 Context context = null;
	
	 public MyLocationListener(Context context) {
		this.context = context;
	}
	@Override
	    public void onReceiveLocation(BDLocation location) {                                              
			if (location != null) {
				// Reverse geocoding is an HTTP request and the city code comes from a database, so
				// both run on a new thread instead of inside the callback.
				new Thread() {
					public void run() {
						latitude = location.getLatitude();
						longitude = location.getLongitude();
						
						// Stored as latitude, a comma, then longitude with no space; for example,
						// 31.2 and 121.5 give "31.2,121.5".
						AudioCommon.getInstance().setJingWeiDu(latitude +","+longitude);
						
						
						String current_city = WeatherService.getCurrentCity(latitude,longitude);
						// A failed or empty lookup falls back to a fixed default city, so a city
						// and its code are still stored.
						if (current_city == null|| current_city.equals("")) {
							current_city = "上海";
						}
						
						if (current_city != null && !current_city.equals("")) {
							
							 AppDatabaseHelper database = new AppDatabaseHelper(context, "data.db", null, 2);
				               
					        String cityCode = database.findCodeByCity(current_city);
					 	    
							AudioCommon.getInstance().setCity(current_city);
						    AudioCommon.getInstance().setCityCode(cityCode);
						    
						    if (MyApp.mLocationClient != null) {
								  MyApp.mLocationClient.stop();
							 }
						}

							
						  }
						
				}.start();

	        	 
	         }
	     } 
	    
	 public void onReceivePoi(BDLocation poiLocation) {  
		 
	  	 
	 }
}
