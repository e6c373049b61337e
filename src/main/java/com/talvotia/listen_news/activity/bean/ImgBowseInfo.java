/*
 * Public fields and no methods; callers read them directly, so imagelist can be null if nothing
 * filled it.
 */
package com.talvotia.listen_news.activity.bean;

import java.util.List;

/** A photo gallery, as its JSON gives it. */
public class ImgBowseInfo {
	public String newstitle;
	public String sharepicurl;
	public List<ImgInfo> imagelist;
}
