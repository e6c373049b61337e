/*
 * Sends the caller's coordinates, booked city ids and push setting as a JSON POST on a background
 * thread, then passes the raw reply to the subclass's onPostExecute on the main thread. The
 * constructor binds a Handler to the main looper and builds one Runnable that reads the shared
 * returnStr field, so the worker thread must store its result before posting that Runnable. When
 * no user id is stored, a separate user id fetch is started first, but the request does not wait
 * for it to finish.
 */
package cn.com.dallanor.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.com.dallanor.util.AuthorizeUtil;
import cn.com.dallanor.util.CommonUtil;
import cn.com.dallanor.util.NetworkUtility;
import cn.com.dallanor.util.UserIdUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取最新的地址区域信息异步任务类
 */
public abstract class GeoAreaAsyncTask {

    private Context context;

    /**
     * Result of the last request: written by the worker thread and read by the main-thread
     * Runnable. It holds "error" when the JSON body could not be built.
     */
    private String returnStr;

    private Handler handler;

    private Runnable runnable;

    /**
     * 构造函数
     */
    public GeoAreaAsyncTask(Context context) {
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
    public void execute(final String longitude, final String latitude,
            final JSONArray bookedCityId, final String pushAdd) {
        if (CommonUtil.isEmpty(UserIdUtil.getUserId(context))) {
            // 存储用户Id的空为获取最新的用户id
            new UserIdAsyncTask(context).execute();
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                String url = "http://app.dallanor.com.cn/area/geo";
                NetworkUtility networkUtility = new NetworkUtility();
                try {
                    JSONObject queryJson = new JSONObject();
                    queryJson.put("longitude", longitude);
                    queryJson.put("latitude", latitude);
                    // Read on the worker thread, so it picks up a user id only if the user id task
                    // has already saved one; otherwise the currently stored value is sent.
                    queryJson.put("userId", UserIdUtil.getUserId(context));
                    queryJson.put("bookedCityId", bookedCityId);
                    queryJson.put("appKey", AuthorizeUtil.getAppKey(context));
                    queryJson.put("pushAdd", pushAdd);
                    returnStr = networkUtility.post(url, queryJson.toString(),
                            false, true, true, false);
                } catch (JSONException e) {
                    returnStr = "error";
                }
                // Posted after both the success and the JSON-failure path, so the callback runs
                // either with the reply or with "error".
                handler.post(runnable);
            }
        }).start();
    }
}
