/*
 * An Android Service that, on each start, checks connectivity, obtains a location through
 * BDLocationUtil and then polls the server for notifications on a new thread. The request is a
 * pipe-delimited line of user id, cached location, still-valid warning ids and app key, sent
 * encrypted. When the reply has s equal to 1, each entry of its d array is recorded through
 * PushUtil.saveValidWarning, so its id is sent back in later requests. The entry is then handed to
 * the registered listener on a single-thread executor. With no network the service cancels its
 * alarm instead, and onDestroy shuts the executor down.
 */
package cn.com.dallanor.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送服务
 */
public class PushService extends Service {
    
    private ExecutorService listenerExecutor;
    
    
    public PushService() {
        // One worker thread runs the listener callbacks in the order the entries were submitted.
        listenerExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.ceratePNLog(PushService.this, "PushService onStart");
        boolean N = TrafficStatsUtil.isNetworkAvailable(this);
        // Without a network the service does not poll; it cancels its alarm instead, so no further
        // polls come from that alarm until the service is started again.
        if (N) {
            // 执行业务
            new BDLocationUtil(PushService.this) {
                @Override
                protected void onReceiveLocation() {
                    // The network request runs on its own thread, and only after the location
                    // callback fires.
                    new UpdataNotificationThread().start();
                }
            }.getLocation();
        } else {
            // 关闭定时器
            stopAlarm(PushService.this);
        }
    }
    
    // 处理服务器返回的用户关注的信息
    private void processMessage(JSONObject notification) {
        // The e lifetime field is stripped before the entry is passed on, so the listener receives
        // the rest of the JSON as a string.
        notification.remove("e");
        
        try {
            // submit throws RejectedExecutionException once onDestroy has shut the executor down,
            // and the message is then dropped.
            listenerExecutor.submit(new ListenrNotification(notification.toString()));
        } catch (RejectedExecutionException e) {
            // 服务已销毁，线程池已关闭
            e.printStackTrace();
        }
    }
    
    // 执行Listener线程
    private class ListenrNotification implements Runnable {
        private String msg;

        public ListenrNotification(String msg) {
            this.msg = msg;
        }

        @Override
        public void run() {
            // Runs on the executor thread and needs a listener registered through ListenerManager
            // beforehand.
            ListenerManager.getRecvListener().processMessage(msg);
        }
    }
    
    // 从服务器获取最新的关注信息
    private String checkNotificationFromServer(String param) {
        Log.ceratePNLog(PushService.this, "send param:" + param);
        // The flags mean: not compressed, encrypted, reply decrypted, reply not uncompressed. A
        // failed request comes back as "error".
        String serverData = new NetworkUtility().post("http://msg.forecast-push.example/gpns/msg/get", param, false, true, true, false);
        Log.ceratePNLog(PushService.this, "receive:" + serverData);
        return serverData;
    }

    /**
     * 关闭定时器
     * @param context
     */
    private void stopAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, PushService.class);
        // Builds a PendingIntent equal to one targeting this service, so AlarmManager.cancel
        // removes any alarm registered with a matching intent.
        PendingIntent pi = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pi);

        Log.ceratePNLog(PushService.this, "PushService close");
    }

    /**
     * 中止，关闭线程池
     */
    private void stop() {
        listenerExecutor.shutdown();
    }
    
    /* (non-Javadoc)
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
        stop();
    }

    class UpdataNotificationThread extends Thread {
        @Override
        public void run() {
            Log.ceratePNLog(PushService.this, "notificationThread run");
            JSONArray d_array;
            
            // 构造请求参数
            String pushAdd = UserIdUtil.getUserId(PushService.this);
            String location = PushUtil.getLoc(PushService.this);
            String msgId = PushUtil.getValidWarning(PushService.this);
            String appKey = AuthorizeUtil.getAppKey(PushService.this);
            StringBuilder sb = new StringBuilder();
            // Example request: |userId|loc|3,7|key| where 3,7 are the unexpired warning ids. A
            // null location appears as the text null.
            sb.append("|").append(pushAdd)
                .append("|").append(location)
                .append("|").append(msgId)
                .append("|").append(appKey)
                .append("|");
            
            String msg = checkNotificationFromServer(sb.toString());
            // "error" is the value NetworkUtility returns on any failure, so no JSON parsing is
            // attempted in that case.
            boolean isRequestError = "error".equals(msg);

            try {
                if (!isRequestError) {
                    JSONObject jo_msg = new JSONObject(msg);
                    int state = jo_msg.getInt("s");
                    JSONObject jo_data;

                    // Only s equal to 1 is handled and other states are ignored. A missing s
                    // throws JSONException, which is printed.
                    if (state == 1) {
                        d_array = jo_msg.optJSONArray("d");
                        for (int i = 0; i < d_array.length(); i++) {
                            jo_data = d_array.optJSONObject(i);
                            int id = jo_data.optInt("id");
                            long time = jo_data.optLong("e");
                            
                            // Each warning is recorded before it is delivered. e is read as a
                            // lifetime in milliseconds, which saveValidWarning adds to the current
                            // time.
                            PushUtil.saveValidWarning(PushService.this, id, time);
                            processMessage(jo_data);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
