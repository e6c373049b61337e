/*
 * Stateless statics apart from commentEID, which setCommentEID fills and getIDEF returns, so
 * calling getIDEF before that yields an empty id. Both bitmap savers go through writeBitmap, which
 * makes parent folders and picks the format from the extension. saveSDCallback also skips a file
 * that already exists.
 */
package com.talvotia.listen_news.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.talvotia.listen_news.net.NetUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Pattern;

/**
 * App-wide helpers of the main version: units, network state, directories, saved bitmaps and the
 * markers a post's content is built from ([title]text[/title], [pic]name[/pic],
 * [audio]name|seconds[/audio], a post's own title in [subject]...[/subject]).
 */
public class NewsUtil {

	/**
	 * Static, so it lasts for the process once set.
	 */
	private static String commentEID = "";

	public interface CallBack {
		/**
		 * realSaved is false when the file was already there; saveResult tells whether the file
		 * exists now.
		 */
		void getResult(String path, boolean realSaved, boolean saveResult);
	}

	public interface SaveBitmapCallback {
		void saveResult(boolean result);
	}

	public static int dip2px(Context context, int dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds half up: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetUtils.isNetworkAvailable(context);
	}

	/** 创建缓存目录 */
	public static void initDir() {
		String[] dirs = { NewsConstants.PATH_ROOT, NewsConstants.CACHE_IMAGE,
				NewsConstants.CACHE_AUDIO, NewsConstants.CACHE_MEDIA, NewsConstants.PATH_AD,
				NewsConstants.ERROR_PATH, NewsConstants.PATH_RECORD, NewsConstants.PATH_VOICE };
		for (String dir : dirs) {
			File f = new File(dir);
			if (!f.exists()) {
				f.mkdirs();
			}
		}
	}

	public static boolean isEmail(String email) {
		if (TextUtils.isEmpty(email)) {
			return false;
		}
		// The local part allows word characters, '.', '+' and '-'; the domain needs at least one
		// dot, so a bare host after '@' fails.
		return Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}

	/**
	 * 设置评论所需的摘要: the MD5 digest of the device id (MAC, else the UUID, else the package
	 * name), sent with every comment as idef.
	 */
	public static void setCommentEID(Context context) {
		String id = NewsConstants.DEVICE_MAC;
		if (TextUtils.isEmpty(id)) {
			id = NewsConstants.DEVICE_UUID;
		}
		if (TextUtils.isEmpty(id)) {
			id = context.getPackageName();
		}
		commentEID = MD5Util.getMD5Str(id);
	}

	public static String getIDEF() {
		return commentEID;
	}

	public static String getSendTitle(String title) {
		return "[subject]" + title + "[/subject]";
	}

	public static String getSendContent(String content) {
		return "[title]" + content + "[/title]";
	}

	public static String getSendImage(String fileName) {
		return "[pic]" + fileName + "[/pic]";
	}

	/** duration in seconds */
	public static String getSendAudio(String fileName, int duration) {
		// Example: getSendAudio("a.mp3", 12) gives [audio]a.mp3|12[/audio].
		return "[audio]" + fileName + "|" + duration + "[/audio]";
	}

	/**
	 * Writes the bitmap to path (JPEG for .jpg/.jpeg, PNG otherwise) and tells the callback, when
	 * there is one, whether it worked.
	 */
	public static void saveBitmapToSDCard(String path, Bitmap bitmap,
			SaveBitmapCallback callback) {
		boolean result = writeBitmap(path, bitmap);
		if (callback != null) {
			callback.saveResult(result);
		}
	}

	/** An existing file is left as it is and reported as saved, but not really saved. */
	public static void saveSDCallback(String path, Bitmap bitmap, CallBack callBack) {
		boolean realSaved = false;
		boolean saveResult = true;
		// An existing path is never overwritten here, so a changed bitmap needs the old file
		// deleted first.
		if (!new File(path).exists()) {
			saveResult = writeBitmap(path, bitmap);
			// realSaved follows the write, so a failed write reports both flags false.
			realSaved = saveResult;
		}
		if (callBack != null) {
			callBack.getResult(path, realSaved, saveResult);
		}
	}

	private static boolean writeBitmap(String path, Bitmap bitmap) {
		// A null bitmap or an empty path fails without touching disk.
		if (bitmap == null || TextUtils.isEmpty(path)) {
			return false;
		}
		FileOutputStream out = null;
		try {
			File file = new File(path);
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			// Lower-cased so ".JPG" also picks JPEG; any other extension, .webp included, gets
			// PNG.
			String lower = path.toLowerCase();
			Bitmap.CompressFormat format = lower.endsWith(".jpg") || lower.endsWith(".jpeg")
					? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
			out = new FileOutputStream(file);
			// PNG is lossless and ignores the quality value of 100.
			boolean ok = bitmap.compress(format, 100, out);
			out.flush();
			return ok;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public static Bitmap getBitmapByImagePath(String path) {
		// A missing file returns null before decoding; decodeFile also returns null for
		// undecodable data.
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/** Drops the drawables and children of a view tree so that a closed screen frees them. */
	public static void unbindDrawables(View view) {
		if (view == null) {
			return;
		}
		if (view.getBackground() != null) {
			// Clearing the callback drops the drawable's reference back to its view.
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Depth first: children are unbound before their group is emptied.
				unbindDrawables(group.getChildAt(i));
			}
			// AdapterView throws on removeAllViews, so its children are only unbound.
			if (!(view instanceof AdapterView)) {
				group.removeAllViews();
			}
		}
	}
}
