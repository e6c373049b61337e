/*
 * Returns the url argument unchanged; txt is ignored.
 */
package com.talvotia.listen_news.share;

public class ShareUtil {

	public static String share(String txt,String url){
		return url;
	}
}
