/*
 * Downloads one news item, chosen by category and id, with a GET on a background thread. The raw
 * text is stored in returnStr and then passed to onPostExecute on the main thread through a
 * Handler bound to the main looper.
 */
package cn.com.dallanor.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.com.dallanor.util.NetworkUtility;

/**
 * 资讯内容异步任务类
 */
public abstract class NewsContentAsyncTask {

    private String returnStr;

    private Handler handler;

    private Runnable runnable;

    /**
     * 构造函数
     */
    public NewsContentAsyncTask(Context context) {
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
    public void execute(final String category, final String id) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                StringBuffer url = new StringBuffer();
                // The path is base + category + "/" + id + ".html". For example, category "a" and
                // id "12" give a URL that ends in "a/12.html".
                url.append("http://data.dallanor.com.cn/adinews/");
                url.append(category);
                url.append("/");
                url.append(id);
                url.append(".html");

                NetworkUtility networkUtility = new NetworkUtility();
                // The reply is passed on unparsed, and any failure text from get reaches the
                // callback the same way.
                returnStr = networkUtility.get(url.toString(), true, true);
                handler.post(runnable);
            }
        }).start();
    }
}
