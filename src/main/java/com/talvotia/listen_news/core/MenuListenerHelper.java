/*
 * Wires the sliding menu to the news pager. Listeners on the menu's open and close events refresh
 * the first menu's background, alarm and weather views, and the page-change listener returned to
 * the caller records the selected page in the static currentPager. Each page selection starts a
 * background refresh of that page's column when it is stale, then reconfigures which menus exist.
 * The first page gets only the left menu, the last page only a second menu built by SecondMenuUtil
 * in right mode, and middle pages get both, so the closed listener and the delayed page tasks both
 * read currentPager to agree on the mode.
 */
package com.talvotia.listen_news.core;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.talvotia.listen_news.MainActivity;
import com.talvotia.listen_news.MyApplication;
import com.talvotia.listen_news.entity.Column;
import com.talvotia.listen_news.newspaper.CoreNewsPagerListFragment;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuListenerHelper {

	private MainActivity mainActivity;
	private SlidingMenu sm;
	private View viewtmp;
	private Handler handler=new Handler();
	
	/**
	 * Index of the selected pager page, written by onPageSelected and read by the open, closed and
	 * secondary-open listeners; static, so every instance shares it.
	 */
	public static int currentPager=0;

	public MenuListenerHelper(MainActivity mainActivity,SlidingMenu sm) {
		this.mainActivity=mainActivity;
		this.sm=sm;
		
	}
	
	/**
	 * Registers the menu listeners on sm and returns the page listener for the caller to attach to
	 * its pager. Each fragmentlist entry must hold a CoreNewsPagerListFragment under the key
	 * "fragment", and the list size marks the last page, e.g. five entries make index 4 the last
	 * page.
	 */
	public ViewPager.OnPageChangeListener MenuListenerSetting(final ArrayList<HashMap<String, Object>> fragmentlist){
		
		// 左侧归来监听
		sm.setOnCloseListener(new SlidingMenu.OnCloseListener() {

			@Override
			public void onClose() {
				
					MyApplication.FirstMenuUtil.notifyMenuBgChange();
				
			}
		});
		// 左侧开启监听
		sm.setOnOpenListener(new SlidingMenu.OnOpenListener() {

			@Override
			public void onOpen() {
				MyApplication.FirstMenuUtil.notifyMenuBgChange();
				MyApplication.FirstMenuUtil.setAlarmText();
				MyApplication.FirstMenuUtil.setWeatherInfo();
				
				String marks_str=MyApplication._config.getMarks();
				if(marks_str==null||marks_str.equals("")){
					MyApplication.FirstMenuUtil.setAlarmTipMsg(marks_str);
				}
				if(currentPager==fragmentlist.size()-1){
					sm.setMenu(MyApplication.FirstMenuView);
				}
				
			}
		});
		// 左侧关闭监听
		sm.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {
				
				// After a menu closes, the mode is applied again for the current page: left only
				// on the first page, and on the last page a freshly built second menu replaces the
				// primary menu in right mode; middle pages are left unchanged.
				if(currentPager==0){
					sm.setMode(SlidingMenu.LEFT);
				}else if(currentPager==fragmentlist.size()-1){
					if (viewtmp != null) {
						
						viewtmp=null;
					}

					sm.setMode(SlidingMenu.RIGHT);
					viewtmp = MyApplication.SecondMenuUtil.getSecondMenu();

					sm.setMenu(viewtmp);
				}
				
			}
		});
		// 右侧开启监听
		sm.setSecondaryOnOpenListner(new SlidingMenu.OnOpenListener() {

			@Override
			public void onOpen() {
				// Records which view now serves as the second menu: on the last page it sits in
				// the primary slot, elsewhere in the secondary slot.
				if(currentPager==fragmentlist.size()-1){
					MyApplication.SecondMenuView=sm.getMenu();
				}else{
					MyApplication.SecondMenuView=sm.getSecondaryMenu();
				}
				
			}
		});
		
		
		ViewPager.OnPageChangeListener page_listener=new ViewPager.OnPageChangeListener() { // 监听viewpager

			@Override
			public void onPageSelected(int arg0) {
				System.out.println("onPageSelected");
				System.out.println("currentpager:" + arg0);
				System.out.println("pagersize:" + fragmentlist.size());
				currentPager = arg0;
				final int position = arg0;

				// The column refresh runs off the calling thread, and the fragment's "Column"
				// argument supplies the classid that keys the per-column last-refresh time.
				new Thread(){
					public void run() {
						CoreNewsPagerListFragment f = (CoreNewsPagerListFragment) fragmentlist.get(position).get(
								"fragment");
						Column _column=(Column) f.getArguments().getSerializable("Column");
						//超过刷新时间间隔，后台开始拉取数据
						if (MyApplication._columns_refresh_time.get(_column.getClassid())==null||System.currentTimeMillis()
								- MyApplication._columns_refresh_time.get(_column.getClassid()) > 30000) {
							// Refreshes when no time is recorded or more than 30000 ms have
							// passed; e.g. a last refresh at 10000 and now 41000 gives 31000, so
							// it refreshes, while now 39000 gives 29000 and it does not.
							f.refreshData();
						}
					};
				}.start();
				

				// Mode and menu changes are posted with a delay; the middle-page case waits 800
				// ms, and a page changed within that time drops the earlier runnable.
				handler.removeCallbacksAndMessages(null);
				// Page 0 keeps only the left menu and allows a full-screen drag to open it.
				if (arg0 == 0) {
					handler.postDelayed(new Runnable(){

						@Override
						public void run() {
							sm.setMode(SlidingMenu.LEFT);
							sm.setMenu(MyApplication.FirstMenuView);
							sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
							
						}}, 200);
					
				}else if (arg0 == fragmentlist.size() - 1) {
					handler.postDelayed(new Runnable(){

						@Override
						public void run() {
							
							sm.setMode(SlidingMenu.RIGHT);
							
							if (viewtmp != null) {
								
								viewtmp=null;
							}

							viewtmp = MyApplication.SecondMenuUtil.getSecondMenu();

							sm.setMenu(viewtmp);
							sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
							
						}}, 200);
					
				} else {
					
					// Middle pages enable both menus but set the touch mode to NONE, so drags on
					// the content are not taken as menu drags.
					handler.postDelayed(new Runnable(){

						@Override
						public void run() {
							if (viewtmp != null) {
								
								viewtmp=null; 
							}
									sm.setMode(SlidingMenu.LEFT_RIGHT);
								

							sm.setMenu(MyApplication.FirstMenuView);
							viewtmp = MyApplication.SecondMenuUtil.getSecondMenu();

							sm.setSecondaryMenu(viewtmp);

							sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

						}}, 800);
					

				}

			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

				

			}
		};
		
		return page_listener;
		
	}
	
	
}
