/*
 * Shows a weather panel with a two-page pager (today, then a three-day outlook) beside a province
 * list and a city list used to pick the city. onCreateView inflates the layouts, calls init to
 * bind and fill the views, then fills both lists from the local database. Picking a city or
 * pressing the location button saves the city code in preferences and calls refreshWeather.
 * refreshWeather runs a WeatherTask on a new thread; when its handler gets code 4626 it calls init
 * again, which reads the shared static WeatherService.weatherinfo and rebuilds the pager. The two
 * lists keep their highlight state as string flags in pListData and cListData, and the adapters
 * read those flags.
 */
package com.talvotia.listen_news.rightmenu.weather;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dallanor.api.Weather;
import cn.com.dallanor.api.WeatherParseUtil;
import cn.com.dallanor.constants.Constants;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.BaseFragment;
import com.talvotia.listen_news.database.AppDatabaseHelper;
import com.talvotia.listen_news.database.City;
import com.talvotia.listen_news.database.Province;
import com.talvotia.listen_news.rightmenu.share.AudioCommon;
import com.talvotia.listen_news.utils.PreferencesUtils;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * init must run after the three layouts are inflated in onCreateView, because it looks up views in
 * _view, weather_detail and weather_detail2.
 */
public class WeatherFragment extends BaseFragment {
	/**
	 * Pages for the pager, with weather_detail first and weather_detail2 second; init rebuilds
	 * this list on each call.
	 */
	private List<View> listViews;
	private TipsPagerAdapter vpadapter;
	private View weather_detail;
	private View weather_detail2;
	private WeatherViewPager viewPager;
	private TextView weather_today_city_tv;
	private TextView weather_today_day_tv;
	private TextView weather_today_date_tv;
	private ImageView weather_today_iv;
	private TextView weather_today_tem_tv;
	private TextView weather_today_tv;
	private TextView weather_wind_tv;
	private TextView weather_update_time_tv;

	private TextView first_day_tv;
	private ImageView first_iv;
	private TextView first_tem_tv;
	private TextView first_weather_tv;
	private TextView first_wind_tv;
	
	private TextView second_day_tv;
	private ImageView second_iv;
	private TextView second_tem_tv;
	private TextView second_weather_tv;
	private TextView second_wind_tv;
	
	private TextView third_day_tv;
	private ImageView third_iv;
	private TextView third_tem_tv;
	private TextView third_weather_tv;
	private TextView third_wind_tv;
	
	private Button lbs_city_btn;
	private ImageView weather_checked_iv;
	private ImageView weather_unchecked_iv;
	/**
	 * Code of the city whose weather was last requested. init resets it from
	 * WeatherService.city_code, and the city click and the location button overwrite it.
	 */
	private String refreshCode;
	/**
	 * City name shown when there is no weather data. A city click fills it; if it is still null,
	 * init looks it up from the stored city_code.
	 */
	private String selCity;
	private String ccode;
    private View _view;
    ListView cityList = null;
    ListView provinceList = null;
    ProvinceListAdapter provinceAdapter = null;
    CityListAdapter cityAdapter = null;
    /**
     * One map per province, keyed province_name and pid, plus the highlight flags text_color,
     * background and array_color. The flags hold black/blue, normal/select and gray/blue.
     */
    ArrayList<HashMap<String, String>> pListData = null;
    /**
     * City rows for the chosen province, keyed city_name and cid, with the same three flags. The
     * list is cleared and refilled whenever a province is picked.
     */
    ArrayList<HashMap<String, String>> cListData = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	// All three layouts must exist before init runs, because init finds views in each of them
    	// and also assigns cityList and provinceList, which are used below.
    	_view = inflater.inflate(R.layout.weather_setting_layout, container, false);
		weather_detail = inflater.inflate(R.layout.weather_viewpager_layout, container, false);
		weather_detail2 = inflater.inflate(R.layout.weather_viewpager2_layout, container, false);
		init();
		pListData = new ArrayList<HashMap<String,String>>();
		cListData = new ArrayList<HashMap<String,String>>();
		
		
		//provice init 
		AppDatabaseHelper dataHelper = new AppDatabaseHelper(getActivity(),
				"data.db", null,2);
	
		
		// Each Province becomes one map row in the order returned, so a list position maps to the
		// same province when a click is handled.
		List<Province> tmpProvince = dataHelper.getAllProvince();
		
		HashMap<String, String> map = null;
		for (int i = 0; i < tmpProvince.size(); i++) {
			 map = new HashMap<String, String>();
			 map.put("province_name", tmpProvince.get(i).getName());
			 map.put("pid", tmpProvince.get(i).getPid());
			 map.put("text_color", "black");
			 map.put("background", "normal");
			 map.put("array_color", "gray");
			 pListData.add(map);
		}
		
		// Index 1, the second province, starts highlighted and its cities are loaded, so the
		// database must return at least two provinces or get(1) throws IndexOutOfBoundsException.
		pListData.get(1).put("text_color", "blue");
		pListData.get(1).put("background", "select");
		pListData.get(1).put("array_color", "blue");
		provinceAdapter = new ProvinceListAdapter();
		provinceList.setAdapter(provinceAdapter);
		//city init
		List<City> tmpCity = dataHelper.getAllCityByPid(pListData.get(1).get("pid"));
		// Cities are fetched by the highlighted province's pid and cListData is filled from them.
		map = null;
		cListData.clear();
		for (int i = 0; i < tmpCity.size(); i++) {
			 map = new HashMap<String, String>();
			 map.put("city_name", tmpCity.get(i).getName());
			 map.put("text_color", "black");
			 map.put("background", "normal");
			 map.put("array_color", "gray");
			 map.put("cid", tmpCity.get(i).getCid());
			 cListData.add(map);
		}
		// The first city starts highlighted, so an empty city list would make get(0) throw.
		cListData.get(0).put("text_color", "blue");
		cListData.get(0).put("background", "select");
		cListData.get(0).put("array_color", "blue");
		cityAdapter = new CityListAdapter();
		cityList.setAdapter(cityAdapter);
		 
		 //provinceList item click
		 provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, final View v,
						int position, long id) {
					// Picking a province swaps the panels: the province list hides and the city
					// list shows. The arrow on a city row swaps them back.
					provinceList.setVisibility(View.INVISIBLE);
					cityList.setVisibility(View.VISIBLE);
					//data refresh
					for (int i = 0; i < pListData.size(); i++) {
						pListData.get(i).put("text_color", "black");
						pListData.get(i).put("background", "normal");
						pListData.get(i).put("array_color", "gray");
					}
					// The loop above cleared the flags on every row, so exactly one province is
					// highlighted after this.
					pListData.get(position).put("text_color", "blue");
					pListData.get(position).put("background", "select");
					pListData.get(position).put("array_color", "blue");
					provinceAdapter.notifyDataSetChanged();
					
					AppDatabaseHelper dbHelper = new AppDatabaseHelper(getActivity(),
							"data.db", null,2);
					List<City> tmpCity = dbHelper.getAllCityByPid(pListData.get(position).get("pid"));
					HashMap<String, String> map = null;
					// The same cListData object is cleared and refilled rather than replaced,
					// because cityAdapter reads that field; notifyDataSetChanged then redraws it.
					// As at start-up, get(0) needs the province to have at least one city.
					cListData.clear();
					for (int i = 0; i < tmpCity.size(); i++) {
						 map = new HashMap<String, String>();
						 map.put("city_name", tmpCity.get(i).getName());
						 map.put("text_color", "black");
						 map.put("background", "normal");
						 map.put("array_color", "gray");
						 map.put("cid", tmpCity.get(i).getCid());
						 cListData.add(map);
					}
					cListData.get(0).put("text_color", "blue");
					cListData.get(0).put("background", "select");
					cListData.get(0).put("array_color", "blue");
					cityAdapter.notifyDataSetChanged();
				
				}

			});
		 
		 //cityList item click
		 cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, final View v,
						int position, long id) {
					// Same single-highlight rule as for provinces: clear every row, then mark the
					// clicked one.
					for (int i = 0; i < cListData.size(); i++) {
						cListData.get(i).put("text_color", "black");
						cListData.get(i).put("background", "normal");
						cListData.get(i).put("array_color", "gray");
					}
					cListData.get(position).put("text_color", "blue");
					cListData.get(position).put("background", "select");
					cListData.get(position).put("array_color", "blue");
					cityAdapter.notifyDataSetChanged();
					
					 // The chosen cid drives the refresh and is saved under city_code. init reads
					 // that key back when there is no weather data and selCity is null.
					 ccode = cListData.get(position).get("cid");
					 selCity = cListData.get(position).get("city_name");
					 
					 refreshCode=ccode;
					 refreshWeather(ccode);
					 
					 PreferencesUtils.setValue(getActivity(), "city_code", ccode);
				}

			});
		 
			return _view;
	
	
    }
    
    @Override
    public void onShow() {
        // Reports this fragment to the host activity as showing, together with the title string
        // given here.
        mainAct.onFragmentShowing(this, false, "天气概况", false, "mTopBack");
    }

    @Override
    public void onHide() {
    }

    @Override
    public void switchMode(boolean isNight) {
    }
	
	
	/**
	 * Returns the names of the three days after the given weekday, comma-joined in order. For
	 * example, 星期五 gives 星期六,星期日,星期一; both 星期日 and 星期天 give 星期一,星期二,星期三. Any other input returns
	 * null. init splits the result into exactly three parts.
	 */
	public String buildWeek(String week){
		String result=null;
		if("星期一".equals(week)){
			result="星期二,星期三,星期四";
		}else if("星期二".equals(week)){
			result="星期三,星期四,星期五";
		}else if("星期三".equals(week)){
			result="星期四,星期五,星期六";
		}else if("星期四".equals(week)){
			result="星期五,星期六,星期日";
		}else if("星期五".equals(week)){
			result="星期六,星期日,星期一";
		}else if("星期六".equals(week)){
			result="星期日,星期一,星期二";
		}else if("星期日".equals(week) | "星期天".equals(week)){
			result="星期一,星期二,星期三";
		}
		return result;
	}
	

	/**
	 * Fetches weather for cityCode off the main thread by running a WeatherTask on a new Thread
	 * with this handler. Only a message whose what is 4626 is acted on. The no-argument Handler
	 * binds to the calling thread's looper; both callers are click listeners, so the result is
	 * handled on the UI thread.
	 */
	public void refreshWeather(String cityCode){
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
					case 4626:
						// init rereads WeatherService.weatherinfo and builds a new listViews and
						// vpadapter. The pager's old views are then removed and the adapter is set
						// again, so the pages are recreated from the refreshed layouts.
						init();
						viewPager.removeAllViews();
						viewPager.destroyDrawingCache();
						viewPager.setAdapter(vpadapter);
						break;
				}
			}
		};
		new Thread(new WeatherTask(handler,getActivity(),cityCode,1)).start();
	}
	
	/**
	 * Binds every view, fills the pages from WeatherService.weatherinfo or with placeholders, and
	 * rebuilds the pager, its indicator images and the location button listener. It runs once from
	 * onCreateView and again after each refresh, always against the same inflated layouts, so the
	 * views it finds are the same objects each time.
	 */
	private void init(){
		listViews = new ArrayList<View>();
		weather_today_city_tv = (TextView) weather_detail.findViewById(R.id.weather_today_city_tv);
		weather_today_day_tv = (TextView) weather_detail.findViewById(R.id.weather_today_day_tv);
		weather_today_date_tv = (TextView) weather_detail.findViewById(R.id.weather_today_date_tv);
		weather_today_iv = (ImageView) weather_detail.findViewById(R.id.weather_today_iv);
		weather_today_tem_tv=(TextView) weather_detail.findViewById(R.id.weather_today_tem_tv);
		weather_today_tv=(TextView) weather_detail.findViewById(R.id.weather_today_tv);
		weather_wind_tv = (TextView) weather_detail.findViewById(R.id.weather_wind_tv);
		weather_update_time_tv = (TextView) weather_detail.findViewById(R.id.weather_update_time_tv);
		weather_checked_iv = (ImageView) _view.findViewById(R.id.weather_checked_iv);
		weather_unchecked_iv = (ImageView) _view.findViewById(R.id.weather_unchecked_iv);
		cityList = (ListView) _view.findViewById(R.id.city_list);
		provinceList = (ListView) _view.findViewById(R.id.provice_list);
		
		first_day_tv = (TextView) weather_detail2.findViewById(R.id.first_day_tv);
		first_iv = (ImageView) weather_detail2.findViewById(R.id.first_iv);
		first_tem_tv = (TextView) weather_detail2.findViewById(R.id.first_tem_tv);
		first_weather_tv = (TextView) weather_detail2.findViewById(R.id.first_weather_tv);
		first_wind_tv = (TextView) weather_detail2.findViewById(R.id.first_wind_tv);
		
		second_day_tv = (TextView) weather_detail2.findViewById(R.id.second_day_tv);
		second_iv = (ImageView) weather_detail2.findViewById(R.id.second_iv);
		second_tem_tv = (TextView) weather_detail2.findViewById(R.id.second_tem_tv);
		second_weather_tv = (TextView) weather_detail2.findViewById(R.id.second_weather_tv);
		second_wind_tv = (TextView) weather_detail2.findViewById(R.id.second_wind_tv);
		
		third_day_tv = (TextView) weather_detail2.findViewById(R.id.third_day_tv);
		third_iv = (ImageView) weather_detail2.findViewById(R.id.third_iv);
		third_tem_tv = (TextView) weather_detail2.findViewById(R.id.third_tem_tv);
		third_weather_tv = (TextView) weather_detail2.findViewById(R.id.third_weather_tv);
		third_wind_tv = (TextView) weather_detail2.findViewById(R.id.third_wind_tv);
		
		
		// Formats the update-time line in both branches, using the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
		Weather weatherinfo = WeatherService.weatherinfo;
		// Day indexes 1, 2 and 3 of getTimeInfo and getWeatherForecastInfo feed today's page and
		// the three outlook columns. Index 1 serves both today and the first column.
		if(weatherinfo!=null){
			try {
				InputStream firstFile = null;
				Calendar c = Calendar.getInstance();
				
				// The value is read and dropped, so if this lookup throws, the catch is reached
				// before any view changes.
				weatherinfo.getTimeInfo(1).getJSONObject(0).getString("t4");
				weather_today_city_tv.setText(weatherinfo.getCityInfo().getString("c3"));
				weather_today_day_tv.setText(weatherinfo.getTimeInfo(1).getJSONObject(0).getString("t4"));
				String today_date=weatherinfo.getTimeInfo(1).getJSONObject(0).getString("t1");
				// t1 is cut into positions 0–4, 4–6 and 6 onward for year, month and day, followed
				// by 年, 月 and 日. A string shorter than six characters throws
				// StringIndexOutOfBoundsException, which lands in the catch.
				weather_today_date_tv.setText(today_date.substring(0,4)+"年"+today_date.substring(4,6)+"月"+today_date.substring(6)+"日");
				// Hours 5 through 16 count as day: they use the fa code with day/ icons and the
				// wind fields fe and fg. Hours 17 through 4 use fb, night/ icons, ff and fh. For
				// example, at 16:59 HOUR_OF_DAY is 16 and day is chosen; at 17:00 night is chosen.
				// The same code names both the icon file and the weather text.
				if(c.get(Calendar.HOUR_OF_DAY)<17 && c.get(Calendar.HOUR_OF_DAY)>=5){
					firstFile = getActivity().getAssets().open("day/"+weatherinfo.getWeatherForecastInfo(1).getJSONObject(0).getString("fa")+".png");
					weather_today_iv.setImageBitmap(BitmapFactory.decodeStream(firstFile));
					weather_today_tv.setText(WeatherParseUtil.parseWeather(weatherinfo.getWeatherForecastInfo(1).getJSONObject(0).getString("fa"), Constants.Language.ZH_CN));
					weather_wind_tv.setText(WeatherParseUtil.parseWindDirection(weatherinfo.getWeatherForecastInfo(1).getJSONObject(0).getString("fe"), Constants.Language.ZH_CN)+WeatherParseUtil.parseWindForce(weatherinfo.getWeatherForecastInfo(1).getJSONObject(0).getString("fg"), Constants.Language.ZH_CN));
				}else{
					firstFile = getActivity().getAssets().open("night/"+weatherinfo.getWeatherForecastInfo(1).getJSONObject(0).getString("fb")+".png");
					weather_today_iv.setImageBitmap(BitmapFactory.decodeStream(firstFile));
					weather_today_tv.setText(WeatherParseUtil.parseWeather(weatherinfo.getWeatherForecastInfo(1).getJSONObject(0).getString("fb"), Constants.Language.ZH_CN));
					weather_wind_tv.setText(WeatherParseUtil.parseWindDirection(weatherinfo.getWeatherForecastInfo(1).getJSONObject(0).getString("ff"), Constants.Language.ZH_CN)+WeatherParseUtil.parseWindForce(weatherinfo.getWeatherForecastInfo(1).getJSONObject(0).getString("fh"), Constants.Language.ZH_CN));
				}
				// With a non-empty fc the temperature reads fd℃~fc℃; otherwise only fd℃ is shown.
				if(weatherinfo.getWeatherForecastInfo(1).getJSONObject(0).getString("fc")!=null && !weatherinfo.getWeatherForecastInfo(1).getJSONObject(0).getString("fc").equals("")){
					weather_today_tem_tv.setText(weatherinfo.getWeatherForecastInfo(1).getJSONObject(0).getString("fd")+"℃~"+weatherinfo.getWeatherForecastInfo(1).getJSONObject(0).getString("fc")+"℃");
				}else{
					weather_today_tem_tv.setText(weatherinfo.getWeatherForecastInfo(1).getJSONObject(0).getString("fd")+"℃");
				}
				weather_update_time_tv.setText(sdf.format(new Date())+"更新");
				
				// The first outlook column repeats today's data, with the same day/night rule and
				// the same fc check.
				first_day_tv.setText(weatherinfo.getTimeInfo(1).getJSONObject(0).getString("t4"));
				if(c.get(Calendar.HOUR_OF_DAY)<17 && c.get(Calendar.HOUR_OF_DAY)>=5){
					firstFile = getActivity().getAssets().open("day/"+weatherinfo.getWeatherForecastInfo(1).getJSONObject(0).getString("fa")+".png");
					first_iv.setImageBitmap(BitmapFactory.decodeStream(firstFile));
					first_weather_tv.setText(WeatherParseUtil.parseWeather(weatherinfo.getWeatherForecastInfo(1).getJSONObject(0).getString("fa"), Constants.Language.ZH_CN));
					first_wind_tv.setText(WeatherParseUtil.parseWindDirection(weatherinfo.getWeatherForecastInfo(1).getJSONObject(0).getString("fe"), Constants.Language.ZH_CN)+WeatherParseUtil.parseWindForce(weatherinfo.getWeatherForecastInfo(1).getJSONObject(0).getString("fg"), Constants.Language.ZH_CN));
				}else{
					firstFile = getActivity().getAssets().open("night/"+weatherinfo.getWeatherForecastInfo(1).getJSONObject(0).getString("fb")+".png");
					first_iv.setImageBitmap(BitmapFactory.decodeStream(firstFile));
					first_weather_tv.setText(WeatherParseUtil.parseWeather(weatherinfo.getWeatherForecastInfo(1).getJSONObject(0).getString("fb"), Constants.Language.ZH_CN));
					first_wind_tv.setText(WeatherParseUtil.parseWindDirection(weatherinfo.getWeatherForecastInfo(1).getJSONObject(0).getString("ff"), Constants.Language.ZH_CN)+WeatherParseUtil.parseWindForce(weatherinfo.getWeatherForecastInfo(1).getJSONObject(0).getString("fh"), Constants.Language.ZH_CN));
				}
				
				if(weatherinfo.getWeatherForecastInfo(1).getJSONObject(0).getString("fc")!=null && !weatherinfo.getWeatherForecastInfo(1).getJSONObject(0).getString("fc").equals("")){
					first_tem_tv.setText(weatherinfo.getWeatherForecastInfo(1).getJSONObject(0).getString("fd")+"℃~"+weatherinfo.getWeatherForecastInfo(1).getJSONObject(0).getString("fc")+"℃");
				}else{
					first_tem_tv.setText(weatherinfo.getWeatherForecastInfo(1).getJSONObject(0).getString("fd")+"℃");
				}
				
				second_day_tv.setText(weatherinfo.getTimeInfo(2).getJSONObject(0).getString("t4"));
				if(c.get(Calendar.HOUR_OF_DAY)<17 && c.get(Calendar.HOUR_OF_DAY)>=5){
					firstFile = getActivity().getAssets().open("day/"+weatherinfo.getWeatherForecastInfo(2).getJSONObject(0).getString("fa")+".png");
					second_iv.setImageBitmap(BitmapFactory.decodeStream(firstFile));
					second_weather_tv.setText(WeatherParseUtil.parseWeather(weatherinfo.getWeatherForecastInfo(2).getJSONObject(0).getString("fa"), Constants.Language.ZH_CN));
					second_wind_tv.setText(WeatherParseUtil.parseWindDirection(weatherinfo.getWeatherForecastInfo(2).getJSONObject(0).getString("fe"), Constants.Language.ZH_CN)+WeatherParseUtil.parseWindForce(weatherinfo.getWeatherForecastInfo(2).getJSONObject(0).getString("fg"), Constants.Language.ZH_CN));
				}else{
					firstFile = getActivity().getAssets().open("night/"+weatherinfo.getWeatherForecastInfo(2).getJSONObject(0).getString("fb")+".png");
					second_iv.setImageBitmap(BitmapFactory.decodeStream(firstFile));
					second_weather_tv.setText(WeatherParseUtil.parseWeather(weatherinfo.getWeatherForecastInfo(2).getJSONObject(0).getString("fb"), Constants.Language.ZH_CN));
					second_wind_tv.setText(WeatherParseUtil.parseWindDirection(weatherinfo.getWeatherForecastInfo(2).getJSONObject(0).getString("ff"), Constants.Language.ZH_CN)+WeatherParseUtil.parseWindForce(weatherinfo.getWeatherForecastInfo(2).getJSONObject(0).getString("fh"), Constants.Language.ZH_CN));
				}
				// Unlike today and the first column, the second and third columns always show the
				// fd~fc range without checking fc.
				second_tem_tv.setText(weatherinfo.getWeatherForecastInfo(2).getJSONObject(0).getString("fd")+"℃~"+weatherinfo.getWeatherForecastInfo(2).getJSONObject(0).getString("fc")+"℃");
				
				third_day_tv.setText(weatherinfo.getTimeInfo(3).getJSONObject(0).getString("t4"));
				if(c.get(Calendar.HOUR_OF_DAY)<17 && c.get(Calendar.HOUR_OF_DAY)>=5){
					firstFile = getActivity().getAssets().open("day/"+weatherinfo.getWeatherForecastInfo(3).getJSONObject(0).getString("fa")+".png");
					third_iv.setImageBitmap(BitmapFactory.decodeStream(firstFile));
					third_weather_tv.setText(WeatherParseUtil.parseWeather(weatherinfo.getWeatherForecastInfo(3).getJSONObject(0).getString("fa"), Constants.Language.ZH_CN));
					third_wind_tv.setText(WeatherParseUtil.parseWindDirection(weatherinfo.getWeatherForecastInfo(3).getJSONObject(0).getString("fe"), Constants.Language.ZH_CN)+WeatherParseUtil.parseWindForce(weatherinfo.getWeatherForecastInfo(3).getJSONObject(0).getString("fg"), Constants.Language.ZH_CN));
				}else{
					firstFile = getActivity().getAssets().open("night/"+weatherinfo.getWeatherForecastInfo(3).getJSONObject(0).getString("fb")+".png");
					third_iv.setImageBitmap(BitmapFactory.decodeStream(firstFile));
					third_weather_tv.setText(WeatherParseUtil.parseWeather(weatherinfo.getWeatherForecastInfo(3).getJSONObject(0).getString("fb"), Constants.Language.ZH_CN));
					third_wind_tv.setText(WeatherParseUtil.parseWindDirection(weatherinfo.getWeatherForecastInfo(3).getJSONObject(0).getString("ff"), Constants.Language.ZH_CN)+WeatherParseUtil.parseWindForce(weatherinfo.getWeatherForecastInfo(3).getJSONObject(0).getString("fh"), Constants.Language.ZH_CN));
				}
				third_tem_tv.setText(weatherinfo.getWeatherForecastInfo(3).getJSONObject(0).getString("fd")+"℃~"+weatherinfo.getWeatherForecastInfo(3).getJSONObject(0).getString("fc")+"℃");
				
				
			} catch (Exception e) {
				// Any failure, whether from a JSON lookup, a missing asset icon or the date
				// substring, stops the filling here. Views already set keep their new values; the
				// rest keep whatever they showed before.
				e.printStackTrace();
			}
		}else{
	    	  // Without weather data the page still shows the city, weekday and date, with - in
	    	  // every weather field.
	    	  Calendar c = Calendar.getInstance();   
	    	  // The weekday is taken in GMT+8, while the date and update-time texts use the
	    	  // default time zone.
	    	  c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
	          // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday and is mapped here to 日, 一 …
	          // 六. Every value is covered, so buildWeek below always gets a known day and returns
	          // three names.
	          String mWay=String.valueOf(c.get(Calendar.DAY_OF_WEEK));   
	          if("1".equals(mWay)){   
	             mWay ="日";   
	          }else if("2".equals(mWay)){   
	             mWay ="一";   
	          }else if("3".equals(mWay)){   
	             mWay ="二";   
	          }else if("4".equals(mWay)){   
	             mWay ="三";   
	          }else if("5".equals(mWay)){   
	             mWay ="四";   
	          }else if("6".equals(mWay)){   
	             mWay ="五";   
	          }else if("7".equals(mWay)){   
	             mWay ="六";   
	          }  
	    	  SimpleDateFormat sdft = new SimpleDateFormat("yyyy年MM月dd日");
	    	  //没有数据时显示默认城市
			if (selCity == null) {
				// Falls back to the city saved under city_code, looked up by that code in the
				// local database.
				String code=PreferencesUtils.getValue(getActivity(), "city_code");
				AppDatabaseHelper dbHelper = new AppDatabaseHelper(getActivity(),
						"data.db", null,2);
				selCity = dbHelper.findCityByCode(code);
			}
	    	  
	    	  weather_today_city_tv.setText(selCity);
	    	  weather_today_day_tv.setText("星期"+mWay);
	    	  weather_today_date_tv.setText(sdft.format(new Date()));
	    	  weather_today_iv.setImageBitmap(null);
	    	  weather_today_tem_tv.setText("-");
	    	  weather_today_tv.setText("-");
	    	  weather_wind_tv .setText("-");
	    	  weather_update_time_tv.setText(sdf.format(new Date())+"更新");
	    	  
	    	  // For example, on a Wednesday mWay is 三 and week is 星期三, so the columns read 星期四,
	    	  // 星期五 and 星期六.
	    	  String week="星期"+mWay;
	    	  String weather_res=buildWeek(week);
	    	  String [] res=weather_res.split(",");
	    	  first_day_tv.setText(res[0]);
	    	  first_iv.setImageBitmap(null);
	    	  first_tem_tv.setText("-");
	    	  first_weather_tv.setText("-");
	    	  first_wind_tv.setText("-");
	    	  second_day_tv.setText(res[1]);
	    	  second_iv.setImageBitmap(null);
	    	  second_tem_tv.setText("-");
	    	  second_weather_tv.setText("-");
	    	  second_wind_tv.setText("-");
	    	  third_day_tv.setText(res[2]);
	    	  third_iv.setImageBitmap(null);
	    	  third_tem_tv.setText("-");
	    	  third_weather_tv.setText("-");
	    	  third_wind_tv.setText("-");
	    	  
		}
		

		// Page order sets the pager positions: 0 is today and 1 is the outlook, matching the
		// indicator switch below.
		listViews.add(weather_detail);
		listViews.add(weather_detail2);
		
		
		// Resets refreshCode to the code held by WeatherService each time init runs.
		refreshCode=WeatherService.city_code;
		
		lbs_city_btn = (Button) _view.findViewById(R.id.lbs_city_btn);
		viewPager = (WeatherViewPager) _view.findViewById(R.id.viewPager);
		
		// The button shows the city reported by AudioCommon.
		lbs_city_btn.setText(AudioCommon.getInstance().getCity());
		// A fresh adapter over the new listViews replaces any previous one.
		vpadapter = new TipsPagerAdapter(listViews);
		viewPager.setAdapter(vpadapter);
		viewPager.setCurrentItem(0);
		// Page 0 puts the weather_unchecked drawable on weather_checked_iv and weather_checked on
		// weather_unchecked_iv; page 1 reverses this.
		weather_checked_iv.setImageResource(R.drawable.weather_unchecked);
		weather_unchecked_iv.setImageResource(R.drawable.weather_checked);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Re-finds both indicator views in _view before changing them. Positions other
				// than 0 and 1 leave them unchanged.
				weather_checked_iv = (ImageView) _view.findViewById(R.id.weather_checked_iv);
				weather_unchecked_iv = (ImageView) _view.findViewById(R.id.weather_unchecked_iv);
				if (arg0 == 0) {
					weather_checked_iv.setImageResource(R.drawable.weather_unchecked);
					weather_unchecked_iv.setImageResource(R.drawable.weather_checked);
				} else if (arg0 == 1) {
					weather_checked_iv.setImageResource(R.drawable.weather_checked);
					weather_unchecked_iv.setImageResource(R.drawable.weather_unchecked);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		// Switches to the city from AudioCommon: shows its name, saves its code under city_code
		// and refreshes the weather with it.
		lbs_city_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lbs_city_btn.setText(AudioCommon.getInstance().getCity());
				refreshCode=AudioCommon.getInstance().getCityCode();
				PreferencesUtils.setValue(getActivity(), "city_code", refreshCode);
				refreshWeather(refreshCode);
			}
		});
		
	}
	/**
	 * Draws the cListData rows. Text color, background and arrow icon each follow one flag in the
	 * row's map, so selection is shown by changing the flags and calling notifyDataSetChanged.
	 */
	class CityListAdapter extends BaseAdapter{
		LayoutInflater inflater = null;
		public CityListAdapter() {
			 inflater = LayoutInflater.from(getActivity());
		}	
		@Override
		public int getCount() {
			return cListData.size();
		}
		@Override
		public Object getItem(int arg0) {
			return cListData.get(arg0);
		}
		@Override
		public long getItemId(int arg0) {
			// The row position also serves as its id.
			return arg0;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row reuses the ViewHolder stored as its tag and skips the findViewById
			// calls; a new row inflates city_list_item and stores a holder.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.city_list_item, null);
				holder.cityName = (TextView) convertView.findViewById(R.id.city_name);
				holder.array = (ImageView) convertView.findViewById(R.id.city_array_left);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			holder.cityName.setText(cListData.get(position).get("city_name"));
			
			// Any text_color other than black gives blue text; the code only ever sets black or
			// blue. The other two flags use the same two-way test.
			if (cListData.get(position).get("text_color").equals("black")) {
				holder.cityName.setTextColor(Color.BLACK);
			} else {
				holder.cityName.setTextColor(Color.BLUE);
			}
			
			if (cListData.get(position).get("background").equals("normal")) {
				convertView.setBackgroundResource(R.drawable.province_city_selector);
			} else {
				convertView.setBackgroundResource(R.drawable.select_item_bg);
			}
			
			if (cListData.get(position).get("array_color").equals("gray")) {
				holder.array.setImageResource(R.drawable.array_left_gray);
				holder.array.setEnabled(true);
			} else {
				holder.array.setImageResource(R.drawable.array_left_blue);
				holder.array.setEnabled(true);
			}
			
			// Each bind sets a fresh listener on the arrow, which swaps back to the province list;
			// 0 and 4 are View.VISIBLE and View.INVISIBLE.
			holder.array.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					provinceList.setVisibility(0);
					cityList.setVisibility(4);
				}
			});

			return convertView;
		}
		/**
		 * Holds the row's two child views so recycled rows need no new lookups.
		 */
		class ViewHolder{
			TextView cityName = null;
			ImageView array = null;
		}
	}
	
	/**
	 * Draws the pListData rows with the same flag rules as the city list, but with right-pointing
	 * arrows. It sets no arrow listener, because row clicks go to provinceList's item listener.
	 */
	class ProvinceListAdapter extends BaseAdapter{
		LayoutInflater inflater = null;
		public ProvinceListAdapter() {
			 inflater = LayoutInflater.from(getActivity());
		}	
		
		@Override
		public int getCount() {
			return pListData.size();
		}
		@Override
		public Object getItem(int arg0) {
			return pListData.get(arg0);
		}
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Same view-recycling scheme as CityListAdapter, using provice_list_item.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.provice_list_item, null);
				holder.provinceName = (TextView) convertView.findViewById(R.id.provice_name);
				holder.right_array = (ImageView) convertView.findViewById(R.id.provice_array_right);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			holder.provinceName.setText(pListData.get(position).get("province_name"));
			
			if (pListData.get(position).get("text_color").equals("black")) {
				holder.provinceName.setTextColor(Color.BLACK);
			} else {
				holder.provinceName.setTextColor(Color.BLUE);
			}
			
			if (pListData.get(position).get("background").equals("normal")) {
				convertView.setBackgroundResource(R.drawable.province_city_selector);
			} else {
				convertView.setBackgroundResource(R.drawable.select_item_bg);
			}
			
			if (pListData.get(position).get("array_color").equals("gray")) {
				holder.right_array.setImageResource(R.drawable.array_right_gray);
			} else {
				holder.right_array.setImageResource(R.drawable.array_right_blue);
			}
			
			return convertView;
		}
		
		/**
		 * Holds the row's name text and arrow image.
		 */
		class ViewHolder{
			TextView provinceName = null;
			ImageView right_array = null;
		}
		
	}
}
