/*
 * Shows one module's columns (news, photos or interest) as swipeable tabbed pages and lets the
 * user reorder, add and drop subscribed columns, then writes the result back to the app-wide
 * subscription list. onCreateView resolves the module from the arguments, counts its fixed columns
 * and wires the pager and buttons. onActivityCreated sets up the navigation bar and, on a worker
 * thread, splits the global column lists into this module's all, subscribed and unsubscribed
 * lists. It then messages the handler, which builds one page per subscribed column, fills the
 * manager grids and selects a recommended column. onDestroyView caches the fragment in the
 * activity and saves the subscription order to shared preferences.
 */
package com.talvotia.listen_news.newspaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotia.listen_news.MainActivity;
import com.talvotia.listen_news.MyApplication;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.core.MenuListenerHelper;
import com.talvotia.listen_news.core.parser.TodayRecnodesParser;
import com.talvotia.listen_news.entity.Column;
import com.talvotia.listen_news.net.HttpUtils;
import com.talvotia.listen_news.utils.Utils;
import com.talvotia.listen_news.widget.DragGridView;
import com.talvotia.listen_news.widget.MyGridView;
import com.talvotia.listen_news.widget.NavigationView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class NewsPagerParentFragment extends Fragment implements View.OnClickListener {

	/** fragment export */
	public TabPageIndicator inditcator;
	public ViewPager fragmentViewPager;
	/**
	 * One map per tab, with key "classname" holding the tab title and key "fragment" holding the
	 * page; the pager adapter reads only this list, and UpdataViewpagerInditcator rebuilds it.
	 */
	public ArrayList<HashMap<String, Object>> fragmentlist = new ArrayList<HashMap<String, Object>>();

	/**
	 * Accepts both the name and the numeric code ("news"/"1", "photos"/"2", "interest"/"3"); while
	 * empty, onCreateView takes it from the arguments.
	 */
	public String module = "";

	/** NavigationView */
	private NavigationView nv;

	/** columns collection */
	public ArrayList<Column> module_sub_columns = new ArrayList<Column>();
	/**
	 * Every column of this module; module_sub_columns holds the subscribed ones in tab order, and
	 * the unsubscribed list below is all minus subscribed.
	 */
	public ArrayList<Column> module_all_columns = new ArrayList<Column>();
	public ArrayList<Column> module_unsub_columns = new ArrayList<Column>();

	private NewsPagerStateAdaper _adapter;

	/**
	 * Set by the worker thread in onActivityCreated from the configured domain plus the module's
	 * column URL; stays null for an unknown module.
	 */
	private String DataUrl, FileName;
	/** uesing for sildingMenu and fragmentMenu */
	private MainActivity mainActivity;
	public SlidingMenu sm;
	private MenuListenerHelper menuHelper;

	/** view */
	private View view;
	private ColumnMgrGridAdapter MgrAdapter;
	private ColumnSelectedGridAdapter selectedAdapter;
	private ColumnUnSeletedGridAdapter unSeletedGridAdapter;

	/** draggable girdView */
	public DragGridView delete_dragGridView;

	public MyGridView SelectedGridView;
	public MyGridView UnSelectedGridview;
	public LinearLayout delect_drag_liner;

	public LinearLayout manager_linear;
	public Button close_column_mgr_btn, open_column_mgr_btn, finish_column_mgr;
	public TextView tx;

	public int currentTouchMode;

	/**
	 * The column passed as "todayRecommend"; once the pages exist, the handler opens the tab with
	 * the same classid.
	 */
	private Column todaycolumn;

	public NewsPagerParentUtil parentUtil;

	/**
	 * Runs after onCreateView, so the views, parentUtil and sm used later by the handler already
	 * exist.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("ParentonActivityCreated");

		// 获得navigationview,设置navigationview按钮，交给activity或者fragment 设置
		nv = mainActivity.get_navView();
		nv.getBtn0().setBackgroundResource(R.drawable.sl_nav_menu);
		nv.getBtn1().setBackgroundResource(R.drawable.sl_nav_play);
		nv.getBtn2().setBackgroundResource(R.drawable.sl_nav_seach);
		nv.getBtn3().setBackgroundResource(R.drawable.sl_nav_seccondmenu);
		// Clicks on all four navigation buttons land in onClick, whose switch only acts on the ids
		// btn1 and btn4.
		nv.setOnclickListener(0, this);
		nv.setOnclickListener(1, this);
		nv.setOnclickListener(2, this);
		nv.setOnclickListener(3, this);
		nv.getBtn0().setVisibility(View.VISIBLE);
		nv.getBtn3().setVisibility(View.VISIBLE);
		nv.showDivider(0);
		nv.showDivider(3);
		nv.hideDivider(1);
		nv.hideDivider(2);

		if (MyApplication._player != null)
			MyApplication._player.setContext(mainActivity);

		// The column filtering runs off the UI thread and touches no views; all view work waits
		// for the handler message at the end.
		new Thread() {
			public void run() {

				// Lists that are already filled are kept, so a fragment reused from the activity's
				// cache keeps the user's order instead of refilling from the global lists.
				if (module_all_columns.isEmpty()) {

					if (module.equals("news") || module.equals("1")) {
						DataUrl = MyApplication._config.getXmldomain()
								.getFirst()
								+ MyApplication._config.getNewscolumn().getUrl();

						// Columns are matched by their numeric module code, whatever form module
						// itself takes.
						for (Column c : MyApplication._allcolumns) {
							if (c.getModule().equals("1"))
								module_all_columns.add(c);
						}
						// Subscribed columns keep the order of the global subscription list, which
						// becomes the tab order.
						for (Column c : MyApplication._all_subscribed_columns) {
							if (c.getModule().equals("1"))
								module_sub_columns.add(c);
						}

					} else if (module.equals("photos") || module.equals("2")) {

						DataUrl = MyApplication._config.getXmldomain().getFirst()
								+ MyApplication._config.getPicturescolumn().getUrl();

						for (Column c : MyApplication._allcolumns) {
							if (c.getModule().equals("2"))
								module_all_columns.add(c);
						}
						for (Column c : MyApplication._all_subscribed_columns) {
							if (c.getModule().equals("2"))
								module_sub_columns.add(c);
						}

					} else if (module.equals("interest") || module.equals("3")) {
						DataUrl = MyApplication._config.getXmldomain()
								.getFirst()
								+ MyApplication._config.getAmusingcolumn().getUrl();
						for (Column c : MyApplication._allcolumns) {
							if (c.getModule().equals("3"))
								module_all_columns.add(c);
						}
						for (Column c : MyApplication._all_subscribed_columns) {
							if (c.getModule().equals("3"))
								module_sub_columns.add(c);
						}
					}

					// Relies on Column equality: with all = [A,B,C] and subscribed = [B], the
					// unsubscribed list becomes [A,C].
					for (Column c : module_all_columns) {
						if (!module_sub_columns.contains(c))
							module_unsub_columns.add(c);
					}
				}

				// The handler belongs to the thread that constructed the fragment, so the page
				// building in handleMessage runs there, not on this worker.
				handler.sendMessage(new Message());

			};
		}.start();
	}

	/**
	 * Reads the arguments only when module is still empty, so a cached instance keeps its module.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mainActivity = (MainActivity) getActivity();
		System.out.println("ParentonCreateView");

		// Cleared on every view creation so a stale recommendation from an earlier show does not
		// select a tab again.
		todaycolumn = null;
		DisplayMetrics dm = new DisplayMetrics();
		mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int dpi = dm.densityDpi;
		if (dpi <= 240) {
			int heightPixels = dm.heightPixels;
		}
		
		if(module == null || module.equals("")){
			if (getArguments().getSerializable("todayRecommend") != null) {
				todaycolumn = (Column) getArguments().getSerializable("todayRecommend");
				module = todaycolumn.getModule();
			}
			
	        // When both arguments are present, the "module" string wins over the recommended
	        // column's module.
	        if (getArguments().getString("module") != null) {
	        	module = getArguments().getString("module");
	        }
	    
		}
        {
        	
        
        	// Counts this module's fixed subscribed columns; the drag listener refuses any move
        	// touching that many leading positions.
        	int isfixedsize = 0;
        	for (Column c : MyApplication._all_subscribed_columns) {
				if (c.isFixed() && c.getModule().equals(module)) {
					isfixedsize++;
				}
			}
        	MyApplication._UndragNumn = isfixedsize;
        
        

        }
		parentUtil = new NewsPagerParentUtil(mainActivity, this);
		sm = mainActivity.get_slidingMenu();
		menuHelper = new MenuListenerHelper(mainActivity, sm);

		view = inflater.inflate(R.layout.core_newspager_parent, null);

		inditcator = (TabPageIndicator) view.findViewById(R.id.tab_indicator);
		fragmentViewPager = (ViewPager) view.findViewById(R.id.content_viewpager);
		open_column_mgr_btn = (Button) view.findViewById(R.id.open_column_manager_btn);
		close_column_mgr_btn = (Button) view.findViewById(R.id.close_column_manager_btn);
		finish_column_mgr = (Button) view.findViewById(R.id.finish_column_mgr);

		tx = (TextView) view.findViewById(R.id.manager_column_tx);
		manager_linear = (LinearLayout) view.findViewById(R.id.manager_column_linear);
		delect_drag_liner = (LinearLayout) view.findViewById(R.id.column_delete_drag_liner);
		SelectedGridView = (MyGridView) view.findViewById(R.id.selected_column_GridView);
		UnSelectedGridview = (MyGridView) view.findViewById(R.id.add_column_girlview);
		delete_dragGridView = (DragGridView) view.findViewById(R.id.column_mgr_dragGridView);

		// Resolves to the activity's FragmentManager through the override below, so page fragments
		// live there.
		FragmentManager fragmentManager = getChildFragmentManager();

		_adapter = new NewsPagerStateAdaper(fragmentManager);

		// At this point fragmentlist may still be empty; the handler fills it and installs a fresh
		// adapter.
		fragmentViewPager.setAdapter(_adapter);
		inditcator.setViewPager(fragmentViewPager);
		inditcator.setOnPageChangeListener(menuHelper.MenuListenerSetting(fragmentlist));
		// Keeps one page on each side of the current one alive.
		fragmentViewPager.setOffscreenPageLimit(1);

		open_column_mgr_btn.setOnClickListener(this);
		close_column_mgr_btn.setOnClickListener(this);
		finish_column_mgr.setOnClickListener(this);

		return view;

	}

	/**
	 * Builds the three manager grids: the drag grid and the selected grid both show
	 * module_sub_columns, and the add grid shows module_unsub_columns, so edits to either list
	 * reach every grid once they are refreshed.
	 */
	private void inital_columnMgrView() {

		MgrAdapter = new ColumnMgrGridAdapter(mainActivity,this);
		selectedAdapter = new ColumnSelectedGridAdapter(mainActivity,this);
		unSeletedGridAdapter = new ColumnUnSeletedGridAdapter(mainActivity);

		MgrAdapter.setlist(module_sub_columns);
		selectedAdapter.setlist(module_sub_columns);
		unSeletedGridAdapter.setlist(module_unsub_columns);

		delete_dragGridView.setAdapter(MgrAdapter);
		SelectedGridView.setAdapter(selectedAdapter);
		UnSelectedGridview.setAdapter(unSeletedGridAdapter);

		delete_dragGridView.setOnChangeListener(new DragGridView.OnChanageListener() {

			// Moves the column at from to to by adjacent swaps; from = 1, to = 3 on [A,B,C,D]
			// gives [A,C,B,D] then [A,C,D,B].
			public void onChange(int from, int to) {

				System.out.println("from-----" + from);
				System.out.println("to------" + to);
				// fixed columns at the front cannot be moved
				if(to < MyApplication._UndragNumn||from<MyApplication._UndragNumn)return;

				if(from<0||from>=module_sub_columns.size())return;
				// The drag adapter's list is module_sub_columns, so temp is the column being
				// dragged.
				Column temp = (Column) MgrAdapter.getlist().get(from);

				if (from < to) {

					for (int i = from; i < to; i++) {
						Collections.swap(module_sub_columns, i, i + 1);
					}
				} else if (from > to) {

					for (int i = from; i > to; i--) {
						Collections.swap(module_sub_columns, i, i - 1);
					}
				}

				// The swaps have already carried temp to position to, so this write leaves the
				// list unchanged.
				module_sub_columns.set(to, temp);

				MgrAdapter.setlist(module_sub_columns);
				selectedAdapter.setlist(module_sub_columns);

				selectedAdapter.notifyDataSetChanged();
				MgrAdapter.notifyDataSetChanged();
			}

		});
		
		SelectedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
		});
		
		// Moves the tapped unsubscribed column to the end of the subscribed list; the tabs only
		// change when UpdataViewpagerInditcator runs later.
		UnSelectedGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//add to mgr
				Column c = module_unsub_columns.get(position);
				module_unsub_columns.remove(position);
				module_sub_columns.add(c);
				selectedAdapter.setlist(module_sub_columns);
				unSeletedGridAdapter.setlist(module_unsub_columns);
				MgrAdapter.setlist(module_sub_columns);
				selectedAdapter.notifyDataSetChanged();
				unSeletedGridAdapter.notifyDataSetChanged();
				MgrAdapter.notifyDataSetChanged();
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_column_manager_btn:
			// Closing rebuilds the pages so reorders and additions made in the manager show up as
			// tabs.
			parentUtil.Close_column_mgr();
			UpdataViewpagerInditcator();

			nv.changeButtonImage(0, R.drawable.sl_nav_menu);
			nv.getBtn1().setVisibility(View.VISIBLE);
			nv.getBtn3().setVisibility(View.VISIBLE);

			break;
		case R.id.open_column_manager_btn:
			parentUtil.Open_column_mgr();

			// While the manager is open, button 0 shows a back icon and the play and second-menu
			// buttons are hidden.
			nv.changeButtonImage(0, R.drawable.sl_nav_back);
			nv.getBtn1().setVisibility(View.GONE);
			nv.getBtn3().setVisibility(View.GONE);
			break;

		case R.id.finish_column_mgr:
			parentUtil.Finish_column_setting();

			// Both grids are refreshed because Finish_column_setting may have moved columns
			// between the two lists.
			selectedAdapter.setlist(module_sub_columns);
			unSeletedGridAdapter.setlist(module_unsub_columns);
			selectedAdapter.notifyDataSetChanged();
			unSeletedGridAdapter.notifyDataSetChanged();

			UpdataViewpagerInditcator();

			nv.changeButtonImage(0, R.drawable.sl_nav_back);
			nv.getBtn0().setVisibility(View.VISIBLE);
			nv.getBtn1().setVisibility(View.GONE);
			nv.getBtn3().setVisibility(View.GONE);

			// After finishing, button 0 is bound to closing the manager instead of this fragment's
			// own onClick, until the manager is closed.
			nv.setOnclickListener(0, new View.OnClickListener() {

				public void onClick(View v) {
					parentUtil.Close_column_mgr();
					UpdataViewpagerInditcator();
					// Restores this fragment as button 0's listener, so the next click goes
					// through onClick again.
					nv.setOnclickListener(0, NewsPagerParentFragment.this);
				}
			});

			break;
		// The same button first leaves the delete-drag panel, then leaves the manager and saves,
		// and only otherwise toggles the left sliding menu.
		case R.id.btn1:

			if (delect_drag_liner.getVisibility() == View.VISIBLE) {
				finish_Column_Mgr();
				return;
			}

			if (manager_linear.getVisibility() == View.VISIBLE) {

				parentUtil.Close_column_mgr();
				UpdataViewpagerInditcator();

				nv.changeButtonImage(0, R.drawable.sl_nav_menu);
				nv.getBtn1().setVisibility(View.VISIBLE);
				nv.getBtn3().setVisibility(View.VISIBLE);
				Update_MyApplitionColumn();
				return;
			}

			// LEFT_RIGHT mode is needed so both the primary and the secondary menu can be shown.
			sm.setMode(SlidingMenu.LEFT_RIGHT);
			if (sm.isMenuShowing())
				sm.toggle(true);
			else
				sm.showMenu();
			break;
		case R.id.btn4:
			sm.setMode(SlidingMenu.LEFT_RIGHT);
			if (sm.isSecondaryMenuShowing())
				sm.toggle(true);
			else
				sm.showSecondaryMenu();
			break;

		default:
			break;
		}

	}

	/**
	 * Rebuilds one list page per subscribed column, each carrying its Column under "Column", and
	 * installs a fresh adapter; the view calls go through runOnUiThread so this can be called from
	 * any thread. With no subscribed columns the old pages stay.
	 */
	public void UpdataViewpagerInditcator() {

		if (!module_sub_columns.isEmpty()) {
			fragmentlist.clear();
		}

		if (module_sub_columns != null & !module_sub_columns.isEmpty()) {

			for (int i = 0; i < module_sub_columns.size(); i++) {

				Fragment pager = new CoreNewsPagerListFragment();
				Bundle bd = new Bundle();
				bd.putSerializable("Column", module_sub_columns.get(i));
				pager.setArguments(bd);

				String classname = module_sub_columns.get(i).getClassname();

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("classname", classname);
				map.put("fragment", pager);

				fragmentlist.add(map);
			}

			// A new adapter makes the pager ask for every page again, picking up the new fragments
			// instead of reusing cached positions.
			_adapter = new NewsPagerStateAdaper(getChildFragmentManager());

			mainActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					fragmentViewPager.setAdapter(_adapter);
					inditcator.setViewPager(fragmentViewPager);
					// The page-change listener is rebuilt from the new fragmentlist so it matches
					// the new tabs.
					inditcator.setOnPageChangeListener(menuHelper.MenuListenerSetting(fragmentlist));
					inditcator.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Downloads the module's column list from DataUrl in the background and rebuilds the
	 * subscribed list and the tabs from the reply.
	 */
	class GetPaperViewData extends AsyncTask<Void, Void, String> {
		private final String TAG = "GetPaperViewData";

		protected String doInBackground(Void... arg0) {
			String url = null;
			// With no DataUrl the task returns null and onPostExecute does nothing.
			if (DataUrl != null && !DataUrl.equals(""))
				url = HttpUtils.requestContentWithGet22(DataUrl);
			return url;
		}

		protected void onPostExecute(String result) {
			if (result == null || result.equals("")) {
				return;
			}

			TodayRecnodesParser todaypaser = new TodayRecnodesParser();

			// The parsed reply replaces the module's full column list.
			module_all_columns = (ArrayList) todaypaser.parseMulti(result);

			module_sub_columns.clear();

			fragmentlist.clear();
			// Keeps global subscription order: subscribed [X,Y] and parsed [Y,Z] leave
			// module_sub_columns as [Y].
			for (int i = 0; i < MyApplication._all_subscribed_columns.size(); i++) {
				for (int j = 0; j < module_all_columns.size(); j++) {
					if (MyApplication._all_subscribed_columns.get(i).getClassid()
							.equals(module_all_columns.get(j).getClassid())) {
						module_sub_columns.add(MyApplication._all_subscribed_columns.get(i));
					}
				}
			}

			UpdataViewpagerInditcator();
		}
	}

	/**
	 * Runs once the worker thread has filled the column lists, and does the view setup that needs
	 * them.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Pages are built only when none exist, so a cached fragment keeps its pages.
			if (fragmentlist.isEmpty())
				UpdataViewpagerInditcator();
			inital_columnMgrView();
			// Unless there is exactly one tab, being on the first tab gives the left menu
			// full-screen swipe control.
			if (fragmentlist.size() != 1
					&& fragmentViewPager.getCurrentItem() == 0) {
				sm.setMode(SlidingMenu.LEFT);
				sm.setMenu(MyApplication.FirstMenuView);
				sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

			}
			if (todaycolumn != null) {
				for (int i = 0; i < module_sub_columns.size(); i++) {
					// Matched by classid; if several columns match, the last one's tab is
					// selected.
					if (module_sub_columns.get(i).getClassid()
							.equals(todaycolumn.getClassid())) {
						inditcator.setCurrentItem(i);
					}
				}
			}
		}
	};

	/** support-v4 r7没有子FragmentManager，各栏目页放在Activity的FragmentManager中(同BaseFragment) */
	public FragmentManager getChildFragmentManager() {
		return getFragmentManager();
	}

	/**
	 * getItem hands back the fragment built in UpdataViewpagerInditcator rather than creating one,
	 * and the tab title is the column's classname.
	 */
	class NewsPagerStateAdaper extends FragmentStatePagerAdapter {

		public NewsPagerStateAdaper(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int itemPosition) {

			return (Fragment) fragmentlist.get(itemPosition).get("fragment");
		}

		@Override
		public int getCount() {

			return fragmentlist.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {

			return (CharSequence) fragmentlist.get(position).get("classname");
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {

		// Caches this instance in the activity under the module name; its filled lists make
		// onActivityCreated skip the refill when it is shown again.
		if (module.equals("news") || module.equals("1")) {
			mainActivity.cachefragment.put("news", this);
		} else if (module.equals("photos") || module.equals("2")) {
			mainActivity.cachefragment.put("photos", this);
		} else if (module.equals("interest") || module.equals("3")) {
			mainActivity.cachefragment.put("interest", this);
		}
		// The subscription is saved and drawables are unbound on the main thread, before the
		// view is torn down.
		Update_MyApplitionColumn();
		Utils.unbindDrawables(view);
		// The garbage collection request runs on its own thread so onDestroyView does not wait for
		// it.
		new Thread() {
			@Override
			public void run() {
				System.gc();
				System.out.println("Parent---onDestroyView");
			}
		}.start();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("Parent---onDestroy");
		// Drops the reference to the inflated layout.
		this.view = null;
	}

	/**
	 * Same steps as the finish button in onClick, except that button 0 keeps this fragment as its
	 * listener.
	 */
	public void finish_Column_Mgr() {
		parentUtil.Finish_column_setting();

		selectedAdapter.setlist(module_sub_columns);
		unSeletedGridAdapter.setlist(module_unsub_columns);
		selectedAdapter.notifyDataSetChanged();
		unSeletedGridAdapter.notifyDataSetChanged();

		UpdataViewpagerInditcator();

		nv.changeButtonImage(0, R.drawable.sl_nav_back);
		nv.getBtn0().setVisibility(View.VISIBLE);
		nv.getBtn1().setVisibility(View.GONE);
		nv.getBtn3().setVisibility(View.GONE);

	}

	/**
	 * Writes this module's subscribed order into the global subscription list, reusing the slots
	 * the module's columns already hold, then saves every subscribed classid as one
	 * comma-separated string.
	 */
	private void Update_MyApplitionColumn() {
		ArrayList<Integer> indexes = new ArrayList<Integer>();
		StringBuffer sb = new StringBuffer();
		// Collects, in ascending order, every global index whose classid matches any column of
		// this module; these are the slots the new order may fill.
		for (int i = 0; i < MyApplication._all_subscribed_columns.size(); i++) {

			for (Column c : module_all_columns) {
				if (MyApplication._all_subscribed_columns.get(i).getClassid()
						.equals(c.getClassid())) {
					indexes.add(i);
				}
			}
		}

		if (!indexes.isEmpty()) {
			// With global [A,N1,B,N2] (slots 1 and 3) and subscribed [N2,N1,N3], the result is
			// [A,N2,B,N1,N3]: slots overwritten in order, extras appended.
			if (indexes.size() <= module_sub_columns.size()) {
				for (int i = 0; i < indexes.size(); i++)
					MyApplication._all_subscribed_columns.set(indexes.get(i), module_sub_columns.get(i));
				for (int i = indexes.size(); i < module_sub_columns.size(); i++)
					MyApplication._all_subscribed_columns.add(module_sub_columns.get(i));
			} else {

				// Fewer columns now than slots, so only the first slots are overwritten and the
				// trailing slots are removed. Columns
				// moved to the unsubscribed list are then removed by equality, which can also drop
				// copies that were written into an earlier slot.
				for (int i = 0; i < module_sub_columns.size(); i++)
					MyApplication._all_subscribed_columns.set(indexes.get(i), module_sub_columns.get(i));
				// Removing from the highest index down keeps the lower indexes valid; with slots
				// [1,3,5] and one subscribed column, slot 5 goes, then slot 3.
				for (int i = indexes.size() - 1; i >= module_sub_columns.size(); i--)
					MyApplication._all_subscribed_columns.remove(indexes.get(i).intValue());
				for (Column c : module_unsub_columns) {
					if (MyApplication._all_subscribed_columns.contains(c)) {
						MyApplication._all_subscribed_columns.remove(c);
					}
				}
			}

		}

		// Uses the whole global list, not only this module, so the saved string holds every
		// module's subscriptions.
		for (Column c : MyApplication._all_subscribed_columns) {

			if (sb.length() != 0) {
				sb.append(",");
			}
			sb.append(c.getClassid());
		}

		// An empty list is never written, so the previously saved value stays; commit writes
		// synchronously on the calling thread.
		if (sb.length() != 0) {

			SharedPreferences prefs = mainActivity.getSharedPreferences("columns", Context.MODE_PRIVATE);

			prefs.edit().putString("all_sub_columns", sb.toString()).commit();
		}
	}

}
