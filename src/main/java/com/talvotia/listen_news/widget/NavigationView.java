/*
 * Wraps an inflated navigation bar view and controls its four image buttons, four divider views
 * and title text by index. Every indexed method maps what values 0 to 3 onto one button or divider
 * and silently ignores any other value. The child views are looked up once in the constructor, so
 * replacing the bar view later with set_view does not rebind them.
 */
package com.talvotia.listen_news.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talvotia.listen_news.MainActivity;
import com.talvotia.listen_news.R;

public class NavigationView {
	private MainActivity context;
	
	private ImageButton btn0;
	private ImageButton btn1;
	private ImageButton btn2;
	private ImageButton btn3;
	
	private View dd1;
	private View dd2;
	private View dd3;
	private View dd4;

	private TextView tv_title;
	private View _view;
	
	public NavigationView(MainActivity context, View v) {
		this.context = context;
		_view = v;
		
		// Button indexes and ids are off by one: index 0 is R.id.btn1 and index 3 is R.id.btn4.
		// The dividers follow the same pattern, so divider index 0 is dd1.
		btn0 = (ImageButton)_view.findViewById(R.id.btn1);
		btn1 = (ImageButton)_view.findViewById(R.id.btn2);
		btn2 = (ImageButton)_view.findViewById(R.id.btn3);
		btn3 = (ImageButton)_view.findViewById(R.id.btn4);
		dd1 = _view.findViewById(R.id.dd1);
		dd2 = _view.findViewById(R.id.dd2);
		dd3 = _view.findViewById(R.id.dd3);
		dd4 = _view.findViewById(R.id.dd4);
		tv_title = (TextView)_view.findViewById(R.id.tv_title);
	}
	
	/**
	 * what = 0,1,2,3
	 * imageResource 
	 */
	public void changeButtonImage(int what,int imageResource){
		// Sets the button's background, whereas the Bitmap and Drawable overloads set the image
		// drawn on top of it, so the two can be combined.
		switch(what){
		case 0:
			btn0.setBackgroundResource(imageResource);
			break;
		case 1:
			btn1.setBackgroundResource(imageResource);
			break;
		case 2:
			btn2.setBackgroundResource(imageResource);
			break;
		case 3:
			btn3.setBackgroundResource(imageResource);
			break;
		}
	}
	
	/**
	 * 为4个按钮增加一个监听器
	 * @param listener
	 */
	public void addAllAction(View.OnClickListener listener){
		// One shared listener serves all four buttons, so it must tell them apart by the clicked
		// view, for example by its id.
		btn0.setOnClickListener(listener);
		btn1.setOnClickListener(listener);
		btn2.setOnClickListener(listener);
		btn3.setOnClickListener(listener);
	}

	/**
	 * 显示全部按钮
	 */
	public void showAllAction(){
		// Only resets button visibility; the dividers are controlled separately.
		btn0.setVisibility(View.VISIBLE);
		btn1.setVisibility(View.VISIBLE);
		btn2.setVisibility(View.VISIBLE);
		btn3.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * what = 0,1,2,3
	 * imageResource 
	 */
	public void changeButtonImage(int what, Bitmap imageResource){
		switch(what){
		case 0:
			btn0.setImageBitmap(imageResource);
			break;
		case 1:
			btn1.setImageBitmap(imageResource);
			break;
		case 2:
			btn2.setImageBitmap(imageResource);
			break;
		case 3:
			btn3.setImageBitmap(imageResource);
			break;
		}		
	}

	/**
	 * what = 0,1,2,3
	 * imageResource 
	 */
	public void changeButtonImage(int what, Drawable imageResource){
		switch(what){
		case 0:
			btn0.setImageDrawable(imageResource);
			break;
		case 1:
			btn1.setImageDrawable(imageResource);
			break;
		case 2:
			btn2.setImageDrawable(imageResource);
			break;
		case 3:
			btn3.setImageDrawable(imageResource);
			break;
		}		
	}

	/**
	 * what = 0,1,2,3
	 * Event Handler 
	 */
	public void setOnclickListener(int what, View.OnClickListener eventHandler){
		// Replaces any listener that addAllAction set earlier, for this one button only.
		switch(what){
		case 0:
			btn0.setOnClickListener(eventHandler);
			break;
		case 1:
			btn1.setOnClickListener(eventHandler);
			break;
		case 2:
			btn2.setOnClickListener(eventHandler);
			break;
		case 3:
			btn3.setOnClickListener(eventHandler);
			break;
		}	
	}
	
	public void setTitle(String text){
		tv_title.setText(text);
	}
	
	public void changeBackground(int imageResource){
		_view.setBackgroundResource(imageResource);
	}
	
	
	/**
	 * 隐藏导航栏
	 */
	public void hide(){
		// GONE also frees the space the bar took in the layout, which INVISIBLE would not.
		_view.setVisibility(View.GONE);
	}
	
	/**
	 * 显示导航栏
	 */
	public void show(){
		_view.setVisibility(View.VISIBLE);
	} 
	
	/**
	 * 显示分割线
	 * what = 0,1,2,3
	 */
	public void showDivider(int what){
		switch(what){
		case 0:
			dd1.setVisibility(View.VISIBLE);
			break;
		case 1:
			dd2.setVisibility(View.VISIBLE);
			break;
			
		case 2:
			dd3.setVisibility(View.VISIBLE);
			break;
		case 3:
			dd4.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * 隐藏分割线
	 * what = 0,1,2,3
	 */
	public void hideDivider(int what){
		switch(what){
		case 0:
			dd1.setVisibility(View.GONE);
			break;
		case 1:
			dd2.setVisibility(View.GONE);
			break;
			
		case 2:
			dd3.setVisibility(View.GONE);
			break;
		case 3:
			dd4.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * 显示所有分割线
	 */
	public void showAllDivider(){
		dd1.setVisibility(View.VISIBLE);
		dd2.setVisibility(View.VISIBLE);
		dd3.setVisibility(View.VISIBLE);
		dd4.setVisibility(View.VISIBLE);
	}
	
	public MainActivity getContext() {
		return context;
	}
	public void setContext(MainActivity context) {
		this.context = context;
	}
	public ImageButton getBtn0() {
		return btn0;
	}
	/**
	 * Swapping a button only redirects later calls made through this class; listeners and images
	 * already set stay on the old view.
	 */
	public void setBtn0(ImageButton btn0) {
		this.btn0 = btn0;
	}
	public ImageButton getBtn1() {
		return btn1;
	}
	public void setBtn1(ImageButton btn1) {
		this.btn1 = btn1;
	}
	public ImageButton getBtn2() {
		return btn2;
	}
	public void setBtn2(ImageButton btn2) {
		this.btn2 = btn2;
	}
	public ImageButton getBtn3() {
		return btn3;
	}
	public void setBtn3(ImageButton btn3) {
		this.btn3 = btn3;
	}
	public TextView getTv_title() {
		return tv_title;
	}
	public void setTv_title(TextView tv_title) {
		this.tv_title = tv_title;
	}
	public View get_view() {
		return _view;
	}

	/**
	 * Later show, hide and changeBackground calls act on the new view, but the buttons, dividers
	 * and title still point at children of the old one.
	 */
	public void set_view(View _view) {
		this._view = _view;
	}

	
}
