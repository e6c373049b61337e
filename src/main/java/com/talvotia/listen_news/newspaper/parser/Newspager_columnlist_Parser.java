/*
 * Turns an XML news listing into News objects, one per News element, built through the
 * nine-argument News constructor from that element's attributes. The string overload parses
 * trimmed text; the stream overload reads UTF-8 and closes the stream in a finally block. Unlike
 * the class-list parser, missing attributes stay null instead of becoming empty strings. Errors
 * are logged, not thrown, so the result may be null or hold only the entries read before the
 * failure.
 */
package com.talvotia.listen_news.newspaper.parser;

import android.util.Log;
import android.util.Xml;

import com.talvotia.listen_news.entity.News;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class Newspager_columnlist_Parser {

	private String TAG = "Newspager_columnlist_Parser";

	public Newspager_columnlist_Parser() {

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
		// Null or empty content returns null without parsing.
		if (content != null && !"".equals(content)) {
			try {
				XmlPullParser pullParser = Xml.newPullParser();
				pullParser.setInput(new StringReader(content.trim()));
				News alb = null;
				int eventType = pullParser.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) {
					// start element.
					if (eventType == XmlPullParser.START_TAG) {
						String tagName = pullParser.getName();
						if (tagName != null && !"".equals(tagName)
								&& tagName.equals("News")) {
							String id = pullParser.getAttributeValue(null, "id");
							String title = pullParser.getAttributeValue(null,
									"title");
							String url = pullParser.getAttributeValue(null,
									"titleurl");
							String oldtitle = pullParser.getAttributeValue(null,
									"oldtitle");
							String newstime = pullParser.getAttributeValue(null,
									"newstime");

							// The author argument is filled from the Audio attribute, logourl from
							// icontype and describe from imgurl, so the local names differ from
							// the XML names.
							String author = pullParser.getAttributeValue(null,
									"Audio");
							String articletype = pullParser
									.getAttributeValue(null, "articletype");
							String logourl = pullParser.getAttributeValue(null,
									"icontype");
							String describe = pullParser.getAttributeValue(null,
									"imgurl");
							// Each trim is guarded by a null check, so absent attributes reach
							// News as null; oldtitle is passed on without trimming.
							if (id != null) {
								id = id.trim();
							}
							if (title != null) {
								title = title.trim();
							}
							if (url != null) {
								url = url.trim();
							}
							if (newstime != null) {
								newstime = newstime.trim();

							}

							if (author != null) {
								author = author.trim();

							}
							if (articletype != null) {
								articletype = articletype.trim();
							}
							if (logourl != null) {
								logourl = logourl.trim();
							}
							if (describe != null) {
								describe = describe.trim();
							}
							// The argument order decides which News field receives each attribute;
							// both overloads pass them in the same order.
							alb = new News(id, title, oldtitle, url, newstime,
									author, articletype, logourl, describe);

							// The list already exists because START_DOCUMENT is the parser's first
							// event and creates it.
							allalbum.add(alb);
						}

					} else if (eventType == XmlPullParser.START_DOCUMENT) {

						allalbum = new ArrayList<News>();
					}

					eventType = pullParser.next();
				}
				// while.

			} catch (Exception e) {
				// The exception is kept, so whatever entries were added before the failure are
				// still returned.
				ex = e;
			}// try/catch
		}

		if (ex != null) {
			Log.d(TAG, "parse news-list.xml error: " + ex.getMessage());
		}

		return allalbum;
	}

	

	public List<News> parseMulti(InputStream content) {

		List<News> allalbum = null;
		try {
			// A null stream skips parsing and the method returns null.
			if (content != null) {
				XmlPullParser pullParser = Xml.newPullParser();
				pullParser.setInput(content, "utf-8");
				News alb = null;
				int eventType = pullParser.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) {
					// start element.
					if (eventType == XmlPullParser.START_TAG) {
						String tagName = pullParser.getName();
						if (tagName != null && !"".equals(tagName)
								&& tagName.equals("News")) {
							String id = pullParser.getAttributeValue(null, "id");
							String title = pullParser.getAttributeValue(null,
									"title");
							String url = pullParser.getAttributeValue(null,
									"titleurl");
							String oldtitle = pullParser.getAttributeValue(null,
									"oldtitle");
							String newstime = pullParser.getAttributeValue(null,
									"newstime");
							String author = pullParser.getAttributeValue(null,
									"Audio");
							String articletype = pullParser
									.getAttributeValue(null, "articletype");
							String logourl = pullParser.getAttributeValue(null,
									"icontype");
							String describe = pullParser.getAttributeValue(null,
									"imgurl");
							if (id != null) {
								id = id.trim();
							}
							if (title != null) {
								title = title.trim();
							}
							if (url != null) {
								url = url.trim();
							}
							if (newstime != null) {
								newstime = newstime.trim();

							}

							if (author != null) {
								author = author.trim();

							}
							if (articletype != null) {
								articletype = articletype.trim();
							}

							// In this overload logourl is passed to News untrimmed, as is
							// oldtitle.
							if (describe != null) {
								describe = describe.trim();
							}
							alb = new News(id, title, oldtitle, url, newstime,
									author, articletype, logourl, describe);

							allalbum.add(alb);
						}

					} else if (eventType == XmlPullParser.START_DOCUMENT) {

						// Created at the parser's first event, before any News tag can be added.
						allalbum = new ArrayList<News>();
					}

					eventType = pullParser.next();
				}
				// while.
			}
		} catch (Exception e) {
			// After logging, execution continues through the finally block and the list built so
			// far is returned.
			Log.d(TAG, "parse news-list.xml error: " + e.getMessage());
		} finally {
			// The stream is closed on every path once it is non-null, so callers must not read it
			// again after this call; a failure while closing is only logged.
			if (content != null) {
				try {
					content.close();
				} catch (Exception e) {
					Log.d(TAG,
							"parse news-list.xml close stream error: "
									+ e.getMessage());
				}
			}
		}

		return allalbum;
	}
}
