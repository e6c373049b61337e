/*
 * Requests a new user id from the server on a background thread and saves it through UserIdUtil.
 * There is no callback, so callers see the new id only when they read it later. The class is
 * package-private and is started by the location tasks when no id is stored.
 */
package cn.com.dallanor.api;

import android.content.Context;

import cn.com.dallanor.util.AuthorizeUtil;
import cn.com.dallanor.util.NetworkUtility;
import cn.com.dallanor.util.UserIdUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户Id异步任务类
 */
class UserIdAsyncTask {

    private Context context;

    /**
     * 构造函数
     */
    public UserIdAsyncTask(Context context) {
        this.context = context;
    }

    /**
     * 子线程中的任务
     */
    public void execute() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String url = "http://app.dallanor.com.cn/smartWeather";
                NetworkUtility networkUtility = new NetworkUtility();
                try {
                    JSONObject queryJson = new JSONObject();
                    queryJson.put("method", "uuid");
                    queryJson.put("appKey", AuthorizeUtil.getAppKey(context));
                    String returnStr = networkUtility.post(url,
                            queryJson.toString(), false, true, true, false);
                    // A reply equal to "error" is not saved, so the stored id stays empty and the
                    // next location request starts another fetch.
                    if (!"error".equals(returnStr)) {
                        UserIdUtil.saveUserIdAll(context, returnStr);
                    }
                } catch (JSONException e) {
                    // 不做任何事情
                }
            }
        }).start();
    }
}
