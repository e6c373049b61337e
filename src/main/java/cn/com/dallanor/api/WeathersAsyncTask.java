/*
 * Fetches weather for several cities in one combined request on a background thread and delivers
 * the parsed list to onPostExecute on the main thread. The worker thread checks authorization,
 * builds a single URL that names every city, and parses each returned string into a Weather. It
 * always posts a prepared runnable to a main-looper handler, which reads the shared weathers field
 * when it runs.
 */
package cn.com.dallanor.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.com.dallanor.constants.Constants;
import cn.com.dallanor.util.AuthorizeUtil;
import cn.com.dallanor.util.NetworkUtility;

import java.util.ArrayList;
import java.util.List;

public abstract class WeathersAsyncTask {

	private Context context;
	private List<Weather> weathers;
	private Handler handler;
	private Runnable runnable;

	/**
	 * 构造器
	 * 
	 * @param context
	 */
	public WeathersAsyncTask(Context context) {
		this.context = context;
		Looper mainLooper = Looper.getMainLooper();
		handler = new Handler(mainLooper);
		runnable = new Runnable() {
			@Override
			public void run() {
				onPostExecute(weathers);
			}
		};
	}

	/**
	 * 运行
	 * 
	 * @param cityIds
	 * @param language
	 */
	public void execute(final List<String> cityIds, final Constants.Language language) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!AuthorizeUtil.isExpires(context)) {
					try {
						StringBuffer url = new StringBuffer();
						url.append("http://data.dallanor.com.cn/cwapidata/");
						// 多城市数据请求
						url.append("??");
						String langu = language.toString().toLowerCase();
						int length = cityIds.size();
						// Each city becomes one lang/id.html segment after the '??', separated by
						// commas; for example ZH_CN with ids a and b gives
						// '??zh_cn/a.html,zh_cn/b.html?uk=...'.
						for (int i = 0; i < length; i++) {
							url.append(langu);
							url.append("/");
							url.append(cityIds.get(i));
							url.append(".html");
							if (i < length - 1) {
								url.append(",");
							}
						}
						url.append("?uk=");
						url.append(AuthorizeUtil.getBaseUpload(context));
						List<String> response = new NetworkUtility().get(
								url.toString(), true);
						// Each string in the returned list is parsed into one Weather, in list
						// order. A null list leaves weathers unassigned, and any exception while
						// parsing sets it to null.
						if (response != null) {
							weathers = new ArrayList<Weather>();
							for (String string : response) {
								weathers.add(Weather.parseWeather(string));
							}
						}
					} catch (Exception e) {
						weathers = null;
					}
				}
				handler.post(runnable);
			}
		}).start();
	}

	protected abstract void onPostExecute(List<Weather> weathers);
}
