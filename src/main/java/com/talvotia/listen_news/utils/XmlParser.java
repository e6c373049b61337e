/*
 * Pull-parses XML strings into beans: News elements into Todayreccolumn entries, a Newsinfo/info
 * plus Imgs/img document into a PicInfo, and News elements into News items that wrap a PicNews.
 * Each method builds an object from attributes at a start tag and stores it when the matching end
 * tag arrives, so nested objects depend on elements appearing in that order. Parse and I/O errors
 * are printed and end parsing early, keeping whatever was collected before the error.
 */
package com.talvotia.listen_news.utils;

import android.util.Xml;

import com.talvotia.listen_news.entity.News;
import com.talvotia.listen_news.activity.bean.ImgInfo;
import com.talvotia.listen_news.piclist.bean.Newsinfo;
import com.talvotia.listen_news.piclist.bean.PicInfo;
import com.talvotia.listen_news.piclist.bean.PicNews;
import com.talvotia.listen_news.todayrecommend.Todayreccolumn;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParser {

	
	
	public static void parserXmlTodayreccolumn(List<Todayreccolumn> list, String xmlStr) {
		// The caller's list is emptied first, so after a parse failure it holds only the entries
		// read before the error.
		list.clear();
		XmlPullParser parser = Xml.newPullParser();
		Todayreccolumn  todayreccolumn = null;
		try {
			parser.setInput(new StringReader(xmlStr));
			int eventType = parser.getEventType();
			while(eventType!=XmlPullParser.END_DOCUMENT){
				switch (eventType) {
				case XmlPullParser.START_TAG:{
					// Attributes are read with no namespace, and any attribute that is absent
					// leaves null in the bean.
					if("News".equals(parser.getName())){
						todayreccolumn = new Todayreccolumn();
						todayreccolumn.setId(parser.getAttributeValue(null, "id"));
						todayreccolumn.setTitle(parser.getAttributeValue(null, "title"));
						todayreccolumn.setOldtitle(parser.getAttributeValue(null, "oldtitle"));
						todayreccolumn.setTitleurl(parser.getAttributeValue(null, "titleurl"));
						todayreccolumn.setImgurl(parser.getAttributeValue(null, "imgurl"));
						todayreccolumn.setArticletype(parser.getAttributeValue(null, "articletype"));
						todayreccolumn.setModule(parser.getAttributeValue(null, "module"));
						todayreccolumn.setNewstime(parser.getAttributeValue(null, "newstime"));
						todayreccolumn.setParentclassid(parser.getAttributeValue(null, "parentclassid"));					
					}
					break;
				}
				case XmlPullParser.END_TAG:{
					// Each News end tag appends the entry started most recently, so entries keep
					// document order.
					if("News".equals(parser.getName())){
						list.add(todayreccolumn);
					}
					break;	
				}
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills the caller's PicInfo in place. setNewsinfo runs at the Newsinfo end tag and setImgs at
	 * the Imgs end tag, so a document that stops before those tags leaves those fields unset.
	 */
	public static void parserXmlPicInfo(PicInfo picInfo, String xmlStr) {
		XmlPullParser parser = Xml.newPullParser();
		Newsinfo newsinfo = null;
		ImgInfo imgInfo = null;
		List<ImgInfo> imgInfos = null;
		try {
			parser.setInput(new StringReader(xmlStr));
			int eventType = parser.getEventType();
			while(eventType!=XmlPullParser.END_DOCUMENT){
				switch (eventType) {
				case XmlPullParser.START_TAG:{
					if("Newsinfo".equals(parser.getName())){
						newsinfo = new Newsinfo();
					}else if("info".equals(parser.getName())){
						// The info attributes go onto the Newsinfo created at the enclosing
						// Newsinfo start tag.
						newsinfo.setId(parser.getAttributeValue(null, "id"));
						newsinfo.setNewstime(parser.getAttributeValue(null, "newstime"));
						newsinfo.setTitle(parser.getAttributeValue(null, "title"));
						newsinfo.setSharepicurl(parser.getAttributeValue(null, "sharepicurl"));						
					}else if("Imgs".equals(parser.getName())){
						imgInfos = new ArrayList<ImgInfo>();
					}else if("img".equals(parser.getName())){
						imgInfo = new ImgInfo();
						imgInfo.setDesc(parser.getAttributeValue(null, "desc"));
						imgInfo.setNo(parser.getAttributeValue(null, "no"));
						imgInfo.setSrc(parser.getAttributeValue(null, "src"));						
					}
					break;
				}
				case XmlPullParser.END_TAG:{
					if("Newsinfo".equals(parser.getName())){
						picInfo.setNewsinfo(newsinfo);
					}else if("img".equals(parser.getName())){
						// Each img end tag appends its ImgInfo to the open list; for example,
						// three img elements inside Imgs give a list of three in document order.
						imgInfos.add(imgInfo);
					}else if("Imgs".equals(parser.getName())){
						picInfo.setImgs(imgInfos);
					}
					break;	
				}
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Returns a possibly empty list, or null when setInput throws, because the list is created
	 * only when the loop sees START_DOCUMENT, the first event after setInput.
	 */
	public static ArrayList<News> parserXmlPicSet(String xmlStr) {
		XmlPullParser parser = Xml.newPullParser();
		ArrayList<News> mList = null;
		News news = null;
		try {
			parser.setInput(new StringReader(xmlStr));
			int eventType = parser.getEventType();
			while(eventType!=XmlPullParser.END_DOCUMENT){
				switch (eventType) {
				case XmlPullParser.START_TAG:{
					if("News".equals(parser.getName())){
						news = new News();
						
						PicNews  picNews = new PicNews();
						picNews.setId(parser.getAttributeValue(null, "id"));
						picNews.setTitle(parser.getAttributeValue(null, "title"));
						picNews.setTitleurl(parser.getAttributeValue(null, "titleurl"));
						picNews.setNewstime(parser.getAttributeValue(null, "newstime"));
						picNews.setImgurl1(parser.getAttributeValue(null, "imgurl1"));	
						picNews.setImgurl2(parser.getAttributeValue(null, "imgurl2"));
						picNews.setImgurl3(parser.getAttributeValue(null, "imgurl3"));
						// Only the PicNews wrapper is set on each News; the News object's other
						// fields are left as they are after construction.
						news.setPicNews(picNews);				
					}
					break;
				}
				case XmlPullParser.START_DOCUMENT:{
					mList = new ArrayList<News>();
					break;
				}	
				case XmlPullParser.END_TAG:{
					if("News".equals(parser.getName())){
						// News end tags append to the list created at START_DOCUMENT; the null
						// check skips the append if that list was never created.
						if (null != mList) {
							mList.add(news);
						}
					}
					break;	
				}
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return mList;
	}
}
