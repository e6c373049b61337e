/*
 * Handles the two notification button broadcasts: "listen_news_notification" toggles play or pause
 * and "listen_news_next" skips to the next item, each followed by a message to
 * MainActivity._ps.notifyHandle. Message codes are 0 for playing with the title in obj, 1 for
 * paused and 2 after a skip, with obj left null when there is no current item. Nothing happens
 * while the player or _ps is null.
 */
package com.talvotia.listen_news.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.RemoteViews;

import com.talvotia.listen_news.MainActivity;
import com.talvotia.listen_news.MyApplication;

public class NotificationReceiver extends BroadcastReceiver {

	private RemoteViews remote;
	private Message msg;
	@Override
	public void onReceive(Context context, Intent intent) {  
		 	System.out.println("NotificationReceiver");
		 	if (intent.getAction().equals("listen_news_notification")){ 
		 		if(MyApplication._player!=null&&MainActivity._ps!=null){
		 			// The state is read after this toggle, so the message reports the new state; a
		 			// state other than 1 or 2 sends nothing.
		 			MyApplication._player.playOrPause();
		 			// 2: paused
		 			if(MyApplication._player.getPlayState()==2){
		 				msg =new Message();
						msg.what=1;
						MainActivity._ps.notifyHandle.sendMessage(msg);
		 			}
		 			// 1: playing
		 			if(MyApplication._player.getPlayState()==1){
		 				msg =new Message();
		 				msg.obj=MyApplication._player.getCurrent().getTitle();
		 				msg.what=0;
						MainActivity._ps.notifyHandle.sendMessage(msg);
		 			}
		 		}
		 		
		    }else if (intent.getAction().equals("listen_news_next")){ 
		    	if(MyApplication._player!=null&&MainActivity._ps!=null){
		 			MyApplication._player.next();
		 			msg =new Message();
            		 if (MyApplication._player.getCurrent()!=null) {
            			 msg.obj=MyApplication._player.getCurrent().getTitle();
					}
            		msg.what=2;
					MainActivity._ps.notifyHandle.sendMessage(msg);
		 		}
		    }   
	           
	 }

}
