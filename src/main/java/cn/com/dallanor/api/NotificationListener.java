/*
 * Callback that receives each pushed message as a plain string.
 */
package cn.com.dallanor.api;

/**
 * 接收到推送服务器推送信息后，回调的接口类
 */
public interface NotificationListener {
    public void processMessage(String message);
}
