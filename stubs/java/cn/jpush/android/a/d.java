// Stand-in for the push SDK's message base class cn.jpush.android.a.d (JPush, outside code; the tree holds
// only its subclass a.a): the fields a.a copies, the message's JSON (a/f), and the parse and show steps a
// message overrides. A message that overrides neither has nothing to parse or show.
package cn.jpush.android.a;

import android.content.Context;

import org.json.JSONObject;

public abstract class d {

	public String c;
	public String g_2;
	public String h_2;
	public String i;
	public String j;
	public String k_2;
	public String l_3;
	public String R;
	public String T;
	private JSONObject json;

	protected boolean a(Context context, JSONObject json) {
		return false;
	}

	public void a(Context context) {
	}

	public final void a(JSONObject json) {
		this.json = json;
	}

	public final JSONObject f() {
		return json;
	}
}
