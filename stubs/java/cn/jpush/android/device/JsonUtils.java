// Stand-in for the push SDK's cn.jpush.android.device.JsonUtils (JPush, outside code): the strings of a JSON
// array as a list.
package cn.jpush.android.device;

import java.util.ArrayList;

import org.json.JSONArray;

public final class JsonUtils {

	public static ArrayList<String> toList(JSONArray array) {
		ArrayList<String> list = new ArrayList<String>();
		if (array != null) {
			for (int index = 0; index < array.length(); index++) {
				list.add(array.optString(index));
			}
		}
		return list;
	}
}
