/*
 * Static helpers for an Android push client that gather device facts, derive a device identifier,
 * check the app's manifest and manage a shared wake lock and receiver. Device facts (OS version,
 * model, screen size, network type, battery) are packed into separator-joined strings or JSON. The
 * identifier falls back from the telephony id to a secure setting, then to a hashed Wi-Fi MAC,
 * then to a stored or newly generated UUID. Every text constant comes from the static table filled
 * in the initializer through decodeToChars and then decode, so that block runs before any method
 * reads it. checkPushComponents may register the receiver that unregisterPushReceiver later
 * removes, and acquireWakeLock stores the lock that releaseWakeLock frees.
 */
package cn.jpush.android.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.jpush.android.JPushConstants;
import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.InstrumentedListActivity;
import cn.jpush.android.notify.PushMessage;
import cn.jpush.android.service.AlarmReceiver;
import cn.jpush.android.service.DownloadService;
import cn.jpush.android.service.PushReceiver;
import cn.jpush.android.service.PushService;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.service.SystemUtils;
import cn.jpush.android.service.WakeLockManager;
import cn.jpush.android.ui.PushActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static fields and methods; the fields are shared by the whole process and no method
 * synchronizes on them.
 */
public final class DeviceUtils {
	
	/**
	 * Table of 91 constants addressed by position: index 48 is the field separator in
	 * getDeviceInfo, and index 12 is the first argument of every Logger call in
	 * checkPushComponents.
	 */
	private static final String[] strings = new String[91];
	
	/**
	 * Identifier values that getDeviceId2 rejects; a telephony id equal to any of them counts as
	 * unusable.
	 */
	private static List<String> deviceIds;

	/**
	 * Created lazily by registerPushReceiver and reused, so unregisterPushReceiver can remove the
	 * same object; stays null until the first runtime registration.
	 */
	private static PushReceiver pushReceiver;

	/**
	 * File that getOrCreateUniqueId reads its identifier from and writes it to, built once at
	 * class load from the external storage directory plus a table suffix.
	 */
	private static final String storagePath;

	/**
	 * Despite the name, holds permission names, each checked with hasPermission; any one not
	 * granted makes checkPushComponents fail.
	 */
	private static final ArrayList<String> requiredReceivers;

	/**
	 * Permissions whose absence only produces a warning in checkPushComponents.
	 */
	private static final ArrayList<String> requiredPermissions;

	/**
	 * Permissions whose absence produces a warning with an extra suffix appended; it never affects
	 * the result.
	 */
	private static final ArrayList<String> optionalPermissions;
	
	static {
		// Each slot is its literal run through decodeToChars and then decode; this is the only
		// place entries are written.
		strings[0] = decode(decodeToChars(""));
		strings[1] = decode(decodeToChars(""));
		strings[2] = decode(decodeToChars(""));
		strings[3] = decode(decodeToChars(""));
		strings[4] = decode(decodeToChars(""));
		strings[5] = decode(decodeToChars(""));
		strings[6] = decode(decodeToChars(""));
		strings[7] = decode(decodeToChars(""));
		strings[8] = decode(decodeToChars(""));
		strings[9] = decode(decodeToChars(""));
		strings[10] = decode(decodeToChars(""));
		strings[11] = decode(decodeToChars(""));
		strings[12] = decode(decodeToChars(""));
		strings[13] = decode(decodeToChars(""));
		strings[14] = decode(decodeToChars(""));
		strings[15] = decode(decodeToChars(""));
		strings[16] = decode(decodeToChars(""));
		strings[17] = decode(decodeToChars(""));
		strings[18] = decode(decodeToChars(""));
		strings[19] = decode(decodeToChars(""));
		strings[20] = decode(decodeToChars(""));
		strings[21] = decode(decodeToChars(""));
		strings[22] = decode(decodeToChars(""));
		strings[23] = decode(decodeToChars(""));
		strings[24] = decode(decodeToChars(""));
		strings[25] = decode(decodeToChars(""));
		strings[26] = decode(decodeToChars(""));
		strings[27] = decode(decodeToChars(""));
		strings[28] = decode(decodeToChars(""));
		strings[29] = decode(decodeToChars(""));
		strings[30] = decode(decodeToChars(""));
		strings[31] = decode(decodeToChars(""));
		strings[32] = decode(decodeToChars(""));
		strings[33] = decode(decodeToChars(""));
		strings[34] = decode(decodeToChars(""));
		strings[35] = decode(decodeToChars(""));
		strings[36] = decode(decodeToChars(""));
		strings[37] = decode(decodeToChars(""));
		strings[38] = decode(decodeToChars(""));
		strings[39] = decode(decodeToChars(""));
		strings[40] = decode(decodeToChars(""));
		strings[41] = decode(decodeToChars(""));
		strings[42] = decode(decodeToChars(""));
		strings[43] = decode(decodeToChars(""));
		strings[44] = decode(decodeToChars(""));
		strings[45] = decode(decodeToChars(""));
		strings[46] = decode(decodeToChars(""));
		strings[47] = decode(decodeToChars(""));
		strings[48] = decode(decodeToChars(""));
		strings[49] = decode(decodeToChars(""));
		strings[50] = decode(decodeToChars(""));
		strings[51] = decode(decodeToChars(""));
		strings[52] = decode(decodeToChars(""));
		strings[53] = decode(decodeToChars(""));
		strings[54] = decode(decodeToChars(""));
		strings[55] = decode(decodeToChars(""));
		strings[56] = decode(decodeToChars(""));
		strings[57] = decode(decodeToChars(""));
		strings[58] = decode(decodeToChars(""));
		strings[59] = decode(decodeToChars(""));
		strings[60] = decode(decodeToChars(""));
		strings[61] = decode(decodeToChars(""));
		strings[62] = decode(decodeToChars(""));
		strings[63] = decode(decodeToChars(""));
		strings[64] = decode(decodeToChars(""));
		strings[65] = decode(decodeToChars(""));
		strings[66] = decode(decodeToChars(""));
		strings[67] = decode(decodeToChars(""));
		strings[68] = decode(decodeToChars(""));
		strings[69] = decode(decodeToChars(""));
		strings[70] = decode(decodeToChars(""));
		strings[71] = decode(decodeToChars(""));
		strings[72] = decode(decodeToChars(""));
		strings[73] = decode(decodeToChars(""));
		strings[74] = decode(decodeToChars(""));
		strings[75] = decode(decodeToChars(""));
		strings[76] = decode(decodeToChars(""));
		strings[77] = decode(decodeToChars(""));
		strings[78] = decode(decodeToChars(""));
		strings[79] = decode(decodeToChars(""));
		strings[80] = decode(decodeToChars(""));
		strings[81] = decode(decodeToChars(""));
		strings[82] = decode(decodeToChars(""));
		strings[83] = decode(decodeToChars(""));
		strings[84] = decode(decodeToChars(""));
		strings[85] = decode(decodeToChars(""));
		strings[86] = decode(decodeToChars(""));
		strings[87] = decode(decodeToChars(""));
		strings[88] = decode(decodeToChars(""));
		strings[89] = decode(decodeToChars(""));
		strings[90] = decode(decodeToChars(""));

		// Four rejected identifier values, filled here before getDeviceId2 can compare against
		// them.
		deviceIds = new ArrayList<String>();
		deviceIds.add(decode(decodeToChars("")));
		deviceIds.add(decode(decodeToChars("")));
		deviceIds.add(decode(decodeToChars("")));
		deviceIds.add(decode(decodeToChars("")));

		// The external storage path is read at class load, so later changes to storage are not
		// picked up.
		storagePath = Environment.getExternalStorageDirectory().getPath()
				+ decode(decodeToChars(""));

		// Both lists are created before any add, and five entries go into requiredReceivers.
		requiredReceivers = new ArrayList<String>();
		requiredPermissions = new ArrayList<String>();
		requiredReceivers.add(decode(decodeToChars("")));
		requiredReceivers.add(decode(decodeToChars("")));
		requiredReceivers.add(decode(decodeToChars("")));
		requiredReceivers.add(decode(decodeToChars("")));
		requiredReceivers.add(decode(decodeToChars("")));
		requiredPermissions
				.add(decode(decodeToChars("")));
		optionalPermissions = new ArrayList<String>();
		optionalPermissions
				.add(decode(decodeToChars("")));
		optionalPermissions
				.add(decode(decodeToChars("")));
		optionalPermissions
				.add(decode(decodeToChars("")));
		optionalPermissions
				.add(decode(decodeToChars("")));
	}

	/**
	 * Multiplies by the screen density and truncates toward zero: density 1.5 and f = 10 give 15,
	 * while f = 3 gives 4.5 and returns 4.
	 */
	public static int dp2px(Context context, float f) {
		return (int) (context.getResources().getDisplayMetrics().density * f);
	}

	/**
	 * Reads a six-byte header: a big-endian 16-bit value from bytes 0–1, single bytes 2 and 3, and
	 * another 16-bit value from bytes 4–5. Only byte 3 is returned, as 0–255, so the -1 for null
	 * or short input cannot clash with a real result. The string built from the other fields is
	 * thrown away.
	 */
	public static int parseHeader(byte[] abyte0) {
		if ((abyte0 == null) || (abyte0.length < 6)) {
			return -1;
		}
		int i = 0;
		// Masking with 0xFF keeps bytes unsigned: bytes 0x01 0x02 give (0<<8)+1 = 1, then (1<<8)+2
		// = 258, and a byte 0x80 adds 128 rather than -128.
		for (int j = 0; j < 2; j++)
			i = (i << 8) + (abyte0[j] & 0xFF);
		int k = abyte0[2] & 0xFF;
		int l = abyte0[3] & 0xFF;
		int i1 = 0;
		for (int j = 0; j < 2; j++)
			i1 = (i1 << 8) + (abyte0[(j + 4)] & 0xFF);
		new StringBuilder(strings[2]).append(i).append(strings[1]).append(k).append(strings[3]).append(l)
				.append(strings[0]).append(i1).toString();
		Logger.clear();
		return l;
	}

	/**
	 * The flag and the message travel as extras under table keys. The category is the caller's
	 * package, so only filters that declare that category match.
	 */
	public static Intent createMessageIntent(Context context, PushMessage pushmessage, boolean flag) {
		Intent intent = new Intent();
		intent.putExtra(strings[5], flag);
		intent.putExtra(strings[6], pushmessage);
		intent.setAction(strings[4]);
		intent.addCategory(context.getPackageName());
		// 0x10000000 is Intent.FLAG_ACTIVITY_NEW_TASK, required when the intent starts an activity
		// from a context that is not an activity.
		intent.addFlags(0x10000000);
		return intent;
	}

	/**
	 * Returns eight fields, each of the first seven followed by the entry-48 separator, in this
	 * order: release and SDK level combined, model, a value read through SystemUtils, device name,
	 * channel, the caller's string, a 1/0 flag for the install path, and the screen width and
	 * height.
	 */
	public static String getDeviceInfo(Context paramContext, String paramString)
	   {
	     String str2 = Build.VERSION.RELEASE + "" + Integer.toString(Build.VERSION.SDK_INT);
	     String str3 = Build.MODEL;
	     String localObject;
	     String str4 = SystemUtils.getValue(paramContext, strings[14], strings[20]);
	     String str5 = Build.DEVICE;
	     String str6;
	     // An empty channel is written as a single space, so the field still takes its slot
	     // between separators.
	     if (StringUtils.isEmpty(JPushConstants.channel)) {
	    	 str6 = " ";
		   }
	     else {
	    	 str6 = JPushConstants.channel;
		   }
	     StringBuilder localStringBuilder2 = new StringBuilder().append(str2).append(strings[48]).append(str3).append(strings[48]).append(str4).append(strings[48]).append(str5).append(strings[48]).append(str6).append(strings[48]).append(paramString).append(strings[48]);
	     ApplicationInfo localApplicationInfo = paramContext.getApplicationInfo();
	     boolean bool = false;
	     // The flag is 1 only when the APK source path starts with table entry 46. Every other
	     // path, and an empty one, gives 0; those branches differ only in which Logger method
	     // runs.
	     String str7 = localApplicationInfo.sourceDir;
	     if (!StringUtils.isEmpty(str7))
	     {
	       // The built message is discarded; only the Logger call has an effect.
	       new StringBuilder(strings[50]).append(str7).toString();
	       Logger.rotate();
	       if (!str7.startsWith(strings[46])) {
	    	   if (str7.startsWith(strings[49]))
	               bool = false;
	         else {
	        	 Logger.clear();
	             bool = false;
	           }
	       }
	       else {
	    	   bool = true;
	       }
	     }
	     else {
	    	 Logger.reset();
	       bool = false;
	     }
	     StringBuilder localStringBuilder3 = localStringBuilder2.append(bool ? 1 : 0).append(strings[48]);
	     DisplayMetrics localDisplayMetrics = paramContext.getResources().getDisplayMetrics();
	    // When no display metrics are available, table entry 47 takes the place of the screen size
	    // field.
	    if (localDisplayMetrics == null) {
	    	localObject = strings[47];
	     }
	     else
	     {
	       localObject = localDisplayMetrics.widthPixels + "" + localDisplayMetrics.heightPixels;
	     }
	     return localStringBuilder3.append(localObject).toString();
	   }

	/**
	 * Hashes with the algorithm named by table entry 47's neighbour, entry 73, and returns the
	 * digest as hex text. On any exception it logs and returns the fallback literal at the end
	 * instead of throwing.
	 */
	private static String md5Hex(String paramString) {
		try {
			MessageDigest localMessageDigest = MessageDigest
					.getInstance(strings[73]);

			char[] arrayOfChar = paramString.toCharArray();

			byte[] arrayOfByte = new byte[arrayOfChar.length];

			for (int i = 0; i < arrayOfChar.length; i++) {
				arrayOfByte[i] = (byte) arrayOfChar[i];
			}
			byte[] arrayOfByte2 = (byte[]) localMessageDigest.digest(arrayOfByte);
			StringBuffer localStringBuffer = new StringBuffer();
			for (byte i : arrayOfByte2) {
				int j = i & 0xFF;
				if (j < 16) {
					localStringBuffer.append("");
				}
				// Integer.toHexString gives one digit for values below 16 (0x0a becomes "a") and
				// two digits otherwise.
				localStringBuffer.append(Integer.toHexString(j));
			}
			String str1 = localStringBuffer.toString();
			return str1;
		} catch (Exception localException) {
			Logger.rotate();
		}
		return "";
	}

	/**
	 * Copies the message fields into extras under table keys, adding the attachment only when one
	 * exists. The broadcast is limited to the target package's category and to receivers holding
	 * the permission formatted from entry 24 with that package name.
	 */
	public static void sendMessageBroadcast(Context paramContext,
			PushMessage paramPushMessage) {
		try {
			Intent localIntent = new Intent(strings[29]);
			localIntent.putExtra(strings[23], paramPushMessage.messageType);
			localIntent.putExtra(strings[28], paramPushMessage.title);
			localIntent.putExtra(strings[22], paramPushMessage.content);
			localIntent.putExtra(strings[27], paramPushMessage.contentType);
			localIntent.putExtra(strings[26], paramPushMessage.extras);

			if (paramPushMessage.hasAttachment()) {
				localIntent.putExtra(strings[25], paramPushMessage.attachment);
			}
			localIntent.addCategory(paramPushMessage.packageName);
			paramContext.sendBroadcast(localIntent, String.format(strings[24],
					new Object[] { paramPushMessage.packageName }));
			new StringBuilder(strings[30]).append(
					String.format(strings[24], new Object[] { paramPushMessage.packageName })).toString();

			Logger.clear();
			// Reports the message id with code 1018. It comes after sendBroadcast, so a failed
			// broadcast skips the report; exceptions such as a null message are caught and logged.
			ServiceInterface.report(paramPushMessage.messageId, 1018, paramContext);
		} catch (Exception localException) {
			localException.getMessage();
			Logger.reset();
		}
	}

	/**
	 * True only when the storage state equals table entry 60; getOrCreateUniqueId relies on this
	 * to choose between file and preferences storage.
	 */
	public static boolean isExternalStorageMounted() {
		boolean bool = Environment.getExternalStorageState().equals(
				strings[60]);
		if (!bool) {
			Logger.rotate();
		}
		return bool;
	}

	/**
	 * True only for an active network that reports itself connected; no active network gives
	 * false.
	 */
	public static boolean isNetworkAvailable(Context paramContext) {
		ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext
				.getSystemService(strings[41]);
		NetworkInfo localNetworkInfo = localConnectivityManager
				.getActiveNetworkInfo();
		return (localNetworkInfo != null) && (localNetworkInfo.isConnected());
	}

	/**
	 * A null context throws, and an empty package returns false. Otherwise the package's launch
	 * intent is tried first. Only when there is none does the class name matter: an empty one
	 * returns false, and a given one builds an explicit intent with category entry 34.
	 */
	public static boolean startActivityByName(Context paramContext,
			String paramString1, String paramString2) {
		Object localObject = null;
		if (paramContext == null) {
			throw new IllegalArgumentException(strings[43]);
		}
		if (TextUtils.isEmpty(paramString1)) {
			new StringBuilder(strings[44]).append(paramString1).toString();
			Logger.close();
			return false;
		}
		localObject = getLaunchIntent(paramContext, paramString1);
		try {
			if (localObject == null) {
				if (TextUtils.isEmpty(paramString2)) {
					Logger.rotate();
					return false;
				}

				localObject = new Intent();
				((Intent) localObject).setClassName(paramString1, paramString2);
				((Intent) localObject).addCategory(strings[34]);
			}
			((Intent) localObject).setFlags(0x10000000);
			// Any exception from starting the activity, such as no matching activity, is logged
			// and turns into false.
			paramContext.startActivity((Intent) localObject);
			return true;
		} catch (Exception localException) {
			Logger.upload();
		}
		return false;
	}

	/**
	 * queryBroadcastReceivers is not limited to this app, so a matching receiver in any installed
	 * package counts. The category still has to equal this app's package name.
	 */
	public static boolean hasBroadcastReceiver(Context paramContext,
			String paramString, boolean paramBoolean) {
		PackageManager localPackageManager = paramContext.getPackageManager();
		Intent localIntent = new Intent(paramString);
		localIntent.addCategory(paramContext.getPackageName());

		List localList = localPackageManager.queryBroadcastReceivers(
				localIntent, 0);
		return !localList.isEmpty();
	}

	/**
	 * Returns null for an unknown package via NameNotFoundException; getLaunchIntentForPackage can
	 * also return null when the package has no launcher entry.
	 */
	private static Intent getLaunchIntent(Context paramContext,
			String paramString) {
		try {
			PackageManager localPackageManager = paramContext
					.getPackageManager();
			PackageInfo localPackageInfo = localPackageManager
					.getPackageInfo(paramString, 256);
			if (localPackageInfo != null) {
				return localPackageManager.getLaunchIntentForPackage(paramString);
			}
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
		}
		return null;
	}

	/**
	 * Carries the same first six fields as getDeviceInfo plus the network type name, keyed by
	 * table entries. A JSONException is ignored, so a partly filled object can be returned.
	 */
	public static String getDeviceInfoJson(Context paramContext,
			String paramString) {
		String str1 = Build.VERSION.RELEASE + "" + Integer.toString(Build.VERSION.SDK_INT);
		String str2 = Build.MODEL;

		String str3 = SystemUtils.getValue(paramContext, strings[14], strings[20]);
		String str4 = Build.DEVICE;
		String str5;
		if (StringUtils.isEmpty(JPushConstants.channel)) {
			str5 = " ";
		} else {
			str5 = JPushConstants.channel;
		}
		String str6 = getNetworkTypeName(paramContext);
		JSONObject localJSONObject = new JSONObject();
		try {
			localJSONObject.put(strings[19], str1);
			localJSONObject.put(strings[13], str2);
			localJSONObject.put(strings[20], str3);
			localJSONObject.put(strings[17], str4);
			localJSONObject.put(strings[15], str5);
			localJSONObject.put(strings[18], str6);
			localJSONObject.put(strings[16], paramString);
		} catch (JSONException localJSONException) {
		}
		return localJSONObject.toString();
	}

	/**
	 * Same output as getDeviceInfoJson; the second argument fills the same slot.
	 */
	public static String getErrorDetail(Context context, String url) { return getDeviceInfoJson(context, url); }

	/**
	 * Delegates to PreferenceHelper.getShortCode.
	 */
	public static short getShortCode(Context paramContext) {
		return PreferenceHelper.getShortCode(paramContext);
	}

	/**
	 * Releases only when the lock is held, since releasing an unheld reference-counted lock
	 * throws. The lock stays stored in WakeLockManager afterwards.
	 */
	public static void releaseWakeLock() {
		PowerManager.WakeLock localWakeLock = WakeLockManager.getInstance().getWakeLock();
		if (localWakeLock != null) {
			if (localWakeLock.isHeld()) {
				localWakeLock.release();
			}
			Logger.rotate();
		}
	}

	/**
	 * Limits the lookup to this app with setPackage and returns true when any resolved receiver's
	 * class name equals the first argument. The loop does not stop early, but the result is the
	 * same.
	 */
	private static boolean hasReceiverNamed(Context context, String paramString1, String paramString2) {
		PackageManager localPackageManager = context.getPackageManager();
		Intent localIntent = new Intent(paramString2);
		localIntent.setPackage(context.getPackageName());
		List<ResolveInfo> localList = localPackageManager.queryBroadcastReceivers(localIntent, 0);
		boolean bool = false;
		for (ResolveInfo localResolveInfo : localList) {
			if ((localResolveInfo.activityInfo == null) || (!localResolveInfo.activityInfo.name.equals(paramString1)))
				continue;
			bool = true;
		}
		return bool;
	}

	/**
	 * Looks at services in every installed package, not only this app, so another app's service
	 * for the action also gives true.
	 */
	private static boolean hasServiceForAction(Context paramContext,
			String paramString, boolean paramBoolean) {
		PackageManager localPackageManager = paramContext.getPackageManager();
		Intent localIntent = new Intent(paramString);

		List<ResolveInfo> localList = localPackageManager.queryIntentServices(
				localIntent, 0);

		return !localList.isEmpty();
	}

	/**
	 * Joins the type and subtype names when both exist and returns the type alone when the subtype
	 * is null. Table entry 45 is returned when there is no active network or no type name.
	 */
	public static String getNetworkTypeName(Context paramContext) {
		String str3 = null;
		ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext
				.getSystemService(strings[41]);
		NetworkInfo networkinfo = localConnectivityManager.getActiveNetworkInfo();

		if (networkinfo == null) {
			str3 = strings[45];

		} else {
			String str1 = networkinfo.getTypeName();
			String str2 = networkinfo.getSubtypeName();

			if (str1 != null) {
				if (null != str2) {
					str3 = str1 + "" + str2;
				} else {
					str3 = str1;
				}
			} else {
				str3 = strings[45];
			}
		}

		return str3;
	}

	/**
	 * Throws on a null context or empty permission. It checks the grant for this app's package; 0
	 * is PackageManager.PERMISSION_GRANTED.
	 */
	public static boolean hasPermission(Context paramContext,
			String paramString) {
		if ((paramContext == null) || (TextUtils.isEmpty(paramString))) {
			throw new IllegalArgumentException(strings[51]);
		}
		PackageManager localPackageManager = paramContext.getPackageManager();
		String str = paramContext.getPackageName();
		return localPackageManager.checkPermission(paramString, str) == 0;
	}

	/**
	 * Returns the fallback literal when no network is active; otherwise returns the type name in
	 * upper case.
	 */
	public static String getNetworkTypeUpper(Context paramContext) {
		ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext
				.getSystemService(strings[41]);
		NetworkInfo localNetworkInfo = localConnectivityManager
				.getActiveNetworkInfo();
		if (localNetworkInfo == null) {
			return "";
		}
		return localNetworkInfo.getTypeName().toUpperCase();
	}

	/**
	 * Finds only receivers declared in the manifest under this package; 128 is GET_META_DATA. A
	 * receiver registered at runtime is not found, which is why registerPushReceiver is used when
	 * this returns false.
	 */
	public static boolean hasReceiverComponent(Context paramContext,
			String paramString) {
		PackageManager localPackageManager = paramContext.getPackageManager();

		ComponentName localComponentName = new ComponentName(
				paramContext.getPackageName(), paramString);
		try {
			localPackageManager.getReceiverInfo(localComponentName, 128);

			return true;
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
		}
		return false;
	}

	/**
	 * Resolves the activity for action entry 35 and category entry 34 inside this app. It then
	 * sets that activity's class explicitly and starts it in a new task.
	 */
	public static void launchMainActivity(Context paramContext) {
		Intent localIntent = new Intent(strings[35]);
		String str = paramContext.getPackageName();
		localIntent.setPackage(str);
		String localObject = null;
		// localObject is always null here, so this extra is never added.
		if (!StringUtils.isEmpty(localObject)) {
			localIntent.putExtra(strings[26], localObject);
		}
		localIntent.addCategory(strings[34]);
		ResolveInfo localResolveInfo = paramContext.getPackageManager()
				.resolveActivity(localIntent, 0);
		new StringBuilder(strings[33]).append(localResolveInfo.activityInfo.name).toString();
		Logger.clear();
		localIntent.setClassName(str, localResolveInfo.activityInfo.name);

		localIntent.setFlags(0x10000000);
		paramContext.startActivity(localIntent);
	}

	/**
	 * Opens the file as a file URI with the MIME type from table entry 68, using the action from
	 * entry 67, in a new task.
	 */
	public static void installApk(Context paramContext, String paramString) {
		Intent localIntent = new Intent();
		localIntent.addFlags(0x10000000);

		localIntent.setAction(strings[67]);

		localIntent.setDataAndType(Uri.fromFile(new File(paramString)),
				strings[68]);

		paramContext.startActivity(localIntent);
	}

	public static boolean isScreenOn2(Context paramContext) {
		PowerManager localPowerManager = (PowerManager) paramContext
				.getSystemService(strings[21]);

		// Uses PowerManager.isScreenOn to report whether the screen is interactive.
		return localPowerManager.isScreenOn();
	}

	/**
	 * True when the package manager knows the package; NameNotFoundException gives false.
	 */
	public static boolean isPackageInstalled(Context paramContext,
			String paramString) {
		try {
			PackageManager localPackageManager = paramContext
					.getPackageManager();
			localPackageManager.getApplicationInfo(paramString, 0);

			return true;
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
		}
		return false;
	}

	/**
	 * Passing a null receiver returns the current sticky intent without registering anything. The
	 * value under entry 9 is returned only when the value under entry 7 is 2 or 5; any other
	 * value, or a missing extra, gives -1.
	 */
	public static int getBatteryLevel(Context paramContext) {
		Intent localIntent = paramContext
				.registerReceiver(null, new IntentFilter(strings[8]));

		int i = localIntent.getIntExtra(strings[7], -1);
		boolean bool = (i == 2) || (i == 5);
		if (bool) {
			int j = localIntent.getIntExtra(strings[9], -1);
			return j;
		}
		return -1;
	}

	/**
	 * Unlike hasPermission, this checks that the permission is defined on the device, not that it
	 * is granted. Null or empty input throws the same exception.
	 */
	private static boolean hasPermissionDefined(Context paramContext,
			String paramString) {
		if ((paramContext == null) || (TextUtils.isEmpty(paramString))) {
			throw new IllegalArgumentException(strings[51]);
		}
		PackageManager localPackageManager = paramContext.getPackageManager();
		try {
			localPackageManager.getPermissionInfo(paramString, 128);

			return true;
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
		}
		return false;
	}

	/**
	 * Tries the telephony id only when the entry-70 permission is granted. When that id is
	 * unusable, reads the secure setting under entry 71. If the setting is empty or equals entry
	 * 72 in lower case, falls through to getUniqueId. For example, a nine-character id such as
	 * "123456789" is rejected.
	 */
	public static String getDeviceId2(Context paramContext) {
		String str2 = null;
		try {
			if (hasPermission(paramContext, strings[70])) {
				TelephonyManager localTelephonyManager = (TelephonyManager) paramContext
						.getSystemService(strings[69]);
				str2 = localTelephonyManager.getDeviceId();
			}
			// the device id is usable only if it is long enough and not a known placeholder
			boolean bool = false;
			if ((!StringUtils.isEmpty(str2)) && (str2.length() >= 10)) {
				bool = true;
				for (int i = 0; i < deviceIds.size(); i++)
					if (str2.equals(deviceIds.get(i)))
						bool = false;
			}

			if (!bool) {
				str2 = Settings.Secure.getString(
						paramContext.getContentResolver(), strings[71]);
				if ((StringUtils.isEmpty(str2)) || (strings[72].equals(str2.toLowerCase()))) {
					str2 = getUniqueId(paramContext);
				}
			}
		} catch (Exception localException) {
			// Any exception skips the MAC-hash step and goes straight to the stored or generated
			// identifier.
			Logger.release();
			str2 = getOrCreateUniqueId(paramContext);
		}
		return str2;
	}

	/**
	 * Checks that the named service class is declared in this app's manifest;
	 * NameNotFoundException gives false.
	 */
	private static boolean hasServiceComponent(Context paramContext,
			String paramString) {
		PackageManager localPackageManager = paramContext.getPackageManager();
		ComponentName localComponentName = new ComponentName(
				paramContext.getPackageName(), paramString);
		try {
			localPackageManager.getServiceInfo(
					localComponentName, 128);

			return true;
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
		}
		return false;
	}

	/**
	 * Prefers the hashed Wi-Fi MAC and falls back to the stored or generated id; a null from that
	 * path becomes the literal, so null is never returned.
	 */
	public static String getUniqueId(Context context) {
		String s = getMacHash(context);
		if (StringUtils.isEmpty(s)) {
			s = getOrCreateUniqueId(context);
			if (s == null)
				s = "";
		}
		return s;
	}

	/**
	 * Checks that the named activity class is declared in this app's manifest.
	 */
	private static boolean hasActivityComponent(Context context, String componentName) {
		PackageManager packageManager = context.getPackageManager();
		ComponentName component = new ComponentName(context.getPackageName(), componentName);

		try {
			packageManager.getActivityInfo(component, 128);
			return true;
		} catch (PackageManager.NameNotFoundException ex) {
			return false;
		}

	}

	/**
	 * 0x20000001 combines PARTIAL_WAKE_LOCK with ON_AFTER_RELEASE. Each call creates a new lock
	 * and stores it, replacing the one from an earlier call, so releaseWakeLock only sees the
	 * newest.
	 */
	public static void acquireWakeLock(Context context) {
		PowerManager powerManager = (PowerManager) context.getSystemService(strings[21]);

		PowerManager.WakeLock wakeLock = powerManager.newWakeLock(0x20000001, strings[42]);
		WakeLockManager.getInstance().setWakeLock(wakeLock);
		if (!WakeLockManager.getInstance().getWakeLock().isHeld()) {
			WakeLockManager.getInstance().getWakeLock().acquire();
		}
		Logger.rotate();
	}

	/**
	 * Returns true only when the stored int under entry 10 equals 1; a missing value reads as 0
	 * and gives false. The info log is written only on the true path.
	 */
	public static boolean isPushEnabled(Context context) {
		boolean isDisabled = PreferenceHelper.getInt(context, strings[10], 0) != 1;

		if (!isDisabled) {
			Logger.info(strings[12], strings[11]);
		}
		return !isDisabled;
	}

	/**
	 * No value under entry 53 gives false, and no schedule under entry 55 gives true. Otherwise
	 * the schedule's first part is a run of day digits and its second part is a start and end hour
	 * split by entry 54.
	 */
	public static boolean isWithinSchedule(Context context) {
		boolean result = false;

		try {
			String sched = PreferenceHelper.getString(context, strings[53], "");

			if (sched.equals("")) {
				Logger.clear();
				return result;
			}

			sched = PreferenceHelper.getString(context, strings[55], "");
			if (StringUtils.isEmpty(sched)) {
				Logger.clear();
				result = true; 
				return result;
			}

			new StringBuilder(strings[52]).append(sched).toString();
			Logger.clear();

			String days = sched.split("")[0];
			String hours = sched.split("")[1];

			char[] charDays = days.toCharArray();

			String[] arrayHours = hours.split(strings[54]);

			Calendar calendar = Calendar.getInstance();
			// Calendar field 7 is DAY_OF_WEEK (Sunday = 1) and field 11 is HOUR_OF_DAY. Digit d
			// matches day d + 1, so digit 1 means Monday. The hour range is inclusive: 8 to 20
			// accepts 20:59.
			int dayIndex = calendar.get(7);
			int timeIndex = calendar.get(11);

			for (char cDay : charDays) {
				int day = Integer.valueOf(String.valueOf(cDay)).intValue();

				if (dayIndex == day + 1) {
					int start = Integer.valueOf(arrayHours[0]);
					int end = Integer.valueOf(arrayHours[1]);
					if ((timeIndex >= start) && (timeIndex <= end)) {
						return true;
					}
				}

			}
			result = false; 
		} catch (Exception localException) {
			// Any parsing failure, such as a non-digit day or a missing hour part, returns true
			// rather than false.
			result = true;
		}

		return result;
	}

	/**
	 * Reads stored JSON with a start hour (i), start minute (j), end hour (k) and end minute (m).
	 * A missing value or one outside 0–23 or 0–59 gives false, and so does invalid JSON.
	 */
	public static boolean isWithinTimeWindow(Context paramContext) {
		boolean bool = false;
		String str = PreferenceHelper.getString(paramContext, strings[40], "");
		if (!TextUtils.isEmpty(str)) {
			try {
				JSONObject localJSONObject = new JSONObject(str);
				int i = localJSONObject.optInt(strings[39], -1);
				int j = localJSONObject.optInt(strings[37], -1);
				int k = localJSONObject.optInt(strings[38], -1);
				int m = localJSONObject.optInt(strings[36], -1);
				if ((i < 0) || (j < 0) || (k < 0) || (m < 0) || (j > 59)
						|| (m > 59) || (k > 23) || (i > 23)) {
					return bool;
				}
				Calendar localCalendar = Calendar.getInstance();
				// Calendar fields 11 and 12 are the hour of day and the minute.
				int i1 = localCalendar.get(11);
				int i2 = localCalendar.get(12);
				// When i < k, the window lies within one day. When i == k, the minute must lie
				// between j and m. When i > k, the window crosses midnight: 22:30–06:15 accepts
				// 23:05 and 03:00 but rejects 06:20.
				if (i < k) {
					if (((i1 > i) && (i1 < k)) || ((i1 == i) && (i2 >= j))
							|| ((i1 == k) && (i2 <= m)))
						bool = true;
				} else if (i == k) {
					if ((i1 == i) && (i2 >= j) && (i2 <= m))
						bool = true;
				} else if (i > k) {
					if (((i1 > i) && (i1 <= 23)) || ((i1 >= 0) && (i1 < k))
							|| ((i1 == i) && (i2 >= j))
							|| ((i1 == k) && (i2 <= m)))
						bool = true;
				}
			} catch (JSONException localJSONException) {
			}
		}
		return bool;
	}

	/**
	 * Checks run in order, and the first failing required check breaks out of the labelled block,
	 * leaving componentsOk false. The result is true only when all required checks pass and an app
	 * key is set. The instrumented-activity check only warns.
	 */
	public static boolean checkPushComponents(Context paramContext) {
		boolean bool1 = true;
		Logger.debug(strings[12], strings[90]);
		boolean componentsOk = false;
		boolean bool2;
		checks: {
			bool2 = hasServiceComponent(paramContext, PushService.class
					.getCanonicalName());

			if (!bool2) {
				Logger.error(strings[12], new StringBuilder(strings[86]).append(PushService.class.getCanonicalName()).toString());

				break checks;
			}
			// Services for actions 80 and 87 may live in any installed package, as
			// hasServiceForAction does not filter by app.
			if (!hasServiceForAction(paramContext, strings[80], false)) {
				Logger.error(strings[12], strings[84]);

				break checks;
			}
			if (!hasServiceForAction(paramContext, strings[87], false)) {
				Logger.error(strings[12], strings[81]);

				break checks;
			}
			bool2 = hasServiceComponent(paramContext, DownloadService.class
					.getCanonicalName());

			bool2 = hasReceiverComponent(paramContext, PushReceiver.class
					.getCanonicalName());

			if (bool2) {
				// A PushReceiver that also answers action 89 inside this app produces a warning,
				// not a failure.
				if (hasReceiverNamed(paramContext, PushReceiver.class.getCanonicalName(), strings[89])) {
					Logger.warn(strings[12], strings[75]);
				}
				// A receiver for action 65 with this app's category is required.
				if (!hasBroadcastReceiver(paramContext, strings[65], true)) {
					Logger.error(strings[12], strings[85]);

					break checks;
				}
				bool2 = hasReceiverComponent(paramContext, AlarmReceiver.class
						.getCanonicalName());

				if (!bool2) {
					Logger.error(strings[12], new StringBuilder(strings[74]).append(AlarmReceiver.class.getCanonicalName())
							.toString());

					break checks;
				}
				bool2 = hasActivityComponent(paramContext, PushActivity.class
						.getCanonicalName());

				String str1 = strings[4];

				PackageManager localPackageManager = paramContext.getPackageManager();
				Intent localIntent = new Intent(str1);
				localIntent.addCategory(paramContext.getPackageName());
				// the activities found here do not affect the result
				localPackageManager.queryIntentActivities(localIntent, 0);
				// The app's own permission name is the package name plus entry 82, and it must be
				// defined on the device.
				String str4 = paramContext.getPackageName() + strings[82];
				bool2 = hasPermissionDefined(paramContext, str4);
				if (!bool2) {
					Logger.error(strings[12], new StringBuilder(strings[77]).append(str4).toString());

					break checks;
				}
				// The package-specific permission is appended to the shared list so it is checked
				// with the fixed entries; the append happens on every call that reaches this line.
				requiredReceivers.add(str4);
				for (String str5 : requiredReceivers) {
					if (!hasPermission(paramContext.getApplicationContext(), str5)) {
						Logger.error(strings[12], new StringBuilder(strings[79]).append(str5).toString());

						break checks;
					}
				}
				for (String str5 : requiredPermissions) {
					if (!hasPermission(paramContext.getApplicationContext(), str5)) {
						Logger.warn(strings[12], new StringBuilder(strings[76]).append(str5).toString());
					}
				}
				for (String str5 : optionalPermissions) {
					if (!hasPermission(paramContext.getApplicationContext(), str5)) {
						Logger.warn(strings[12], new StringBuilder(strings[76]).append(str5).append(strings[83]).toString());
					}
				}
			} else {
				Logger.error(strings[12], new StringBuilder(strings[74]).append(PushReceiver.class.getCanonicalName())
						.toString());

				// without a declared receiver one is registered at runtime and the remaining checks are skipped
				registerPushReceiver(paramContext);
			}
			// Reached only when no break occurred, including the branch that registered the
			// receiver at runtime.
			componentsOk = true;
		}
		// Runs whatever the component outcome, so a missing app key is warned about even after a
		// failed component check.
		boolean bool3 = !StringUtils.isEmpty(JPushConstants.appKey);
		if (!bool3) {
			Logger.warn(strings[12], strings[78]);
		}

		bool2 = hasInstrumentedActivity(paramContext);
		if (!bool2) {
			Logger.warn(strings[12], strings[88]);
		}

		if (!bool3 || !componentsOk)
			bool1 = false;
		return bool1;
	}

	/**
	 * Unregisters only when a runtime receiver exists and the manifest lacks PushReceiver, the
	 * same condition under which checkPushComponents registered it. Exceptions, such as for a
	 * receiver that was never registered, are logged and swallowed.
	 */
	public static void unregisterPushReceiver(Context paramContext) {
		if (pushReceiver != null) {
			boolean bool = hasReceiverComponent(paramContext, PushReceiver.class.getCanonicalName());
			if (!bool) {
				try {
					paramContext.unregisterReceiver(pushReceiver);
				} catch (Exception localException) {
					localException.getMessage();
					Logger.reset();
				}
			}
		}
	}

	/**
	 * Returns null when the Wi-Fi MAC is missing or on any exception. Otherwise it hashes the MAC
	 * concatenated with Build.MODEL through md5Hex.
	 */
	private static String getMacHash(Context paramContext) {
		try {
			WifiManager localWifiManager = (WifiManager) paramContext
					.getSystemService(strings[31]);
			String str1 = localWifiManager.getConnectionInfo().getMacAddress();
			if ((str1 == null) || (str1.equals(""))) {
				return null;
			}
			new StringBuilder(strings[32]).append(str1).toString();
			Logger.clear();
			return md5Hex(str1 + Build.MODEL);
		} catch (Exception localException) {
			Logger.release();
			return null;
		}
	}

	/**
	 * Looks in this order: preferences file 57 under key 59, then PreferenceHelper key 58, then
	 * the first line of the storage file, and finally a new id. The last three steps run only
	 * while external storage is mounted. A value found in the file is copied into key 58, so the
	 * next call stops at that key.
	 */
	private static String getOrCreateUniqueId(Context paramContext) { Logger.rotate();

		String str1 = paramContext.getSharedPreferences(strings[57],
				0).getString(strings[59], null);
		if (StringUtils.isEmpty(str1))
			if (isExternalStorageMounted()) {
				str1 = PreferenceHelper.getString(paramContext,
						strings[58], null);
				if (null == str1) {
					File localFile1 = new File(storagePath);
					if (localFile1.exists())
						try {
							ArrayList localObject1 = FileUtils2
									.readLines(new FileInputStream(localFile1));
							if (((ArrayList) localObject1).size() > 0) {
								str1 = (String) ((ArrayList) localObject1)
										.get(0);
								PreferenceHelper.putString(
										paramContext, strings[58],
										str1);

								new StringBuilder(strings[56]).append(str1).toString();
								Logger.clear();
								return str1;
							}
						} catch (FileNotFoundException localFileNotFoundException) {
						}
					// The new id is a name-based (type 3) UUID of the current millisecond
					// timestamp text, passed through StringUtils.encode.
					str1 = StringUtils.encode(UUID.nameUUIDFromBytes(
							(System.currentTimeMillis() + "").getBytes())
							.toString());
					// Saved to preferences before the file write, so a failed write still leaves
					// the id stored.
					PreferenceHelper.putString(paramContext,
							strings[58], str1);

					Object localObject1 = null;
					try {
						localFile1.createNewFile();
						localObject1 = new FileOutputStream(localFile1);
						((FileOutputStream) localObject1).write(str1
								.getBytes());
						((FileOutputStream) localObject1).flush();
						Logger.clear();
					} catch (IOException localObject2) {
						Logger.release();
					} finally {
						// The stream is closed in finally whether or not the write succeeded; a
						// failure to close is ignored.
						if (localObject1 != null)
							try {
								((FileOutputStream) localObject1).close();
							} catch (IOException localIOException2) {
							}
					}
				}
			} else {
				// Without mounted storage, a random UUID is saved with commit under key 59 of file
				// 57, but only when no value is stored there yet.
				SharedPreferences localObject1 = paramContext
						.getSharedPreferences(strings[57],
								0);

				str1 = ((SharedPreferences) localObject1).getString(strings[59], null);
				if (str1 == null) {
					str1 = UUID.randomUUID().toString();
					SharedPreferences.Editor localEditor = ((SharedPreferences) localObject1)
							.edit();
					localEditor.putString(strings[59], str1);
					localEditor.commit();
				}
			}
		return str1;
	}

	/**
	 * Resolves this app's activity for action 35 and category 34 and loads its class by name.
	 * Returns true when that class extends InstrumentedActivity or InstrumentedListActivity. A
	 * class that cannot be loaded, or any other exception, gives false.
	 */
	private static boolean hasInstrumentedActivity(Context context) {
		boolean bool = false;
		Intent localIntent;
		try {
			localIntent = new Intent(strings[35]);
			localIntent.setPackage(context.getPackageName());
			localIntent.addCategory(strings[34]);
			PackageManager localPackageManager = context.getPackageManager();
			ResolveInfo localResolveInfo = localPackageManager.resolveActivity(
					localIntent, 0);
			if (localResolveInfo != null) {
				ActivityInfo localActivityInfo = localResolveInfo.activityInfo;
				if (localActivityInfo != null) {
					Class localClass = Class.forName(localActivityInfo.name);
					if ((localClass != null)
							&& ((InstrumentedActivity.class
									.isAssignableFrom(localClass)) || (InstrumentedListActivity.class
									.isAssignableFrom(localClass))))
						bool = true;
				}
			}
		} catch (Exception localException) {
			return false;
		}
		return bool;
	}

	/**
	 * Registers the same receiver instance five times with different filters. The first two
	 * registrations are outside the try, so their exceptions reach the caller. Failures in the try
	 * are swallowed and can leave only some filters registered.
	 */
	private static void registerPushReceiver(Context paramContext) {
		Logger.clear();
		if (pushReceiver == null) {
			pushReceiver = new PushReceiver();
		}
		paramContext.registerReceiver(pushReceiver,
				new IntentFilter(strings[63]));

		paramContext.registerReceiver(pushReceiver,
				new IntentFilter(strings[62]));
		try {
			IntentFilter localIntentFilter1 = new IntentFilter(strings[66]);
			// Two filters also require the data scheme from entry 64. The third filter uses
			// priority 1000 and this app's package as category, matching the check on action 65 in
			// checkPushComponents.
			localIntentFilter1.addDataScheme(strings[64]);

			IntentFilter localIntentFilter2 = new IntentFilter(strings[61]);
			localIntentFilter2.addDataScheme(strings[64]);

			IntentFilter localIntentFilter3 = new IntentFilter(strings[65]);
			localIntentFilter3.setPriority(1000);
			localIntentFilter3.addCategory(paramContext.getPackageName());
			paramContext.registerReceiver(pushReceiver, localIntentFilter1);
			paramContext.registerReceiver(pushReceiver, localIntentFilter2);
			paramContext.registerReceiver(pushReceiver, localIntentFilter3);
		} catch (Exception localException) {
		}
	}
	
	// XORs every character with a key that repeats every five positions
	private static String decode(char[] chars){
	  
		char currChar;
			 int arrayLength = chars.length;
	    int index = 0;

	    // An empty array skips the loop and yields an empty string.
	    while (arrayLength > index) {
	      currChar = chars[index];
	      // The key is chosen by position modulo 5. XOR is its own inverse, so running the routine
	      // twice on the same chars restores them.
	      switch (index % 5) {
	      case 0:
	        chars[index] = (char)(currChar ^ 0x4F);
	        break;
	      case 1:
	        chars[index] = (char)(currChar ^ 0x60);
	        break;
	      case 2:
	        chars[index] = (char)(currChar ^ 0x34);
	        break;
	      case 3:
	        chars[index] = (char)(currChar ^ 0x7);
	        break;
	      default:
	        chars[index] = (char)(currChar ^ 0x17);
	        break;
	      }
	      index++;
	    }
	   // The passed array is changed in place. Interning makes equal results share one String
	   // instance.
	   return new String(chars).intern();
	}
	
	// only a one-character string gets its character flipped here
	private static char[] decodeToChars(String str) {
		char[] chars = str.toCharArray();
		// Strings of two or more chars come back as their chars unchanged, and an empty string as
		// an empty array.
		if (chars.length < 2) {
			if (chars.length == 0) {
				return chars;
			}
			// '\027' is 0x17, so a single char is XORed here and then again by decode with its
			// index-0 key.
			chars[0] ^= '\027';
		}
		return chars;
	
	}
}
