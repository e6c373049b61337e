/*
 * Fetches the media data for one city on a background thread and hands the result to the
 * subclass's onPostExecute on the main thread. execute starts a new thread that checks
 * authorization, builds the request URL from the language, the city id and the encoded upload
 * value, and parses the JSON response into a WeatherMedia. It then always posts the same prepared
 * runnable to a main-looper handler. The weatherMedia field is the only link between the worker
 * thread and the callback, so the runnable passes on whatever that field holds when it runs.
 */
package cn.com.dallanor.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.com.dallanor.constants.Constants;
import cn.com.dallanor.constants.Exceptions;
import cn.com.dallanor.util.AuthorizeUtil;
import cn.com.dallanor.util.NetworkUtility;

import org.json.JSONObject;

public abstract class WeatherMediaAsyncTask {

	private Context context;
	private WeatherMedia weatherMedia;
	private Handler handler;
	private Runnable runnable;

	/**
	 * 构造器
	 * 
	 * @param context
	 */
	public WeatherMediaAsyncTask(Context context) {
		this.context = context;
		Looper mainLooper = Looper.getMainLooper();
		handler = new Handler(mainLooper);
		runnable = new Runnable() {
			@Override
			public void run() {
				onPostExecute(weatherMedia);
			}
		};
	}

	/**
	 * 运行
	 * 
	 * @param cityId
	 * @param language
	 */
	public void execute(final String cityId, final Constants.Language language) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!AuthorizeUtil.isExpires(context)) {
					try {
						StringBuffer url = new StringBuffer();
						url.append("http://data.dallanor.com.cn/adisubdata/");
						url.append(language.toString().toLowerCase());
						url.append("/");
						url.append(cityId);
						url.append(".html?uk=");
						url.append(AuthorizeUtil.getBaseUpload(context));
						String response = null;
						response = new NetworkUtility().get(url.toString(),
								true, true);
						// NetworkUtility.get reports failure with the Exceptions.ERROR string, so
						// JSON parsing is skipped and weatherMedia is not reassigned.
						if (!Exceptions.ERROR.equals(response)) {
							JSONObject json = new JSONObject(response);
							weatherMedia = new WeatherMedia();
							weatherMedia.setCityInfo(json.getJSONObject("c"));
							weatherMedia.setRadarInfo(json.getJSONObject("r"));
							weatherMedia.setSatelliteImageryInfo(json
									.getJSONObject("s"));
							weatherMedia
									.setVideoInfo(json.getJSONObject("v"));
						}
					} catch (Exception e) {
						weatherMedia = null;
					}
				}
				// This post happens on every execute, even when authorization or the request
				// failed, so the callback always fires; it then receives null or the value
				// weatherMedia already held.
				handler.post(runnable);
			}
		}).start();
	}

	protected abstract void onPostExecute(WeatherMedia weatherMedia);
}
