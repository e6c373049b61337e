/*
 * Holds a topic's public fields: id, theme, poster identity and creation time.
 */
package com.talvotia.interviewtool.bean;

public class Topic {
	public String topicId;
	public String theme;//标题
	public String userSysId;
	public String nick;//昵称
	public String nickUrl;
	public String createTime;//创建时间
}
