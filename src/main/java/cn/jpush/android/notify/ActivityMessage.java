/*
 * Push message of type 3 that is shown in one of three ways. parseSpecific() first runs the
 * parent's parsing and then reads displayType, which defaults to 0. show() hands the message to
 * ServiceInterface when ResourceUtil allows the message's force flag and mode. Otherwise it starts
 * an activity for displayType 1, shows a notification for displayType 0, and only logs for any
 * other value.
 */
package cn.jpush.android.notify;

import android.content.Context;

import cn.jpush.android.api.NotificationSender;
import cn.jpush.android.device.DeviceUtils;
import cn.jpush.android.device.Logger;
import cn.jpush.android.service.ServiceInterface;

import org.json.JSONObject;

public final class ActivityMessage extends PushMessage2 {
	private static final String[] strings;

	public ActivityMessage() {
		type = 3;
		extraData = null;
	}

	@Override
	public final void show(Context context) {
		Logger.flush();
		// The mode check comes first, so displayType is consulted only when the check fails.
		if(ResourceUtil.isModeAllowed(forceFlag, mode, context))
			ServiceInterface.handleMessage(context, this);
		else
		if(displayType == 1) {
			// The intent is built for this message and started from the given context.
			context.startActivity(DeviceUtils.createMessageIntent(context, this, true));
		} else
			if(displayType == 0)
				NotificationSender.showNotification(context, this, true, true);
		else {
			(new StringBuilder(strings[1])).append(displayType).toString();
			// Any other displayType is logged, and nothing is shown.
			Logger.rotate();
			return;
		}
	}

	@Override
	public final boolean parseSpecific(Context context, JSONObject jsonobject) {
		Logger.flush();
		boolean flag = super.parseSpecific(context, jsonobject);
		displayType = jsonobject.optInt(strings[0], 0);
		return flag;
	}

	// Decodes the obfuscated string table.
	static  {
		String[] decoded = new String[2];
		String[] encoded = {"", ""};
		for (int index = 0; index < encoded.length; index++) {
			char[] cs = encoded[index].toCharArray();
			int length = cs.length;
			int i = 0;
			do {
				int key;
				// Each character's key depends on its position modulo 5.
				switch (i % 5) {
				case 0:
					key = 27;
					break;
				case 1:
					key = 66;
					break;
				case 2:
					key = 9;
					break;
				case 3:
					key = 64;
					break;
				default:
					key = 2;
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
