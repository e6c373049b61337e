/*
 * Holds the row list by reference for subclasses that supply the view code.
 */
package com.talvotia.listen_news.newspaper;

import android.widget.BaseAdapter;

import java.util.ArrayList;

/** A list adapter whose rows come from a list that the column pages hand it and read back. */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	/**
	 * Null until setList is called.
	 */
	protected ArrayList<T> list;

	public void setList(ArrayList<T> list) {
		this.list = list;
	}

	public ArrayList<T> getList() {
		return list;
	}
}
