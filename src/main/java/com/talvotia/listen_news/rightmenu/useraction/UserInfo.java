/*
 * A serializable holder for the signed-in user, with every value kept as a string.
 * UserLoginActivity fills it from the server reply and keeps it in MyApp. FileUtils writes it to
 * and reads it from a private file with Java object serialization.
 */
package com.talvotia.listen_news.rightmenu.useraction;

import java.io.Serializable;

/** The signed-in user; FileUtils keeps it in the app's private file "userinfo". */
public class UserInfo implements Serializable {
	/**
	 * Fixed so that a user file written earlier still deserializes after compatible changes to the
	 * class. Changing it makes GetUserInfo fail on old files and return null.
	 */
	private static final long serialVersionUID = 1L;

	public String userid;
	public String usertoken;
	public String nickname;
	public String head_img;
	public String userscore;
	public String userlevel;
	/**
	 * Taken from the reply's eastDayAccount, or from the typed phone number when the reply has
	 * none.
	 */
	public String eastDayAccount;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsertoken() {
		return usertoken;
	}

	public void setUsertoken(String usertoken) {
		this.usertoken = usertoken;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public String getUserscore() {
		return userscore;
	}

	public void setUserscore(String userscore) {
		this.userscore = userscore;
	}

	public String getUserlevel() {
		return userlevel;
	}

	public void setUserlevel(String userlevel) {
		this.userlevel = userlevel;
	}

	public String getEastDayAccount() {
		return eastDayAccount;
	}

	public void setEastDayAccount(String eastDayAccount) {
		this.eastDayAccount = eastDayAccount;
	}
}
