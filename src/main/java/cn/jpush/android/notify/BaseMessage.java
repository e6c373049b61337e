/*
 * Holds a pushed message's display and action fields, fills them from a JSON payload and downloads
 * its resource files into a per-message directory. parseJson reads common keys from the top-level
 * object and two nested objects, then passes the object from MessageHelper.getMessageJson to the
 * subclass's parseSpecific. Parse failures are reported through ServiceInterface.reportResult with
 * code 996. The type field decides which subclass the accessors cast to: 1 and 3 to PushMessage2,
 * 2 to ServiceMessage. The static download helpers fetch with HttpUtils2.download and save through
 * FileUtils2, writing only when isInsideDir confirms the canonical target lies under the message
 * directory.
 */
package cn.jpush.android.notify;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.JPushConstants;
import cn.jpush.android.device.ContextInitializer;
import cn.jpush.android.device.DeviceUtils;
import cn.jpush.android.device.FileUtils2;
import cn.jpush.android.device.HttpUtils2;
import cn.jpush.android.device.Logger;
import cn.jpush.android.device.StringUtils;
import cn.jpush.android.service.ServiceInterface;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses supply show and parseSpecific, and must match the type value, because getImageUrl,
 * getLink and getTrimmedUrl cast this to PushMessage2 or ServiceMessage by type alone.
 */
public abstract class BaseMessage implements Serializable {
	public int type;

	public String msgId;
	public String jumpTarget;
	public String jsonContent;
	public String titleText;
	public String subtitle;
	public String iconPath;
	public String actionUrl;
	public int priorityLevel;
	public String bodyText;
	public String buttonText;
	public int opacity;
	public int duration;
	public int width;
	public int color;
	public int layoutId;
	public int count;

	public String extraAction;
	public int maxShowCount;
	public String backupUrl;
	public boolean highPriority;
	public int maxCount;
	public boolean enabled;
	public List<String> resourceUrls;
	public String content;
	public String category;
	public int layoutStyle;
	public ArrayList<String> localResourcePaths;
	public int displayDuration;
	public String localPath;
	public boolean dismissable;
	public boolean hasClickAction;
	public boolean hasCloseAction;
	public boolean hasShowAction;
	/**
	 * Set true by parseJson when a required, downloadable message has message JSON; getImageUrl
	 * returns localPath only while this is true.
	 */
	private boolean shown;

	public boolean retried = false;
	public boolean finished = false;
	public boolean downloadable;

	public String ownerTitle;
	public String statusText;
	public String extraData;
	public String remark;
	
	public List<BaseMessage> subMessages;
	public int priority;
	public boolean required;
	public String sourceUrl;
	
	/**
	 * Thirty entries filled by the static block; parseJson and the download helpers read JSON keys
	 * and log prefixes from it by fixed index.
	 */
	private static final String[] strings;
	
	// Decodes the XOR-obfuscated string table.
	static {
		String[] strs = new String[30];
		String str3 = "";
		int index = -1;
		decode: do {
			char[] da = str3.toCharArray();
			for (int i = 0, len = da.length; i < (len <= 1 ? 1 : len); i++) {
				char ea = da[i];
				int key;
				switch (i % 5) {
				case 0:
					key = 54;
					break;
				case 1:
					key = 24;
					break;
				case 2:
					key = 71;
					break;
				case 3:
					key = 81;
					break;
				default:
					key = 92;
					break;
				}
				da[i] = (char) (ea ^ key);
			}

			String decryptedToken = new String(da).intern();
			// index starts at -1, so the first pass falls to default and fills slot 0; each case
			// then fills the next slot and advances, and case 28 fills slot 29 and leaves the
			// loop, so all 30 slots are written in order.
			switch (index) {
			case 0:
				strs[1] = decryptedToken;
				index = 1;
				str3 = "";
				break;
				
			case 1:
				strs[2] = decryptedToken;
				index = 2;
				str3 = "";
				break;
				
			case 2:
				strs[3] = decryptedToken;
				index = 3;
				str3 = "";
				break;
				
			case 3:
				strs[4] = decryptedToken;
				index = 4;
				str3 = "";
				break;
				
			case 4:
				strs[5] = decryptedToken;
				index = 5;
				str3 = "";
				break;
				
			case 5:
				strs[6] = decryptedToken;
				index = 6;
				str3 = "";
				break;
				
			case 6:
				strs[7] = decryptedToken;
				index = 7;
				str3 = "";
				break;
				
			case 7:
				strs[8] = decryptedToken;
				index = 8;
				str3 = "";
				break;
				
			case 8:
				strs[9] = decryptedToken;
				index = 9;
				str3 = "";
				break;
				
			case 9:
				strs[10] = decryptedToken;
				index = 10;
				str3 = "";
				break;
				
			case 10:
				strs[11] = decryptedToken;
				index = 11;
				str3 = "";
				break;
				
			case 11:
				strs[12] = decryptedToken;
				index = 12;
				str3 = "";
				break;
				
			case 12:
				strs[13] = decryptedToken;
				index = 13;
				str3 = "";
				break;
				
			case 13:
				strs[14] = decryptedToken;
				index = 14;
				str3 = "";
				break;
				
			case 14:
				strs[15] = decryptedToken;
				index = 15;
				str3 = "";
				break;
				
			case 15:
				strs[16] = decryptedToken;
				index = 16;
				str3 = "";
				break;
				
			case 16:
				strs[17] = decryptedToken;
				index = 17;
				str3 = "";
				break;
				
			case 17:
				strs[18] = decryptedToken;
				index = 18;
				str3 = "";
				break;
				
			case 18:
				strs[19] = decryptedToken;
				index = 19;
				str3 = "";
				break;
				
			case 19:
				strs[20] = decryptedToken;
				index = 20;
				str3 = "";
				break;
				
			case 20:
				strs[21] = decryptedToken;
				index = 21;
				str3 = "";
				break;
				
			case 21:
				strs[22] = decryptedToken;
				index = 22;
				str3 = "";
				break;
				
			case 22:
				strs[23] = decryptedToken;
				index = 23;
				str3 = "";
				break;
				
			case 23:
				strs[24] = decryptedToken;
				index = 24;
				str3 = "";
				break;
				
			case 24:
				strs[25] = decryptedToken;
				index = 25;
				str3 = "";
				break;
				
			case 25:
				strs[26] = decryptedToken;
				index = 26;
				str3 = "";
				break;
				
			case 26:
				strs[27] = decryptedToken;
				index = 27;
				str3 = "";
				break;
				
			case 27:
				strs[28] = decryptedToken;
				index = 28;
				str3 = "";
				break;
				
			case 28:
				strs[29] = decryptedToken;
				break decode;
				
			default:
				strs[0] = decryptedToken;
				index = 0;
				str3 = "";
			}
		} while (true);
		strings = strs;
	}

	/**
	 * layoutId and maxCount start at -1, the same sentinel parseJson uses when the nested action
	 * object lacks the layout key.
	 */
	public BaseMessage() {
		this.layoutId = -1;

		this.hasClickAction = false;
		this.hasCloseAction = false;
		this.hasShowAction = false;

		this.retried = false;
		this.finished = false;
		this.highPriority = false;

		this.maxCount = -1;
		this.resourceUrls = null;
		this.localResourcePaths = null;
		this.category = "";
		this.shown = false;
	}

	public final void setLocalPath(String path) {
		this.localPath = path;
	}

	public final void setShown(boolean shown) {
		this.shown = shown;
	}

	/**
	 * Shows the message.
	 * 
	 * @param context
	 *            The context of the Application
	 */
	public abstract void show(Context context);

	protected abstract boolean parseSpecific(Context context, JSONObject json);

	/**
	 * Type 3 is both in-app and full-screen, type 2 is popup, and any other value matches none of
	 * the three checks, which sends the accessors to their fallback branch.
	 */
	public final boolean isInApp() {
		return type == 3 || type == 1;
	}

	public final boolean isPopup() {
		return type == 2;
	}

	public final boolean isFullScreen() {
		return type == 3;
	}

	/**
	 * Returns false after reporting 996 when the extra object lacks a readable URL array, or when
	 * content is empty on a message that is not required. With no message JSON it returns required
	 * && downloadable; otherwise it returns parseSpecific's result.
	 */
	public final boolean parseJson(Context context, JSONObject json) {
		Logger.verbose();

		// Integer flags count as true only above 0, so 1 gives true and 0 or -1 give false;
		// display duration defaults to 3 and layout style to 1 when absent.
		displayDuration = json.optInt(strings[6], 3);
		dismissable = json.optInt(strings[10], 0) > 0 ? true : false;
		highPriority = json.optInt(strings[4], 0) > 0 ? true : false;
		priorityLevel = json.optInt(strings[18], 0);
		layoutStyle = json.optInt(strings[20], 1);
		subtitle = json.optString(strings[27], "");
		content = json.optString(strings[7], "");
		bodyText = json.optString(strings[25], "");
		actionUrl = json.optString(strings[21]);
		category = json.optString(strings[19], "");
		jumpTarget = json.optString(strings[16], "");

		// Fields from the nested action object are assigned only when that object exists;
		// otherwise layoutId keeps -1 from the constructor and the others keep their Java
		// defaults.
		JSONObject actionJson = json.optJSONObject(strings[11]);
		if (actionJson != null) {
			Logger.info();
			layoutId = actionJson.optInt(strings[14], -1);
			count = actionJson.optInt(strings[23], -1);
			maxShowCount = actionJson.optInt(strings[15], -1);
			extraAction = actionJson.optString(strings[5]);
			width = actionJson.optInt(strings[13]);
			color = actionJson.optInt(strings[26], Integer.MIN_VALUE);// 未设置颜色值时默认为 Integer 最小值
			opacity = actionJson.optInt(strings[24], 0);
		}

		// replaceAll treats strings[8] as a regular expression, and every match in bodyText gets
		// the prefix plus the current request parameters, but only for messages with a non-empty
		// category.
		if (!StringUtils.isEmpty(category)) {
			this.bodyText = bodyText.replaceAll(strings[8], strings[12] + ServiceInterface.getRequestParams(context));
		}
		JSONObject extraJson = json.optJSONObject(strings[9]);
		if (extraJson != null) {
			Logger.info();
			try {
				jsonContent = extraJson.toString();
				// getJSONArray throws when the key is missing or is not an array; the catch then
				// reports 996 and fails the whole parse, so an extra object without a URL array
				// rejects the message.
				JSONArray urls = extraJson.getJSONArray(strings[28]);
				int length = urls.length();
				resourceUrls = new LinkedList();
				for (int i = 0; i < length; i++) {
					resourceUrls.add(urls.getString(i));
				}
				// enabled defaults to true when the key is absent from the extra object.
				enabled = extraJson.optInt(strings[17], 1) > 0 ? true : false;
			} catch (Exception e) {
				Logger.exception();
				ServiceInterface.reportResult(msgId, 996, context);
				return false;
			}
		}
		// A required message gets the default content instead of failing, so only optional
		// messages are rejected for empty content.
		if (StringUtils.isEmpty(content)) {
			if (required) {
				Logger.debug();
				content = JPushConstants.DEFAULT_CONTENT;
			} else {
				Logger.debug();
				ServiceInterface.reportResult(msgId, 996, context);
				return false;
			}
		}
		// shown is set before parseSpecific runs, so it stays true even when parseSpecific then
		// returns false.
		JSONObject messageJson = MessageHelper.getMessageJson(context, msgId, json,
				strings[22]);
		if (messageJson == null) {
			return (required && downloadable);
		} else {
			if (required && downloadable) {
				shown = true;
			}
			if (!parseSpecific(context, messageJson))
				return false;
		}
		return true;
	}

	/**
	 * For types other than 1, 2 and 3, the result is localPath when shown is true and ""
	 * otherwise.
	 */
	public final String getImageUrl() {
		return this.isInApp() ? ((PushMessage2) this).extraText
				: this.isPopup() ? ((ServiceMessage) this).content2
						: this.shown ? this.localPath : "";
	}

	public final String getLink() {
		return this.isInApp() ? ((PushMessage2) this).url
				: this.isPopup() ? ((ServiceMessage) this).extra : "";
	}


	public final boolean isShown() {
		return shown;
	}

	/**
	 * A null or empty field gives null, but a whitespace-only field passes the check and trims to
	 * ""; types other than 1 and 2 also give "".
	 */
	public final String getTrimmedUrl() {
		String url = null;
		if (this.isInApp()) {
			url = ((PushMessage2) this).targetUrl;
			if (url == null || "".equals(url))
				return null;
			url = url.trim();
		} else if (this.isPopup()) {
			url = ((ServiceMessage) this).packageName;
			if (url == null || "".equals(url))
				return null;
			url = url.trim();
		} else {
			url = "";
		}
		return url;
	}





	/**
	 * Downloads each entry of resourceUrls in order into the message directory and records the
	 * saved paths in a fresh localResourcePaths. The first empty URL, failed download (also
	 * reported as 1020 with detail), rejected path or IOException stops the loop; any failure
	 * reports 1014 and returns null instead of msg. The labelled do/while(false) serves only as a
	 * block to break out of.
	 */
	public static BaseMessage prepareResources(Context context,
			BaseMessage msg) {
		boolean success = false;

		outer: do {
			if (msg.resourceUrls == null || msg.resourceUrls.size() <= 0) {
				Logger.error();
				break;
			}

			msg.localResourcePaths = new ArrayList();

			for (String url : msg.resourceUrls) {
				if (!StringUtils.isEmpty(url)) {
					byte[] data = HttpUtils2.download(url, 5, 5000L, 4);
					if (data != null) {
						try {
							int index = (0 + url.lastIndexOf(""));
							String fileName = url.substring(index + 1);
							String dir = ContextInitializer.getMessageDir(context, msg.msgId);
							String path = dir + fileName;
							// The && short-circuits, so nothing is written when the path resolves
							// outside the directory, for example a file name containing "..".
							if (isInsideDir(dir, path)
									&& FileUtils2.saveFile(path, data, context)) {
								msg.localResourcePaths.add(path);
								new StringBuilder(strings[0]).append(path).toString();
								Logger.verbose();
							} else {
								Logger.error();
								break outer;
							}
						} catch (IOException e) {
							Logger.exception();
							break outer;
						}
					} else {
						new StringBuilder(strings[3]).append(url).toString();
						Logger.warn();
						ServiceInterface.reportResultWithDetail(msg.msgId, 1020,
								DeviceUtils.getErrorDetail(context, url), context);
						break outer;
					}
				} else {
					Logger.error();
					break outer;
				}
			}

			success = true;
		} while (false);

		if (success) {
			Logger.info();
		} else {
			Logger.warn();
			ServiceInterface.reportResult(msg.msgId, 1014, context);
			msg = null;
		}

		return msg;
	}

	/**
	 * flag starts true, so an invalid base URL, null context, empty list or empty msgId returns
	 * true without downloading anything. Otherwise every resource is tried even after one fails,
	 * and flag ends false if any download, path check or save step failed. tempFile selects the
	 * temporary message directory instead of the regular one.
	 */
	static boolean downloadResources(ArrayList<String> resources,
			Context context, String url, String msgId, boolean tempFile) {
		new StringBuilder(strings[2]).append(url).toString();
		Logger.verbose();

		// Invalid arguments are not reported as a failure.
		boolean flag = true;

		do {
			if (!MessageHelper.isValidUrl(url)) {
				break;
			}

			if (context == null) {
				break;
			}

			if (resources.size() <= 0) {
				break;
			}

			if (TextUtils.isEmpty(msgId)) {
				break;
			}

			flag = true;

			for (String res : resources) {
				String resUrl;
				// Entries with the strings[1] prefix are used as full URLs and later reduced to a
				// file name; others are appended to the base, so base "U" with "a.png" fetches
				// "Ua.png" and saves as dir + "a.png".
				if (res == null || res.startsWith(strings[1])) {
					resUrl = res;
				} else {
					resUrl = url + res;
				}

				byte[] data = HttpUtils2.download(resUrl, 5, 5000L, 4);
				if (data != null) {
					try {
						if (res.startsWith(strings[1])) {
							res = FileUtils2.getFileName(res);
						}

						String dir;
						if (!tempFile) {
							dir = ContextInitializer.getMessageDir(context, msgId);
						} else {
							dir = ContextInitializer.getTempMessageDir(context, msgId);
						}
						String path = dir + res;

						if (isInsideDir(dir, path)) {
							FileUtils2.saveFile(path, data, context);
							new StringBuilder(strings[0]).append(path).toString();
							Logger.verbose();
						} else {
							Logger.error();
							flag = false;
						}
					} catch (IOException e) {
						Logger.exception();
						flag = false;
					}

				} else {
					ServiceInterface.reportResultWithDetail(msgId, 1020,
							DeviceUtils.getErrorDetail(context, resUrl), context);
					flag = false;
				}
			}
		} while (false);

		return flag;
	}

	/**
	 * Saves one download under the directory keyed by goodsInstanceId, with messageId as the file
	 * name, and returns that path. Invalid arguments, a rejected path or an IOException return "";
	 * a failed download reports 1020 against goodsInstanceId and also returns "".
	 */
	static String downloadResource(String name, String goodsInstanceId,
			String messageId, Context context) {
		String path = "";

		do {
			new StringBuilder(strings[29]).append(name).toString();
			Logger.verbose();

			if (!MessageHelper.isValidUrl(name)) {
				break;
			}

			if (context == null) {
				break;
			}

			if (TextUtils.isEmpty(goodsInstanceId)) {
				break;
			}

			if (TextUtils.isEmpty(messageId)) {
				break;
			}

			byte[] data = HttpUtils2.download(name, 5, 5000L, 4);
			if (data != null) {
				try {
					String dir = ContextInitializer.getMessageDir(context, goodsInstanceId);
					path = dir + messageId;
					if (isInsideDir(dir, path)) {
						FileUtils2.saveFile(path, data, context);
						new StringBuilder(strings[0]).append(path).toString();
						Logger.verbose();
					} else {
						Logger.error();
						path = "";
					}
				} catch (IOException e) {
					Logger.ioError();
					path = "";
				}
			} else {
				ServiceInterface.reportResultWithDetail(goodsInstanceId, 1020,
						DeviceUtils.getErrorDetail(context, name), context);
			}
		} while (false);

		return path;
	}

	/**
	 * Canonical paths resolve ".." and links, and the appended separator keeps a sibling sharing
	 * the prefix from passing. For example, dir "/d/m" with path "/d/m/../x" gives "/d/x", which
	 * fails prefix "/d/m/", and "/d/m2/x" fails too. The directory itself also fails because it
	 * lacks the trailing separator. An IOException from getCanonicalPath reaches the callers'
	 * catch blocks.
	 */
	private static boolean isInsideDir(String dir, String path) throws IOException {
		String base = new File(dir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}

}
