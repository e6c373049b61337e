// Stand-in for the push client's cn.jpush.android.service.ServiceInterface (JPush, an outside push service):
// the SDK hands it what it reports to the push server and the messages the push service is to handle.
// There is no push server and no running push service here: reports are dropped, handed messages go
// nowhere, and no request parameters identify the device to a server.
package cn.jpush.android.service;

import android.content.Context;

import cn.jpush.android.notify.ActivityMessage;
import cn.jpush.android.notify.PushMessage2;
import cn.jpush.android.notify.ServiceMessage;

public class ServiceInterface {

	public static void report(String messageId, int code, Context context) {
	}

	public static void reportAction(String messageId, int code, Context context) {
	}

	public static void reportActionDetail(String messageId, int code, String detail, Context context) {
	}

	public static void reportResult(String messageId, int code, Context context) {
	}

	public static void reportResultWithDetail(String messageId, int code, String detail, Context context) {
	}

	public static void reportStatus(String messageId, int code, Context context) {
	}

	public static void handleMessage(Context context, ServiceMessage message) {
	}

	public static void handleMessage(Context context, ActivityMessage message) {
	}

	public static void dispatchMessage(Context context, PushMessage2 message) {
	}

	public static String getRequestParams(Context context) {
		return "";
	}
}
