/*
 * Holds one content entry's public fields: author, text, reply type, attachment info, and a parent
 * entry of the same type.
 */
package com.talvotia.interviewtool.bean;

public class ContentItem {
	public AccUrlItem accUrl;
	public ContentItem parentContent;
	public String contentId; //标识
	public String userSysId;
	public String nickUrl;
	public String createTime;
	public String nick;
	public String repliesType;//回复类型 0：回复标题, 1：回复追加内容
	public String message;
}
