/*
 * Reads a cover XML document with dom4j and collects one image URL per screen-density bucket into
 * a Cover. Both overloads select every child element of any <android> element and map its type
 * attribute, "0" to "3", onto mdpi, hdpi, xhdpi and xxhdpi, taking the trimmed src. A document
 * with no such children gives an empty Cover, while any exception gives null.
 */
package com.talvotia.listen_news.core.parser;

import android.util.Log;

import com.talvotia.listen_news.entity.Cover;

import java.io.InputStream;
import java.io.StringReader;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class CoverParser {
	private String TAG = "CoverParser";
	
	public CoverParser(){
		
	};
	
	public Cover parseSingle(String content){
		if(content == null || "".equals(content))
			return null;
		
		// Created before parsing, so a document with no matching elements still returns a
		// non-null, empty Cover.
		Cover cover = new Cover();
		
		try {
			SAXReader saxReader = new SAXReader();
			// external entities are resolved to nothing
			saxReader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			Document document = saxReader.read(new StringReader(content.trim()));
			List<Element> list = document.selectNodes("//android/*");
			if(list == null || list.size() <= 0)
				return cover;
			
			// Elements whose type is missing or outside "0"–"3" are skipped, and a repeated type
			// overwrites the earlier src. A matching type without src throws on trim, which makes
			// the whole result null.
			for (Element e : list) {
				if ("0".equals(e.attributeValue("type"))) {
					cover.setMdpi(e.attributeValue("src").trim());
				} else if ("1".equals(e.attributeValue("type"))) {
					cover.setHdpi(e.attributeValue("src").trim());
				} else if ("2".equals(e.attributeValue("type"))) {
					cover.setXhdpi(e.attributeValue("src").trim());
				} else if ("3".equals(e.attributeValue("type"))) {
					cover.setXxhdpi(e.attributeValue("src").trim());
				}
			}
		} catch (Exception e) {
			// Any failure discards the values gathered so far, unlike ConfigParser, which returns
			// a partial result.
			cover = null;
			Log.d(TAG, "parse cover.xml error: " + e.getMessage());
		}
		
		return cover;
	}
	
	/**
	 * Same as the String overload, except it reads the stream as given and closes it in finally,
	 * also on the early return when nothing matches.
	 */
	public Cover parseSingle(InputStream file){
		Cover cover = null;
		
		if(file == null)
			return cover;
		
		cover = new Cover();
		try {
			SAXReader saxReader = new SAXReader();
			// external entities are resolved to nothing
			saxReader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			Document document = saxReader.read(file);
			List<Element> list = document.selectNodes("//android/*");
			if(list == null || list.size() <= 0)
				return cover;
			
			for (Element e : list) {
				if ("0".equals(e.attributeValue("type"))) {
					cover.setMdpi(e.attributeValue("src").trim());
				} else if ("1".equals(e.attributeValue("type"))) {
					cover.setHdpi(e.attributeValue("src").trim());
				} else if ("2".equals(e.attributeValue("type"))) {
					cover.setXhdpi(e.attributeValue("src").trim());
				} else if ("3".equals(e.attributeValue("type"))) {
					cover.setXxhdpi(e.attributeValue("src").trim());
				}
			}
		} catch (Exception e) {
			cover = null;
			Log.d(TAG, "parse cover.xml error: " + e.getMessage());
		} finally {
			if (file != null)
				try {
					file.close();
				} catch (Exception e2) {
					Log.d(TAG, "parse cover.xml close stream error: "
							+ e2.getMessage());
				}
		}
		
		return cover;
	}

}
