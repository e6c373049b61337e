/*
 * Builds the second side menu and handles its clicks. getSecondMenu inflates a fresh layout on
 * each call, keeps it in the shared view field, fills in the cache size text and starts a Timer
 * task that refreshes that size every 10 seconds through the activity's handler. Clicks push
 * settings fragments, start the download service, or confirm and then delete cache files on a
 * background thread, and upDateUi posts download progress or toasts to the same view. The size
 * task, the clicks and upDateUi rely on an activity, which the public constructor does not set, so
 * setActivity must be called first.
 */
package com.talvotia.listen_news.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotia.listen_news.MainActivity;
import com.talvotia.listen_news.MyApplication;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.rightmenu.AssistFragment;
import com.talvotia.listen_news.rightmenu.FeedbackFragment;
import com.talvotia.listen_news.rightmenu.PreferFragment;
import com.talvotia.listen_news.rightmenu.WeiboFragment;
import com.talvotia.listen_news.rightmenu.useraction.utils.FileUtils;
import com.talvotia.listen_news.utils.MyConstants;

import java.io.File;
import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

public class SecondMenuCoreUtil implements View.OnClickListener{

	private LayoutInflater inflater;
	private TextView sizeTV,scaleTv;
	private Double sumSiz;
	private RelativeLayout share_account, user_setting,assist_setting,auto_download,clean_cache,feedback,login;
	/**
	 * One Timer is shared by successive menus; setSize cancels the earlier sizeTask, so only the
	 * latest one keeps running.
	 */
	private Timer timer=new Timer();
	private TimerTask sizeTask;
	private ViewParent SecondMenuViewParent; 
	private MainActivity mainactivity;
	private View view;
	
	 
	private SecondMenuCoreUtil(){
		
	}
	
	/**
	 * Used when only a Context is known; mainactivity stays null until setActivity is called.
	 */
	public SecondMenuCoreUtil(Context context){
		inflater = LayoutInflater.from(context);
	};
	
	
	private SecondMenuCoreUtil(MainActivity mainactivity){
		this.mainactivity=mainactivity;
		inflater= LayoutInflater.from(mainactivity);
		
	};
	
	/**
	 * Each call replaces view and all row fields with the new layout, so later size updates and
	 * upDateUi write only to the most recently inflated menu.
	 */
	public View getSecondMenu() {
		
		 view = inflater.inflate(R.layout.core_second_menu, null);
		
		 share_account = (RelativeLayout) view.findViewById(R.id.second_menu_share_account);
		 user_setting = (RelativeLayout) view.findViewById(R.id.second_menu_user_setting);
		 assist_setting = (RelativeLayout) view.findViewById(R.id.second_menu_assist_setting);
		 auto_download = (RelativeLayout) view.findViewById(R.id.second_menu_auto_download);
		 clean_cache = (RelativeLayout) view.findViewById(R.id.second_menu_clean_cache);
		 feedback = (RelativeLayout) view.findViewById(R.id.second_menu_feedback);
		 scaleTv=(TextView)view.findViewById(R.id.second_menu_scale_tv);
		 sizeTV=(TextView)view.findViewById(R.id.second_menu_size_tv);
		 // The label shows whatever FileUtils.File_Room returns with " M" appended, e.g. 12.5
		 // becomes "12.5 M".
		 sizeTV.setText(new StringBuilder(String.valueOf(FileUtils.File_Room())).append(" M").toString());
		 user_setting.setOnClickListener(this);
		 assist_setting.setOnClickListener(this);
		 auto_download.setOnClickListener(this);
		 clean_cache.setOnClickListener(this);
		 feedback.setOnClickListener(this);
		 share_account.setOnClickListener(this);
		 user_setting.setOnClickListener(this);
		 
		 // Each call replaces the repeating task on the same Timer with one for the newest
		 // inflated menu.
		 setSize();
		
		 return view;
	}
	
	
	/**
	 * Does nothing without an activity, since results are posted through its handler. The task
	 * first runs after 1000 ms and then every 10000 ms, computing the size on the Timer thread and
	 * posting the text change through mainactivity.handler.
	 */
	public void setSize(){
		if(mainactivity!=null){
			if(sizeTask!=null){
				sizeTask.cancel();
			}
			timer.schedule(sizeTask=new TimerTask(){

				@Override
				public void run() {
					final String size=new StringBuilder(String.valueOf(FileUtils.File_Room())).toString();
					mainactivity.handler.post(new Runnable(){

						@Override
						public void run() {
							((TextView)view.findViewById(R.id.second_menu_size_tv)).setText(new StringBuilder(String.valueOf(size)).append(" M").toString());
							
						}});
				}
			
			}, 1000,10000);
			
		}
		
	}

	@Override
	public void onClick(View v) {
		int click_id = v.getId();
		// Rows map to actions by view id; an id matching no branch does nothing.
		if(click_id == R.id.second_menu_share_account){
			mainactivity.pushFragment(new WeiboFragment());
			
		}else if(click_id == R.id.second_menu_user_setting){
			mainactivity.pushFragment(new PreferFragment());
			
		}else if(click_id == R.id.second_menu_assist_setting){
			mainactivity.pushFragment(new AssistFragment());
			
		}else if(click_id == R.id.second_menu_auto_download){
			// Starts the download service with an implicit intent that carries only an action.
			Intent intent = new Intent();		
			intent.setAction("com.talvotia.listen_news.setting.LiftDownLoadService");
			mainactivity.startService(intent); 
			
			
		}else if(click_id == R.id.second_menu_clean_cache){
            Dialog alertDialog = new AlertDialog.Builder(mainactivity)  
            .setTitle("清除缓存")  
            .setMessage("是否确认删除缓存")  
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The size label is set to "0 M" after 500 ms rather than recomputed, while
					// delDir deletes on its own thread.
					mainactivity.handler.postDelayed(new Runnable(){

						@Override
						public void run() {
							((TextView)view.findViewById(R.id.second_menu_size_tv)).setText("0 M");
						}
						
					}, 500);
					delDir();
				}
            	
            })
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                }
            })
            .create();
            alertDialog.show();  
		
			
		}else if(click_id == R.id.second_menu_feedback){
			mainactivity.pushFragment(new FeedbackFragment());
			
		}
		
	}
	
	 /**
	  * Deletes the direct children of each of the two cache paths, or the path itself if it is a
	  * file; File.delete removes only empty directories, so non-empty subdirectories stay. Any
	  * exception ends the deletion silently.
	  */
	 private void delDir() {
		 new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					File file= new File(MyConstants.PATH_CACHE_AC);
					if(file.exists()){
						if(file.isDirectory()){  
							File[] files=file.listFiles();
							for(File f:files){
								f.delete();
							}
	                    }else{  
	                    	file.delete();  
	                    }  
					}
					File filePic= new File(MyConstants.PATH_CACHE_IC);
					if(filePic.exists()){
						if(filePic.isDirectory()){  
							File[] files=filePic.listFiles();
							for(File f:files){
								f.delete();
							}
	                    }else{  
	                    	filePic.delete();  
	                    }  
					}
				} catch (Exception e) {
				}
			}
			 
		 }).start();
	 }  
	 
	 
	 /**
	  * Posts to the activity handler so callers on any thread can update the menu. Types 1 and 2
	  * show progress: "100%" once count reaches filesize, otherwise getLoaded_file rounded half-up
	  * to one decimal, e.g. 42.25 shows "42.3%", with the size label refreshed. Type 1 also toasts
	  * when object equals "0", type 3 toasts object's text, and other types do nothing.
	  */
	 public void upDateUi(final int type,final Object object){
		 
		 mainactivity.handler.post(new Runnable() {
			
			@Override
			public void run() {
				if(type==1){
					if(MyApplication._loaddata.getCount()>=MyApplication._loaddata.getFilesize()){
						((TextView) view.findViewById(R.id.second_menu_scale_tv)).setText("100%");
					}else{
						BigDecimal f=new BigDecimal(MyApplication._loaddata.getLoaded_file());
						double bp=f.setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
						((TextView) view.findViewById(R.id.second_menu_scale_tv)).setText(new StringBuilder(String.valueOf(bp)).append("%").toString());
						((TextView) view.findViewById(R.id.second_menu_size_tv)).setText(new StringBuilder(String.valueOf(FileUtils.File_Room())).append(" M").toString());
					}
					if(object.equals("0")){
						Toast.makeText(mainactivity, "尚无更新内容", Toast.LENGTH_SHORT).show();
					}
				}else if(type==2){
					if(MyApplication._loaddata.getCount()>=MyApplication._loaddata.getFilesize()){
						((TextView) view.findViewById(R.id.second_menu_scale_tv)).setText("100%");
					}else{
						BigDecimal f=new BigDecimal(MyApplication._loaddata.getLoaded_file());
						double bp=f.setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
						((TextView) view.findViewById(R.id.second_menu_scale_tv)).setText(new StringBuilder(String.valueOf(bp)).append("%").toString());
						((TextView) view.findViewById(R.id.second_menu_size_tv)).setText(new StringBuilder(String.valueOf(FileUtils.File_Room())).append(" M").toString());
					}
				}else if(type==3){
					Toast.makeText(mainactivity, object.toString(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}


	/**
	 * Sets the activity used for fragment pushes, service starts, dialogs and handler posts.
	 */
	public void setActivity(MainActivity context) {
		mainactivity=context;
		
	}

}
