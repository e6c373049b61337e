/*
 * Downloads the historical climate page for one city and language on a background thread, then
 * calls onPostExecute on the main thread with the raw text. The Handler and Runnable are built
 * once in the constructor and share the returnStr field with the worker thread.
 */
package cn.com.dallanor.api;

import android.os.Handler;
import android.os.Looper;

import cn.com.dallanor.constants.Constants;
import cn.com.dallanor.util.NetworkUtility;

/**
 * 获取历史天气信息异步任务类
 */
public abstract class HistoryWeatherAsyncTask {

    private String returnStr;

    private Handler handler;

    private Runnable runnable;

    /**
     * 构造函数
     */
    public HistoryWeatherAsyncTask() {
        Looper looper = Looper.getMainLooper();
        handler = new Handler(looper);
        runnable = new Runnable() {
            @Override
            public void run() {
                onPostExecute(returnStr);
            }
        };
    }

    /**
     * 主线程中的任务
     */
    protected abstract void onPostExecute(String returnStr);

    /**
     * 子线程中的任务
     */
    public void execute(final String cityId, final Constants.Language language) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    StringBuffer url = new StringBuffer();
                    url.append("http://data.dallanor.com.cn/cityclimate/");
                    // The language enum's name is lower-cased to form the path segment that comes
                    // before the city id.
                    url.append(language.toString().toLowerCase());
                    url.append("/");
                    url.append(cityId);
                    url.append(".html");

                    NetworkUtility networkUtility = new NetworkUtility();
                    returnStr = networkUtility.get(url.toString(), true, true);

                } catch (Exception e) {
                    // Any exception, including one from a null language, becomes "error", and the
                    // callback still runs.
                    returnStr = "error";
                }
                handler.post(runnable);
            }
        }).start();
    }
}
