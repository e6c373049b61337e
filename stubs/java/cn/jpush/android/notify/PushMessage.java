// Stand-in for the push SDK's cn.jpush.android.notify.PushMessage (JPush, outside code): a message from the
// push server as BaseMessage holds it, with the fields a custom message is broadcast with
// (DeviceUtils.sendMessageBroadcast). Its subclasses parse and show it.
package cn.jpush.android.notify;

import cn.jpush.android.device.StringUtils;

public abstract class PushMessage extends BaseMessage {

	public int messageType;
	public String messageId;
	public String title;
	public String contentType;
	public String extras;
	public String attachment;
	public String packageName;
	/** Set from a PushMessage2's settings (Settings2.owner). */
	public boolean displayFlag;

	public boolean hasAttachment() {
		return !StringUtils.isEmpty(attachment);
	}
}
