/*
 * Gson fills speciallist from the key of the same name; when that key is absent it stays null.
 */
package com.talvotia.listen_sdk.app.bean;

import java.util.ArrayList;

/**
 * The list of specials (Gson).
 */
public class SpecialList {
	public ArrayList<Special> speciallist;
}
