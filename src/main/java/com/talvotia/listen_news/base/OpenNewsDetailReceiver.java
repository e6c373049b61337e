package com.talvotia.listen_news.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "OPEN_DETAIL"广播：带"pic"的打开通用网页(评论)，否则打开"data"中的新闻详情。由MainAct注册，
 * 打开在MyApp.mainAct中(onReceive的context不一定是注册它的Activity)。
 */
public class OpenNewsDetailReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// MyApp.mainAct must be set when the broadcast arrives; a null there throws before
		// anything opens.
		MainAct mainAct = MyApp.mainAct;
		if (intent.hasExtra("pic"))
			mainAct.openCommHtml(intent);
		else
			mainAct.openNewsDetail(intent.getSerializableExtra("data"));
	}
}
