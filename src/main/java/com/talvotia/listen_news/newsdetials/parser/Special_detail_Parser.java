/*
 * Turns an XML listing into a Special that holds NewsClass and News entries, one for each start
 * tag named Class or News found anywhere in the document. Two overloads run the same pull-parser
 * loop: one reads an InputStream decoded as UTF-8, the other reads a String. The Special is
 * created on the START_DOCUMENT event, which the parser reports before any tag, and each later
 * Class or News tag adds one object to it in document order. A parse failure is logged and ends
 * the loop, so the caller may get null or a partly filled Special.
 */
package com.talvotia.listen_news.newsdetials.parser;

import android.util.Log;
import android.util.Xml;

import com.talvotia.listen_news.entity.News;
import com.talvotia.listen_news.entity.NewsClass;
import com.talvotia.listen_news.entity.Special;

import java.io.InputStream;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * Holds no state beyond a logging tag, so one instance can serve any number of parses.
 */
public class Special_detail_Parser {
    /**
     * Log tag for the debug message written when parsing fails.
     */
    private String TAG = "Special_detail_Parser";

    /**
     * Returns null when content is null or when the parser fails before the document start is
     * reached. Otherwise it returns the Special with every Class and News element read before the
     * end of the document or before the first exception.
     */
    public Special parseMulti(InputStream content) {
        Special special = null;
        // A null stream skips parsing entirely and the method returns null.
        if (content != null && !"".equals(content)) {
            String name;
            String classid;
            try {
                XmlPullParser parser = Xml.newPullParser();
                // The stream is read with UTF-8 given as the input encoding.
                parser.setInput(content, "utf-8");

                // Before the first next(), getEventType() yields START_DOCUMENT, so the first pass
                // creates the Special. Each later pass advances one event, and the loop stops at
                // END_DOCUMENT or when an exception jumps to the catch.
                for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                    if (eventType == XmlPullParser.START_TAG) {
                        name = parser.getName();
                        if (name != null && !"".equals(name)) {
                            // Tag names are compared case-sensitively and without regard to
                            // nesting, so a Class element at any depth becomes a NewsClass.
                            if (name.equals("Class")) {
                                NewsClass nc = new NewsClass();
                                classid = parser.getAttributeValue(null, "classid");
                                String no = parser.getAttributeValue(null, "no");
                                String classname = parser.getAttributeValue(null, "classname");
                                String classurl = parser.getAttributeValue(null, "classurl");
                                String oldtitle = parser.getAttributeValue(null, "oldtitle");
                                String imgurl = parser.getAttributeValue(null, "imgurl");
                                // Each missing Class attribute is stored as an empty string, so a
                                // NewsClass built here never holds null in these six fields.
                                if (classid == null) {
                                    classid = "";
                                }

                                nc.setClassid(classid);
                                if (no == null) {
                                    no = "";
                                }

                                nc.setNo(no);
                                if (classname == null) {
                                    classname = "";
                                }

                                nc.setClassname(classname);
                                if (classurl == null) {
                                    classurl = "";
                                }

                                nc.setClassurl(classurl);
                                if (oldtitle == null) {
                                    oldtitle = "";
                                }

                                nc.setOldtitle(oldtitle);
                                if (imgurl == null) {
                                    imgurl = "";
                                }

                                nc.setImgurl(imgurl);
                                // This relies on special having been created at START_DOCUMENT. If
                                // it were still null, the NullPointerException would be caught
                                // below and parsing would stop.
                                special.addNewsClasss(nc);
                            }

                            // This is a separate if rather than an else-if, but a name cannot
                            // equal both strings, so at most one branch runs per tag.
                            if (name.equals("News")) {
                                String id = parser.getAttributeValue(null, "id");
                                String title = parser.getAttributeValue(null, "title");
                                String titleurl = parser.getAttributeValue(null, "titleurl");
                                String oldtitle = parser.getAttributeValue(null, "oldtitle");
                                String newstime = parser.getAttributeValue(null, "newstime");
                                // Attribute lookup is case-sensitive, so this reads the attribute
                                // spelled Audio with a capital A.
                                String audio = parser.getAttributeValue(null, "Audio");
                                String articletype = parser.getAttributeValue(null, "articletype");
                                String icontype = parser.getAttributeValue(null, "icontype");
                                String imgurl = parser.getAttributeValue(null, "imgurl");
                                String sourcename = parser.getAttributeValue(null, "sourcename");
                                // Present attributes are trimmed, so " 42 " becomes "42". Absent
                                // ones stay null and reach the News constructor as null, and
                                // oldtitle is passed as read.
                                if (id != null) {
                                    id = id.trim();
                                }

                                if (title != null) {
                                    title = title.trim();
                                }

                                if (titleurl != null) {
                                    titleurl = titleurl.trim();
                                }

                                if (newstime != null) {
                                    newstime = newstime.trim();
                                }

                                if (audio != null) {
                                    audio = audio.trim();
                                }

                                if (articletype != null) {
                                    articletype = articletype.trim();
                                }

                                if (icontype != null) {
                                    icontype = icontype.trim();
                                }

                                if (imgurl != null) {
                                    imgurl = imgurl.trim();
                                }

                                News news = new News(id, title, oldtitle, titleurl, newstime, audio, articletype, icontype, imgurl);
                                // Unlike the other News fields, a missing sourcename becomes an
                                // empty string.
                                if (sourcename == null) {
                                    sourcename = "";
                                }

                                news.setSourcename(sourcename);
                                // News entries are appended in document order, independently of
                                // any Class elements around them.
                                special.addNewss(news);
                            }
                        }
                    } else if (eventType == XmlPullParser.START_DOCUMENT) {
                        // Runs once, on the first event, before any tag is seen.
                        special = new Special();
                    }
                }
            } catch (Exception e) {
                // The exception ends parsing but is not rethrown, so special keeps whatever was
                // added before the failure.
                Log.d(this.TAG, "parse news-list.xml error: " + e.getMessage());
            }
        }
        // This is null only when special was never created, for example on null input or when
        // setInput throws.
        return special;
    }

    //String文件
    public Special parseMulti(String content) {
        // Runs the same loop as the stream overload, but fed from a String.
        Special special = null;
        // Here the empty-string check applies, so both null and "" return null without parsing.
        if (content != null && !"".equals(content)) {
            String name;
            String classid;
            try {
                XmlPullParser parser = Xml.newPullParser();
                // The content is trimmed first, so leading whitespace ahead of an XML declaration
                // is removed before the parser sees it. The reader supplies characters, so no
                // encoding is passed.
                parser.setInput(new StringReader(content.trim()));

                // As in the stream overload, the initial START_DOCUMENT event creates the Special
                // before any tag is handled.
                for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                    if (eventType == XmlPullParser.START_TAG) {
                        name = parser.getName();
                        if (name != null && !"".equals(name)) {
                            // Class elements map to NewsClass with missing attributes stored as
                            // empty strings, exactly as in the stream overload.
                            if (name.equals("Class")) {
                                NewsClass nc = new NewsClass();
                                classid = parser.getAttributeValue(null, "classid");
                                String no = parser.getAttributeValue(null, "no");
                                String classname = parser.getAttributeValue(null, "classname");
                                String classurl = parser.getAttributeValue(null, "classurl");
                                String oldtitle = parser.getAttributeValue(null, "oldtitle");
                                String imgurl = parser.getAttributeValue(null, "imgurl");
                                if (classid == null) {
                                    classid = "";
                                }

                                nc.setClassid(classid);
                                if (no == null) {
                                    no = "";
                                }

                                nc.setNo(no);
                                if (classname == null) {
                                    classname = "";
                                }

                                nc.setClassname(classname);
                                if (classurl == null) {
                                    classurl = "";
                                }

                                nc.setClassurl(classurl);
                                if (oldtitle == null) {
                                    oldtitle = "";
                                }

                                nc.setOldtitle(oldtitle);
                                if (imgurl == null) {
                                    imgurl = "";
                                }

                                nc.setImgurl(imgurl);
                                // Adding requires special to exist; a null here ends parsing
                                // through the catch.
                                special.addNewsClasss(nc);
                            }

                            // News handling matches the stream overload: present values are
                            // trimmed, and absent ones stay null except sourcename.
                            if (name.equals("News")) {
                                String id = parser.getAttributeValue(null, "id");
                                String title = parser.getAttributeValue(null, "title");
                                String titleurl = parser.getAttributeValue(null, "titleurl");
                                String oldtitle = parser.getAttributeValue(null, "oldtitle");
                                String newstime = parser.getAttributeValue(null, "newstime");
                                // Looked up with a capital A, as in the stream overload.
                                String audio = parser.getAttributeValue(null, "Audio");
                                String articletype = parser.getAttributeValue(null, "articletype");
                                String icontype = parser.getAttributeValue(null, "icontype");
                                String imgurl = parser.getAttributeValue(null, "imgurl");
                                String sourcename = parser.getAttributeValue(null, "sourcename");
                                if (id != null) {
                                    id = id.trim();
                                }

                                if (title != null) {
                                    title = title.trim();
                                }

                                if (titleurl != null) {
                                    titleurl = titleurl.trim();
                                }

                                if (newstime != null) {
                                    newstime = newstime.trim();
                                }

                                if (audio != null) {
                                    audio = audio.trim();
                                }

                                if (articletype != null) {
                                    articletype = articletype.trim();
                                }

                                if (icontype != null) {
                                    icontype = icontype.trim();
                                }

                                if (imgurl != null) {
                                    imgurl = imgurl.trim();
                                }

                                // oldtitle is passed without trimming, as it was read from the
                                // tag.
                                News news = new News(id, title, oldtitle, titleurl, newstime, audio, articletype, icontype, imgurl);
                                if (sourcename == null) {
                                    sourcename = "";
                                }

                                news.setSourcename(sourcename);
                                special.addNewss(news);
                            }
                        }
                    } else if (eventType == XmlPullParser.START_DOCUMENT) {
                        // This is the first event of any document, so the Special exists before
                        // the first tag.
                        special = new Special();
                    }
                }
            } catch (Exception e) {
                // Uses the same log message as the stream overload, so the log alone does not show
                // which overload failed.
                Log.d(this.TAG, "parse news-list.xml error: " + e.getMessage());
            }
        }
        // May be a partly filled Special if an exception interrupted the loop.
        return special;
    }
}
