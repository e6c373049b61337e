/*
 * Holder for a picked picture. Its fields are public and written directly, and isChecked starts
 * false.
 */
package com.talvotia.listen_news.activity.bean;

import java.io.Serializable;

/** A picture picked for a post: its path, when it was added, whether it is ticked. */
public class FileBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String path;
	public String time;
	public boolean isChecked;

	/**
	 * time stays null with this constructor.
	 */
	public FileBean(String path) {
		this.path = path;
	}

	public FileBean(String path, String time) {
		this.path = path;
		this.time = time;
	}
}
