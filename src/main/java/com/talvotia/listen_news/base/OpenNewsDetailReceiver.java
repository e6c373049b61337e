package com.talvotia.listen_news.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "OPEN_DETAIL"广播：带"pic"的打开通用网页(评论)，否则打开"data"中的新闻详情。由MainAct注册。
 */
public class OpenNewsDetailReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		MainAct mainAct = (MainAct) context;
		if (intent.hasExtra("pic"))
			mainAct.openCommHtml(intent);
		else
			mainAct.openNewsDetail(intent.getSerializableExtra("data"));
	}
}
