/*
 * Push message of type 2. parseSpecific() copies five optional fields from the JSON with empty or
 * zero defaults and always succeeds. show() first reports an action for the message. It then
 * passes the message to ServiceInterface for type2 0, but only when the network is available. For
 * type2 1 it sends a notification, and for any other value it only logs.
 */
package cn.jpush.android.notify;

import android.content.Context;

import cn.jpush.android.api.NotificationSender;
import cn.jpush.android.device.DeviceUtils;
import cn.jpush.android.device.Logger;
import cn.jpush.android.service.ServiceInterface;

import org.json.JSONObject;

public final class ServiceMessage extends PushMessage {
	public String content2;
	public int type2;
	public String url;
	public String title;
	public String extra;
	public String packageName;
	private static final String[] strings;

	public ServiceMessage() {
		type = 2;
	}

	@Override
	public final void show(Context context) {
		Logger.flush();
		// Reported before any branch, so it is recorded even when nothing ends up shown.
		ServiceInterface.reportAction(msgId, 0x3e3, context);
		if(type2 == 0) {
			// With no network, a type2 0 message is dropped silently.
			if(DeviceUtils.isNetworkAvailable(context))
				ServiceInterface.handleMessage(context, this);
		} else
			if(type2 == 1)
				NotificationSender.send(context, this);
		else {
			(new StringBuilder(strings[5])).append(type2).toString();
			Logger.rotate();
		}
	}

	@Override
	public final boolean parseSpecific(Context context, JSONObject jsonobject) {
		Logger.flush();
		// type2 defaults to 0, so a message without this field takes the ServiceInterface path in
		// show().
		type2 = jsonobject.optInt(strings[2], 0);
		content2 = jsonobject.optString(strings[4], "");
		title = jsonobject.optString(strings[1], "");
		packageName = jsonobject.optString(strings[0], "");
		url = jsonobject.optString(strings[3], "");
		// Always true; missing keys leave empty strings. extra is not set here.
		return true;
	}

	// Decodes the obfuscated string table.
	static  {
		String[] decoded = new String[6];
		String[] encoded = {"", "", "", "", "", ""};
		for (int index = 0; index < encoded.length; index++) {
			char[] cs = encoded[index].toCharArray();
			int length = cs.length;
			int i = 0;
			do {
				int key;
				switch (i % 5) {
				case 0:
					key = 33;
					break;
				case 1:
					key = 90;
					break;
				case 2:
					key = 87;
					break;
				case 3:
					key = 108;
					break;
				default:
					key = 90;
					break;
				}
				cs[i] = (char) (key ^ cs[i]);
				i++;
			} while (length > i);
			decoded[index] = new String(cs).intern();
		}
		strings = decoded;
	}
}
