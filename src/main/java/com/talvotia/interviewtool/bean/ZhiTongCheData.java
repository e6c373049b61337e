/*
 * Holds a list of ZhiTongCheItem entries plus a bigimages list of News.
 */
package com.talvotia.interviewtool.bean;

import com.talvotia.listen_sdk.app.bean.News;

import java.util.ArrayList;

public class ZhiTongCheData {
	public ArrayList<ZhiTongCheItem> list;
	public ArrayList<News> bigimages;
}
