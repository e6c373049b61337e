// Stand-in for the push client's cn.jpush.android.api.InstrumentedListActivity (JPush, an outside push
// service): InstrumentedActivity for a ListActivity. There is no server to count for: a plain ListActivity.
package cn.jpush.android.api;

import android.app.ListActivity;

/**
 * Resume and pause report nothing here, unlike JPush's class.
 */
public class InstrumentedListActivity extends ListActivity {
}
