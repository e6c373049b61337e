// Stand-in for the push client's cn.jpush.android.api.InstrumentedActivity (JPush, an outside push
// service): the activity a launcher activity extends so that the client counts its use for the server's
// statistics. There is no server to count for: a plain Activity.
package cn.jpush.android.api;

import android.app.Activity;

/**
 * Resume and pause report nothing here, unlike JPush's class.
 */
public class InstrumentedActivity extends Activity {
}
