/*
 * Downloads the audio for one news item into the audio cache, in a file named by the news id, and
 * can start playback as soon as the file is written. The id stays in MyApplication._dQueue for the
 * whole run. The run always ends by sending message 14 to playViewHandler and removing the id. The
 * URL is always the configured default audio domain plus the item's audiourl, even when audiourl
 * is already absolute.
 */
package com.talvotia.listen_news.task;

import android.util.Log;
import android.widget.Toast;

import com.talvotia.listen_news.MainActivity;
import com.talvotia.listen_news.MyApplication;
import com.talvotia.listen_news.entity.News;
import com.talvotia.listen_news.utils.MyConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * @ClassName: DownloadAudioTask
 * @Description: 下载即将播放的mp3音频
 */
public class DownloadAudioTask extends Thread {

	private String TAG = "DownloadAudioTask";

	private News news;

	private boolean isPlay;// 收到后是否播放

	public DownloadAudioTask(News news, boolean isPlay) {
		this.news = news;
		this.isPlay = isPlay;
	}

	@Override
	public void run() {
		// The id is enqueued before the path check, so the dequeue at the end also runs for items
		// with no audio URL.
		MyApplication._dQueue.enqueue(news.getId());// 并入下载队列
		String audioRelPath = news.getAudiourl();
		if (audioRelPath != null && !"".equals(audioRelPath)) {// 音频路径非空
			InputStream in = null;
			HttpClient httpClient = null;
			String url = null;
			try {
				BasicHttpParams params = new BasicHttpParams();
				// Connecting and each read wait at most 3 s, so a stalled server makes execute or
				// read throw into the catch below.
				HttpConnectionParams.setConnectionTimeout(params, 3000);// 设置请求超时3s
				HttpConnectionParams.setSoTimeout(params, 3000);// 设置读取等待超时3s
				httpClient = new DefaultHttpClient(params);
				url = MyApplication._config.getAudiodomain().getDft()
						+ audioRelPath;
				HttpGet httpGet = new HttpGet(url);// 创建httpGet接口
				httpGet.addHeader("Accept", "*/*");
				HttpResponse httpResponse = httpClient.execute(httpGet);
				int responseCode = httpResponse.getStatusLine().getStatusCode();
				if (responseCode == 200) {// 成功
					in = httpResponse.getEntity().getContent();
					int len;
					byte[] buffer = new byte[2048];
					String filename = MyConstants.PATH_CACHE_AC + File.separator
							+ news.getId();
					// If writing fails, the error reaches the catch. The catch deletes the partial
					// file only when it is under 40 KB, so a larger partial file stays.
					OutputStream out = new FileOutputStream(filename);
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					out.flush();
					out.close();
					System.gc();
					// play() takes no arguments, so MyApplication._player decides what is played.
					if (isPlay) {
						MyApplication._player.play();
					}
				} else {// 没成功
					Log.d(TAG, "DownloadAudioTask error response code: "
							+ responseCode);
					File temp = new File(MyConstants.PATH_CACHE_AC
							+ File.separator + news.getId());// 创建File
					// Any file for this id of 40 KB or more is kept, whether it is from this
					// attempt or an earlier one. Only smaller leftovers are removed.
					if (temp.exists() && temp.length() < 40 * 1024) {// 未下载成功,并且文件小于40kb
						temp.delete();
					}
					if (isPlay && MyApplication.getInstance() != null
							&& MyApplication._activity != null) {
						MyApplication._activity.playViewHandler
								.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(MyApplication._activity,
												"音频下载失败", Toast.LENGTH_SHORT)
												.show();
									}
								});
					}
				}
			} catch (Exception e) {
				// Without isPlay, a failed download shows no toast and is only logged.
				if (isPlay && MyApplication.getInstance() != null
						&& MyApplication._activity != null) {
					MyApplication._activity.playViewHandler
							.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(MyApplication._activity,
											"音频下载失败", Toast.LENGTH_SHORT)
											.show();
								}
							});
				}
				Log.d(TAG, "-> DownloadAudioTask error-message: "
						+ e.getMessage());
				File temp = new File(MyConstants.PATH_CACHE_AC + File.separator
						+ news.getId());
				if (temp.exists() && temp.length() < 40 * 1024) {// 未下载成功,并且文件小于40kb
					temp.delete();
				}
			} finally {
				// in is set only after a 200 response, so on other paths there is nothing to
				// close.
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
						Log.d(TAG,
								"-> DownloadAudioTask (close stream) error-message: "
										+ e.getMessage());
					}
				}
			}
		}
		/* 音频下载成功失败均需发通知,进行刷新界面 */
		MainActivity activity = MyApplication._activity;
		// Reading the static field once means the check and the send use the same activity. With
		// no activity, the message is skipped but the dequeue still runs.
		if (activity != null) {
			activity.playViewHandler.sendEmptyMessage(14);
		}
		MyApplication._dQueue.dequeue(news.getId());// 将此ID从下载队列移除
	}

}
