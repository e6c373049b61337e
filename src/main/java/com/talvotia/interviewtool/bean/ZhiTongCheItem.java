/*
 * Pairs one Topic with its content entries and a list of attachment info.
 */
package com.talvotia.interviewtool.bean;

import java.util.ArrayList;

public class ZhiTongCheItem { // param中的item对象
	public String AccUrlLen;
	public ArrayList<AccUrlItem> accUrl;
	public ArrayList<ContentItem> content;		
	public Topic topic;
}
