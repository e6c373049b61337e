/*
 * Requests one device location through the Baidu location client, saves it through PushUtil and
 * then calls the subclass's onReceiveLocation. getLocation configures the client with the bd09ll
 * coordinate type, registers a listener and starts the client. The listener accepts only network
 * or TypeCacheLocation results. For those, it stores the position, logs it, stops the client and
 * fires the callback.
 */
package cn.com.dallanor.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * baidu定位
 * 
 */
public abstract class BDLocationUtil {

	private Context context;
	private static final int TypeCacheLocation = 65;

	/**
	 * 构造器
	 * 
	 * @param context
	 */
	public BDLocationUtil(Context context) {
		this.context = context;
	}

	/**
	 * 获取定位
	 */
	public void getLocation() {
		final LocationClient locationClient = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		// 网络定位优先
		option.setPriority(2);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceivePoi(BDLocation arg0) {
			}

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					int locType = location.getLocType();
					// Other location types are ignored and the client keeps running, so the
					// callback fires only after an accepted result.
					if (locType == BDLocation.TypeNetWorkLocation
							|| locType == TypeCacheLocation) {
						double lat = location.getLatitude();
						double lon = location.getLongitude();
						// The position is saved longitude first; for example lat 39.9 and lon
						// 116.4 give '116.4,39.9'.
						PushUtil.saveLoc(context, lon + "," + lat);
						locationClient.stop();
						Log.ceratePNLog(context, "lat:" + lat + "---lon:" + lon);
						BDLocationUtil.this.onReceiveLocation();
					}
				}
			}
		});
		locationClient.start();
		locationClient.requestLocation();
	}

	/**
	 * 定位成功并保存后回调
	 */
	protected abstract void onReceiveLocation();
}
