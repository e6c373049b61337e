/*
 * Subclass of d whose two overrides do nothing, the JSON one always returning false, and whose
 * static a copies an instance's fields into a new b.
 */
package cn.jpush.android.a;

import android.content.Context;

import org.json.JSONObject;

public final class a extends d {

  public JSONObject a;

  @Override
  protected final boolean a(final Context context, final JSONObject json) {
    return false;
  }

  @Override
  public final void a(final Context context) {
  }

  /**
   * The public JSONObject field a is not among the copied values.
   */
  public static d a(final a message) {
    d copy = new b();
    copy.l_3 = message.l_3;
    copy.k_2 = message.k_2;
    copy.g_2 = message.g_2;
    copy.h_2 = message.h_2;
    copy.i = message.i;
    copy.j = message.j;
    copy.c = message.c;
    copy.R = message.R;
    copy.T = message.T;
    copy.a(message.f());
    return copy;
  }
}
