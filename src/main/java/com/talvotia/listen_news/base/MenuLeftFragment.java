/*
 * Builds the left sliding-menu panel: a cached weather summary, a next-alarm summary and a
 * draggable grid of news nodes whose order follows per-node visit counts. Broadcasts registered in
 * onCreate drive it: a loaded-nodes broadcast merges the server list into the database on a worker
 * thread and posts the result to a main-thread Handler, which sorts on first launch, moves today's
 * recommendation to the front, refreshes the adapter and broadcasts the top eight nodes. A reorder
 * broadcast takes the adapter's order, rewrites the dragged node's weight and persists the new
 * order on a pool thread. Tapping a cell opens that node's fragment, deferred until the menu has
 * closed when no cached fragment exists.
 */
package com.talvotia.listen_news.base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dallanor.api.Weather;
import cn.com.dallanor.api.WeatherParseUtil;
import cn.com.dallanor.constants.Constants;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.alarm.AlarmListFragment;
import com.talvotia.listen_news.alarm.AlarmUtil;
import com.talvotia.listen_news.fragment.TodayRecommendFragment;
import com.talvotia.listen_news.libs.draggridview.DragAdapter;
import com.talvotia.listen_news.libs.draggridview.DragGridView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.talvotia.listen_news.rightmenu.weather.WeatherFragment;
import com.talvotia.listen_news.rightmenu.weather.WeatherInfo;
import com.talvotia.listen_news.rightmenu.weather.WeatherService;
import com.talvotia.listen_news.rightmenu.weather.WeatherTask;
import com.talvotia.listen_news.userLog.UserLogUtil;
import com.talvotia.listen_news.utils.AppSettings;
import com.talvotia.listen_news.utils.NewsConstants;
import com.talvotia.listen_news.utils.NewsUtil;
import com.talvotia.listen_news.utils.SettingShareData;
import com.talvotia.listen_news.utils.ThreadPoolFactory;
import com.talvotia.listen_sdk.app.bean.Node;
import com.talvotia.listen_sdk.app.bean.TodayRecommendData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * Acts as its own gesture listener so a leftward fling on the grid closes the menu; only onFling
 * does anything, the other callbacks consume nothing.
 */
@SuppressLint("InflateParams")
public class MenuLeftFragment extends BaseFragment implements View.OnClickListener,
		GestureDetector.OnGestureListener {

	/**
	 * A fling counts when the finger travels more than 100 pixels to the left; with a minimum
	 * velocity of 0, any nonzero horizontal speed passes.
	 */
	public static final int FLING_MIN_DISTANCE = 100;
	public static final int FLING_MIN_VELOCITY = 0;

	/**
	 * Built in onCreateView and handed to the drag grid, which forwards its touch events here.
	 */
	public GestureDetector mGestureDetector;
	private MainAct mainAct;
	public DragGridView mDragGridView;
	private DragAdapter mDragAdapter;
	/**
	 * The three receivers are registered in onCreate and removed in onDestroy; the two lists must
	 * stay paired, since unregistering a receiver that was never registered throws
	 * IllegalArgumentException.
	 */
	private NodesLoadedReceiver mNodesLoadedReceiver;
	private OrderedReceiver mOrderedReceiver;
	private UpdateResultCountReceiver mUpdateResultCountReceiver;

	private View mView;
	private TextView _city_tv, _temp_tv, _weather_desc_tv;
	private ImageView _weather_icon;
	private LinearLayout _weatherComp;
	private View line_1, line_2;
	private TextView nextAlarm;
	private TextView alarmInfo;
	private LinearLayout left_fmt_alarm;
	/**
	 * Visit counts keyed by node name, rebuilt from the node log at every sort; names absent from
	 * it count as 0 through findNodeCount.
	 */
	private HashMap<String, Integer> NodeMap;
	/**
	 * True until the first node list reaches updateGridListHandler; only that first delivery
	 * re-sorts by visit count and writes the order back.
	 */
	private boolean isFirstLaunch = true;
	private SettingShareData shareData;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity must be MainAct; every later database, menu and fragment call goes
		// through this reference.
		mainAct = (MainAct) getActivity();
		NodeMap = new HashMap<String, Integer>();
        mNodesLoadedReceiver = new NodesLoadedReceiver();
        IntentFilter mDataFilter = new IntentFilter("TODAY_RECOMMENT_LOADED");
        // Registered on the activity, so the receiver stays bound to it until onDestroy removes
        // it.
        mainAct.registerReceiver(mNodesLoadedReceiver, mDataFilter);
        
        mOrderedReceiver = new OrderedReceiver();
        IntentFilter mOrderFilter = new IntentFilter("LIST_RE_ORDERED");
        mainAct.registerReceiver(mOrderedReceiver, mOrderFilter);
        
        mUpdateResultCountReceiver = new UpdateResultCountReceiver();
        IntentFilter mUpdateResultCountFilter = new IntentFilter("UPDATE_RESULT_COUNT");
        mainAct.registerReceiver(mUpdateResultCountReceiver, mUpdateResultCountFilter);
        isFirstLaunch = true;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mainAct.unregisterReceiver(mNodesLoadedReceiver);
		mainAct.unregisterReceiver(mOrderedReceiver);
		mainAct.unregisterReceiver(mUpdateResultCountReceiver);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This fragment is the listener, so onFling receives the motions the grid forwards to the
		// detector.
		mGestureDetector = new GestureDetector(this);
		// Inflated with no parent, so no layout params from a root are applied to the panel.
		mView = inflater.inflate(R.layout.left_fragment, null);
		_weatherComp = (LinearLayout) mView
				.findViewById(R.id.weather_menu_weather);
		_city_tv = (TextView) mView.findViewById(R.id.currentCity_tv);
		_temp_tv = (TextView) mView.findViewById(R.id.temperature_tv);
		_weather_icon = (ImageView) mView.findViewById(R.id.weather_iv);
		_weather_desc_tv = (TextView) mView.findViewById(R.id.weather_tv);
		_weatherComp.setOnClickListener(this);

		line_1 = (View) mView.findViewById(R.id.left_line_1);
		line_2 = (View) mView.findViewById(R.id.left_line_2);

		left_fmt_alarm = (LinearLayout) mView.findViewById(R.id.left_fmt_alarm);
		left_fmt_alarm.setOnClickListener(this);
		alarmInfo = (TextView) mView.findViewById(R.id.alarm_info);
		nextAlarm = (TextView) mView.findViewById(R.id.next_alarm_info);
		
		mDragGridView = (DragGridView) mView.findViewById(R.id.dragGridView);
		mDragAdapter = new DragAdapter(mainAct);
		mDragGridView.setAdapter(mDragAdapter);
		// The grid first shows whatever the database already holds; the server list arrives later
		// through NodesLoadedReceiver.
		mDragAdapter.setNodeList(mainAct.mDB.selectAllNodes());
		mDragAdapter.notifyDataSetChanged();
		mDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The image loader's memory cache is emptied before every navigation from the
				// grid.
				System.out.println("left清理内存缓存1……");
				ImageLoader.getInstance().clearMemoryCache();
				System.out.println("left清理内存缓存2……");

				// Each cell view's tag is read as its Node; the title is set from it before the
				// fragments are hidden.
				Node node = (Node) view.getTag();
				mainAct.mTopTitle.setText(node.nodename);
				mainAct.hideAllFragments();
				if (node != null && !TextUtils.isEmpty(node.nodeid)) {
					UserLogUtil.saveNodeLog(mainAct, node.nodeid);

					mainAct.putFixedNode(node.nodeid, false);
					mainAct.mSlidingMenu.showContent();
					// With no cached fragment, the node is parked on the sliding menu's tag and
					// pushed from the close listener once the menu has finished closing; the
					// loading dialog appears first unless nodetype parses to 0, and a non-numeric
					// nodetype makes parseInt throw.
					if (mainAct.getCacheByTag(node) == null) {
						if (TextUtils.isEmpty(node.nodetype)
								|| Integer.parseInt(node.nodetype) != 0) {
							mainAct.showDialog();
						}
						mainAct.mSlidingMenu.setTag(node);
						mainAct.mSlidingMenu
								.setOnClosedListener(new SlidingMenu.OnClosedListener() {
									@Override
									public void onClosed() {
										// Reading the tag back instead of capturing node means the
										// latest tap wins, and clearing it after the push keeps
										// later closes from pushing the node again.
										Object obj = mainAct.mSlidingMenu.getTag();
										if (obj != null && obj instanceof Node) {
											Node node = (Node) obj;
											mainAct.pushLeftMenuFragment(node);
											mainAct.mSlidingMenu.setTag(null);
										}
									}
									
								});
						
					} else {
						// Clearing the tag here makes any close listener left by an earlier
						// uncached tap find nothing, so only this immediate push happens.
						mainAct.mSlidingMenu.setTag(null);
						mainAct.pushLeftMenuFragment(node);
					}
				}
			}
		});
		mDragGridView.setGestureDetector(mGestureDetector);
		// Applies the current theme now that the views exist; switchMode does nothing while mView
		// is null.
		switchMode(AppSettings.NIGHT_MODE);
		return mView;
	}

	/**
	 * Returns the adapter's current order, which includes drags made in the grid.
	 */
	public ArrayList<Node> getOrderedList() {
		return mDragAdapter.getOrderedList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weather_menu_weather:
			mainAct.pushFragment(new WeatherFragment());
			break;
		case R.id.left_fmt_alarm:
			mainAct.pushFragment(new AlarmListFragment());
			break;
		default:
			break;
		}
	}
	

	/**
	 * 按节点访问次数主动排序。
	 * @param nodes 
	 * 
	 */
	private ArrayList<Node> startSortNode(ArrayList<Node> nodes) {
		// The comparison is strictly less-than, so nodes with equal counts keep their relative
		// order.
		NewsConstants.showLog("MenuLeftFragment","startNewSortNode");
		// Runs before the map is rebuilt so a first-run seed written to the node log is already
		// counted.
		addFirstRunWeight();
		NodeMap = mainAct.mDB.generateMapFromNodeLog();
		if (nodes != null) {
			// Bubble sort in place by descending visit count; for example counts [3, 10, 10, 1]
			// end as [10, 10, 3, 1] with the two 10s in their original order. The caller's list
			// itself is reordered and returned; null input is returned as null.
			for (int i = 0; i < nodes.size(); i++) {
				for (int j = 0; j < nodes.size() - i - 1; j++) {
					if (findNodeCount(nodes.get(j).nodename) < findNodeCount(nodes.get(j + 1).nodename)) {
						final Node nodeTmp = nodes.get(j);
						nodes.set(j, nodes.get(j + 1));
						nodes.set(j + 1, nodeTmp);
					}
				}
			}
			return nodes;
		}
		return nodes;
	}

	/**
	 * 将今日推荐节点设置到grid首位。
	 * @param nodes 
	 * 
	 */
	private void setTodayRecommendFirst(ArrayList<Node> nodes) {
		// Moves the first node whose nodeid equals TODAY_NODE's to index 0; the list is left
		// untouched when no such node exists.
		Node todayRecommendNode = null;
		for (int i = 0; i < nodes.size(); i++) {
			if (nodes.get(i).nodeid.equals(TodayRecommendFragment.TODAY_NODE.nodeid)) {
				todayRecommendNode = nodes.get(i);
				break;
			}
		}
		if (todayRecommendNode != null) {
			nodes.remove(todayRecommendNode);
			nodes.add(0,todayRecommendNode);
		}
	}
	
	
	private void addFirstRunWeight() {
		// The "firstRun" flag defaults to true and is cleared after seeding, so the seed is
		// written once per install; with fewer than eight stored nodes the seed list is empty but
		// the flag is still cleared.
		shareData = SettingShareData.getInstance(mainAct);
		boolean firstRun = shareData.getKeyValueBoolean("firstRun", true);
		if (firstRun) {
			NewsConstants.showLog("MenuLeftFragment","addFirstRunWeight");
			ArrayList<Node> oldNodes = mainAct.mDB.selectAllNodes();
			ArrayList<Node> First7Nodes = searchRecommendNodes(oldNodes);
			mainAct.mDB.changeNodeUserLog(First7Nodes,10);//把排列在前8位的节点设置为10
			// 将值更改为false
			shareData.setKeyValue("firstRun", false);
		}
	}
	
	private ArrayList<Node> searchRecommendNodes(ArrayList<Node> oldNodes) {
		// Works on a copy so the stored list keeps its order; returns an empty list when there are
		// fewer than eight nodes.
		ArrayList<Node> First7Nodes = new ArrayList<Node>();
		if (oldNodes == null 
				|| oldNodes.size() < 8) {
			return First7Nodes;
		}
		ArrayList<Node> nodes = new ArrayList<Node>();
		nodes.addAll(oldNodes);
		//把固定的节点移到首位
		Node fixedNode = getFixedNode(nodes);
		//把今日推荐的节点排除
		Node todayNode = TodayRecommendFragment.TODAY_NODE;
		nodes.remove(fixedNode);
		// remove(Object) drops the first element equal to TODAY_NODE under Node's equals, so no
		// duplicate of it reaches the result.
		nodes.remove(todayNode);
		nodes.add(0, fixedNode);
		
		// Takes up to eight entries, the fixed node first.
		for (int i = 0; i < 8 && i < nodes.size(); i++) {
			First7Nodes.add(nodes.get(i));
		}
		
		return First7Nodes;
	}
	

	/**
	 * After a drag, OldNodes keeps the order as dropped while startSortNode reorders the passed
	 * list by visit count. The node dropped at mDragPosition is pulled out of the sorted list,
	 * reinserted at that slot and given the count of the node the sort had put there. Example:
	 * sorted [A, C, D, B] with counts 9, 7, 5, 2 and B dropped at 2 gives reWriteCount 5, then [A,
	 * C, B, D], and B's logged count becomes 5.
	 */
	private void reAsignNodesWeight(ArrayList<Node> nodes) {
		if (nodes != null) {
			NewsConstants.showLog("MenuLeftFragment","reAsignNodesWeight");
			ArrayList<Node> OldNodes = new ArrayList<Node>();
			OldNodes.addAll(nodes);
			ArrayList<Node> NewNodes = startSortNode(nodes);
			final int dragToPosition = mDragGridView.mDragPosition;
			// A drop position beyond the end of either list skips the reweighting and the database
			// update.
			if (dragToPosition < NewNodes.size() && dragToPosition < OldNodes.size()) {
				int reWriteCount = findNodeCount(NewNodes.get(dragToPosition).nodename);
				Node insertNode = OldNodes.get(dragToPosition);
				for (int i = 0; i < NewNodes.size(); i++ ) {
					// Matched by name; only the first node with that name is removed.
					if (NewNodes.get(i).nodename.equals(insertNode.nodename)) {
						NewNodes.remove(i);
						break;
					}
				}
				NewNodes.add(dragToPosition, insertNode);
				mainAct.mDB.changeNodeUserLog(OldNodes.get(dragToPosition).nodename, reWriteCount);
				mainAct.mDB.updateNodes(NewNodes);
			}
		}
	}
	/**
	 * Returns 0 for names with no log entry, so never-visited nodes sort to the end.
	 */
	private int findNodeCount(String nodename) {
		if (NodeMap.containsKey(nodename))
			return NodeMap.get(nodename);
		else
			return 0;
	}
	
	/**
	 * Logs every stored node's name next to its current visit count.
	 */
	private void TestOrder() {
		ArrayList<Node> nodes = mainAct.mDB.selectAllNodes();
		for (int i = 0; i < nodes.size(); i++){
			NewsConstants.showLog("MenuLeftFragment","nodename : " 
		+ nodes.get(i).nodename + " count : " + findNodeCount(nodes.get(i).nodename));
		}
	}
	
	
	/**
	 * Paints the values cached in preferences and the icon file at once, then fetches fresh
	 * weather on a new thread. The Handler is built with no Looper argument, so it binds to the
	 * calling thread's looper; calling this from a thread without a looper throws.
	 */
	public void setWeatherInfo() {
		if (mainAct != null) {
			String w_city = mainAct.mSharedPreferences.getString("w_city", "");
			String w_temp = mainAct.mSharedPreferences.getString("w_temp", "");
			String w_desc = mainAct.mSharedPreferences.getString("w_desc", "");
			Bitmap w_icon = NewsUtil.getBitmapByImagePath(NewsConstants.CACHE_WEATHER_ICON);
			// Temperature, description and icon are applied only when a city is cached, and each
			// one is skipped when empty, leaving the previous text in place.
			if (!TextUtils.isEmpty(w_city)) {
				_city_tv.setText(w_city);
				if (!TextUtils.isEmpty(w_temp)) {
					_temp_tv.setText(w_temp);
				}
				if (!TextUtils.isEmpty(w_desc)) {
					_weather_desc_tv.setText(w_desc);
				}
				if (w_icon != null) {
					_weather_icon.setImageBitmap(w_icon);
				}
			}
			final WeatherInfo info = new WeatherInfo();
			Calendar.getInstance();
			Handler mWeatherHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Only messages carrying this what code are handled; any other message is
					// ignored.
					if (msg.what == 4625) {
						try {
							// The data comes from the static WeatherService.weatherinfo, not from
							// the message itself.
							Weather weatherinfo = WeatherService.weatherinfo;
							if (weatherinfo != null) {
								info.setCity(weatherinfo.getCityInfo()
										.getString("c3"));
								// Temperature from the first forecast entry: "fd" alone when "fc"
								// is empty, otherwise a range; for example fd "12" and fc "20"
								// give "12℃~20℃", while an empty fc gives "12℃".
								if (weatherinfo.getWeatherForecastInfo(1)
										.getJSONObject(0).getString("fc") == null
										|| weatherinfo
												.getWeatherForecastInfo(1)
												.getJSONObject(0)
												.getString("fc").equals("")) {
									info.setTemperature(weatherinfo
											.getWeatherForecastInfo(1)
											.getJSONObject(0).getString("fd")
											+ "℃");
								} else {
									info.setTemperature(weatherinfo
											.getWeatherForecastInfo(1)
											.getJSONObject(0).getString("fd")
											+ "℃~"
											+ weatherinfo
													.getWeatherForecastInfo(1)
													.getJSONObject(0)
													.getString("fc") + "℃");
								}
								String image1 = weatherinfo
										.getWeatherForecastInfo(1)
										.getJSONObject(0).getString("fa");
								String image2 = weatherinfo
										.getWeatherForecastInfo(1)
										.getJSONObject(0).getString("fb");
								String imagePath = "";
								// The icon code prefers "fa" and falls back to "fb" when "fa" is
								// empty, then loads day/<code>.png from the assets; a missing
								// asset throws and lands in the catch below.
								if (!TextUtils.isEmpty(image1)) {
									imagePath = image1;
								} else {
									imagePath = image2;
								}

								InputStream firstFile = mainAct.getAssets()
										.open("day/" + imagePath + ".png");
								info.setWeatherIcon(BitmapFactory
										.decodeStream(firstFile));
								String msg1 = WeatherParseUtil
										.parseWeather(
												weatherinfo
														.getWeatherForecastInfo(
																1)
														.getJSONObject(0)
														.getString("fa"),
												Constants.Language.ZH_CN);
								String msg2 = WeatherParseUtil
										.parseWeather(
												weatherinfo
														.getWeatherForecastInfo(
																1)
														.getJSONObject(0)
														.getString("fb"),
												Constants.Language.ZH_CN);
								// The description prefers the parsed "fa" text and uses "fb"'s
								// only when that is empty.
								info.setWeatherMsg(TextUtils.isEmpty(msg1) ? msg2
										: msg1);

								// Values are saved only when a city was parsed, matching the
								// display rule, so the next call's cached paint has them; commit
								// writes synchronously on the handler's thread.
								SharedPreferences.Editor edit = mainAct.mSharedPreferences.edit();
								if (!TextUtils.isEmpty(info.getCity())) {
									edit.putString("w_city", info.getCity());
									if (!TextUtils.isEmpty(info
											.getTemperature())) {
										edit.putString("w_temp",
												info.getTemperature());
									}
									if (!TextUtils.isEmpty(info
											.getWeatherMsg())) {
										edit.putString("w_desc",
												info.getWeatherMsg());
									}
									edit.commit();
									if (info.getWeatherIcon() != null) {
										// The old icon file is deleted before the new bitmap is
										// written to the same path.
										File file = new File(
												NewsConstants.CACHE_WEATHER_ICON);
										if (file.exists()) {
											file.delete();
										}
										NewsUtil.saveBitmapToSDCard(
												NewsConstants.CACHE_WEATHER_ICON,
												info.getWeatherIcon(), null);
									}
								}
							}
						} catch (Exception e) {
							// A failure part way through is only printed; fields already set on
							// info still reach the UI below.
							e.printStackTrace();
						}
						// Runs whether or not parsing succeeded, showing whatever fields info
						// received.
						if (!TextUtils.isEmpty(info.getCity())) {
							_city_tv.setText(info.getCity());
							if (!TextUtils.isEmpty(info.getTemperature())) {
								_temp_tv.setText(info.getTemperature());
							}
							if (!TextUtils.isEmpty(info.getWeatherMsg())) {
								_weather_desc_tv.setText(info.getWeatherMsg());
							}
							if (info.getWeatherIcon() != null) {
								_weather_icon.setImageBitmap(info
										.getWeatherIcon());
							}
						}

					}
				}
			};
			// The task runs on a plain new thread and reports back through mWeatherHandler.
			new Thread(new WeatherTask(mWeatherHandler, mainAct, null, 0)).start();
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// 左滑收起菜单
		if (e1 == null || e2 == null)
			return false;
		// e1 is the down event and e2 the up event, so a positive difference means leftward
		// travel; for example down at x=400 and up at x=250 gives 150, above 100, and closes the
		// menu. It acts only while the left menu, not the secondary one, is showing.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			if (mainAct.mSlidingMenu.isMenuShowing()
					&& !mainAct.mSlidingMenu.isSecondaryMenuShowing()) {
				mainAct.mSlidingMenu.showContent();
			}
		}
		// Returns false so the fling is never reported as consumed.
		return false;
	}

	/**
	 * Remaining listener callbacks are required by the interface and do nothing.
	 */
	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	class NodesLoadedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        	// The "datas" payload carries the server list; its first fixnode entry is flagged
        	// fixed and placed at the head of allnodes before merging. A null payload redisplays
        	// the stored nodes with badges cleared.
        	TodayRecommendData datas = (TodayRecommendData)intent.getSerializableExtra("datas");
        	if (datas != null) {
        		Node fixedNode = datas.fixnode.get(0);
        		fixedNode.fixed = 1;
        		datas.allnodes.add(0, fixedNode);
            	updateGridList(datas.allnodes);
        	} else {
        		updateGridList(null);
        	}
        }

    }

	class OrderedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Logs receipt with a timestamp from sdf.
			System.out.println("接收到停止广播" + sdf.format(new Date()));

			// The adapter's order after the drag feeds both the reweighting and the sort log.
			ArrayList<Node> nodes = mDragAdapter.getOrderedList();
			updateOrderedNodes(nodes);
			// 保存排序日志
			StringBuffer sb = new StringBuffer();
			// Names are joined with commas and no trailing comma, for example "A,B,C".
			for (Node node : nodes) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(node.nodename);
			}
			
			UserLogUtil.saveSortLog(mainAct, sb.toString());
		}

	}
	
	
	class UpdateResultCountReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Intents without a non-empty "nodeid" extra are ignored.
			if(intent!=null && !TextUtils.isEmpty(intent.getStringExtra("nodeid"))) {
				String nodeid = intent.getStringExtra("nodeid");
				mDragAdapter.updateNodeResultCount(nodeid);
			}
		}

	}
	
	/**
	 * Built as a field, so it binds to the thread that constructs the fragment and receives the
	 * merged list from updateGridList's worker. The sort must run before setTodayRecommendFirst,
	 * otherwise visit counts would move the today node away from the front.
	 */
	private Handler updateGridListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ArrayList<Node> mNodes = (ArrayList<Node>) msg.obj;
			NewsConstants.showLog("updateGridListHandler  " +isFirstLaunch);
			if (isFirstLaunch) {
				mNodes  = startSortNode(mNodes);
				mainAct.mDB.updateNodes(mNodes);
				isFirstLaunch = false;
			}
			setTodayRecommendFirst(mNodes);
			mDragAdapter.setNodeList(mNodes);
			mDragAdapter.notifyDataSetChanged();
			getRecommendNodes(mNodes);
		}

	};
	
	/**
	 * Used only to timestamp the reorder log line.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.getDefault());

	/**
	 * Merges the server list into the stored list on a new thread, writes every node back to the
	 * database and posts the result to updateGridListHandler. Three cases: empty new list, empty
	 * stored list, or a full merge.
	 */
	private void updateGridList(final ArrayList<Node> newNodes) {
		new Thread() {
			@Override
			public void run() {
				NewsConstants.showLog("updateGridList");
				ArrayList<Node> oldNodes = mainAct.mDB.selectAllNodes();
				//如果新给的节点为空进来
				if (newNodes == null || newNodes.size() <= 0 ) {
					//old menu 中的内容，不做改变
					if (oldNodes != null) {
						for (Node n : oldNodes) {
							n.resultCount = 0;
						}
						Message msg = Message.obtain();
						msg.obj = oldNodes;
						updateGridListHandler.sendMessage(msg);
					} else {
						Log.e("hujx","两个列表都为空，不做任何处理");
					}
					return;
				}
				
				//最新的列表不是空，本地菜单是空的
				if (oldNodes.size() <= 0) {
					// 旧菜单为空，直接刷新adapter
					for (Node n : newNodes) {
						n.resultCount = 0;
						n.imgChanged = true;
						n.imgDownChanged = true;
						oldNodes.add(n);
					}
					
				} else {
						// 旧、新菜单不为空时，找出在新菜单中不存在旧菜单的内容
						ArrayList<Node> deletedNodes = getNotRepeatNodes(oldNodes, newNodes);

						// 旧菜单中有新菜单中不存在的，直接从旧菜单中删除
						if (deletedNodes != null && deletedNodes.size() > 0) {
							oldNodes.removeAll(deletedNodes);
						}

						// 替换内容，更新图片，设置count值
						for (Node oldNode : oldNodes) {
							if (newNodes.contains(oldNode)) {
								int tempIndex = newNodes.indexOf(oldNode);
								Node newNode = newNodes.get(tempIndex);
								// The badge is the growth in objcount, clamped to 0..99; for
								// example stored "120" and new "250" give 130, shown as 99, while
								// new "100" gives -20, shown as 0. A non-numeric objcount makes
								// parseInt throw and ends the thread.
								int count = Integer.parseInt(newNode.objcount) - Integer.parseInt(oldNode.objcount);
								if (count > 99) {
									count = 99;
								}
								if (count <= 0) {
									count = 0;
								}
								oldNode.resultCount = count;
								oldNode.objcount = newNode.objcount;
								oldNode.nodeimg = newNode.nodeimg;
								oldNode.nodeimgdown = newNode.nodeimgdown;
							} else {
								oldNode.resultCount = 0;
							}
						}

						// 旧菜单中补充新菜单中的内容
						// 菜单内容没有变化时，不更新菜单内容，只更新图标
						ArrayList<Node> addedNodes = getNotRepeatNodes(newNodes, oldNodes);

						for (Node n : addedNodes) {
							n.resultCount = 0;
							n.imgChanged = true;
							n.imgDownChanged = true;
						}

						if (addedNodes != null && addedNodes.size() > 0) {
							// 如果更新的节点包含有固定的节点，则原来存在的固定取消
							int todayIndex = getTodayIndex(oldNodes);
							int addIndex;
							Node fixedNode = getFixedNode(newNodes);
							// If the server's fixed node is new, all stored nodes lose their fixed
							// flag and the insertion point is 7 or 8 by the today node's position;
							// otherwise it depends on where the fixed node sits in the stored
							// list, with an index of -1 falling into the first branch. Example:
							// fixIndex 2 and todayIndex 0 give 9.
							if (addedNodes.contains(fixedNode)) {
								for (Node node : oldNodes) {
									node.fixed = 0;
								}
								if (todayIndex >= 7) {
									addIndex = 7;
								} else {
									addIndex = 8;
								}
							} else {//不固定的节点添加到固定节点的下方
								int fixIndex = oldNodes.indexOf(fixedNode);
								if (fixIndex < 7) {
									if (todayIndex > 7) {
										addIndex = 8;
									} else {
										addIndex = 9;
									}
								} else if (fixIndex == 7) {
									if (todayIndex >= 7) {
										addIndex = 7;
									} else {
										addIndex = 9;
									}
								} else {
									if (todayIndex >= 7) {
										addIndex = 7;
									} else {
										addIndex = 8;
									}
								}
							}
							int realIndex;
							// The insertion point is clamped to the list size; for example 5
							// stored nodes and addIndex 9 give realIndex 5, appending the new
							// nodes at the end.
							if (oldNodes.size() < addIndex) {
								realIndex = oldNodes.size();
							} else {
								realIndex = addIndex;
							}
							oldNodes.addAll(realIndex, addedNodes);
						}

					}

				// 准备更新数据库和adapter
				for (Node node : oldNodes) {
					// Every node is written back before the UI is notified, so the database and
					// grid hold the same merged list.
					mainAct.mDB.updateNode(node);
				}
				Message msg = Message.obtain();
				msg.obj = oldNodes;
				updateGridListHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Scans the whole list and keeps the last matching index, comparing against the literal id
	 * rather than TODAY_NODE; returns 0 when none matches.
	 */
	public int getTodayIndex(ArrayList<Node> nodes) {
		int index = 0;
		for (int i = 0; i < nodes.size(); i++) {
			Node node = nodes.get(i);
			if (node.nodeid.equals("114")) {
				index = i;
			}
		}
		return index;
	}

	/**
	 * Picks nodes the same way as searchRecommendNodes and broadcasts them under "CHANGE_NODES";
	 * lists under eight nodes send nothing. Called from the main-thread handler and from a pool
	 * thread.
	 */
	public void getRecommendNodes(ArrayList<Node> oldNodes) {
		if (oldNodes == null 
				|| oldNodes.size() < 8) {
			return;
		}
		ArrayList<Node> nodes = new ArrayList<Node>();
		nodes.addAll(oldNodes);
		//把固定的节点移到首位
		Node fixedNode = getFixedNode(nodes);
		//把今日推荐的节点排除
		Node todayNode = TodayRecommendFragment.TODAY_NODE;
		nodes.remove(fixedNode);
		nodes.remove(todayNode);
		nodes.add(0, fixedNode);
		ArrayList<Node> nodeList = new ArrayList<Node>();
		for (int i = 0; i < 8 && i < nodes.size(); i++) {
			nodeList.add(nodes.get(i));
		}
		Intent intent = new Intent("CHANGE_NODES");
		intent.putExtra("nodeList", nodeList);
		mainAct.sendBroadcast(intent);
	}
	
	public Node getFixedNode(ArrayList<Node> nodes) {
        // Returns the first non-null node with fixed equal to 1, or null when the list is null,
        // empty or has none fixed.
        Node fixedNode = null;
        if (nodes != null
                && nodes.size() > 0) {
            for (Node node : nodes) {
                if (node != null
                        && node.fixed == 1) {
                    fixedNode = node;
                    break;
                }
            }
        }
        return fixedNode;
    }

	// 取出nodes1中在nodes2里不存在的节点
	private static ArrayList<Node> getNotRepeatNodes(ArrayList<Node> nodes1,
			ArrayList<Node> nodes2) {
		// Returns a new list when both inputs are non-empty, nodes1 itself when nodes2 is null or
		// empty, so changes to the result then change nodes1, and null when nodes1 is null or
		// empty.
		ArrayList<Node> deletedNodes = null;
		if (nodes1 != null && nodes1.size() > 0) {
			if (nodes2 != null && nodes2.size() > 0) {
				deletedNodes = new ArrayList<Node>();
				deletedNodes.addAll(nodes1);
				deletedNodes.removeAll(nodes2);
			} else {
				deletedNodes = nodes1;
			}
		}
		return deletedNodes;
	}
	
	
	private void updateOrderedNodes(final ArrayList<Node> nodes) {
		ThreadPoolFactory.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// reAsignNodesWeight sorts this same list in place, so broadcasting first sends
				// the order as dragged.
				getRecommendNodes(nodes);
				reAsignNodesWeight(nodes);
			}
		});
	}

	public void setAlarmText() {
		if (mainAct != null) {
			// The "next alarm" label is shown only when the returned text equals this literal, and
			// hidden for any other text.
			String str = AlarmUtil.next_alarm(mainAct);
			if (str.equals("下个闹钟")) {
				nextAlarm.setVisibility(View.VISIBLE);
			} else {
				nextAlarm.setVisibility(View.GONE);
			}
			alarmInfo.setText(str);
		}
	}

	@Override
	public void onShow() {

	}

	@Override
	public void onHide() {

	}

	@Override
	public void switchMode(boolean isNight) {
		// Does nothing until the view is inflated; onCreateView calls it once with the stored
		// night-mode setting.
		if (mView != null) {
			mView.setBackgroundResource(isNight?R.color.night_fmt_background:R.color.fmt_background);
	        setTextViewColor(isNight?getResources().getColor(
	                R.color.night_news_read_none):getResources().getColor(
	                R.color.news_read_none), _city_tv,
	                _temp_tv, nextAlarm, alarmInfo);
	        updateLineBackgroundDrawable(line_1, line_2);
		}
	}
}
