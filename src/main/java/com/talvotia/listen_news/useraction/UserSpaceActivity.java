/*
 * Personal space screen: on creation it shows userspace_activity_layout and adds no behavior of
 * its own.
 */
package com.talvotia.listen_news.useraction;

import android.app.Activity;
import android.os.Bundle;

import com.talvotia.listen_news.R;

/**
 * 个人空间
 */
public class UserSpaceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userspace_activity_layout);
		
	}

}
