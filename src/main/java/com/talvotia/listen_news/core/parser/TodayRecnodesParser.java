/*
 * Reads an XML list of column definitions into Column objects with Android's pull parser, one
 * overload for a string and one for a UTF-8 stream that it closes afterwards. A Classes start tag
 * creates the result list, and each Class start tag turns its attributes into a Column that is
 * appended at once; end tags are never examined. Missing flags and order numbers get defaults and
 * text values are trimmed. Any error is logged and ends parsing, returning what was collected so
 * far or null.
 */
package com.talvotia.listen_news.core.parser;

import android.util.Log;
import android.util.Xml;

import com.talvotia.listen_news.entity.Column;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class TodayRecnodesParser {
	private String TAG = "TodayRecnodesParser";
	public TodayRecnodesParser() {
	}
	
	/**
	 * Returns null for null or empty input or for a document with no Classes element. Class
	 * elements must sit inside Classes, since a Class reached before the list exists throws on the
	 * add and aborts the parse; a second Classes element replaces the list and drops earlier
	 * columns.
	 */
	public List<Column> parseMulti(String xml){
		List<Column> list = null;
		Column column = null;
		if (xml == null || "".equals(xml)) {
			return list;
		}
		try {
			XmlPullParser pullParser = Xml.newPullParser();  
			pullParser.setInput(new StringReader(xml.trim()));
			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					String nodeName = pullParser.getName();
					if (nodeName == null || "".equals(nodeName)) {
						
					}else if (nodeName.equals("Class")) {
						String classid = pullParser.getAttributeValue(null, "classid");
						classid = classid != null ? classid.trim() : classid;
						String noStr = pullParser.getAttributeValue(null, "no");
						// A missing no attribute defaults to 9; a present but non-numeric value
						// makes Integer.valueOf throw, which aborts the whole parse and keeps only
						// earlier columns. Example: no=" 4 " is trimmed to "4" and becomes 4.
						noStr = noStr == null ? "9" : noStr.trim();
						int no = Integer.valueOf(noStr);
						String classname = pullParser.getAttributeValue(null, "classname");
						classname = classname != null ? classname.trim() : classname;
						String classurl = pullParser.getAttributeValue(null, "classurl");
						classurl = classurl != null ? classurl.trim() : classurl;
						String recclassurl = pullParser.getAttributeValue(null, "recclassurl");
						recclassurl = recclassurl != null ? recclassurl.trim() : recclassurl;
						String recommendStr = pullParser.getAttributeValue(null, "recommend");
						recommendStr = recommendStr == null ? "false" : recommendStr.trim();
						// Boolean.valueOf is true only for the text true in any letter case, so
						// "TRUE" gives true while "yes", "1" or an absent attribute give false.
						boolean recommend = Boolean.valueOf(recommendStr);
						String fixedstr = pullParser.getAttributeValue(null, "fixed");
						fixedstr = fixedstr == null ? "false" : fixedstr.trim();
						boolean fiexed = Boolean.valueOf(fixedstr);
						String module = pullParser.getAttributeValue(null, "module");
						module = module != null ? module.trim() : module;
						String layouttype = pullParser.getAttributeValue(null, "layouttype");
						layouttype = layouttype != null ? layouttype.trim() : layouttype;
						// The constructor takes layouttype before module, the reverse of the order
						// they are read in.
						column = new Column(classid,no,classname,classurl,recclassurl,recommend,fiexed,layouttype,module);
						list.add(column);
					}else if (nodeName.equals("Classes")) {
						list = new ArrayList<Column>();
					}
				}
				event = pullParser.next();
			}
		} catch (Exception e) {
			Log.d(TAG, "parse all-column error: "+e.getMessage());
		}
		return list;
		
	}
	
	/**
	 * Same rules as the string overload, decoding the stream as UTF-8; the stream is closed in the
	 * finally block whether parsing succeeds or fails, so callers must not reuse it.
	 */
	public List<Column> parseMulti(InputStream inStream){
		List<Column> list = null;
		Column column = null;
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
						
					}else if (nodeName.equals("Class")) {
						String classid = pullParser.getAttributeValue(null, "classid");
						classid = classid != null ? classid.trim() : classid;
						String noStr = pullParser.getAttributeValue(null, "no");
						noStr = noStr == null ? "9" : noStr.trim();
						int no = Integer.valueOf(noStr);
						String classname = pullParser.getAttributeValue(null, "classname");
						classname = classname != null ? classname.trim() : classname;
						String classurl = pullParser.getAttributeValue(null, "classurl");
						classurl = classurl != null ? classurl.trim() : classurl;
						String recclassurl = pullParser.getAttributeValue(null, "recclassurl");
						recclassurl = recclassurl != null ? recclassurl.trim() : recclassurl;
						String recommendStr = pullParser.getAttributeValue(null, "recommend");
						recommendStr = recommendStr == null ? "false" : recommendStr.trim();
						boolean recommend = Boolean.valueOf(recommendStr);
						String fixedstr = pullParser.getAttributeValue(null, "fixed");
						fixedstr = fixedstr == null ? "false" : fixedstr.trim();
						boolean fiexed = Boolean.valueOf(fixedstr);
						String module = pullParser.getAttributeValue(null, "module");
						module = module != null ? module.trim() : module;
						String layouttype = pullParser.getAttributeValue(null, "layouttype");
						layouttype = layouttype != null ? layouttype.trim() : layouttype;
						column = new Column(classid,no,classname,classurl,recclassurl,recommend,fiexed,layouttype,module);
						list.add(column);
					}else if (nodeName.equals("Classes")) {
						list = new ArrayList<Column>();
					}
				}
				event = pullParser.next();
			}
		} catch (Exception e) {
			Log.d(TAG, "parse all-column error: "+e.getMessage());
		}finally{
			if (inStream != null) {
				try {
					inStream.close();
				} catch (Exception e2) {
					Log.d(TAG, "parse all-column close stream error: "+e2.getMessage());
				}
				
			}
		}
		return list;
		
	}
	
	
	
	
}
