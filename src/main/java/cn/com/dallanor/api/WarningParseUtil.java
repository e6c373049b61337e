/*
 * Looks up one warning signal by id in a bundled XML asset and returns its introduction and
 * defense guide joined by "|". The file is streamed with a pull parser: the matching signal
 * element is marked, then the text of the introduction and defenseGuide tags that follow it is
 * read.
 */
package cn.com.dallanor.api;

import android.content.Context;
import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析预警信息类
 *
 */
public class WarningParseUtil {

	/**
	 * 开始标签
	 */
	private static final String TAGNAME = "signal";

	/**
	 * 标识属性值
	 */
	private static final String ID = "id";

	/**
	 * 介绍标签名
	 */
	private static final String INTRODUCTION = "introduction";

	/**
	 * 防御指南标签名
	 */
	private static final String DEFENSEGUIDE = "defenseGuide";

	/**
	 * 文件存储位置
	 */
	private static final String FILENAME = "warningsingal.xml";

	/**
	 * 解析预警数据
	 * @param context 安卓上下文
	 * @param type 标识类型
	 * @return 预警数据
	 */
	public static String getWarningInfo(Context context, String type) {
		// Set once a signal element's id equals type. From then on, introduction and defenseGuide
		// tags are read.
		boolean isRight = false;
		String xmlData = "";
		// 获得解析xml文件的解析器
		XmlPullParser xmlParser = Xml.newPullParser();
		try {
			InputStream is = context.getResources().getAssets().open(FILENAME);
			xmlParser.setInput(is, "utf-8");

			// 开始解析
			int evtType = xmlParser.getEventType();

			while (evtType != XmlPullParser.END_DOCUMENT) {

				switch (evtType) {

				case XmlPullParser.START_TAG:
					String tag = xmlParser.getName();

					if (tag.equalsIgnoreCase(TAGNAME)) {
						String id = xmlParser.getAttributeValue(null, ID);
						if (id.equals(type)) {
							isRight = true;
						}
					} else if (isRight == true
							&& tag.equalsIgnoreCase(INTRODUCTION)) {
						xmlData = xmlParser.nextText();

					} else if (isRight == true
							&& tag.equalsIgnoreCase(DEFENSEGUIDE)) {
						// Returns at the first defenseGuide after the match. For example, "text A"
						// and "text B" give "text A|text B".
						xmlData = xmlData + "|" + xmlParser.nextText();
						is.close();
						return xmlData;
					}
					break;
				default:
					break;
				}

				evtType = xmlParser.next();
			}
			is.close();
		} catch (Exception e) {
			// Any failure, such as a missing asset or malformed XML, yields "error".
			xmlData = "error";
		}

		// When no defense guide follows a match, the result is the empty string or the
		// introduction text alone.
		return xmlData;
	}
}
