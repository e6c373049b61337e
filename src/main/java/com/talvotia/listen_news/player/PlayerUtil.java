/*
 * Static helpers that add a news item to the shared player's queue. Each looks the item up by nid
 * and decides from Wi-Fi, mobile data and the Wi-Fi-only setting whether its audio may be
 * downloaded. It then derives a download state from the cached file and the download queue, builds
 * a PlayItem and saves the session with FileUtils.saveSession. insert_play sends a new item to the
 * player's insert and plays an existing one. insert appends a new item and only shows a toast for
 * an existing one.
 */
package com.talvotia.listen_news.player;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.talvotia.listen_news.MyApplication;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.entity.News;
import com.talvotia.listen_news.net.NetUtils;
import com.talvotia.listen_news.task.DownloadAudioForInsertTask;
import com.talvotia.listen_news.task.DownloadAudioTask;
import com.talvotia.listen_news.utils.FileUtils;
import com.talvotia.listen_news.utils.MyConstants;

import java.io.File;

public class PlayerUtil
{
    /**
     * An existing item is played or resumed; a new one goes through the network checks and is
     * inserted only if it can be downloaded or a cached file exists.
     */
    public static void insert_play(News _new, Context context) {
        PlayItem it = MyApplication._player.searchByNid(_new.getId());
        if (it == null) {
            String filepath = MyConstants.PATH_CACHE_AC + File.separator + _new.getId();
            File file = new File(filepath);
            // isDownload means network use is allowed. hasfile turns false only when no download
            // is allowed and no cached file exists; for example, mobile data with the Wi-Fi-only
            // setting and no file leaves both false, so nothing is inserted.
            boolean isDownload = false;
            boolean hasfile = true;
            DownloadAudioForInsertTask task = null;
            int dstate = 0;

            if (NetUtils.isWifiAvailable(context)) {
                isDownload = true;
            } else {
                if (NetUtils.isNetworkAvailable(context)) {
                    if (MyApplication._appSettings.downloadResourceOnlyWifi) {
                        if (!file.exists()) {
                            hasfile = false;
                            Toast t = Toast.makeText(context, context.getResources().getString(R.string.msg_net_wifi_only), Toast.LENGTH_SHORT);
                            t.setGravity(Gravity.CENTER, 0, 0);
                            t.show();
                        }
                    } else {
                        isDownload = true;
                    }
                } else {
                    if (!file.exists()) {
                        hasfile = false;
                        Toast t = Toast.makeText(context, context.getResources().getString(R.string.msg_net_not_available), Toast.LENGTH_SHORT);
                        t.setGravity(Gravity.CENTER, 0, 0);
                        t.show();
                    }
                }
            }

            // dstate is 1 when the file is cached. Without a file and with download allowed, it is
            // 2 if the id is already in _dQueue and 0 otherwise, and a task is created in both
            // cases.
            if (!file.exists()) {
                if (isDownload) {
                    task = new DownloadAudioForInsertTask(_new, false);
                    if (MyApplication._dQueue.contains(_new.getId())) {
                        dstate = 2;
                    } else {
                        dstate = 0;
                    }
                }
            } else {
                dstate = 1;
            }

            // The position argument is the player's currentIndex plus one.
            PlayItem item = new PlayItem(0, null, _new.getId(), dstate, _new.getTitle(), filepath, _new.getAudiourl(),
                                         MyApplication._player.getCurrentIndex()+1,
                                         _new.getTitleurl(), null);
            
            // Same index handling as the list's click handler: in state 0 or 3 both indices are
            // reset, and in state 1 or 2 currentIndex is saved as previousIndex before insert
            // runs.
            if (isDownload || hasfile) {
                if (MyApplication._player.getPlayState() == 0 || MyApplication._player.getPlayState() == 3) {
                    MyApplication._player.previousIndex = -1;
                    MyApplication._player.currentIndex = -1;
                }
                if (MyApplication._player.getPlayState() == 1 || MyApplication._player.getPlayState() == 2) {
                	MyApplication._player.previousIndex=MyApplication._player.currentIndex;
                }
                MyApplication._player.insert(item);
                MyApplication._player.removeplayItem_And_updataplaylist(MyApplication._player.previousIndex);
            }

            // The task is started right away with start(), not queued in _audioThreadPool as
            // insert does.
            if (task != null) {
                task.setPriority(9);
                task.start();
            }

            // The session is saved even when no item was inserted.
            FileUtils.saveSession(context, MyApplication._player.getGlobalData());
        } else {
        	 PlayItem currentItem=MyApplication._player.getCurrent();
        	 // If the found item is already current: in state 1 only a toast is shown, and in
        	 // state 2 playOrPause resumes it; both cases return.
        	 if(currentItem!=null && currentItem.getNid().equals(it.getNid())){
        		  if(MyApplication._player.getPlayState()==1){
        			  Toast t = Toast.makeText(context, context.getResources().getString(R.string.msg_player_insert_item_is_playing), Toast.LENGTH_SHORT);
                      t.setGravity(Gravity.CENTER, 0, 0);
                      t.show();
                      return;
        		  }
        		  if(MyApplication._player.getPlayState()==2){
        			  MyApplication._player.playOrPause();
        			  return;
        		  } 
        		
        	 }
        	 
        	 // In other states previousIndex keeps whatever value it already had before the
        	 // removal call.
        	 if (MyApplication._player.getPlayState() == 1 || MyApplication._player.getPlayState() == 2) {
            	MyApplication._player.previousIndex=MyApplication._player.currentIndex;
            }
            
             MyApplication._player.removeplayItem_And_updataplaylist(MyApplication._player.previousIndex);

            MyApplication._player.play(it);
           
        }
    }

    /**
     * The lookup goes through getPlayQueue().searchByNid rather than the player's own searchByNid.
     */
    public static void insert(News _new, Context context) {
        PlayItem it = MyApplication._player.getPlayQueue().searchByNid(_new.getId());
        if (it == null) {
            String filepath = MyConstants.PATH_CACHE_AC + File.separator + _new.getId();
            File file = new File(filepath);
            boolean isDownload = false;
            boolean hasfile = true;
            DownloadAudioTask task = null;
            int dstate = 0;

            // Same network ladder and hasfile rule as insert_play.
            if (NetUtils.isWifiAvailable(context)) {
                isDownload = true;
            } else {
                if (NetUtils.isNetworkAvailable(context)) {
                    if (MyApplication._appSettings.downloadResourceOnlyWifi) {
                        if (!file.exists()) {
                            hasfile = false;
                            Toast t = Toast.makeText(context, context.getResources().getString(R.string.msg_net_wifi_only), Toast.LENGTH_SHORT);
                            t.setGravity(Gravity.CENTER, 0, 0);
                            t.show();
                        }
                    } else {
                        isDownload = true;
                    }
                } else {
                    if (!file.exists()) {
                        hasfile = false;
                        Toast t = Toast.makeText(context, context.getResources().getString(R.string.msg_net_not_available), Toast.LENGTH_SHORT);
                        t.setGravity(Gravity.CENTER, 0, 0);
                        t.show();
                    }
                }
            }

            // A task is made only when the id is not already in _dQueue, and then dstate is 2. An
            // already queued id gets 0, and a cached file gets 1.
            if (!file.exists()) {
                if (isDownload) {
                    if (!MyApplication._dQueue.contains(_new.getId())) {
                        task = new DownloadAudioTask(_new, false);
                        dstate = 2;
                    } else {
                        dstate = 0;
                    }
                }
            } else {
                dstate = 1;
            }

            // The position argument is getItemTotal(), one past the last index; for example, with
            // 4 items it is 4.
            PlayItem item = new PlayItem(0, null, _new.getId(), dstate, _new.getTitle(), filepath, _new.getAudiourl(),
                                         MyApplication._player.getItemTotal(),
                                         _new.getTitleurl(), null);
            if (isDownload || hasfile) {
                MyApplication._player.append(item);
            }
            // Queued in _audioThreadPool without setting a priority.
            if (task != null) {
                MyApplication._audioThreadPool.put(task);
            }

            // The session is saved even when no item was appended.
            FileUtils.saveSession(context, MyApplication._player.getGlobalData());
        }
        else{
            // A duplicate nid only gets a toast; the queue is left unchanged.
            Toast t = Toast.makeText(context, context.getResources().getString(R.string.msg_nl_exists_one), Toast.LENGTH_SHORT);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
         }
    }
}
