/*
 * Shows a recommended-news screen with three parts: a pull-to-refresh list of news items, a row of
 * tabs for the subscribed columns, and a column manager for reordering and adding columns. List
 * data is first read from the cached file "todayrecommend" in onCreateView. onActivityCreated then
 * starts GetPaperViewListData when the list is empty or was last refreshed more than 30 seconds
 * ago, and a pull-to-refresh starts it too. Each non-empty response rewrites that file, stamps the
 * refresh time and replaces the list. Column state lives in MyApplication's static lists: the drag
 * and tap handlers change _all_subscribed_columns in place, and the grid adapters and the tab row
 * read it.
 */
package com.talvotia.listen_news.todayrecommend;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotia.listen_news.MainActivity;
import com.talvotia.listen_news.MyApplication;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.entity.Column;
import com.talvotia.listen_news.entity.News;
import com.talvotia.listen_news.imgcaches.PicUtil;
import com.talvotia.listen_news.net.HttpUtils;
import com.talvotia.listen_news.net.NetUtils;
import com.talvotia.listen_news.fragment.NewsDetailFragment;
import com.talvotia.listen_news.newsdetials.SpecialDetailFragment;
import com.talvotia.listen_news.newspaper.ColumnUnSeletedGridAdapter;
import com.talvotia.listen_news.newspaper.NewsPagerParentFragment;
import com.talvotia.listen_news.newspaper.parser.Newspager_columnlist_Parser;
import com.talvotia.listen_news.piclist.PicBrowseFragment;
import com.talvotia.listen_news.widget.DragGridView;
import com.talvotia.listen_news.widget.MyGridView;
import com.talvotia.listen_news.widget.NavigationView;
import com.talvotia.listen_news.widget.RefreshableListView;
import com.talvotia.listen_news.widget.RefreshableListView.OnRefreshListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TodayRecommend extends Fragment implements OnClickListener, OnItemClickListener {
	final String TAG = "TodayRecommend";
	/**
	 * Set in onCreateView and used by nearly every later method, so onCreateView must run before
	 * onActivityCreated, the click handlers or the fetch task.
	 */
	private MainActivity mContext;
	public LinearLayout todayColumnLayout;
	public SlidingMenu sm;
	public RefreshableListView todayRecommendListView;// 今日推荐
	private TodayAdapter todayAdapter;
	private NavigationView nv;
	private String todayUrl;
	/**
	 * Each parse replaces this list rather than appending to it. It can become null when the
	 * parser returns null, which TodayAdapter.getCount treats as zero rows.
	 */
	private List<News> todayreccolumns = new ArrayList<News>();
	private List<Column> columns;
	public Button open_column_mgr_btn;
	public LinearLayout delect_drag_liner;
	public DragGridView delete_dragGridView;
	private TodayRec_ColumnMgrGridAdapter MgrAdapter;
	public LinearLayout manager_linear;
	public TextView tx;
	public ColumnUnSeletedGridAdapter unSeletedGridAdapter;
	public TodayRec_ColumnSelectedGridAdapter selectedAdapter;
	public MyGridView UnSelectedGridview;
	public MyGridView SelectedGridView;
	/**
	 * Columns in _allcolumns that are not subscribed, rebuilt in each onCreateView. The unselected
	 * grid removes entries from it by grid position, so its order must match that adapter's list.
	 */
	public ArrayList<Column> unsub_columns = new ArrayList<Column>();
	public TodayRecommendUtil todayRecommendUtil;
	/** 打开栏目管理前的侧滑菜单触摸模式，关闭时恢复(TodayRecommendUtil) */
	public int currentTouchMode;

	/**
	 * Used only to post the delayed completeRefreshing call after a fetch; handleMessage does
	 * nothing.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * Sets up the shared navigation bar with buttons 0 and 3 visible and their dividers shown. It
	 * puts the sliding menu in left-right mode with a full-screen touch mode, then decides whether
	 * to fetch.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		nv = mContext.get_navView();
		nv.setTitle("今日推荐");
		nv.getBtn0().setBackgroundResource(R.drawable.sl_nav_menu);
		nv.getBtn3().setBackgroundResource(R.drawable.sl_nav_seccondmenu);

		nv.setOnclickListener(0, this);
		nv.setOnclickListener(3, this);

		nv.getBtn0().setVisibility(View.VISIBLE);
		nv.getBtn1().setVisibility(View.GONE);
		nv.getBtn2().setVisibility(View.GONE);
		nv.getBtn3().setVisibility(View.VISIBLE);

		nv.showDivider(0);
		nv.showDivider(3);
		nv.hideDivider(1);
		nv.hideDivider(2);

		SlidingMenu sm = mContext.get_slidingMenu();
		sm.setMode(SlidingMenu.LEFT_RIGHT);
		sm.setMenu(MyApplication.FirstMenuView);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// todayreccolumns may already hold cached items from onCreateView. In that case a fetch
		// happens only when the data is stale. For example, a stamp from 45,000 ms ago exceeds
		// 30,000, so it fetches; a stamp from 10,000 ms ago keeps the current list.
		if (todayreccolumns == null || todayreccolumns.isEmpty()) {
			new GetPaperViewListData().execute();
		} else {
			// A missing "todayrecommend" timestamp counts as stale, so the first visit in a
			// process always fetches.
			if (MyApplication._columns_refresh_time.get("todayrecommend") == null || (System.currentTimeMillis() - MyApplication._columns_refresh_time.get("todayrecommend") > 30 * 1000)) {
				new GetPaperViewListData().execute();
				System.out.println("today_commend 刷新数据");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		System.out.println("todayRecommend---oncreate");
		mContext = (MainActivity) getActivity();
		sm = mContext.get_slidingMenu();
		todayRecommendUtil = new TodayRecommendUtil(this, mContext);
		// The URL is the first configured XML domain joined with the recommend-column path.
		// GetPaperViewListData skips the request when this is null or empty.
		todayUrl = MyApplication._config.getXmldomain().getFirst() + MyApplication._config.getTodayreccloumn().getUrl();
		String todaynodesUrl = MyApplication._config.getXmldomain().getFirst() + MyApplication._config.getTodayrecnodes().getUrl();
		// Clearing first matters because onDestroyView keeps this instance, so a recreated view
		// would otherwise add the same unsubscribed columns a second time.
		if (!unsub_columns.isEmpty()) {
			unsub_columns.clear();
		}
		if (MyApplication._allcolumns != null) {
			for (Column c : MyApplication._allcolumns) {
				// Membership here depends on Column's equals, since contains compares through it.
				if (!MyApplication._all_subscribed_columns.contains(c)) {
					unsub_columns.add(c);
				}
			}
		}
		// Counts fixed columns among the subscriptions. The drag handler rejects any move whose
		// source or target position is below this count.
		int isfixedsize = 0;
		if (MyApplication._all_subscribed_columns != null) {
			for (Column c : MyApplication._all_subscribed_columns) {
				if (c.isFixed()) {
					isfixedsize++;
				}
			}
		}
		MyApplication._UndragNumn = isfixedsize;
		View view = inflater.inflate(R.layout.today_recommend_layout, null);
		open_column_mgr_btn = (Button) view.findViewById(R.id.open_column_manager_btn);
		tx = (TextView) view.findViewById(R.id.manager_column_tx);
		manager_linear = (LinearLayout) view.findViewById(R.id.manager_column_linear);
		delect_drag_liner = (LinearLayout) view.findViewById(R.id.column_delete_drag_liner);
		SelectedGridView = (MyGridView) view.findViewById(R.id.selected_column_GridView);
		UnSelectedGridview = (MyGridView) view.findViewById(R.id.add_column_girlview);
		delete_dragGridView = (DragGridView) view.findViewById(R.id.column_mgr_dragGridView);
		open_column_mgr_btn.setOnClickListener(this);
		todayColumnLayout = (LinearLayout) view.findViewById(R.id.today_recommend_layout);
		todayRecommendListView = (RefreshableListView) view.findViewById(R.id.today_recommend_listview);
		todayRecommendListView.setAdapter(todayAdapter = new TodayAdapter());
		todayRecommendListView.setOnItemClickListener(this);
		// Gives the list view a back-reference to this fragment.
		todayRecommendListView.todayRecommend = this;
		todayRecommendListView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(RefreshableListView listView) {
				new GetPaperViewListData().execute();
			}
		});
		// A missing cache file makes openFileInput throw. That case goes to the catch, which, like
		// an empty parse, shows the network toast only when the device is offline.
		InputStream in = null;
		try {
			in = mContext.openFileInput("todayrecommend");
			if (in != null) {
				Newspager_columnlist_Parser newspager_columnlist_Parser = new Newspager_columnlist_Parser();
				todayreccolumns = newspager_columnlist_Parser.parseMulti(in);
				if (todayreccolumns != null && todayreccolumns.size() > 0) {
					todayAdapter.notifyDataSetChanged();
				} else if (!NetUtils.isNetworkAvailable(mContext)) {
					Toast t = Toast.makeText(mContext, mContext.getResources().getString(R.string.msg_net_not_available), Toast.LENGTH_SHORT);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
				}
			}
		} catch (Exception e) {
			Log.d(TAG, "get my rss data error: " + e.getMessage());
			if (!NetUtils.isNetworkAvailable(mContext)) {
				Toast t = Toast.makeText(mContext, mContext.getResources().getString(R.string.msg_net_not_available), Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
			}

		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					Log.d(TAG, "get my rss data (close stream) error: " + e.getMessage());
				}
			}
		}
		// The tabs are built from the subscribed columns before the manager grids are wired to
		// those same lists.
		UpdataViewpagerInditcator();
		inital_columnMgrView();
		return view;
	}

	/**
	 * MgrAdapter and selectedAdapter both get _all_subscribed_columns, and the unselected adapter
	 * gets unsub_columns. Each handler below changes those lists and then re-sets and notifies
	 * every adapter that shows them.
	 */
	private void inital_columnMgrView() {
		MgrAdapter = new TodayRec_ColumnMgrGridAdapter(mContext, this);
		selectedAdapter = new TodayRec_ColumnSelectedGridAdapter(mContext, this);
		unSeletedGridAdapter = new ColumnUnSeletedGridAdapter(mContext);
		MgrAdapter.setlist(MyApplication._all_subscribed_columns);
		selectedAdapter.setlist(MyApplication._all_subscribed_columns);
		unSeletedGridAdapter.setlist(unsub_columns);
		delete_dragGridView.setAdapter(MgrAdapter);
		SelectedGridView.setAdapter(selectedAdapter);
		UnSelectedGridview.setAdapter(unSeletedGridAdapter);
		delete_dragGridView.setOnChangeListener(new DragGridView.OnChanageListener() {

			@Override
			public void onChange(int from, int to) {
				System.out.println("from-----" + from);
				System.out.println("to------" + to);
				// Rejects moves that touch a fixed position or start outside the list. With two
				// fixed columns, a move from 1 or to 0 returns without changes.
				if (to < MyApplication._UndragNumn || from < MyApplication._UndragNumn || from < 0 || from >= MyApplication._all_subscribed_columns.size())
					return;
				// The dragged column is taken before any swap, because the swaps move other
				// columns through position from.
				Column temp = (Column) MgrAdapter.getlist().get(from);
				// Adjacent swaps move the element and shift the ones in between. From 2 to 5 swaps
				// (2,3), (3,4), (4,5), so the column at 2 ends at 5 and the old 3..5 move down one
				// place. set(to, temp) then writes the captured column at the target.
				if (from < to) {
					for (int i = from; i < to; i++) {
						Collections.swap(MyApplication._all_subscribed_columns, i, i + 1);
					}
				} else if (from > to) {
					for (int i = from; i > to; i--) {
						Collections.swap(MyApplication._all_subscribed_columns, i, i - 1);
					}
				}
				MyApplication._all_subscribed_columns.set(to, temp);
				MgrAdapter.setlist(MyApplication._all_subscribed_columns);
				selectedAdapter.setlist(MyApplication._all_subscribed_columns);
				selectedAdapter.notifyDataSetChanged();
				MgrAdapter.notifyDataSetChanged();
			}
		});
		SelectedGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
		});
		UnSelectedGridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the grid position, which indexes unsub_columns because that list backs
				// the unselected adapter. The column is appended, so it becomes the last
				// subscription. The tab row is rebuilt only when the manager closes.
				Column c = unsub_columns.get(arg2);
				unsub_columns.remove(arg2);
				MyApplication._all_subscribed_columns.add(c);
				selectedAdapter.setlist(MyApplication._all_subscribed_columns);
				unSeletedGridAdapter.setlist(unsub_columns);
				MgrAdapter.setlist(MyApplication._all_subscribed_columns);
				selectedAdapter.notifyDataSetChanged();
				unSeletedGridAdapter.notifyDataSetChanged();
				MgrAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * View ids given to the image and text built by createView.
	 */
	private static final int IMGID = 12345600;
	private static final int TVID = 12345601;

	/**
	 * Builds a white vertical card in code: an image scaled to the screen width at the 590:290
	 * ratio, with 14sp black text beneath it. At 1080 px wide, the height is 290/590*1080 = 530.8,
	 * truncated to 530.
	 */
	public View createView() {
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout layout = new LinearLayout(mContext);
		layout.setLayoutParams(layoutParams);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);

		// 590x290
		float vHeight = 290F / 590F * MainActivity.widthPixels;
		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(MainActivity.widthPixels, (int) vHeight);

		ImageView img = new ImageView(mContext);
		img.setId(IMGID);
		img.setScaleType(ScaleType.FIT_XY);
		img.setLayoutParams(imgParams);
		layout.addView(img);

		TextView tv = new TextView(mContext);
		tv.setId(TVID);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setTextColor(Color.BLACK);
		// Converts 3dp to pixels with rounding. At density 2.0, 3*2+0.5 = 6.5 becomes 6 px.
		int pading = (int) (mContext.getResources().getDisplayMetrics().density * 3 + 0.5f);
		tv.setPadding(pading, pading, pading, pading);
		layout.addView(tv);
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		return layout;
	}

	@Override
	public void onClick(View v) {
		SlidingMenu sm = mContext.get_slidingMenu();
		switch (v.getId()) {
		case R.id.open_column_manager_btn:
			// While the manager is open, button 0 shows a back image and buttons 1 and 3 are
			// hidden, so btn1's branches decide what "back" does.
			todayRecommendUtil.Open_column_mgr();
			nv.changeButtonImage(0, R.drawable.sl_nav_back);
			nv.getBtn1().setVisibility(View.GONE);
			nv.getBtn3().setVisibility(View.GONE);
			break;
		case R.id.btn1:
			if (delect_drag_liner.getVisibility() == View.VISIBLE) {
				todayRecommendUtil.Finish_column_setting();
				selectedAdapter.notifyDataSetChanged();
				unSeletedGridAdapter.notifyDataSetChanged();
				nv.changeButtonImage(0, R.drawable.sl_nav_back);
				nv.getBtn0().setVisibility(View.VISIBLE);
				nv.getBtn1().setVisibility(View.GONE);
				nv.getBtn3().setVisibility(View.GONE);
			} else {
				if (manager_linear.getVisibility() == View.VISIBLE) {
					todayRecommendUtil.Close_column_mgr();
					// The tabs are rebuilt here so that reorders and additions made in the manager
					// appear in the tab row.
					UpdataViewpagerInditcator();
					nv.changeButtonImage(0, R.drawable.sl_nav_menu);
					nv.getBtn1().setVisibility(View.VISIBLE);
					nv.getBtn3().setVisibility(View.VISIBLE);
				} else {
					// The mode is reset before showing because the sliding menu is shared by the
					// activity.
					sm.setMode(SlidingMenu.LEFT_RIGHT);
					if (sm.isMenuShowing()) {
						sm.toggle(true);
					} else {
						sm.showMenu();
					}
				}
			}
			break;

		case R.id.btn4:
			sm.setMode(SlidingMenu.LEFT_RIGHT);
			if (sm.isSecondaryMenuShowing()) {
				sm.toggle(true);
			} else {
				sm.showSecondaryMenu();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		News news = todayreccolumns.get(position);
		if (news.getArticletpye().equals("1")) {
			Fragment fragment = new SpecialDetailFragment(news);
			mContext.pushFragment(fragment);
		} else if (news.getArticletpye().equals("5")) {
			Intent intent = new Intent(mContext, PicBrowseFragment.class);
			intent.putExtra("url", news.getTitleurl());
			mContext.startActivity(intent);
		} else {
			Fragment fragment = new NewsDetailFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("news", todayreccolumns.get(position));
			fragment.setArguments(bundle);
			mContext.pushFragment(fragment);
		}
	}

	/**
	 * Binds each row with a view holder stored in the row's tag, so findViewById runs only when a
	 * row is first inflated.
	 */
	private class TodayAdapter extends BaseAdapter {
		public TodayAdapter() {
		}

		@Override
		public int getCount() {
			return todayreccolumns == null ? 0 : todayreccolumns.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the boxed position, not the News, so onItemClick reads todayreccolumns
			// itself.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.today_recomend_item_layout, null);
				holder.imgLayout = (LinearLayout) convertView.findViewById(R.id.img_layout);
				holder.img = (ImageView) convertView.findViewById(R.id.today_recomend_img);
				holder.tv = (TextView) convertView.findViewById(R.id.today_recomend_dsc);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Resizing runs on every bind because recycled rows keep their earlier layout params.
			setSize(holder.imgLayout);
			News news = todayreccolumns.get(position);
			// The image URL is the first image domain plus the item's path. PicUtil loads it
			// asynchronously and shows default_590x290 until then.
			holder.img.setTag(MyApplication._config.getImagedomain().getFirst() + news.getImgurl());
			if (holder.img.getTag() != null && holder.img.getTag().equals(MyApplication._config.getImagedomain().getFirst() + news.getImgurl())) {
				PicUtil.showImageAsyn(holder.img, MyApplication._config.getImagedomain().getFirst() + news.getImgurl(), R.drawable.default_590x290);
			}
			holder.tv.setText(news.getTitle());
			return convertView;
		}

	}

	/**
	 * Forces the image container to screen width by width*290/590 height. It replaces the params
	 * only when they are missing or their size differs from that target.
	 */
	private void setSize(LinearLayout linearLayout) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
		float vHeight = 290F / 590F * MainActivity.widthPixels;
		if (layoutParams == null) {
			layoutParams = new LinearLayout.LayoutParams(MainActivity.widthPixels, (int) vHeight);
			linearLayout.setLayoutParams(layoutParams);
		} else {
			if (layoutParams.width != MainActivity.widthPixels || layoutParams.height != vHeight) {
				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(MainActivity.widthPixels, (int) vHeight);
				linearLayout.setLayoutParams(layoutParams1);
			}
		}
	}

	private class Holder {
		private LinearLayout imgLayout;
		private ImageView img;
		private TextView tv;
	}

	/**
	 * Fetches the recommend list with a GET in the background. doInBackground returns null when
	 * todayUrl is empty, and onPostExecute runs on the UI thread and ignores null or empty
	 * results.
	 */
	class GetPaperViewListData extends AsyncTask<Void, Void, String> {
		private final String TAG = "GetPaperViewData";

		@Override
		protected String doInBackground(Void... params) {
			String content = null;
			if (todayUrl != null && !todayUrl.equals("")) {
				content = HttpUtils.requestContentWithGet22(todayUrl);
			}
			return content;
		}

		@Override
		protected void onPostExecute(String result) {
			// The refresh header closes 100 ms later whether or not the fetch succeeded, so a
			// failed fetch does not leave it spinning.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					todayRecommendListView.completeRefreshing();
				}
			}, 100);
			if (result != null && !result.equals("")) {
				OutputStream out = null;
				try {
					// Mode 0 opens the file privately and overwrites it. The next onCreateView
					// reads it back.
					out = mContext.openFileOutput("todayrecommend", 0);
					out.write(result.getBytes());
				} catch (Exception e) {
					Log.d(TAG, "存储今日推荐：file_todayrecommenderror:" + e.getMessage());
				} finally {
					if (out != null)
						try {
							out.close();
						} catch (Exception ex) {
							Log.d(TAG, "存储今日推荐：file_todayrecommenderror:" + ex.getMessage());
						}
				}
				// The stamp is set only on a non-empty response, so after a failed fetch the next
				// onActivityCreated still sees stale data and tries again.
				MyApplication._columns_refresh_time.put("todayrecommend", System.currentTimeMillis());
				Newspager_columnlist_Parser newspager_columnlist_Parser = new Newspager_columnlist_Parser();
				todayreccolumns = newspager_columnlist_Parser.parseMulti(result);
				todayAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Shows the age of the last refresh in the largest whole unit. For example, 3,700,000 ms gives
	 * day 0 and hour 1, so "1小时前更新". A stamp of 0 shows "未更新", and with no stamp the text is left
	 * unchanged.
	 */
	public void setHeadTime() {
		if (MyApplication._columns_refresh_time.get("todayrecommend") != null) {
			long past_fresh_time = MyApplication._columns_refresh_time.get("todayrecommend");
			if (past_fresh_time == 0) {
				todayRecommendListView.SetTimeText("未更新");
			} else {
				long fresh_time = System.currentTimeMillis() - past_fresh_time;
				int day = (int) (fresh_time / (24 * 60 * 60 * 1000));
				if (day > 0) {
					todayRecommendListView.SetTimeText(day + "天前更新");
				} else {
					int hour = (int) (fresh_time / (60 * 60 * 1000));
					if (hour > 0) {
						todayRecommendListView.SetTimeText(hour + "小时前更新");
					} else {
						int minite = (int) (fresh_time / (60 * 1000));
						if (minite > 0) {
							todayRecommendListView.SetTimeText(minite + "分钟前更新");
						} else {
							todayRecommendListView.SetTimeText("刚刚更新");
						}
					}
				}
			}
		}
	}

	/**
	 * 更新指示器
	 */
	private void UpdataViewpagerInditcator() {
		// Rebuilds the whole tab row. Each tab is screen width / 4.5, so 1080 px gives 240 px
		// tabs. Text is 12sp on screens at most 240 dpi and taller than 850 px, and 15sp
		// otherwise.
		if (MyApplication._all_subscribed_columns == null)
			return;
		todayColumnLayout.removeAllViews();
		DisplayMetrics dm = new DisplayMetrics();

		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int textsize = 15;
		if (dm.densityDpi <= 240 && dm.heightPixels > 850) {
			textsize = 12;
		}
		for (int i = 0; i < MyApplication._all_subscribed_columns.size(); i++) {
			TextView tv = new TextView(mContext);
			tv.setBackgroundResource(R.drawable.tab_unselected_holo);
			int width = (int) (MainActivity.widthPixels / 4.5);
			tv.setLayoutParams(new ViewGroup.LayoutParams(width, LayoutParams.MATCH_PARENT));
			int leftP = (int) mContext.getResources().getDimension(R.dimen.todayTextPadingleft);
			int topP = (int) mContext.getResources().getDimension(R.dimen.todayTextPadingtop);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(leftP, topP, leftP, topP);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
			tv.setTextColor(Color.rgb(76, 76, 76));
			tv.setText(MyApplication._all_subscribed_columns.get(i).getClassname());
			// The listener reads _all_subscribed_columns when clicked, not when built, so it opens
			// whichever column is at this index at that moment.
			final int column_index = i;
			tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					NewsPagerParentFragment f = new NewsPagerParentFragment();
					Bundle bd = new Bundle();
					bd.putSerializable("todayRecommend", MyApplication._all_subscribed_columns.get(column_index));
					f.setArguments(bd);
					mContext.pushFragment(f);
				}
			});
			todayColumnLayout.addView(tv);
		}
	}

	@Override
	public void onDestroyView() {
		mContext.cachefragment.put("todayrecommend", this);
		super.onDestroyView();

	}
}
