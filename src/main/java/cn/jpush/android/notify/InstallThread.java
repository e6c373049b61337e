/*
 * Background thread that checks a push message's state and then delivers the payload it carries,
 * fetching remote content first when needed. State 1 sends the message itself and then goes on to
 * handle the payload. State 0 with a one-character category goes straight to the payload, and any
 * other state or category stops the thread. The payload is either sent right away, or its URL is
 * fetched with up to four tries, its resources are downloaded, and the content is written to a
 * local file before the payload is sent. Each outcome is reported to ServiceInterface with an
 * action code.
 */
package cn.jpush.android.notify;

import android.content.Context;

import cn.jpush.android.api.NotificationSender;
import cn.jpush.android.device.ContextInitializer;
import cn.jpush.android.device.DeviceUtils;
import cn.jpush.android.device.FileUtils2;
import cn.jpush.android.device.HttpUtils2;
import cn.jpush.android.device.Logger;
import cn.jpush.android.service.ServiceInterface;

final class InstallThread extends Thread {
	/**
	 * Supplies state, category, needsDownload and forced, which decide the path taken.
	 */
	final PushMessage4 message;
	final Context context;
	/**
	 * Supplies msgId, url, resources and the cache choice, and gets localPath set before it is
	 * sent.
	 */
	final PushMessage4 payload;
	private static final String[] strings;

	// Decodes the obfuscated string table.
	static  {
		String[] decoded = new String[3];
		String[] encoded = {"", "", ""};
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
					key = 36;
					break;
				case 3:
					key = 116;
					break;
				default:
					key = 93;
					break;
				}
				cs[i] = (char) (key ^ cs[i]);
				i++;
			} while (length > i);
			decoded[index] = new String(cs).intern();
		}
		strings = decoded;
	}

	InstallThread(PushMessage4 pushmessage4, Context context1, PushMessage4 pushmessage4_0) {
		super();
		message = pushmessage4;
		context = context1;
		payload = pushmessage4_0;
	}

	@Override
	public final void run() {
		// There is no return after this send, so both the message and the payload can be
		// delivered.
		if (message.state == 1) {
			ServiceInterface.reportAction(message.msgId, 0x3e3, context);
			NotificationSender.send(context, message);
		} else {
			// An empty category or one longer than one character ends the thread without any
			// report.
			if (message.category.equals("") || message.category.length() > 1) {
				return;
			}
			if (message.state != 0) {
				(new StringBuilder(strings[0])).append(message.state).toString();
				Logger.rotate();
				return;
			}
		}
		String msgId = payload.msgId;
		String url = payload.url;
		// Without a download the payload is reported and sent as it is, and url is never checked.
		if(!message.needsDownload) {
			ServiceInterface.reportAction(msgId, 0x3e3, context);
			NotificationSender.send(context, payload);
		} else
		if(ResourceUtil.isValidUrl(url)) {
			String content = null;
			int i;
			// Up to four GET attempts; the loop exits early on the first valid response, so i == 4
			// only when all four failed.
			for(i = 0; i < 4; i++)
			{
				content = HttpUtils2.httpGet(url, 5, 5000L);
				if(!HttpUtils2.isInvalidResponse(content))
					break;
			}

			// After four failed fetches, a failure code is reported together with device details
			// and the URL, and nothing is sent.
			if(i == 4) {
				Logger.rotate();
				ServiceInterface.reportAction(msgId, 0x3f6, context);
				ServiceInterface.reportActionDetail(msgId, 0x3fd, DeviceUtils.getDeviceInfoJson(context, url), context);
				return;
			}
			String baseUrl = url.substring(0, url.lastIndexOf("") + 1);
			boolean downloaded = PushMessage.downloadResources(payload.resources, context, baseUrl, msgId, payload.isCached());
			// A failed resource download stops delivery only for forced messages; otherwise the
			// page is still saved and sent.
			if(message.forced && !downloaded) {
				Logger.rotate();
				ServiceInterface.reportAction(msgId, 0x3f6, context);
				return;
			}
			// Cached payloads go under the cache directory with a suffix from the string table,
			// others under the app files directory named by msgId alone.
			String path = payload.isCached() ? (new StringBuilder(String.valueOf(ContextInitializer.getCacheDir(
					context, msgId)))).append(msgId).append(strings[2]).toString() : (new StringBuilder(
					String.valueOf(ContextInitializer.getAppFilesDir(context, msgId)))).append(msgId).toString();
			// The payload is sent only after the content is written, and localPath is set to a
			// prefix plus the written path.
			if(FileUtils2.writeTextFile(path, content, context)) {
				payload.localPath = (new StringBuilder(String.valueOf(strings[1]))).append(path).toString();
				ServiceInterface.reportAction(msgId, 0x3e3, context);
				NotificationSender.send(context, payload);
			} else {
				ServiceInterface.reportAction(msgId, 0x3f6, context);
				return;
			}
		} else {
			// A payload that needs a download but has no valid URL is reported and never sent.
			ServiceInterface.reportAction(msgId, 0x3e4, context);
		}
	}
}
