/*
 * Pairs one Newsinfo with the gallery's ImgInfo list; both are null until set.
 */
package com.talvotia.listen_news.piclist.bean;

import com.talvotia.listen_news.activity.bean.ImgInfo;

import java.util.List;

/** One gallery's picture XML: its news and its pictures in order. */
public class PicInfo {
	private Newsinfo newsinfo;
	/**
	 * Stored by reference, so the caller's later changes show through getImgs.
	 */
	private List<ImgInfo> imgs;

	public Newsinfo getNewsinfo() {
		return newsinfo;
	}
	public void setNewsinfo(Newsinfo newsinfo) {
		this.newsinfo = newsinfo;
	}
	public List<ImgInfo> getImgs() {
		return imgs;
	}
	public void setImgs(List<ImgInfo> imgs) {
		this.imgs = imgs;
	}
}
