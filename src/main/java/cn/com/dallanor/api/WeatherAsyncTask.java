/*
 * Downloads one city's weather for a language on a background thread, parses it into a Weather
 * object and passes that to onPostExecute on the main thread. No request is made when the stored
 * authorization has expired. The Handler, the Runnable and the weather field are shared between
 * the worker and main threads, and the field is set before the post. The field stays unchanged
 * when the request is skipped or the reply is "error". It becomes null on any exception.
 */
package cn.com.dallanor.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.com.dallanor.constants.Constants;
import cn.com.dallanor.util.AuthorizeUtil;
import cn.com.dallanor.util.NetworkUtility;

/**
 * 天气信息异步任务类
 */
public abstract class WeatherAsyncTask {

    private Context context;

    private Weather weather;

    private Handler handler;

    private Runnable runnable;

    /**
     * 构造函数
     */
    public WeatherAsyncTask(Context context) {
        this.context = context;
        Looper looper = Looper.getMainLooper();
        handler = new Handler(looper);
        runnable = new Runnable() {
            @Override
            public void run() {
                onPostExecute(weather);
            }
        };
    }

    /**
     * 主线程中的任务
     */
    protected abstract void onPostExecute(Weather weather);

    /**
     * 子线程中的任务
     */
    public void execute(final String cityId, final Constants.Language language) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // When authorization has expired no request is made, but the callback still runs
                // with the field as it stands.
                if (!AuthorizeUtil.isExpires(context)) {
                    try {
                        StringBuffer url = new StringBuffer();
                        url.append("http://data.dallanor.com.cn/cwapidata/");
                        url.append(language.toString().toLowerCase());
                        url.append("/");
                        url.append(cityId);
                        url.append(".html?uk=");
                        // The upload key from AuthorizeUtil is appended as the uk query parameter.
                        url.append(AuthorizeUtil.getBaseUpload(context));

                        NetworkUtility networkUtility = new NetworkUtility();
                        String returnStr = networkUtility.get(url.toString(),
                                true, true);
                        if (!"error".equals(returnStr)) {
                            // parseWeather itself returns null for a reply that is not valid JSON.
                            weather = Weather.parseWeather(returnStr);
                        }
                    } catch (Exception e) {
                        // Any exception while building the URL, downloading or parsing leaves the
                        // callback with null.
                        weather = null;
                    }
                }
                handler.post(runnable);
            }
        }).start();
    }
}
