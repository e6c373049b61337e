/*
 * Builds the left menu view from a layout, wires its entries to open content fragments in the main
 * activity, and sets up the shared navigation bar for each destination. getMenuView must run first
 * because it assigns every view field, and setActivity must run before any click, touch, alarm or
 * weather call because those use mainactivity and ngv. setWeatherInfo starts a background
 * WeatherTask and fills the weather widgets when its handler receives message 4625.
 * notifyMenuBgChange reads the fragment on top of the activity's stack and highlights the matching
 * menu entry.
 */
package com.talvotia.listen_news.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dallanor.api.Weather;
import cn.com.dallanor.api.WeatherParseUtil;
import cn.com.dallanor.constants.Constants;

import com.talvotia.listen_news.MainActivity;
import com.talvotia.listen_news.MyApplication;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.alarm.AlarmListFragment;
import com.talvotia.listen_news.alarm.AlarmUtil;
import com.talvotia.listen_news.database.AppDatabaseHelper;
import com.talvotia.listen_news.rightmenu.weather.WeatherInfo;
import com.talvotia.listen_news.newspaper.NewsPagerParentFragment;
import com.talvotia.listen_news.todayrecommend.TodayRecommend;
import com.talvotia.listen_news.utils.PreferencesUtils;
import com.talvotia.listen_news.rightmenu.weather.WeatherFragment;
import com.talvotia.listen_news.rightmenu.weather.WeatherService;
import com.talvotia.listen_news.rightmenu.weather.WeatherTask;
import com.talvotia.listen_news.widget.NavigationView;

import java.io.InputStream;
import java.util.Calendar;

/*
 * 组成功能块
 */
public class FirstMenuCoreUtil implements View.OnClickListener,View.OnTouchListener{
	
	/**
	 * Created by either constructor; getMenuView inflates from it.
	 */
	private LayoutInflater inflater;
	/**
	 * Root of the inflated menu; replaced on every getMenuView call.
	 */
	private View view;
	private LinearLayout recommend_btn;
	private LinearLayout news_btn;
	private LinearLayout photo_btn;
	private LinearLayout interest_btn;
	private LinearLayout alarm_btn;
	private LinearLayout _weatherComp;

	/**
	 * Navigation bar taken from the activity in setActivity; null until then, so onClick and
	 * onTouch need setActivity first.
	 */
	private NavigationView ngv;
	
	/**
	 * Shows the next alarm text, filled by setAlarmText.
	 */
	private TextView _alarmInfo;
	
	/**
	 * Shows the tip message set in getMenuView or by setAlarmTipMsg.
	 */
	private TextView _alarmTipMsg;
	
	/**
	 * The four weather widgets are filled together by the handler in setWeatherInfo.
	 */
	private TextView _city_tv;
	private TextView _temp_tv;
	private ImageView _weather_icon;
	private TextView _weather_desc_tv;
	
	/**
	 * Set only by the private constructor or by setActivity; the public constructor leaves it
	 * null.
	 */
	private com.talvotia.listen_news.MainActivity mainactivity;
	
	/**
	 * Keeps the activity and builds the inflater from it, but ngv stays null until setActivity is
	 * called.
	 */
	private FirstMenuCoreUtil(MainActivity mainactivity){
		this.mainactivity=mainactivity;
		this.inflater=LayoutInflater.from(mainactivity);
	}
	
	/**
	 * Only the inflater is built here; mainactivity and ngv stay null until setActivity.
	 */
	public FirstMenuCoreUtil(Context mainactivity){
		this.inflater=LayoutInflater.from(mainactivity);
	}
	
	/**
	 * Inflates a fresh tree on each call with no parent, rebinds every view field to it and
	 * registers this object as click listener for the six entries.
	 */
	public View getMenuView(){
		view=inflater.inflate(R.layout.core_first_menu, null);
		recommend_btn=(LinearLayout) view.findViewById(R.id.btn_menu_recommend);
		news_btn=(LinearLayout) view.findViewById(R.id.btn_menu_news);
		photo_btn=(LinearLayout) view.findViewById(R.id.btn_menu_photo);
		interest_btn=(LinearLayout) view.findViewById(R.id.btn_menu_interest);
		alarm_btn=(LinearLayout) view.findViewById(R.id.btn_menu_alarm);
		_alarmInfo=(TextView) view.findViewById(R.id.alarm_info);
		_alarmTipMsg = (TextView)view.findViewById(R.id.core_menu_alarm_info);
		
		
		_weatherComp=(LinearLayout) view.findViewById(R.id.weather_menu_weather);
		_city_tv=(TextView) view.findViewById(R.id.currentCity_tv);
		_temp_tv=(TextView) view.findViewById(R.id.temperature_tv);
		_weather_icon=(ImageView) view.findViewById(R.id.weather_iv);
		_weather_desc_tv=(TextView) view.findViewById(R.id.weather_tv);
		
		recommend_btn.setOnClickListener(this);
		news_btn.setOnClickListener(this);
		photo_btn.setOnClickListener(this);
		interest_btn.setOnClickListener(this);
		alarm_btn.setOnClickListener(this);
		_weatherComp.setOnClickListener(this);
		
		// Default tip; config marks replace it only when config exists and marks are non-null and
		// non-empty.
		String marks = "请不要关闭系统闹钟";
		if(MyApplication._config !=null){
			String marks_str = MyApplication._config.getMarks();
			if(marks_str!=null && !marks_str.equals("")) {
				setAlarmTipMsg(marks_str);
			}else {
				setAlarmTipMsg(marks);
			}
		}else {
			setAlarmTipMsg(marks);
		}
		
		return view;
	}

	/**
	 * Pushes the chosen fragment on top of the current back stack without clearing it, sets the
	 * title, then sets nav button backgrounds, visibility and dividers for that screen.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.weather_menu_weather:
			mainactivity.pushFragment(new WeatherFragment());
			mainactivity.set_title("天气");
			// Button 0 gets the menu image and button 3 the refresh image; buttons 1 and 2 are
			// hidden.
			ngv.getBtn0().setBackgroundResource(R.drawable.sl_nav_menu);
			ngv.getBtn3().setBackgroundResource(R.drawable.sl_nav_refresh);
			ngv.getBtn0().setVisibility(View.VISIBLE);
			ngv.getBtn1().setVisibility(View.GONE);
			ngv.getBtn2().setVisibility(View.GONE);
			ngv.getBtn3().setVisibility(View.VISIBLE);
			ngv.showDivider(0);
			ngv.showDivider(3);
			ngv.hideDivider(1);
			ngv.hideDivider(2);
			break;
		case R.id.btn_menu_recommend:
			Fragment fg=new TodayRecommend();
			mainactivity.pushFragment(fg);
			mainactivity.set_title("今日推荐");
			ngv.getBtn0().setBackgroundResource(R.drawable.sl_nav_menu);
			ngv.getBtn3().setBackgroundResource(R.drawable.sl_nav_seccondmenu);
			ngv.getBtn0().setVisibility(View.VISIBLE);
			ngv.getBtn1().setVisibility(View.GONE);
			ngv.getBtn2().setVisibility(View.GONE);
			ngv.getBtn3().setVisibility(View.VISIBLE);
			ngv.showDivider(0);
			ngv.showDivider(3);
			ngv.hideDivider(1);
			ngv.hideDivider(2);
			break;
		// Only the news screen shows button 1, and it shows divider 4 while hiding divider 3,
		// unlike the other screens.
		case R.id.btn_menu_news:
			fg=new NewsPagerParentFragment();
			Bundle bd=new Bundle();
			// The module code "1" is what notifyMenuBgChange later matches to highlight the news
			// entry.
			bd.putString("module", "1");
			fg.setArguments(bd);
			mainactivity.pushFragment(fg);
			mainactivity.set_title("新闻");
			
			ngv.getBtn0().setBackgroundResource(R.drawable.sl_nav_menu);
			ngv.getBtn1().setBackgroundResource(R.drawable.sl_nav_play);
			ngv.getBtn2().setBackgroundResource(R.drawable.sl_nav_seach);
			ngv.getBtn3().setBackgroundResource(R.drawable.sl_nav_seccondmenu);
			ngv.getBtn0().setVisibility(View.VISIBLE);
			ngv.getBtn1().setVisibility(View.VISIBLE);
			ngv.getBtn2().setVisibility(View.GONE);
			ngv.getBtn3().setVisibility(View.VISIBLE);
			ngv.showDivider(0);
			ngv.hideDivider(1);
			ngv.hideDivider(3);
			ngv.showDivider(4);
			break;
		// Photo and interest set play and search backgrounds on buttons 1 and 2 but still hide
		// both.
		case R.id.btn_menu_photo:
			fg=new NewsPagerParentFragment();
			bd=new Bundle();
			bd.putString("module", "2");
			fg.setArguments(bd);
			mainactivity.pushFragment(fg);
			mainactivity.set_title("图集");
			ngv.getBtn0().setBackgroundResource(R.drawable.sl_nav_menu);
			ngv.getBtn1().setBackgroundResource(R.drawable.sl_nav_play);
			ngv.getBtn2().setBackgroundResource(R.drawable.sl_nav_seach);
			ngv.getBtn3().setBackgroundResource(R.drawable.sl_nav_seccondmenu);
			ngv.getBtn0().setVisibility(View.VISIBLE);
			ngv.getBtn1().setVisibility(View.GONE);
			ngv.getBtn2().setVisibility(View.GONE);
			ngv.getBtn3().setVisibility(View.VISIBLE);
			ngv.showDivider(0);
			ngv.showDivider(3);
			ngv.hideDivider(1);
			ngv.hideDivider(2);
			break;
		case R.id.btn_menu_interest:
			fg=new NewsPagerParentFragment();
			bd=new Bundle();
			bd.putString("module", "3");
			fg.setArguments(bd);
			mainactivity.pushFragment(fg);
			mainactivity.set_title("有点意思");
			ngv.getBtn0().setBackgroundResource(R.drawable.sl_nav_menu);
			ngv.getBtn1().setBackgroundResource(R.drawable.sl_nav_play);
			ngv.getBtn2().setBackgroundResource(R.drawable.sl_nav_seach);
			ngv.getBtn3().setBackgroundResource(R.drawable.sl_nav_seccondmenu);
			ngv.getBtn0().setVisibility(View.VISIBLE);
			ngv.getBtn1().setVisibility(View.GONE);
			ngv.getBtn2().setVisibility(View.GONE);
			ngv.getBtn3().setVisibility(View.VISIBLE);
			ngv.showDivider(0);
			ngv.showDivider(3);
			ngv.hideDivider(1);
			ngv.hideDivider(2);
			break;
		// The alarm entry changes neither title nor navigation bar, so they keep the previous
		// screen's settings.
		case R.id.btn_menu_alarm:
			AlarmListFragment alarm = new AlarmListFragment();
			mainactivity.pushFragment(alarm);
			break;	
		}
		
	}

	/**
	 * Same destinations as onClick, but each case first clears the back stack, so the new fragment
	 * replaces the history instead of stacking on it.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(v.getId()){
		case R.id.weather_menu_weather:
			
			// Title and nav bar are updated only on ACTION_DOWN, while the back stack clear and
			// push below run for every event passed in.
			if (event.getAction()== MotionEvent.ACTION_DOWN){
				mainactivity.set_title("天气");
				ngv.getBtn0().setBackgroundResource(R.drawable.sl_nav_menu);
				ngv.getBtn3().setBackgroundResource(R.drawable.sl_nav_refresh);
				ngv.getBtn0().setVisibility(View.VISIBLE);
				ngv.getBtn1().setVisibility(View.GONE);
				ngv.getBtn2().setVisibility(View.GONE);
				ngv.getBtn3().setVisibility(View.VISIBLE);
				ngv.showDivider(0);
				ngv.showDivider(3);
				ngv.hideDivider(1);
				ngv.hideDivider(2);
				}
			mainactivity.cleanupBackStack();
			mainactivity.pushFragment(new WeatherFragment());
			
			break;
		case R.id.btn_menu_recommend:
			mainactivity.cleanupBackStack();
			Fragment fg=new TodayRecommend();
			mainactivity.pushFragment(fg);
			mainactivity.set_title("今日推荐");
			ngv.getBtn0().setBackgroundResource(R.drawable.sl_nav_menu);
			ngv.getBtn3().setBackgroundResource(R.drawable.sl_nav_seccondmenu);
			ngv.getBtn0().setVisibility(View.VISIBLE);
			ngv.getBtn1().setVisibility(View.GONE);
			ngv.getBtn2().setVisibility(View.GONE);
			ngv.getBtn3().setVisibility(View.VISIBLE);
			ngv.showDivider(0);
			ngv.showDivider(3);
			ngv.hideDivider(1);
			ngv.hideDivider(2);
			break;
		case R.id.btn_menu_news:
			mainactivity.cleanupBackStack();
			fg=new NewsPagerParentFragment();
			Bundle bd=new Bundle();
			bd.putString("module", "1");
			fg.setArguments(bd);
			mainactivity.pushFragment(fg);
			mainactivity.set_title("新闻");
			ngv.getBtn0().setBackgroundResource(R.drawable.sl_nav_menu);
			ngv.getBtn1().setBackgroundResource(R.drawable.sl_nav_play);
			ngv.getBtn2().setBackgroundResource(R.drawable.sl_nav_seach);
			ngv.getBtn3().setBackgroundResource(R.drawable.sl_nav_seccondmenu);
			ngv.getBtn0().setVisibility(View.VISIBLE);
			ngv.getBtn1().setVisibility(View.VISIBLE);
			ngv.getBtn2().setVisibility(View.GONE);
			ngv.getBtn3().setVisibility(View.VISIBLE);
			ngv.showDivider(0);
			ngv.hideDivider(1);
			ngv.hideDivider(3);
			ngv.showDivider(4);
			break;
		case R.id.btn_menu_photo:
			mainactivity.cleanupBackStack();
			fg=new NewsPagerParentFragment();
			bd=new Bundle();
			bd.putString("module", "2");
			fg.setArguments(bd);
			mainactivity.pushFragment(fg);
			mainactivity.set_title("图集");
			ngv.getBtn0().setBackgroundResource(R.drawable.sl_nav_menu);
			ngv.getBtn1().setBackgroundResource(R.drawable.sl_nav_play);
			ngv.getBtn2().setBackgroundResource(R.drawable.sl_nav_seach);
			ngv.getBtn3().setBackgroundResource(R.drawable.sl_nav_seccondmenu);
			ngv.getBtn0().setVisibility(View.VISIBLE);
			ngv.getBtn1().setVisibility(View.GONE);
			ngv.getBtn2().setVisibility(View.GONE);
			ngv.getBtn3().setVisibility(View.VISIBLE);
			ngv.showDivider(0);
			ngv.showDivider(3);
			ngv.hideDivider(1);
			ngv.hideDivider(2);
			break;
		case R.id.btn_menu_interest:
			mainactivity.cleanupBackStack();
			fg=new NewsPagerParentFragment();
			bd=new Bundle();
			bd.putString("module", "3");
			fg.setArguments(bd);
			mainactivity.pushFragment(fg);
			mainactivity.set_title("有点意思");
			ngv.getBtn0().setBackgroundResource(R.drawable.sl_nav_menu);
			ngv.getBtn1().setBackgroundResource(R.drawable.sl_nav_play);
			ngv.getBtn2().setBackgroundResource(R.drawable.sl_nav_seach);
			ngv.getBtn3().setBackgroundResource(R.drawable.sl_nav_seccondmenu);
			ngv.getBtn0().setVisibility(View.VISIBLE);
			ngv.getBtn1().setVisibility(View.GONE);
			ngv.getBtn2().setVisibility(View.GONE);
			ngv.getBtn3().setVisibility(View.VISIBLE);
			ngv.showDivider(0);
			ngv.showDivider(3);
			ngv.hideDivider(1);
			ngv.hideDivider(2);
			break;
		case R.id.btn_menu_alarm:
			mainactivity.cleanupBackStack();
			AlarmListFragment alarm = new AlarmListFragment();
			mainactivity.pushFragment(alarm);
			break;	
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling, including
		// click dispatch, still runs.
		return false;
	}
	
	/**
	 * Text comes from AlarmUtil.next_alarm with the activity; needs getMenuView and an activity
	 * set first.
	 */
	public void setAlarmText(){
		_alarmInfo.setText(AlarmUtil.next_alarm(mainactivity));
	}
	
	public void setAlarmTipMsg(String message){
		_alarmTipMsg.setText(message);
	}
	
	/**
	 * Gives callers direct access to the tip view.
	 */
	public TextView getAlarmTipMsgComp(){
		return _alarmTipMsg;
	}
	
	/**
	 * The WeatherInfo is filled inside the handler and then copied into the four widgets; the
	 * handler binds to the calling thread's Looper, so this must be called from a thread that has
	 * one.
	 */
	public void setWeatherInfo(){
		final WeatherInfo info = new WeatherInfo();
		// Taken once when setWeatherInfo is called, so the day or night choice uses that time, not
		// the time the message arrives.
		final Calendar c = Calendar.getInstance();
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler()//创建处理器接口，接受不同消息
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Messages with any other code are ignored.
				if(msg.what == 4625){
					try {
						// Reads the static weather held by WeatherService; null switches to the
						// placeholder branch.
						Weather weatherinfo=WeatherService.weatherinfo;
						if(weatherinfo!=null){
							// City name comes from key "c3" of the city info.
							info.setCity(weatherinfo.getCityInfo().getString("c3"));//获取城市信息
							// Uses element 0 of forecast 1; with "fd" = "18" and "fc" = "25" the
							// text is "18℃~25℃", and with "fc" empty it is just "18℃".
							if(weatherinfo.getWeatherForecastInfo(1).getJSONObject(0).getString("fc") != null &&
									!weatherinfo.getWeatherForecastInfo(1).getJSONObject(0).getString("fc").equals("")){
								info.setTemperature(weatherinfo.getWeatherForecastInfo(1).getJSONObject(0).getString("fd")+"℃~"+weatherinfo.getWeatherForecastInfo(1).getJSONObject(0).getString("fc")+"℃");
							}else {
								info.setTemperature(weatherinfo.getWeatherForecastInfo(1).getJSONObject(0).getString("fd")+"℃");
							}
							
							// Hours 5 through 16 load the icon from "day/" keyed by "fa"; hours 17
							// through 4 use "night/" keyed by "fb", so 16:59 gives day and 17:00
							// or 04:30 give night.
							if(c.get(Calendar.HOUR_OF_DAY)<17 && c.get(Calendar.HOUR_OF_DAY)>=5){
								InputStream firstFile = mainactivity.getAssets().open("day/"+weatherinfo.getWeatherForecastInfo(1).getJSONObject(0).getString("fa")+".png");
								info.setWeatherIcon(BitmapFactory.decodeStream(firstFile));
								// The description is parsed from the same code as the icon, in
								// Simplified Chinese.
								info.setWeatherMsg(WeatherParseUtil.parseWeather(weatherinfo.getWeatherForecastInfo(1).getJSONObject(0).getString("fa"), Constants.Language.ZH_CN));
							}else{
								InputStream firstFile = mainactivity.getAssets().open("night/"+weatherinfo.getWeatherForecastInfo(1).getJSONObject(0).getString("fb")+".png");
								info.setWeatherIcon(BitmapFactory.decodeStream(firstFile));
								info.setWeatherMsg(WeatherParseUtil.parseWeather(weatherinfo.getWeatherForecastInfo(1).getJSONObject(0).getString("fb"), Constants.Language.ZH_CN));
							}
						}else{
							// Without weather data, the city name is looked up from the stored
							// "city_code" in the database, and the other fields show "-" with no
							// icon.
							String code = PreferencesUtils.getValue(mainactivity, "city_code");
							AppDatabaseHelper dbHelper = new AppDatabaseHelper(mainactivity, "data.db", null, 2);
							String city = dbHelper.findCityByCode(code);
							info.setCity(city);
							info.setTemperature("-");
							info.setWeatherIcon(null);
							info.setWeatherMsg("-");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// Runs after the try block, so the widgets are updated even when an exception
					// was caught.
					_city_tv.setText(info.getCity());
					_temp_tv.setText(info.getTemperature());
					_weather_icon.setImageBitmap(info.getWeatherIcon());
					_weather_desc_tv.setText(info.getWeatherMsg());
				}
			}
		};
		// The task runs on a new thread and reports back through this handler.
		new Thread(new WeatherTask(handler, mainactivity, null, 0)).start();
	}

	/**
	 * Gives the entry that matches the top fragment the pressed colour and the others the normal
	 * selector; the weather entry is never changed.
	 */
	public void notifyMenuBgChange() {
		// If the top fragment is null or of another type, no branch matches and the previous
		// highlight stays.
		Fragment f = MainActivity.peekFragment();
		if (f instanceof TodayRecommend) {

			recommend_btn.setBackgroundResource(R.color.menu_item_pressed);
			news_btn.setBackgroundResource(R.drawable.menu_selector);
			photo_btn.setBackgroundResource(R.drawable.menu_selector);
			interest_btn.setBackgroundResource(R.drawable.menu_selector);
			alarm_btn.setBackgroundResource(R.drawable.menu_selector);

		} else if (f instanceof AlarmListFragment) {

			recommend_btn.setBackgroundResource(R.drawable.menu_selector);
			news_btn.setBackgroundResource(R.drawable.menu_selector);
			photo_btn.setBackgroundResource(R.drawable.menu_selector);
			interest_btn.setBackgroundResource(R.drawable.menu_selector);
			alarm_btn.setBackgroundResource(R.color.menu_item_pressed);

		} else if (f instanceof NewsPagerParentFragment) {
			
			// A null module leaves all backgrounds unchanged.
			if(((NewsPagerParentFragment) f).module!=null){
				
				// Accepts both the word names and the numeric codes that onClick and onTouch put
				// in the arguments; an unmatched module changes nothing.
				if (((NewsPagerParentFragment) f).module.equals("news")||((NewsPagerParentFragment) f).module.equals("1")) {
					// 新闻
					recommend_btn.setBackgroundResource(R.drawable.menu_selector);
					news_btn.setBackgroundResource(R.color.menu_item_pressed);
					photo_btn.setBackgroundResource(R.drawable.menu_selector);
					interest_btn.setBackgroundResource(R.drawable.menu_selector);
					alarm_btn.setBackgroundResource(R.drawable.menu_selector);

				} else if (((NewsPagerParentFragment) f).module.equals("photos")||((NewsPagerParentFragment) f).module.equals("2")) {

					// 图片
					recommend_btn.setBackgroundResource(R.drawable.menu_selector);
					news_btn.setBackgroundResource(R.drawable.menu_selector);
					photo_btn.setBackgroundResource(R.color.menu_item_pressed);
					interest_btn.setBackgroundResource(R.drawable.menu_selector);
					alarm_btn.setBackgroundResource(R.drawable.menu_selector);

				} else if(((NewsPagerParentFragment) f).module.equals("interest")||((NewsPagerParentFragment) f).module.equals("3")){
					
					// 有点意思
					recommend_btn.setBackgroundResource(R.drawable.menu_selector);
					news_btn.setBackgroundResource(R.drawable.menu_selector);
					photo_btn.setBackgroundResource(R.drawable.menu_selector);
					interest_btn.setBackgroundResource(R.color.menu_item_pressed);
					alarm_btn.setBackgroundResource(R.drawable.menu_selector);

				}
				
			}

		}
	}

	/**
	 * Stores the activity and fetches its navigation bar; must be called before any click, touch,
	 * alarm or weather call, because those dereference mainactivity or ngv.
	 */
	public void setActivity(MainActivity context) {
		this.mainactivity=context;
		this.ngv = mainactivity.get_navView();
	}
}
