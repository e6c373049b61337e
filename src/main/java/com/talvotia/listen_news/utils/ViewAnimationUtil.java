/*
 * Builds and starts one-shot view animations: vertical slides of a full view height for the column
 * manager (from above) and the play list (from below), and fades for a text dialog and a light
 * box. It also swaps a ViewPager's private scroller by reflection to set the page-change duration.
 * Each call creates a new animation and starts it on the given view. None of them sets fillAfter
 * or changes visibility, so each view returns to its layout position when its animation ends.
 */
package com.talvotia.listen_news.utils;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.talvotia.listen_news.view.FixedSpeedScroller;

import java.lang.reflect.Field;

/**
 *视图动画特效
 * 
 *
 */
public class ViewAnimationUtil {
	
	/**
	 * 频道管理窗口 显示
	 */
	public static void showColumnMgr(View event_drawer){
		// Y moves from -1.0 to 0 of the view's own height, so the view slides down from just above
		// its place into place over 300 ms; hideColumnMgr runs the reverse.
		TranslateAnimation mShowAnimation  = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAnimation.setDuration(300);
		event_drawer.startAnimation(mShowAnimation);
	}
	/**
	 * 频道管理窗口 隐藏
	 */
	public static void hideColumnMgr(View event_drawer){
		TranslateAnimation mHideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		mHideAnimation .setDuration(300);
		event_drawer.startAnimation(mHideAnimation);
	}
	
	/**
	 * 文本窗显示
	 */
	public static void showText(View mDialog_eventtext){
		// The text dialog fades fully in over 500 ms, slower than the 300 ms slides; hideText runs
		// the same fade in reverse.
		AlphaAnimation showAnimation = new AlphaAnimation(0f, 1f);
		showAnimation.setDuration(500);
		mDialog_eventtext.startAnimation(showAnimation);
	}
	/**
	 * 文本窗隐藏
	 */
	public static void hideText(View mDialog_eventtext){
		AlphaAnimation hideAnimation = new AlphaAnimation(1f, 0f);
		hideAnimation.setDuration(500);
		mDialog_eventtext.startAnimation(hideAnimation);
	}
	/**
	 * 灯箱显示
	 */
	public static void showimg(View mLightbox){
		// The light box fades only between 0.8 and 1.0 alpha, a slight dimming rather than a full
		// fade, over 300 ms.
		AlphaAnimation showimgAnimation = new AlphaAnimation(0.8f, 1f);
		showimgAnimation.setDuration(300);
		mLightbox.startAnimation(showimgAnimation);
	}
	
	public static void hideimg(View mLightbox){
		AlphaAnimation hideimgAnimation = new AlphaAnimation(1f, 0.8f);
		hideimgAnimation.setDuration(300);
		mLightbox.startAnimation(hideimgAnimation);
	}
	
	/**
	 * 播放列表	显示
	 */
	public static void showPlayerList(View playList){
		// Y starts at +1.0 of the view's own height, so the list rises from below into place;
		// hidePlayerList slides it back down.
		TranslateAnimation showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		showAnimation.setDuration(300);
		playList.startAnimation(showAnimation);
	}
	/**
	 * 播放列表	隐藏
	 */
	public static void hidePlayerList(View playList){
		TranslateAnimation hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		hideAnimation .setDuration(300);
		playList.startAnimation(hideAnimation);
	}
	
	
	
	//设置ViewPager切换的速度
		public static void changeViewpagerSpeed(ViewPager viewpager,int speed){
		    try {    
		        Field mField;    
		        // Reaches ViewPager's private mScroller field by reflection; if the field is
		        // missing or cannot be set, the exception is printed and the pager keeps its
		        // default scroller.
		        mField = ViewPager.class.getDeclaredField("mScroller");    
		        mField.setAccessible(true);    
		        FixedSpeedScroller mScroller = new FixedSpeedScroller(viewpager.getContext(),new AccelerateInterpolator());
		        mScroller.setmDuration(speed); // 这里时间值越小，ViewPager中图片切换的越快。    
		        mField.set(viewpager, mScroller);    
		    } catch (Exception e) {    
		        e.printStackTrace();
		    } 
		}
	

}
