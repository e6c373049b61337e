/*
 * Waits two seconds, then fetches the cover XML from the cover_xml_addr preference saved by
 * GetConfigXmlTask, or from a default address if none is saved. The response is cached as the
 * private file "cover". A dpi of -1 stops there. Any other dpi picks the image path for that
 * density and starts GetCoverImageTask with the stored image-server prefix. For dpi other than -1,
 * a failure sends message 3 to the activity handler.
 */
package com.talvotia.listen_news.core.task;

import android.content.SharedPreferences;
import android.util.Log;

import com.talvotia.listen_news.CoverActivity;
import com.talvotia.listen_news.core.parser.CoverParser;
import com.talvotia.listen_news.entity.Cover;
import com.talvotia.listen_news.net.HttpUtils;

import java.io.OutputStream;

public class GetCoverXmlTask extends Thread {

	/**
	 * Only 160, 240, 320 and 480 map to an image; -1 means cache only.
	 */
	private int dpi;
	private CoverActivity context;
	private String TAG = "GetCoverXmlTask";
	
	public GetCoverXmlTask(CoverActivity context,int dpi){
		super("Thread-GetCoverXmlTask");
		this.context = context;
		this.dpi = dpi;
	}
	
	@Override
	public void run() {

		try {
			// An interrupted sleep is ignored and the fetch still goes ahead.
			Thread.sleep(2000);
		} catch (Exception e) {
		}
		
		SharedPreferences preference = this.context.getSharedPreferences("base", 0);
		String coverxml_addr = preference.getString("cover_xml_addr", "http://172.30.3.143/phone/cover.xml");
		String res = HttpUtils.requestContentWithGet22(coverxml_addr);
		if (res != null && !"".equals(res)) {
			OutputStream out = null;

			try {
				// Mode 0 is Context.MODE_PRIVATE, so each successful fetch replaces the cached
				// file.
				out = this.context.openFileOutput("cover", 0);
				out.write(res.getBytes());
			} catch (Exception e) {
				Log.d(TAG, "获取cover.xml error: "+ e.getMessage());
				// The response is still parsed below from memory even if writing the file failed.
				if (this.dpi != -1) {
					this.context.handler.sendEmptyMessage(3);
				}
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (Exception e) {
						Log.d(TAG, "获取cover.xml close stream error: "+ e.getMessage());
					}
				}
			}

			// dpi == -1 only refreshes the cached cover.xml
			if (this.dpi != -1) {
				CoverParser parser = new CoverParser();
				Cover cover = null;
				String coverimage_url = "";
				cover = parser.parseSingle(res);
				if (cover != null) {
					// For example, dpi 240 picks getHdpi(). A value like 213 leaves the URL empty,
					// which sends message 3.
					switch (this.dpi) {
					case 160:
						coverimage_url = cover.getMdpi();
						break;
					case 240:
						coverimage_url = cover.getHdpi();
						break;
					case 320:
						coverimage_url = cover.getXhdpi();
						break;
					case 480:
						coverimage_url = cover.getXxhdpi();
						break;
					default:
						break;
					}
				}

				if (coverimage_url != null && !"".equals(coverimage_url)) {
					// The final URL is image-server followed directly by the relative image path,
					// with nothing inserted between them.
					String image_server = preference.getString("image-server", "http://172.30.3.143");
					(new GetCoverImageTask(this.context, image_server + coverimage_url)).start();
				} else {
					this.context.handler.sendEmptyMessage(3);
				}
			}
		} else if (this.dpi != -1) {
			// With dpi -1, an empty response is dropped silently.
			this.context.handler.sendEmptyMessage(3);
		}

	}

}
