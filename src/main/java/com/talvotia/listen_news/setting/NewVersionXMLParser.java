/*
 * SAX handler that copies the text of version-description elements into a caller-supplied map
 * under new keys: versionCode becomes versionNum, verionName becomes versionName, updateContent
 * becomes update, and size and location keep their names.
 */
package com.talvotia.listen_news.setting;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NewVersionXMLParser extends DefaultHandler {

	HashMap<String, String> map;
	String CurrentNode = null;
	
	public NewVersionXMLParser(HashMap<String, String> map) {
		this.map = map;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Tracking the open element and clearing it in endElement keeps the whitespace between
		// elements out of the map.
		CurrentNode = localName;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if(CurrentNode != null){
			String content = new String(ch, start, length);
			if(CurrentNode.equals("versionCode")){
				map.put("versionNum", content);
			}else if(CurrentNode.equals("verionName")){
				map.put("versionName", content);
			}else if(CurrentNode.equals("size")){
				map.put("size", content);
			}else if(CurrentNode.equals("location")){
				map.put("location", content);
			}else if(CurrentNode.equals("updateContent")){
				map.put("update", content);
			}
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		CurrentNode = null;
	}
}
