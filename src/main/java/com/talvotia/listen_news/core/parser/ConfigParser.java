/*
 * Turns the app's configuration XML into a Config object, from either a String or an InputStream,
 * and both overloads run the same pull-parser loop. The Config is created at the START_DOCUMENT
 * event. Each recognised start tag then fills one field from its attributes: server domains become
 * a ServerDomain of first, default and test, single values become strings, and resource tags
 * become a MainResource of url and test. Tags not listed are skipped, a repeated tag overwrites
 * the earlier value, and a parse error stops the loop and returns whatever was filled so far.
 */
package com.talvotia.listen_news.core.parser;

import android.util.Log;
import android.util.Xml;

import com.talvotia.listen_news.entity.Config;
import com.talvotia.listen_news.entity.MainResource;
import com.talvotia.listen_news.entity.ServerDomain;

import java.io.InputStream;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class ConfigParser {
	private String TAG = "ConfigParser";
	
	/**
	 * Returns null for null or empty input. Otherwise the content is trimmed first, since
	 * whitespace before an XML declaration makes the document invalid.
	 */
	public Config parseSingle(String content){
		if(content == null || "".equals(content))
			return null;
		
		// Stays null until the parser reports START_DOCUMENT. A fresh parser's first event is
		// START_DOCUMENT, so the Config exists before any tag handler runs.
		Config config = null;
		XmlPullParser parser;
		int event;
		String nodeName;
		String res;
		try {
			// The parser is a local made on every call, so one ConfigParser can parse several
			// documents in turn.
			parser = Xml.newPullParser();
			parser.setInput(new StringReader(content.trim()));
			event = parser.getEventType();
			// Walks the events one at a time and acts only on START_TAG and START_DOCUMENT; values
			// come from tag attributes, so text content and end tags are ignored.
			while(event != XmlPullParser.END_DOCUMENT){
				if(event == XmlPullParser.START_TAG){
					nodeName = parser.getName();
					if(nodeName != null && !"".equals(nodeName)){
						if(nodeName.equals("version")){	//版本号
							// A missing attribute yields null and is stored as null; a value that
							// is present is trimmed.
							res = parser.getAttributeValue(null, "androidconfig");
							if(res != null)
								res = res.trim();
							config.setVersion(res);
						}else if(nodeName.equals("xmldomain")){	//xml文件服务器域名
							String first = parser.getAttributeValue(null, "first");
							String def = parser.getAttributeValue(null, "default");
							String test = parser.getAttributeValue(null, "test");
							if(first != null)
								first = first.trim();
							if(def != null)
								def = def.trim();
							if(test != null)
								test = test.trim();
							// Each of first, default and test is trimmed separately, so first="
							// a.com " is stored as "a.com"; a missing one stays null. The image
							// and audio domains below follow the same pattern.
							ServerDomain domain = new ServerDomain(first, def, test);
							config.setXmldomain(domain);
						}else if(nodeName.equals("xmlimage")){	//图片服务器域名
							String first = parser.getAttributeValue(null, "first");
							String def = parser.getAttributeValue(null, "default");
							String test = parser.getAttributeValue(null, "test");
							if(first != null)
								first = first.trim();
							if(def != null)
								def = def.trim();
							if(test != null)
								test = test.trim();
							ServerDomain domain = new ServerDomain(first, def, test);
							config.setImagedomain(domain);
						}else if(nodeName.equals("xmlaudio")){		//音频文件服务器域名
							String first = parser.getAttributeValue(null, "first");
							String def = parser.getAttributeValue(null, "default");
							String test = parser.getAttributeValue(null, "test");
							if(first != null)
								first = first.trim();
							if(def != null)
								def = def.trim();
							if(test != null)
								test = test.trim();
							ServerDomain domain = new ServerDomain(first, def, test);
							config.setAudiodomain(domain);
						}else if(nodeName.equals("marks")){	//提示信息
							// Only the bottom attribute is read; any other attribute on this tag
							// is ignored.
							res = parser.getAttributeValue(null, "bottom");
							if(res != null)
								res = res.trim();
							config.setMarks(res);
						}else if(nodeName.equals("introduce")){		//介绍页面的url
							res = parser.getAttributeValue(null, "androidurl");
							if(res != null)
								res = res.trim();
							config.setIntroduceurl(res);
						}else if(nodeName.equals("cover")){//封面xml
							// Unlike the domain tags, url and test are passed to MainResource here
							// without trimming, so surrounding spaces are kept.
							String url = parser.getAttributeValue(null, "url");
							String test = parser.getAttributeValue(null, "test");
							MainResource mr = new MainResource(url, test);
							config.setCover(mr);
						}else if(nodeName.equals("todayrecnodes")){//今日推荐节点xml
							String url = parser.getAttributeValue(null, "url");
							String test = parser.getAttributeValue(null, "test");
							MainResource mr = new MainResource(url, test);
							config.setTodayrecnodes(mr);
						}else if(nodeName.equals("todayreccolumn")){//推荐栏目节点xml
							String url = parser.getAttributeValue(null, "url");
							String test = parser.getAttributeValue(null, "test");
							MainResource mr = new MainResource(url, test);
							config.setTodayreccloumn(mr);
						}else if(nodeName.equals("newscolumn")){//新闻栏目xml
							String url = parser.getAttributeValue(null, "url");
							String test = parser.getAttributeValue(null, "test");
							MainResource mr = new MainResource(url, test);
							config.setNewscolumn(mr);
						}else if(nodeName.equals("picturescolumn")){//图片栏目xml
							String url = parser.getAttributeValue(null, "url");
							String test = parser.getAttributeValue(null, "test");
							MainResource mr = new MainResource(url, test);
							config.setPicturescolumn(mr);
						}else if(nodeName.equals("amusingcolumn")){//段子栏目xml
							String url = parser.getAttributeValue(null, "url");
							String test = parser.getAttributeValue(null, "test");
							MainResource mr = new MainResource(url, test);
							config.setAmusingcolumn(mr);
						}else if(nodeName.equals("recColumn2")){//推荐栏目2xml
							// The URL stored here is the one HelpPagerAdapter appends to the first
							// XML domain when it downloads "recommend_columns".
							String url = parser.getAttributeValue(null, "url");
							String test = parser.getAttributeValue(null, "test");
							MainResource mr = new MainResource(url, test);
							config.setRecColumn2(mr);
						}
					}
				}else if(event == XmlPullParser.START_DOCUMENT){
					config = new Config();
				}
				// Advances to the next event; reaching END_DOCUMENT ends the loop.
				event = parser.next();
			}
		} catch (Exception e) {
			// The error is logged and swallowed, so the caller gets a partly filled Config instead
			// of an exception. For example, a malformed tag after <version> returns a Config with
			// only the version set.
			Log.d(TAG, "parse config.xml error: " + e.getMessage());
		}
		
		// Null only when the input was empty or parsing failed before START_DOCUMENT; otherwise a
		// Config, possibly with fields left unset.
		return config;
	}
	
	/**
	 * Same tag mapping as the String overload, but it reads the stream and closes it when done. A
	 * null stream returns null without parsing.
	 */
	public Config parseSingle(InputStream content){
		Config config = null;
		XmlPullParser parser;
		int event;
		String nodeName;
		String res;
		
		if(content == null)
			return config;
		
		try {
			parser = Xml.newPullParser();
			// The stream is decoded as UTF-8, as passed here, and, unlike the String overload, the
			// content is not trimmed first.
			parser.setInput(content, "utf-8");
			event = parser.getEventType();
			while(event != XmlPullParser.END_DOCUMENT){
				if(event == XmlPullParser.START_TAG){
					nodeName = parser.getName();
					if(nodeName != null && !"".equals(nodeName)){
						// Each tag branch below matches the String overload case for case,
						// including which values are trimmed.
						if(nodeName.equals("version")){	//版本号
							res = parser.getAttributeValue(null, "androidconfig");
							if(res != null)
								res = res.trim();
							config.setVersion(res);
						}else if(nodeName.equals("xmldomain")){	//xml文件服务器域名
							String first = parser.getAttributeValue(null, "first");
							String def = parser.getAttributeValue(null, "default");
							String test = parser.getAttributeValue(null, "test");
							if(first != null)
								first = first.trim();
							if(def != null)
								def = def.trim();
							if(test != null)
								test = test.trim();
							ServerDomain domain = new ServerDomain(first, def, test);
							config.setXmldomain(domain);
						}else if(nodeName.equals("xmlimage")){	//图片服务器域名
							String first = parser.getAttributeValue(null, "first");
							String def = parser.getAttributeValue(null, "default");
							String test = parser.getAttributeValue(null, "test");
							if(first != null)
								first = first.trim();
							if(def != null)
								def = def.trim();
							if(test != null)
								test = test.trim();
							ServerDomain domain = new ServerDomain(first, def, test);
							config.setImagedomain(domain);
						}else if(nodeName.equals("xmlaudio")){		//音频文件服务器域名
							String first = parser.getAttributeValue(null, "first");
							String def = parser.getAttributeValue(null, "default");
							String test = parser.getAttributeValue(null, "test");
							if(first != null)
								first = first.trim();
							if(def != null)
								def = def.trim();
							if(test != null)
								test = test.trim();
							ServerDomain domain = new ServerDomain(first, def, test);
							config.setAudiodomain(domain);
						}else if(nodeName.equals("marks")){	//提示信息
							res = parser.getAttributeValue(null, "bottom");
							if(res != null)
								res = res.trim();
							config.setMarks(res);
						}else if(nodeName.equals("introduce")){		//介绍页面的url
							res = parser.getAttributeValue(null, "androidurl");
							if(res != null)
								res = res.trim();
							config.setIntroduceurl(res);
						}else if(nodeName.equals("cover")){//封面xml
							String url = parser.getAttributeValue(null, "url");
							String test = parser.getAttributeValue(null, "test");
							MainResource mr = new MainResource(url, test);
							config.setCover(mr);
						}else if(nodeName.equals("todayrecnodes")){//今日推荐节点xml
							String url = parser.getAttributeValue(null, "url");
							String test = parser.getAttributeValue(null, "test");
							MainResource mr = new MainResource(url, test);
							config.setTodayrecnodes(mr);
						}else if(nodeName.equals("todayreccolumn")){//推荐栏目节点xml
							String url = parser.getAttributeValue(null, "url");
							String test = parser.getAttributeValue(null, "test");
							MainResource mr = new MainResource(url, test);
							config.setTodayreccloumn(mr);
						}else if(nodeName.equals("newscolumn")){//新闻栏目xml
							String url = parser.getAttributeValue(null, "url");
							String test = parser.getAttributeValue(null, "test");
							MainResource mr = new MainResource(url, test);
							config.setNewscolumn(mr);
						}else if(nodeName.equals("picturescolumn")){//图片栏目xml
							String url = parser.getAttributeValue(null, "url");
							String test = parser.getAttributeValue(null, "test");
							MainResource mr = new MainResource(url, test);
							config.setPicturescolumn(mr);
						}else if(nodeName.equals("amusingcolumn")){//段子栏目xml
							String url = parser.getAttributeValue(null, "url");
							String test = parser.getAttributeValue(null, "test");
							MainResource mr = new MainResource(url, test);
							config.setAmusingcolumn(mr);
						}else if(nodeName.equals("recColumn2")){//推荐栏目2xml
							String url = parser.getAttributeValue(null, "url");
							String test = parser.getAttributeValue(null, "test");
							MainResource mr = new MainResource(url, test);
							config.setRecColumn2(mr);
						}
					}
				}else if(event == XmlPullParser.START_DOCUMENT){
					config = new Config();
				}
				event = parser.next();
			}
		} catch (Exception e) {
			Log.d(TAG, "parse config.xml error: " + e.getMessage());
		} finally {
			// Closes the caller's stream on success and on error alike, so it cannot be read again
			// after this call.
			if (content != null)
				try {
					content.close();
				} catch (Exception e2) {
					Log.d(TAG,
							"parse config.xml close stream error: "
									+ e2.getMessage());
				}
		}
		
		return config;
	}
	
}
