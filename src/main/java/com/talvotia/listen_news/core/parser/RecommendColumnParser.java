/*
 * Turns an XML document into a list of recommended columns, each holding the news items listed
 * inside it, using Android's pull parser. Both overloads run the same event loop, one over a
 * string and one over a byte stream decoded as UTF-8 that it closes when done. A class start tag
 * opens a new column and a fresh news list, and each News start tag adds an item to that open
 * list. The matching class end tag attaches the list and appends the column to the result. Errors
 * are logged, not thrown, so callers get whatever was gathered, or null.
 */
package com.talvotia.listen_news.core.parser;

import android.util.Log;
import android.util.Xml;

import com.talvotia.listen_news.entity.News;
import com.talvotia.listen_news.entity.RecommendColumn;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class RecommendColumnParser {
	private String TAG = "RecommendColumnParser";
	public RecommendColumnParser() {
		
	}
	
	/**
	 * Returns null for null or empty input, or if the parser fails before the first event is
	 * handled; otherwise columns come in document order. Example: <class id=" 7 "
	 * classname="Top"><News id="1"/><News id="2"/></class> yields one column with id "7",
	 * classname "Top" and two news items.
	 */
	public List<RecommendColumn> parseMulti(String xml){
		List<RecommendColumn> list = null;
		List<News> childList = null;
		RecommendColumn newsColumn = null;
		if (xml == null || "".equals(xml)) {
			return list;
		}
		try {
			XmlPullParser pullParser = Xml.newPullParser();  
			// Surrounding whitespace is trimmed first, since XML allows nothing before an XML
			// declaration.
			pullParser.setInput(new StringReader(xml.trim()));
			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					String nodeName = pullParser.getName();
					if (nodeName == null || "".equals(nodeName)) {
						
					}else if (nodeName.equals("class")) {
						// News elements must sit inside a class element, because they are appended
						// to the list created here; both references stay on the latest class until
						// the next one opens.
						newsColumn = new RecommendColumn();
						childList= new ArrayList<News>();
						String classid = pullParser.getAttributeValue(null, "id");
						String classname = pullParser.getAttributeValue(null, "classname");
						
						classid = classid != null ? classid.trim() : classid;
						classname = classname != null ? classname.trim() : classname;
						
						newsColumn.setId(classid);
						newsColumn.setClassname(classname);
						
					}else if (nodeName.equals("News")) {
						String id = pullParser.getAttributeValue(null, "id");
						String title = pullParser.getAttributeValue(null, "title");
						String titleurl = pullParser.getAttributeValue(null, "titleurl");
						String oldtitle = pullParser.getAttributeValue(null, "oldtitle");
						String timestamp = pullParser.getAttributeValue(null, "timestamp");
						String newstime = pullParser.getAttributeValue(null, "newstime");
						// Attribute names match case-sensitively, so this one must be spelled
						// Audio; a missing attribute yields null and reaches News as null.
						String audio = pullParser.getAttributeValue(null, "Audio");
						
						id = id != null ? id.trim() : id;
						title = title != null ? title.trim() : title;
						titleurl = titleurl != null ? titleurl.trim() : titleurl;
						timestamp = timestamp != null ? timestamp.trim() : timestamp;
						newstime = newstime != null ? newstime.trim() : newstime;
						audio = audio != null ? audio.trim() : audio;
						
						News childNews = new News(id, title, oldtitle, titleurl, timestamp, newstime, audio);
						childList.add(childNews);
					}
				}else if (event == XmlPullParser.END_TAG) {
					String nodeName = pullParser.getName();
					if (nodeName == null || "".equals(nodeName)) {
						
					}else if (nodeName.equals("class")) {
						// Only a closing class tag commits a column, so a class still open when
						// the document ends is never added.
						newsColumn.setNewses(childList);
						list.add(newsColumn);
					}
					
				}else if (event == XmlPullParser.START_DOCUMENT) {
					// Right after setInput the parser sits on START_DOCUMENT, so this runs on the
					// first pass and the list exists before any class end tag appends to it.
					list = new ArrayList<RecommendColumn>();
				}
				event = pullParser.next();
			}
		} catch (Exception e) {
			// Any parse or runtime error ends the loop here; columns completed before it stay in
			// the returned list.
			Log.d(TAG, "parse recommend-news.xml error: "+e.getMessage());
		}
		return list;
		
	}

	/**
	 * Same loop as the string overload, but this method takes ownership of the stream and closes
	 * it in the finally block whether parsing succeeds or fails.
	 */
	public List<RecommendColumn> parseMulti(InputStream inStream){
		List<RecommendColumn> list = null;
		List<News> childList = null;
		RecommendColumn newsColumn = null;
		if (inStream == null) {
			return list;
		}
		try {
			XmlPullParser pullParser = Xml.newPullParser();  
			pullParser.setInput(inStream,"utf-8");
			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					String nodeName = pullParser.getName();
					if (nodeName == null || "".equals(nodeName)) {
						
					}else if (nodeName.equals("class")) {
						newsColumn = new RecommendColumn();
						childList= new ArrayList<News>();
						String classid = pullParser.getAttributeValue(null, "id");
						String classname = pullParser.getAttributeValue(null, "classname");
						
						classid = classid != null ? classid.trim() : classid;
						classname = classname != null ? classname.trim() : classname;
						
						newsColumn.setId(classid);
						newsColumn.setClassname(classname);
						
					}else if (nodeName.equals("News")) {
						String id = pullParser.getAttributeValue(null, "id");
						String title = pullParser.getAttributeValue(null, "title");
						String titleurl = pullParser.getAttributeValue(null, "titleurl");
						String oldtitle = pullParser.getAttributeValue(null, "oldtitle");
						String timestamp = pullParser.getAttributeValue(null, "timestamp");
						String newstime = pullParser.getAttributeValue(null, "newstime");
						String audio = pullParser.getAttributeValue(null, "Audio");
						
						id = id != null ? id.trim() : id;
						title = title != null ? title.trim() : title;
						titleurl = titleurl != null ? titleurl.trim() : titleurl;
						timestamp = timestamp != null ? timestamp.trim() : timestamp;
						newstime = newstime != null ? newstime.trim() : newstime;
						audio = audio != null ? audio.trim() : audio;
						
						News childNews = new News(id, title, oldtitle, titleurl, timestamp, newstime, audio);
						childList.add(childNews);
					}
				}else if (event == XmlPullParser.END_TAG) {
					String nodeName = pullParser.getName();
					if (nodeName == null || "".equals(nodeName)) {
						
					}else if (nodeName.equals("class")) {
						newsColumn.setNewses(childList);
						list.add(newsColumn);
					}
					
				}else if (event == XmlPullParser.START_DOCUMENT) {
					list = new ArrayList<RecommendColumn>();
				}
				event = pullParser.next();
			}
		} catch (Exception e) {
			Log.d(TAG, "parse recommend-news.xml error: "+e.getMessage());
		}finally{
			if (inStream != null) {
				try {
					inStream.close();
				} catch (Exception e2) {
					Log.d(TAG, "parse recommend-news.xml close stream error: "+e2.getMessage());
				}
				
			}
		}
		return list;
		
	}

}
