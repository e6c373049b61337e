// Stand-in for the push SDK's cn.jpush.android.notify.Settings2 (JPush, outside code): the settings part of a
// PushMessage2, filled by PushMessage2.parseSpecific.
package cn.jpush.android.notify;

import java.io.Serializable;
import java.util.ArrayList;

public final class Settings2 implements Serializable {

	public final PushMessage2 owner;
	public String label;
	public String link;
	public String summary;
	public String details;
	public boolean enabled;
	public String extra;
	public String note;
	public String resource;
	public String target;
	public boolean hasItems;
	public ArrayList<String> items;
	public String address;
	public String source;

	public Settings2(PushMessage2 owner) {
		this.owner = owner;
	}
}
