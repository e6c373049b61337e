package com.talvotia.listen_news.rightmenu;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that copies version-update fields into the supplied map under renamed keys.
 */
public class NewVersionXMLParser extends DefaultHandler {
	HashMap<String, String> map;
	String CurrentNode = null;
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
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)throws SAXException {
		// Clearing the node on every end tag keeps whitespace between elements from being stored.
		CurrentNode = null;
	}
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if(CurrentNode != null){
			// characters may deliver one element's text in several chunks. Each chunk overwrites
			// the last, so only the final chunk is kept.
			String content = new String(ch,start,length);
			if(CurrentNode.equals("versionCode")){
				map.put("versionNum", content);
			}
			else if(CurrentNode.equals("verionName")){
				map.put("versionName", content);
			}
			else if(CurrentNode.equals("size")){
				map.put("size",content);
			}
			else if(CurrentNode.equals("location")){
				map.put("location", content);
			}
			else if(CurrentNode.equals("updateContent")){
				map.put("update", content);
			}
		}
	}
}
