/*
 * Fills a caller-supplied map from a version-info XML document as a SAX handler. The text of
 * versionCode, verionName, size, location and updateContent is stored under versionNum,
 * versionName, size, location and update. Only text that arrives while an element is open is
 * stored, and when an element repeats, its latest text replaces the earlier value.
 */
package com.talvotia.listen_news.rightmenu;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NewVersionXMLParser extends DefaultHandler {
	/**
	 * The map belongs to the caller and is filled in place, so the caller reads the results from
	 * it after parsing.
	 */
	HashMap<String, String> map;
	String CurrentNode = null;
	boolean appending = false;
	public NewVersionXMLParser(HashMap<String, String> map){
		this.map = map;
	}
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
	@Override
	public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {
		CurrentNode = qName;
		// Resetting here means the first text chunk of each element replaces any value under its
		// key instead of being added to it.
		appending = false;
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)throws SAXException {
		// Clearing the current element means text after a closing tag is ignored until the next
		// element starts.
		CurrentNode = null;
	}
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if(CurrentNode != null){
			// characters may deliver one element's text in several chunks. Each chunk is
			// appended to the text already stored for the element.
			String content = new String(ch,start,length);
			if(CurrentNode.equals("versionCode")){
				store("versionNum", content);
			}
			else if(CurrentNode.equals("verionName")){
				store("versionName", content);
			}
			else if(CurrentNode.equals("size")){
				store("size",content);
			}
			else if(CurrentNode.equals("location")){
				store("location", content);
			}
			else if(CurrentNode.equals("updateContent")){
				store("update", content);
			}
		}
	}

	private void store(String key, String content){
		// For example, "1.2" delivered as "1." and "2" stores "1." first; with appending now true,
		// the second chunk makes "1.2".
		if(appending && map.containsKey(key)){
			content = map.get(key) + content;
		}
		map.put(key, content);
		appending = true;
	}
}
