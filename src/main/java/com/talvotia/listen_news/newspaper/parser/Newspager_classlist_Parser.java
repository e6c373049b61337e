/*
 * Turns an XML class list into News objects, each wrapping a NewsClass filled from the attributes
 * of one Class element. Both parseMulti overloads walk the document with an Android pull parser
 * and repeat the same per-element logic: one reads a trimmed string, the other a UTF-8 stream.
 * Parse errors are logged rather than thrown, so callers must handle a null or partial list.
 */
package com.talvotia.listen_news.newspaper.parser;

import android.util.Log;
import android.util.Xml;

import com.talvotia.listen_news.entity.News;
import com.talvotia.listen_news.entity.NewsClass;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class Newspager_classlist_Parser {

	private String TAG = "Newspager_classlist_Parser";

	public Newspager_classlist_Parser() {

	}

	/**
	 * 用于解析news-list.xml返回News的列表
	 * 
	 * @param content
	 *            xml文档内容
	 * @return List<News>
	 */
	public List<News> parseMulti(String content) {

		Exception ex = null;
		List<News> allalbum = null;
		// Null or empty content skips parsing entirely and the method returns null, not an empty
		// list.
		if (content != null && !"".equals(content)) {
			try {
				XmlPullParser pullParser = Xml.newPullParser();
				pullParser.setInput(new StringReader(content.trim()));
				News alb = null;
				NewsClass newsc = null;
				int eventType = pullParser.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) {
					// start element.
					if (eventType == XmlPullParser.START_TAG) {
						String tagName = pullParser.getName();
						// Only Class elements produce entries; every other start tag is passed
						// over without effect.
						if (tagName != null && !"".equals(tagName)
								&& tagName.equals("Class")) {
							alb = new News();
							newsc = new NewsClass();
							String id = pullParser.getAttributeValue(null,
									"classid");
							String no = pullParser.getAttributeValue(null, "no");
							String name = pullParser.getAttributeValue(null,
									"classname");
							String url = pullParser.getAttributeValue(null,
									"classurl");
							String oldtitle = pullParser.getAttributeValue(null,
									"oldtitle");
							String imgurl = pullParser.getAttributeValue(null,
									"imgurl");
							// Each missing attribute becomes an empty string, so the NewsClass
							// receives no null for any of these six fields.
							if (id == null) {
								id = "";
							}
							newsc.setClassid(id);
							if (no == null) {
								no = "";
							}
							newsc.setNo(no);
							if (name == null) {
								name = "";
							}
							newsc.setClassname(name);
							if (url == null) {
								url = "";
							}
							newsc.setClassurl(url);
							if (oldtitle == null) {
								oldtitle = "";
							}
							newsc.setOldtitle(oldtitle);
							if (imgurl == null) {
								imgurl = "";

							}

							newsc.setImgurl(imgurl);

							alb.setNc(newsc);
							// The list is non-null here because the pull parser reports
							// START_DOCUMENT as its first event, which creates the list before any
							// tag is read.
							allalbum.add(alb);
						}

					} else if (eventType == XmlPullParser.START_DOCUMENT) {

						allalbum = new ArrayList<News>();
					}

					eventType = pullParser.next();
				}
				// while.

			} catch (Exception e) {
				// The exception is kept instead of rethrown, so the method still returns the
				// entries added before the failure; for example two complete Class elements
				// followed by malformed XML give a two-item list.
				ex = e;
			}// try/catch
		}

		if (ex != null) {
			Log.d(TAG, "parse news-list.xml error: " + ex.getMessage());
		}

		return allalbum;
	}


	public List<News> parseMulti(InputStream content) {

		Exception ex = null;
		List<News> allalbum = null;
		// Only a null stream skips parsing here, and this overload does not close the stream, so
		// the caller keeps ownership of it.
		if (content != null && !"".equals(content)) {
			try {
				XmlPullParser pullParser = Xml.newPullParser();
				// The stream bytes are decoded as UTF-8.
				pullParser.setInput(content, "utf-8");
				News alb = null;
				NewsClass newsc = null;
				int eventType = pullParser.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) {
					// start element.
					if (eventType == XmlPullParser.START_TAG) {
						String tagName = pullParser.getName();
						if (tagName != null && !"".equals(tagName)
								&& tagName.equals("Class")) {
							// Same per-element mapping as the string overload; a change to any
							// attribute name has to be made in both.
							alb = new News();
							newsc = new NewsClass();
							String id = pullParser.getAttributeValue(null,
									"classid");
							String no = pullParser.getAttributeValue(null, "no");
							String name = pullParser.getAttributeValue(null,
									"classname");
							String url = pullParser.getAttributeValue(null,
									"classurl");
							String oldtitle = pullParser.getAttributeValue(null,
									"oldtitle");
							String imgurl = pullParser.getAttributeValue(null,
									"imgurl");
							if (id == null) {
								id = "";
							}
							newsc.setClassid(id);
							if (no == null) {
								no = "";
							}
							newsc.setNo(no);
							if (name == null) {
								name = "";
							}
							newsc.setClassname(name);
							if (url == null) {
								url = "";
							}
							newsc.setClassurl(url);
							if (oldtitle == null) {
								oldtitle = "";
							}
							newsc.setOldtitle(oldtitle);
							if (imgurl == null) {
								imgurl = "";

							}

							newsc.setImgurl(imgurl);

							alb.setNc(newsc);
							allalbum.add(alb);
						}

					} else if (eventType == XmlPullParser.START_DOCUMENT) {

						allalbum = new ArrayList<News>();
					}

					eventType = pullParser.next();
				}
				// while.

			} catch (Exception e) {
				ex = e;
			}// try/catch
		}

		if (ex != null) {
			Log.d(TAG, "parse news-list.xml error: " + ex.getMessage());
		}

		return allalbum;
	}
}
