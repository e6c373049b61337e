/*
 * Holds one share target's icon resource id and label, which GridAdapter reads directly.
 */
package com.talvotia.listen_news.rightmenu.share;

/**
 * 分享窗口中的一项：平台图标和名称
 */
public class GridItem {

	int imageId;
	String text;

	public GridItem(int imageId, String text) {
		this.imageId = imageId;
		this.text = text;
	}
}
