/*
 * Collects every byte before decoding, so a UTF-8 character split across two reads stays whole.
 */
package com.talvotia.listen_news.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class InputStreamUtils {

	/** Reads the stream to its end as UTF-8 text and closes it. */
	public static String InputStreamTOString(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			// Closed even when a read throws.
			in.close();
		}
		return new String(out.toByteArray(), "UTF-8");
	}
}
