/*
 * A SAX handler that copies the text of the title, summary, newsUrl, columnId, newsId and time
 * elements into a map the caller supplies. startElement records the element name and clears the
 * text buffer, characters appends to the buffer and rewrites the map entry, and endElement clears
 * the name. Element names come from localName, which SAX fills only when the parser processes
 * namespaces.
 */
package com.talvotia.listen_news.push;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PushContentXMLParser extends DefaultHandler {

	String CurrentNode = null;
	/**
	 * The map is the caller's and is only added to or overwritten, never cleared, so keys from an
	 * earlier parse stay if it is reused.
	 */
	HashMap<String, String> map;
	StringBuilder text = new StringBuilder();
	public PushContentXMLParser(HashMap<String, String> map){
		this.map = map;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri,
			String localName, String qName, Attributes attributes)
			throws SAXException {

		CurrentNode = localName;
		text.setLength(0);
	}
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {

		String s = null;
		if(CurrentNode != null){
			text.append(ch, start, length);
			s = text.toString();
			// Text chunks are accumulated, so each put stores the whole text seen so far for the
			// element.
			if(CurrentNode.equals("title"))
				map.put("title",s);
			else if(CurrentNode.equals("summary"))
				map.put("summary",s);
			else if(CurrentNode.equals("newsUrl"))
				map.put("newsUrl",s);
			else if(CurrentNode.equals("columnId"))
				map.put("columnId",s);
			else if(CurrentNode.equals("newsId"))
				map.put("newsId",s);
			else if(CurrentNode.equals("time"))
				map.put("time",s);
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Clearing the name stops text after a closing tag from being stored: in
		// <a><title>X</title>\n</a> the newline is ignored, so title stays X.
		CurrentNode = null;

	}
}
