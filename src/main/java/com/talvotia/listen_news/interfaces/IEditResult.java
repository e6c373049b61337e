/*
 * Both kinds of pick arrive through one method, and requestCode lets the editor tell which one it
 * got.
 */
package com.talvotia.listen_news.interfaces;

import com.talvotia.listen_news.activity.bean.FileBean;

import java.util.ArrayList;

/** Hands a picked audio path or picked pictures back to the post editor. */
public interface IEditResult {
	void onResult(int requestCode, String path, ArrayList<FileBean> fileBeans);
}
