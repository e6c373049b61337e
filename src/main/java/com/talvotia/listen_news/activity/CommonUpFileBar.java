/*
 * Runs each comment submission on its own background thread, chaining blocking HTTP calls whose
 * JSON replies parse reduces to a status and one value, then posts the outcome to the main thread.
 * A static counter shared by all instances tracks submissions in flight: comment raises it and the
 * posted result lowers it, while checkTask polls it every second and hides the bar at zero. init
 * must run before showView or comment for the bar to appear at all.
 */
package com.talvotia.listen_news.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.interfaces.IUpLoadStatus;
import com.talvotia.listen_news.rightmenu.net.HttpFileUtils;
import com.talvotia.listen_news.rightmenu.net.HttpUtils;
import com.talvotia.listen_news.utils.NewsUrls;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 跟帖上传：把跟帖(文字及其中的图片、音频、视频)发到URL配置中的跟帖服务器，发送中在界面上显示上传条。
 * 有文件时先向INIT_TIE取帖子id，每个文件带这个id传到FILE_UPLOAD，内容中的文件名换成服务器返回的地址，
 * 最后由ADD_TIE发帖。结果在主线程交给IUpLoadStatus：complete(what, 新帖id)，或fail(提示, 状态)，
 * 状态405表示登录已失效，-1表示没有应答。
 */
public class CommonUpFileBar {

	/** 各界面正在上传的跟帖数 */
	private static int running = 0;

	/**
	 * Bound to the main looper, so posted results and bar polling run on the UI thread whichever
	 * thread created this object.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private View bar;
	private IUpLoadStatus iUpLoadStatus;

	/** 上传结束后隐藏上传条 */
	private Runnable checkTask = new Runnable() {
		@Override
		public void run() {
			// Reschedules itself every second while anything uploads; because running is static,
			// the bar stays up while any screen's upload is still going.
			if (running > 0) {
				handler.postDelayed(this, 1000);
			} else if (bar != null) {
				bar.setVisibility(View.GONE);
			}
		}
	};

	/** 把(隐藏的)上传条放进界面的根布局 */
	public void init(View view) {
		// A view that is not a ViewGroup leaves bar null, after which showView and checkTask do
		// nothing.
		if (view instanceof ViewGroup) {
			ViewGroup root = (ViewGroup) view;
			bar = LayoutInflater.from(view.getContext()).inflate(R.layout.common_up_file_bar, root, false);
			bar.setVisibility(View.GONE);
			root.addView(bar);
		}
	}

	/** 把(隐藏的)上传条放进Activity的根布局 */
	public void init(Activity activity) {
		// The first child of the content frame is the activity's own root layout, so the bar is
		// added among that layout's children.
		init(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
	}

	/** 有跟帖正在上传时显示上传条，传完后隐藏 */
	public void showView() {
		if (bar != null && running > 0) {
			bar.setVisibility(View.VISIBLE);
			// Removing first keeps a single pending check even when showView is called repeatedly.
			handler.removeCallbacks(checkTask);
			handler.postDelayed(checkTask, 1000);
		}
	}

	public void setiUpLoadStatus(IUpLoadStatus iUpLoadStatus) {
		this.iUpLoadStatus = iUpLoadStatus;
	}

	/**
	 * 发跟帖。ancestorId是所回复的帖子("-1"为新帖)，zhuid是所评论的新闻，uploadType是跟帖类型，
	 * vdate是视频评论的播放位置，idef是设备摘要，paths是内容中按文件名引用的文件(可为null)。
	 */
	public void comment(final int what, final String ancestorId, final String neirong, final String zhuid,
			final String newsid, final String usertoken, final String userid, final String uploadType,
			final String vdate, final String idef, final List<String> paths) {
		// 地址在发送时取定：详情页在回调中恢复它临时换掉的地址
		final String initTie = NewsUrls.INIT_TIE;
		final String fileUpload = NewsUrls.FILE_UPLOAD;
		final String addTie = NewsUrls.ADD_TIE;
		// The listener is captured now, so a later setiUpLoadStatus call does not redirect this
		// submission's result.
		final IUpLoadStatus status = iUpLoadStatus;
		// Raised before showView so the bar appears at once; it is lowered only in the result
		// posted to the main thread.
		running++;
		showView();
		new Thread() {
			public void run() {
				String content = neirong;
				String tieid = "";
				String[] reply = null;
				// With no files, reply stays null and tieid stays empty, so the post goes straight
				// to ADD_TIE.
				if (paths != null && !paths.isEmpty()) {
					ArrayList<String> params = new ArrayList<String>();
					params.add("zhuid=" + zhuid);
					params.add("userid=" + userid);
					params.add("token=" + usertoken);
					reply = parse(HttpUtils.HTTP_POST(initTie, params), "tieid");
					tieid = reply[1];
					// If INIT_TIE fails, no file is sent; the loop stops after the first reply
					// whose message is not "1", and that reply then skips ADD_TIE and is reported.
					for (int i = 0; i < paths.size() && reply[0].equals("1"); i++) {
						File file = new File(paths.get(i));
						HashMap<String, String> fields = new HashMap<String, String>();
						fields.put("tieid", tieid);
						fields.put("userid", userid);
						fields.put("token", usertoken);
						HashMap<String, File> files = new HashMap<String, File>();
						files.put("file", file);
						reply = parse(HttpFileUtils.UploadIcon(fileUpload, fields, files), "url");
						// [pic]名[/pic]、[audio]名|秒数[/audio]中的文件名换成地址
						content = content.replace("]" + file.getName(), "]" + reply[1]);
					}
				}
				// Example: INIT_TIE answering {"message":"405"} gives reply {"405",""}, so the
				// post is skipped and fail reports code 405.
				if (reply == null || reply[0].equals("1")) {
					ArrayList<String> params = new ArrayList<String>();
					params.add("ancestor_id=" + ancestorId);
					params.add("neirong=" + content);
					params.add("zhuid=" + zhuid);
					params.add("newsid=" + newsid);
					params.add("token=" + usertoken);
					params.add("userid=" + userid);
					params.add("type=" + uploadType);
					params.add("vdate=" + (vdate == null ? "" : vdate));
					params.add("idef=" + idef);
					params.add("tieid=" + tieid);
					reply = parse(HttpUtils.HTTP_POST(addTie, params), "id");
				}
				// Copied into a final local so the main-thread Runnable can read it.
				final String[] result = reply;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Lowered before the null check, so the bar still hides when no listener
						// was set.
						running--;
						if (status == null) {
							return;
						}
						if (result[0].equals("1")) {
							status.complete(what, result[1]);
						} else if (result[0].equals("-1")) {
							status.fail("网络错误，发送失败", -1);
						} else {
							// A message that is not a number is reported as -1, the same code as
							// no reply.
							int code;
							try {
								code = Integer.parseInt(result[0]);
							} catch (NumberFormatException e) {
								code = -1;
							}
							status.fail(code == 405 ? "登录已失效，请重新登录" : "发送失败", code);
						}
					}
				});
			}
		}.start();
	}

	/** 服务器应答{"message":"1", key:...}：返回message("-1"为没有应答)和key的值 */
	static String[] parse(String result, String key) {
		// Null or empty text maps to {"-1",""}.
		if (TextUtils.isEmpty(result)) {
			return new String[] { "-1", "" };
		}
		try {
			JSONObject json = new JSONObject(result);
			// Invalid JSON also gives {"-1",""}; a missing message becomes "-1" and a missing key
			// "", so callers can read both slots without null checks.
			return new String[] { json.optString("message", "-1"), json.optString(key, "") };
		} catch (Exception e) {
			return new String[] { "-1", "" };
		}
	}
}
