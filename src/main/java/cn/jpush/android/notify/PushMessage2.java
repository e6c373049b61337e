/*
 * Holds a push message of type 1 and decides how it is delivered and shown. parseSpecific fills
 * the flags and texts from the top-level JSON and, when messageType is 1, fills the Settings2 in
 * settings from a nested object. show checks whether packageName is installed: with showFlag off
 * and the package installed it only reports status 997; otherwise it picks code 995 or 998 and
 * starts SendThread or FallbackThread according to displayType. deliver sends a message through
 * ServiceInterface when MessageHelper allows it and the network is up, and otherwise passes it to
 * MessageNotifier. JSON key names come from the keys table, filled once when the class loads.
 */
package cn.jpush.android.notify;

import android.content.Context;

import cn.jpush.android.api.MessageNotifier;
import cn.jpush.android.device.DeviceUtils;
import cn.jpush.android.device.JsonUtils;
import cn.jpush.android.device.Logger;
import cn.jpush.android.device.StringUtils;
import cn.jpush.android.service.ServiceInterface;

import org.json.JSONObject;

public class PushMessage2 extends PushMessage
{
  /**
   * Twenty-eight entries read by index: keys[0] is a log prefix and the rest are JSON field names
   * used by parseSpecific.
   */
  private static final String[] keys;
  public Settings2 settings;
  public String content;
  public String title;
  public String extraText;
  /**
   * Read by deliver through MessageHelper.isAllowed; deliver clears it when the network is down.
   */
  public boolean forceFlag;
  public boolean silentFlag;
  public boolean showFlag;
  /**
   * Selects the show path: 1 starts SendThread, 0 starts FallbackThread, and any other value is
   * only logged.
   */
  public int displayType;
  public int mode;
  public boolean repeatFlag;
  /**
   * Starts true; parseSpecific keeps it true only when the JSON value is 1 or missing.
   */
  public boolean visibleFlag = true;
  public boolean enabledFlag;
  public String packageName;
  public String url;
  public String targetUrl;

  // Decodes the XOR-masked key table
  static
  {
    // The default branch fills slot 0, then steps 0 to 26 fill slots 1 to 27, and the last step
    // publishes the array as keys.
    String[] decoded = new String[28];
    int index = 0;
    String encoded = "";
    int step = -1;
    outer:
    while (true)
    {
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int position = 0;
      int phase;
      if (length <= 1)
        phase = 0;
      else
        phase = 1;
      while (true)
      {
        if (phase == 0)
        {
          int current = position;
          char[] buffer = chars;
          while (true)
          {
            char original = buffer[position];
            int key;
            // The key cycles with the char position modulo 5; for example position 3 uses 29 and
            // position 8 also uses 29.
            switch (current % 5)
            {
            case 0:
              key = 64;
              break;
            case 1:
              key = 57;
              break;
            case 2:
              key = 27;
              break;
            case 3:
              key = 29;
              break;
            default:
              key = 3;
              break;
            }
            buffer[position] = (char)(key ^ original);
            position = current + 1;
            if (length != 0)
              break;
            buffer = chars;
            current = position;
            position = length;
          }
          phase = 1;
          continue;
        }
        if (length <= position)
        {
          String value = new String(chars).intern();
          switch (step)
          {
          case 0:
            decoded[index] = value;
            index = 2;
            encoded = "";
            step = 1;
            continue outer;
          case 1:
            decoded[index] = value;
            index = 3;
            encoded = "";
            step = 2;
            continue outer;
          case 2:
            decoded[index] = value;
            index = 4;
            encoded = "";
            step = 3;
            continue outer;
          case 3:
            decoded[index] = value;
            index = 5;
            encoded = "";
            step = 4;
            continue outer;
          case 4:
            decoded[index] = value;
            index = 6;
            encoded = "";
            step = 5;
            continue outer;
          case 5:
            decoded[index] = value;
            index = 7;
            encoded = "";
            step = 6;
            continue outer;
          case 6:
            decoded[index] = value;
            index = 8;
            encoded = "";
            step = 7;
            continue outer;
          case 7:
            decoded[index] = value;
            index = 9;
            encoded = "";
            step = 8;
            continue outer;
          case 8:
            decoded[index] = value;
            index = 10;
            encoded = "";
            step = 9;
            continue outer;
          case 9:
            decoded[index] = value;
            index = 11;
            encoded = "";
            step = 10;
            continue outer;
          case 10:
            decoded[index] = value;
            index = 12;
            encoded = "";
            step = 11;
            continue outer;
          case 11:
            decoded[index] = value;
            index = 13;
            encoded = "";
            step = 12;
            continue outer;
          case 12:
            decoded[index] = value;
            index = 14;
            encoded = "";
            step = 13;
            continue outer;
          case 13:
            decoded[index] = value;
            index = 15;
            encoded = "";
            step = 14;
            continue outer;
          case 14:
            decoded[index] = value;
            index = 16;
            encoded = "";
            step = 15;
            continue outer;
          case 15:
            decoded[index] = value;
            index = 17;
            encoded = "";
            step = 16;
            continue outer;
          case 16:
            decoded[index] = value;
            index = 18;
            encoded = "";
            step = 17;
            continue outer;
          case 17:
            decoded[index] = value;
            index = 19;
            encoded = "";
            step = 18;
            continue outer;
          case 18:
            decoded[index] = value;
            index = 20;
            encoded = "";
            step = 19;
            continue outer;
          case 19:
            decoded[index] = value;
            index = 21;
            encoded = "";
            step = 20;
            continue outer;
          case 20:
            decoded[index] = value;
            index = 22;
            encoded = "";
            step = 21;
            continue outer;
          case 21:
            decoded[index] = value;
            index = 23;
            encoded = "";
            step = 22;
            continue outer;
          case 22:
            decoded[index] = value;
            index = 24;
            encoded = "";
            step = 23;
            continue outer;
          case 23:
            decoded[index] = value;
            index = 25;
            encoded = "";
            step = 24;
            continue outer;
          case 24:
            decoded[index] = value;
            index = 26;
            encoded = "";
            step = 25;
            continue outer;
          case 25:
            decoded[index] = value;
            index = 27;
            encoded = "";
            step = 26;
            continue outer;
          case 26:
            decoded[index] = value;
            keys = decoded;
            break outer;
          default:
            decoded[index] = value;
            index = 1;
            encoded = "";
            step = 0;
            continue outer;
          }
        }
        phase = 0;
      }
    }
  }

  /**
   * messageType must be 1 for parseSpecific to read the nested settings object; Settings2 receives
   * this message so it can write back through its owner.
   */
  public PushMessage2()
  {
    this.messageType = 1;
    this.settings = new Settings2(this);
  }

  // Hands the message to the service when allowed and connected, otherwise shows it directly
  static void deliver(PushMessage2 owner, PushMessage2 message, Context context)
  {
    // When isAllowed fails, the message goes straight to MessageNotifier with forceFlag unchanged.
    if (MessageHelper.isAllowed(message.forceFlag, message.mode, context))
    {
      if (DeviceUtils.isNetworkAvailable(context))
      {
        ServiceInterface.dispatchMessage(context, message);
        return;
      }
      // Offline: the flag is cleared before falling back to showing the message locally.
      message.forceFlag = false;
    }
    MessageNotifier.show(context, message);
  }

  @Override
  public void show(Context paramContext)
  {
    Logger.flush();
    boolean bool = DeviceUtils.isPackageInstalled(paramContext, this.packageName);
    // 995 is used unless the package is installed with showFlag on, which gives 998; for example
    // showFlag true and package installed gives 998, while package not installed gives 995
    // whatever showFlag is.
    int i = 995;
    if ((!this.showFlag) && (bool))
    {
      Logger.rotate();
      // Installed package with showFlag off: only status 997 is reported and no thread is started.
      ServiceInterface.reportStatus(this.messageId, 997, paramContext);
    }
    else
    {
      if ((this.showFlag) && (bool))
      {
        Logger.rotate();
        i = 998;
      }
      if (this.displayType == 1)
      {
        new SendThread(this, this, paramContext, i).start();
      }
      else if (this.displayType == 0)
      {
        new FallbackThread(this, paramContext, i, this).start();
      }
      else
      {
        // Unknown displayType: the built text is discarded and nothing is shown.
        new StringBuilder(keys[0]).append(this.displayType).toString();
        Logger.close();
      }
    }
  }

  @Override
  public boolean parseSpecific(Context paramContext, JSONObject paramJSONObject)
  {
    // Stays false unless keys[16] is 0 or missing; it is returned directly only when the nested
    // object is absent.
    boolean bool5 = false;
    Logger.flush();
    // Missing keys fall back to the optInt and optString defaults, so integer flags are false and
    // text fields empty when absent; displayType defaults to 1.
    this.packageName = paramJSONObject.optString(keys[6], "");
    this.showFlag = (paramJSONObject.optInt(keys[2], 0) > 0);
    this.forceFlag = (paramJSONObject.optInt(keys[17], 0) > 0);
    this.mode = paramJSONObject.optInt(keys[22], 0);
    this.silentFlag = (paramJSONObject.optInt(keys[5], 0) > 0);
    this.displayType = paramJSONObject.optInt(keys[9], 1);
    this.extraText = paramJSONObject.optString(keys[21], "").trim();
    this.content = paramJSONObject.optString(keys[19], "");
    this.title = paramJSONObject.optString(keys[26], "");
    this.repeatFlag = (paramJSONObject.optInt(keys[23], 0) > 0);
    this.visibleFlag = (paramJSONObject.optInt(keys[7], 1) == 1);
    if (this.messageType == 1)
    {
      // When getSubJson returns null the method returns false, but the top-level fields above have
      // already been written.
      JSONObject localJSONObject = MessageHelper.getSubJson(paramContext, this.messageId, paramJSONObject, keys[10]);
      if (localJSONObject == null)
        return bool5;
      Settings2 localSettings2 = this.settings;
      Logger.flush();
      localSettings2.label = localJSONObject.optString(keys[13], "");
      localSettings2.link = localJSONObject.optString(keys[14], "").trim();
      localSettings2.summary = localJSONObject.optString(keys[11], "");
      localSettings2.details = localJSONObject.optString(keys[20], "");
      // enabled and hasItems are true when their value is 0 or the key is missing, the opposite
      // sense from the top-level flags.
      localSettings2.enabled = (localJSONObject.optInt(keys[3], 0) == 0);
      localSettings2.extra = localJSONObject.optString(keys[24], "");
      localSettings2.note = localJSONObject.optString(keys[27], "");
      localSettings2.resource = localJSONObject.optString(keys[12], "").trim();
      localSettings2.target = localJSONObject.optString(keys[18], "").trim();
      // Written on the owning message rather than on the settings object.
      localSettings2.owner.displayFlag = (localJSONObject.optInt(keys[25], 0) == 1);
      if (localJSONObject.optInt(keys[16], 0) == 0)
        bool5 = true;
      localSettings2.hasItems = bool5;
      // Items are converted only when hasItems holds; otherwise the list keeps its previous value.
      if (localSettings2.hasItems)
        localSettings2.items = JsonUtils.toList(localJSONObject.optJSONArray(keys[15]));
      // Address and source are filled only when still empty, so earlier values win; source tries
      // keys[8] first and then keys[4].
      if (StringUtils.isEmpty(localSettings2.address))
        localSettings2.address = localJSONObject.optString(keys[1], "").trim();
      if (StringUtils.isEmpty(localSettings2.source))
        localSettings2.source = localJSONObject.optString(keys[8], "").trim();
      if (StringUtils.isEmpty(localSettings2.source))
        localSettings2.source = localJSONObject.optString(keys[4], "").trim();
    }
    // Returns true both for other message types and after the nested settings are read.
    return true;
  }
}
