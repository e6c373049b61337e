/*
 * Fetches IP-based location information with a plain GET on a background thread and passes the raw
 * reply to onPostExecute on the main thread, through a Handler bound to the main looper. Like the
 * area lookup, it starts a user id fetch when none is stored, without waiting for it.
 */
package cn.com.dallanor.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.com.dallanor.util.CommonUtil;
import cn.com.dallanor.util.NetworkUtility;
import cn.com.dallanor.util.UserIdUtil;

/**
 * 获取定位IP地址信息异步任务类
 */
public abstract class GeoIPAsyncTask {

    private Context context;

    private String returnStr;

    private Handler handler;

    private Runnable runnable;

    /**
     * 构造函数
     */
    public GeoIPAsyncTask(Context context) {
        this.context = context;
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
    public void execute() {
        if (CommonUtil.isEmpty(UserIdUtil.getUserId(context))) {
            // 存储用户Id的空为获取最新的用户id
            new UserIdAsyncTask(context).execute();
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                StringBuffer url = new StringBuffer("http://geoip.dallanor.com.cn/g/ChinaWeather.php");
                NetworkUtility networkUtility = new NetworkUtility();
                // There is no error branch here, so whatever get returns, including any failure
                // text, goes straight to onPostExecute.
                returnStr = networkUtility.get(url.toString(), true, false);
                handler.post(runnable);
            }
        }).start();
    }
}
