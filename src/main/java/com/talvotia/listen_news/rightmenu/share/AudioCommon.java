/*
 * Keeps one shared instance of app state that screens and the playback side read and write through
 * plain setters and getters. The state covers the current play action code, three Handler
 * references, the current play item, a Bundle, an image list, city and location strings, push and
 * Weixin flags, push content and an id. PushParser stands apart: it runs a SAX reader with
 * PushContentXMLParser over an XML string and fills a map the caller passes in. Every field starts
 * as null, false or -1, so a getter returns that until its setter has run.
 */
package com.talvotia.listen_news.rightmenu.share;

import android.os.Bundle;
import android.os.Handler;

import com.talvotia.listen_news.entity.Img;
import com.talvotia.listen_news.player.PlayItem;
import com.talvotia.listen_news.push.PushContentXMLParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Process-wide holder for state shared between screens and the playback service. getInstance
 * creates it lazily without synchronization, so the first call should come from a single thread.
 */
public class AudioCommon {
	
	/**
	 * Stays null until the first getInstance call. Nothing shown here resets it, so the values
	 * stored in the instance last as long as the loaded class does.
	 */
	static AudioCommon Instance = null;
	
	/**
	 *  非耳机播放按钮的操作类型
	 *     0  --上一首
	 *     1  --下一首
	 *     2  --playOrPause
	 *     3  --play
	 *     4  --continue 继续播放
	 *     5  --pause
	 */
	public static final int PREVERIOUS       = 0;

	public static final int NEXT             = 1;
	
	/**
	 * Value 2 toggles between play and pause, while CONTINUE (4) only resumes playback.
	 */
	public static final int CONTINUE_PAUSE   = 2;
	
	public static final int PLAY             = 3;
	
	public static final int CONTINUE         = 4;

    /**
     * PAUSE is 5, the top of the 0..5 action range.
     */
    public static final int PAUSE             = 5;

    public static final String appKey		 = "YOUR_APP_KEY";
	
	/**
	 * -1 means no action has been set yet. Other values are the PREVERIOUS..PAUSE constants above.
	 */
	int actionType                           = -1;
	
	/**
	 * The Handlers are held by reference. Each set replaces the earlier one, and nothing here
	 * clears them.
	 */
	Handler handler                          = null;
	
	Handler playerHandler                    = null;
	
	PlayItem playItem                        = null;
	
	Bundle bundle                            = null;
	
	Handler weiboHandler                     = null;
	
	List<Img> imgs;
	
	String city                              = null;
	
	String cityCode                          = null;
	
	String jingweidu;//经纬度
	
	boolean isPush                           = false;
	
	HashMap<String,String> map               = null;
	
	boolean isWeixin                         = false;
	
	String id                                = null;
	
	/**
	 * Later calls return the same object, so a value passed to any setter is what every caller's
	 * getter sees.
	 */
	public static AudioCommon getInstance(){
		if(Instance == null)
			Instance = new AudioCommon();
		return Instance;
	}
	
	public void setActionType(int action){
		// No range check is done: any int is stored, and -1 comes back only if a caller passes it
		// again.
		this.actionType = action;
	}
	
	public int getActionType(){
		return this.actionType;
	}
	
	
	public void setAudioHandler(Handler action){
		this.handler = action;
	}
	
	public Handler getAudioHandler(){
		return this.handler;
	}

	/**
	 * 播放详情页与播放控制后台界面的自定义Handler
	 * @param action
	 */
	public void setPlayerHandler(Handler action){
		this.playerHandler = action;
	}
	
	public Handler getPlayerHandler(){
		return this.playerHandler;
	}
	
	public void setPlayItem(PlayItem item){
		this.playItem = item;
	}
	
	public PlayItem getPlayItem(){
		return this.playItem;
	}
	
	public void setBundle(Bundle bundle){
		this.bundle = bundle;
	}
	
	public Bundle getBundle(){
		return this.bundle;
	}
	
	public void setWeiBoHandler(Handler weiboHandler){
		this.weiboHandler = weiboHandler;
	}
	
	public Handler getWeiBoHandler(){
		return this.weiboHandler;
	}
	
	public List<Img> getImgs(){
		return this.imgs;
	}
	
	public void setImgs(List<Img> imgs){
		this.imgs = imgs;
	}
	
	public void setCity(String city){
		this.city = city;
	}
	
	public String getCity(){
		return this.city;
	}
	
	public void setCityCode(String cityCode){
		this.cityCode = cityCode;
	}
	
	public String getCityCode(){
		return this.cityCode;
	}
	
	public void setJingWeiDu(String jingWeiDu) {
		this.jingweidu = jingWeiDu;
	}

	public String getJingWeiDu() {
		return jingweidu;
	}
	
	public void setIsPush(boolean isPush){
		this.isPush = isPush;
	}
	
	public boolean getIsPush(){
		return this.isPush;
	}
	
	/**
	 * Only the reference is stored, so later changes the caller makes to the map show through
	 * getPushContent.
	 */
	public void setPushContent(HashMap<String,String> map){
		this.map = map;
	}
	
	public HashMap<String,String> getPushContent(){
		return this.map;
	}

	/**
	 * Fills the caller's map in place with whatever PushContentXMLParser collects. It neither
	 * reads nor sets this.map. Any parse failure is only printed, so the map may be left partly
	 * filled.
	 */
	public void PushParser(HashMap<String,String> map,String xml){
		// A new factory and parser are built on each call, so no parser state carries over from
		// one parse to the next.
		SAXParserFactory saxFactory = SAXParserFactory.newInstance();
		try {
			SAXParser parser = saxFactory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			// 禁止解析外部实体
			try {
				// setFeature throws if the reader does not recognise or support a feature. The
				// empty catch then lets parsing go on with the reader's defaults. If the first
				// call throws, the second is not attempted.
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}
			PushContentXMLParser saxp = new PushContentXMLParser(map);
			xmlReader.setContentHandler(saxp);
			// A null xml makes the StringReader constructor throw NullPointerException. The outer
			// catch prints it, and the map stays unchanged.
			xmlReader.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setIsWeixin(boolean isWeixin){
		this.isWeixin = isWeixin;
	}
	
	public boolean getIsWeixin(){
		return this.isWeixin;
	}
	
	public void setId(String id){
		this.id = id;
	}
	
	public String getId(){
		return this.id;
	}
}
