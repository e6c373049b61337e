/*
 * Serializable so a log can travel as an Intent extra; toString builds the upload text.
 */
package com.talvotia.listen_news.userLog;

import java.io.Serializable;

/**
 * One user action log. action is what was done (UserLogUtil's ACTION_*), status its value; content
 * carries the action's details. NewsDB keeps the logs and gives each its id until MainAct uploads
 * them.
 */
public class UserLogInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Not part of toString, so it never reaches the upload text.
	 */
	public int id;
	public String userid;
	public String action;
	public String status;
	public String content;
	public String devicetoken;
	public String iswifi;
	public String time;

	/** The log as the upload's logDetail carries it: "name=value" pairs joined by ';'. */
	@Override
	public String toString() {
		// Nulls become empty. For example, userid "12", action "2", status "1", content "5,77" and
		// the rest null give
		// "userid=12;action=2;status=1;content=5,77;devicetoken=;iswifi=;time=".
		return "userid=" + value(userid) + ";action=" + value(action) + ";status="
				+ value(status) + ";content=" + value(content) + ";devicetoken="
				+ value(devicetoken) + ";iswifi=" + value(iswifi) + ";time=" + value(time);
	}

	private static String value(String s) {
		return s == null ? "" : s;
	}
}
