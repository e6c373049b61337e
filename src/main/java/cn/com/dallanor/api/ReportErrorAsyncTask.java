/*
 * Sends a crash report as a JSON POST on a background thread. The report holds the stored user id,
 * the app key, several version strings, device info and trace text. The raw reply, or "error" if
 * the JSON body could not be built, goes to the subclass's onPostExecute on the main thread
 * through a Handler bound to the main looper. Unlike the location tasks, this one does not start a
 * user id fetch, so the stored id is sent as it is.
 */
package cn.com.dallanor.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.com.dallanor.util.AuthorizeUtil;
import cn.com.dallanor.util.NetworkUtility;
import cn.com.dallanor.util.UserIdUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向服务器提交崩溃报告信息异步任务类
 */
public abstract class ReportErrorAsyncTask {

    /**
     * Kept so the worker thread can read the stored user id and app key.
     */
    private Context context;

    /**
     * Shared between the worker thread, which writes it, and the main-thread Runnable, which reads
     * it after the post.
     */
    private String returnStr;

    private Handler handler;

    private Runnable runnable;

    /**
     * 构造函数
     */
    public ReportErrorAsyncTask(Context context) {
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
    public void execute(final String osVersion, final String softVersion,
            final String metadataVersion, final String provinceVersion,
            final String stageVersion, final String deviceInfo,
            final String traceInfo) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String url = "http://app.dallanor.com.cn/app/log";
                NetworkUtility networkUtility = new NetworkUtility();
                try {
                    JSONObject queryJson = new JSONObject();
                    // Read at send time, so the report carries whatever id is stored at that
                    // moment.
                    queryJson.put("userId", UserIdUtil.getUserId(context));
                    queryJson.put("osVersion", osVersion);
                    queryJson.put("softVersion", softVersion);
                    queryJson.put("metadataVersion", metadataVersion);
                    queryJson.put("provinceVersion", provinceVersion);
                    queryJson.put("stageVersion", stageVersion);
                    queryJson.put("deviceInfo", deviceInfo);
                    queryJson.put("traceInfo", traceInfo);
                    queryJson.put("appKey", AuthorizeUtil.getAppKey(context));
                    returnStr = networkUtility.post(url, queryJson.toString(),
                            false, true, true, false);
                } catch (JSONException e) {
                    returnStr = "error";
                }
                // Runs after both the success and the JSON-failure path, so the callback gets
                // either the reply or "error".
                handler.post(runnable);
            }
        }).start();
    }
}
