/*
 * Immutable record of a rectangle as left, top, width and height, set once in the constructor and
 * Serializable so it can be passed in an Intent extra.
 */
package com.talvotia.interviewtool.bean;

import java.io.Serializable;

/** Where a thumbnail sits on screen and how big it is, handed to the big picture viewer. */
public class LocationSizeF implements Serializable {
	private static final long serialVersionUID = 1L;

	private int left;
	private int top;
	private int width;
	private int height;

	public LocationSizeF(int left, int top, int width, int height) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}

	public int getLeft() {
		return left;
	}

	public int getTop() {
		return top;
	}

	public int getWidth() {
		return width;
	}
}
