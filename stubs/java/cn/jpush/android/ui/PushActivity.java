// Stand-in for the push client's cn.jpush.android.ui.PushActivity (JPush, an outside push service), which
// shows a rich pushed message. No push server sends any here: a plain Activity that DeviceUtils looks for.
package cn.jpush.android.ui;

import android.app.Activity;

public class PushActivity extends Activity {
}
