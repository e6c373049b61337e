/*
 * Registration screen shell: it only calls the base onCreate and sets no layout.
 */
package com.talvotia.listen_news.useraction;

import android.app.Activity;
import android.os.Bundle;

/**
 * 用户注册
 */
public class UserRegistActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

}
