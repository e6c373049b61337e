/*
 * Builds the news screen: a scrollable strip of channel tabs above a pager whose pages are
 * fragments chosen by each node's type. After the view is inflated, a short delay first builds the
 * tabs from the user's stored nodes and then requests the recommend feed. The feed callback parses
 * JSON and updates the node database on a worker thread. It then posts back to the main-thread
 * handler to flag new nodes and rebuild tabs and pages. Tabs, pages and the static showNodeList
 * stay index-aligned, so one index identifies a node, its tab view and its pager page.
 */
package com.talvotia.listen_news.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.BaseFragment;
import com.talvotia.listen_news.base.MainAct;
import com.talvotia.listen_news.base.MyApp;
import com.talvotia.listen_news.channelmanager.NodeManangerPullMenu;
import com.talvotia.listen_news.userLog.UserLogUtil;
import com.talvotia.listen_news.utils.AppSettings;
import com.talvotia.listen_news.utils.NewsConstants;
import com.talvotia.listen_news.utils.NewsUrls;
import com.talvotia.listen_news.utils.NodeUtil;
import com.talvotia.listen_news.view.ColumnHorizontalScrollView;
import com.talvotia.listen_news.view.FixedSpeedScroller;
import com.talvotia.listen_news.view.NewsFragmentPagerAdapter;
import com.talvotia.listen_news.view.NewsFragmentViewPager;
import com.talvotia.listen_sdk.app.bean.Node;
import com.talvotia.listen_sdk.app.bean.TodayRecommendData;
import com.talvotia.listen_sdk.app.model.LogicFactory;
import com.talvotia.listen_sdk.app.model.TodayRecommentResult;
import com.talvotia.listen_sdk.frame.interfaces.IApplication;
import com.talvotia.listen_sdk.frame.interfaces.IApplicationListener;
import com.talvotia.listen_sdk.frame.interfaces.ILogicObj;
import com.talvotia.listen_sdk.frame.model.Application;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Registered as the logic listener in getDatas, so feed results arrive through onApplicationLoaded
 * or onApplicationError.
 */
public class NewsFragment extends BaseFragment implements IApplicationListener {
	public static final String TAG_FRAGMENT = "tag_fragment";
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    public ImageView shade_left;
    public ImageView shade_right;
    private LinearLayout mRadioGroup_content;
    private LinearLayout ll_more_columns;
    private RelativeLayout rl_column;
    private Context context;
    /**
     * Index of the highlighted tab; initNodesColumn reads it when rebuilding, so the selection
     * survives a rebuild.
     */
    private int columnSelectIndex = 0;
    private ImageView channelButton;
    public NewsFragmentViewPager mViewPager;
    /**
     * Page fragments in showNodeList order, rebuilt by initFragments and handed to the pager
     * adapter.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
    public NodeManangerPullMenu nodeManangerPullMenu;
    /**
     * Created in onCreate on the main thread; the worker threads below post UI work through it.
     */
    private Handler handler;
    /**
     * Every node in the database after the last feed update; whetherDateChanged compares it
     * against allNodesOLD.
     */
    private ArrayList<Node> allNodeList = new ArrayList<Node>();
    /**
     * Cleared by the first whetherDateChanged call, which records the baseline and forces a
     * rebuild.
     */
    private boolean isFirstLaunch = true;
    /**
     * Baseline node set, taken only on the first whetherDateChanged call.
     */
    private ArrayList<Node> allNodesOLD = new ArrayList<Node>();
    /**
     * Node id of the last selected tab, set in selectTab; setChannelView reselects it after a
     * rebuild.
     */
    public String nodeid;
    private View view;
    public RelativeLayout topNaviRelativeLayout;
    /**
     * Shared, index-aligned source for the tab views and pager pages; reloaded from the user's
     * nodes on each rebuild.
     */
    public static ArrayList<Node> showNodeList = new ArrayList<Node>();
    /**
     * Database nodes captured just before a feed update, used by setNewNodeFlag to spot nodes that
     * appeared.
     */
    public static ArrayList<Node> oldNodeList = new ArrayList<Node>();
    public static boolean isShowNodeManagerPullMenu = false;

	public static final Node TODAY_NODE=new Node("114", "今日推荐", "9", "0", "", "", "", "", 0, null, null, "0", "0", "0");

	/**
	 * Node type codes, matched against Node.nodetype parsed as an int in initFragments.
	 */
	public static final int NODE_TYPE_GJ = 0;
	public static final int NODE_TYPE_LIST = 1;
	public static final int NODE_TYPE_ZT = 2;
	public static final int NODE_TYPE_ZT_DETAIL = 3;
	public static final int NODE_TYPE_TJ = 4;
	public static final int NODE_TYPE_HD = 5;
	public static final int NODE_TYPE_YP = 6;

	// 原生无图新闻页
	public static final int NODE_TYPE_NO_PIC = 10; // 通用新闻

	public static final int NODE_TYPE_SHQ = 7; // 看看社区
	public static final int NODE_TYPE_FPZ = 8;// 粉跑者
	public static final int NODE_TYPE_JRTJ = 9;// 今日推荐

	private static final int NODE_TYPE_MINGYI = 13; // 明医

	private static final int NODE_TYPE_MINGYI_NEW = 14; // 新版明医

	public static final int NODE_MEDIA_PLAYER = 11;// 精品电台
    public static final int NODE_TYPE_RADIO  = 12;//每日一听

	public static final int NODE_PLAYER = 9001;// 播放器界面
	private static final int ZT_NODEID= 113;
	public static final int NODE_MINGYI_NODEID = 936;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// Must be created here on the main thread, because the worker threads use it to return to
		// the UI.
		handler = new Handler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.news_fragment_layout, container, false);
        mColumnHorizontalScrollView = (ColumnHorizontalScrollView) view.findViewById(R.id.mColumnHorizontalScrollView);
        topNaviRelativeLayout = (RelativeLayout) view.findViewById(R.id.topNaviID);
		mRadioGroup_content = (LinearLayout) view.findViewById(R.id.mRadioGroup_content);
		ll_more_columns = (LinearLayout) view.findViewById(R.id.ll_more_columns);
		rl_column  =(RelativeLayout)view.findViewById(R.id.rl_column);
		shade_left = (ImageView) view.findViewById(R.id.shade_left);
		shade_right = (ImageView) view.findViewById(R.id.shade_right);
		channelButton = (ImageView) view.findViewById(R.id.menuID);
        // Built per view creation; the pull menu is bound to this fragment and the activity's top
        // navigation view.
        nodeManangerPullMenu = new NodeManangerPullMenu(NewsFragment.this,mainAct, mainAct.topnavigaID);
        channelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shared flag marking that the channel manager menu was opened.
                isShowNodeManagerPullMenu = true;
                mainAct.hideNewsNodes();
                nodeManangerPullMenu.show();

            }
        });
		mViewPager = (NewsFragmentViewPager) view.findViewById(R.id.mViewPager);
		// The order matters: setChannelView runs first, so its first call records the baseline
		// node set before getDatas can change the database.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				setChannelView();
				getDatas();
			}
		}, 50);
		return view;
	}

	public void getDatas(){
        // A new Application per request; the response comes back through this fragment's listener
        // methods.
        IApplication app = new Application();
        app.addLogicListener(this);
        app.getDatas(NewsUrls.TODAY_RECOMMEND, LogicFactory.LogicType.todayRecomment);
	}

    private TodayRecommendData tRecommendData;

    @Override
    public void onApplicationLoaded(ILogicObj obj, LogicFactory.LogicType type) {
        // When the result is null nothing happens here, so the dialog is not hidden on this path.
        final TodayRecommentResult result = (TodayRecommentResult)obj;
        if(result!=null){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    tRecommendData = getDataByJson(result.mJsonStr);
                    if (tRecommendData == null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mainAct.hideDialog();
                                setChannelView();
                            }
                        });
                        return;
                    }
                    // Must run before updateNodes, so oldNodeList holds the node set as it was
                    // before this feed was applied.
                    saveOldNode();
                    // 根据获取到的数据生成tab
					ArrayList<Node> userNodeList = mainAct.mDB.getUserNodes();
					// tRecommendData is not null here; a failed parse returned above.
					ArrayList<Node> nodesFromNet = tRecommendData.allnodes;

					// Drops repeated node ids from the feed before they are written to the
					// database.
					ignoreRepeatedNode(nodesFromNet);

					mainAct.mDB.updateNodes(nodesFromNet);

					// 所有新闻节点
					allNodeList = mainAct.mDB.selectAllNodes();
					// Marks nodes missing from oldNodeList as new and may schedule the new-node
					// popup.
					setNewNodeFlag(allNodeList);
					// First run, no user selection: the first node with domaintype "1" moves to
					// the front. For example, with 15 nodes and such a node at index 4, the
					// selection becomes that node followed by original indices 0–3 and 5–9.
					if (userNodeList.isEmpty()) {
						for (int i = 0; i < allNodeList.size(); i++) {
							if (allNodeList.get(i).domaintype.equals("1")) {
								Node firstNode = allNodeList.get(i);
								allNodeList.remove(firstNode);
								allNodeList.add(0, firstNode);
								break;
							}
						}
						// Fills a first-run selection with the first ten nodes, or all of them
						// if the database holds fewer than ten after the update.
						for (int i = 0; i < Math.min(10, allNodeList.size()); i++) {
							userNodeList.add(allNodeList.get(i));
						}
					}
					// Saves the selection, whether it is the user's existing one or the seeded
					// one.
					mainAct.mDB.updateNodeSelect(userNodeList);
                    // View work goes back to the main thread; setChannelView then rebuilds only if
                    // whetherDateChanged detects a difference.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mainAct.hideDialog();
                            setChannelView();
                        }
                    });
                }
            }).start();
        }
    }


	/**
	 * Keeps the first node seen for each nodeid and collects later repeats. For ids [a, b, a], the
	 * second a is collected. A null list is left alone.
	 */
	private void ignoreRepeatedNode(ArrayList<Node> nodesList){
		ArrayList<Node> nodeListRemove = new ArrayList<Node>();
		ArrayList<String> nodeIDList = new ArrayList<String>();
		if(nodesList!=null){
			for (int i=0;i<nodesList.size();i++){
				if (!nodeIDList.contains(nodesList.get(i).nodeid)){
					nodeIDList.add(nodesList.get(i).nodeid);
				}else{
					NewsConstants.showLog("Repeated  nodename : " + nodesList.get(i).nodename);
					nodeListRemove.add(nodesList.get(i));
				}
			}
			// removeAll matches by Node.equals, not by nodeid.
			nodesList.removeAll(nodeListRemove);
		}
	}
	
    @Override
    public void onApplicationError(LogicFactory.LogicType type) {
        // On failure the tabs are still built from what the database already holds.
        setChannelView();
		mainAct.hideDialog();
    }

	/**
	 * Returns null if Gson throws; the caller treats null as a failed load.
	 */
	public TodayRecommendData getDataByJson(String json) {
		TodayRecommendData data = null;
		try {
			Gson g = new Gson();
			data = g.fromJson(json, TodayRecommendData.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	private void saveOldNode() {
		oldNodeList = mainAct.mDB.selectAllNodes();
	}

	/**
	 * Runs on the worker thread; database writes happen here, and only the popup display is posted
	 * to the handler.
	 */
	private void setNewNodeFlag(final ArrayList<Node> newNodeList) {
		// 第一次时不处理
		if (oldNodeList.size() != 0) {
			// 旧的
			for (int i = 0; i < oldNodeList.size(); i++) {
				Node node = oldNodeList.get(i);
				// Nodes already flagged new keep the flag after the update.
				if(node.isNew != null&&node.isNew.equals("yes")){
					mainAct.mDB.updateNodeNewFlag(node, "yes");
				}
			}
			// 新的
            final ArrayList<Node> newNodes = new ArrayList<Node>();
			for (int i = 0; i < newNodeList.size(); i++) {
				Node node = newNodeList.get(i);
				// 没有该节点就设为new
				if (!oldNodeList.contains(node)) {
					// Any node not contained (by equals) in the pre-update list is marked new in
					// the database.
					mainAct.mDB.updateNodeNewFlag(node, "yes");
					// Only the first newly found node is kept for the popup, so its list holds at
					// most one entry.
					if(newNodes.size()==0) {
						newNodes.add(node);
					}
				}
			}
			// Shows the popup after MainAct.newNodesWaitTime, and only if some node was new.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(newNodes.size()>0){
						mainAct.newNodesListView.setAdapter(new NewNodesAdapter(newNodes));
						mainAct.setNewsNodesPaddingTop(newNodes.size());
						mainAct.showNewsNodes();
					}
				}
			}, MainAct.newNodesWaitTime);
		}
	}
	/**
	 * Lists node names in the new-node popup; tapping a name hides the popup and opens the channel
	 * manager menu.
	 */
	private class NewNodesAdapter extends BaseAdapter{
		private ArrayList<Node> nodeList = new ArrayList<Node>();
		public NewNodesAdapter(ArrayList<Node> nodeList){
			this.nodeList = nodeList;
		}
		@Override
		public int getCount() {
			return nodeList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null; rows are built from nodeList in getView.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row for every call, without reusing convertView.
			View view = LayoutInflater.from(mainAct).inflate(R.layout.new_node_item_layout, null);
			TextView textView = (TextView) view.findViewById(R.id.nodenameID);
			textView.setText(nodeList.get(position).nodename);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isShowNodeManagerPullMenu = true;
					mainAct.hideNewsNodes();
					nodeManangerPullMenu.show();
				}
			});
			return view;
		}
	}
	
	/**
	 * Loads and reorders the user's nodes off the main thread, then rebuilds tabs before pages.
	 * initFragments removes tab views by index, so the tabs must exist first.
	 */
	public void setChannelView(){
		if(whetherDateChanged()){
			new Thread(new Runnable() {
				@Override
				public void run() {
					showNodeList = mainAct.mDB.getUserNodes();
					NodeUtil.reorderNodeList(mainAct, showNodeList);
					handler.post(new Runnable() {
						@Override
						public void run() {
							initNodesColumn();
							initFragments();
							if(nodeid!=null) {
								setNodeItem(nodeid);
							}
						}
					});
				}
			}).start();
		}
	}
	
	/**
	 * 	当数据有更改时返回true,没有更改时返回false
	 */
	private boolean whetherDateChanged(){
		// After the first call, reports a change when either set holds a node the other lacks. For
		// old {a, b} and new {a, c}, the first loop finds b missing and returns true.
		if(!isFirstLaunch){
			for(int i=0;i<allNodesOLD.size();i++){
				if(!allNodeList.contains(allNodesOLD.get(i))){
					return true;
				}
			}
			for(int i=0;i<allNodeList.size();i++){
				if(!allNodesOLD.contains(allNodeList.get(i))){
					return true;
				}
			}
			return false;
		}else{
			// The first call always returns true and records the database nodes as the baseline.
			isFirstLaunch=false;
			allNodesOLD = mainAct.mDB.selectAllNodes();
			return true;
		}
	}
	
	/**
	 * Same rebuild as setChannelView, but with no change check and no reselection of nodeid.
	 */
	public void setChannelViewWithoutChooseNode(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				showNodeList = mainAct.mDB.getUserNodes();
				NodeUtil.reorderNodeList(mainAct, showNodeList);
				handler.post(new Runnable() {
					@Override
					public void run() {
						initNodesColumn();
						initFragments();
					}
				});
			}
		}).start();
	}

	/**
	 * 当栏目项发生变化时候调用
	 */
	private void initNodesColumn() {
		// Removes the old tabs, then adds one TextView per node in showNodeList.
		mRadioGroup_content.removeAllViews();
		int count = showNodeList.size();
		mColumnHorizontalScrollView.setParam((Activity) context, MyApp.mWidth,
				mRadioGroup_content, shade_left, shade_right,
				ll_more_columns, rl_column);

		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Margins are in pixels, 30 on each side.
			params.leftMargin = 30;
			params.rightMargin = 30;
			TextView columnTextView = new TextView(context);

			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(1, 1, 1, 1);
			// The view id is the tab index as built, and the child order in mRadioGroup_content
			// matches showNodeList order. Other code relies on this to map a tab to its page.
			columnTextView.setId(i);
			columnTextView.setTextSize(18);

			if( showNodeList.get(i).nodename != null)
			columnTextView.setText( showNodeList.get(i).nodename);

			columnTextView.setTextColor(this.getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
			// The remembered selection is drawn larger (20) than the other tabs (18).
			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
				columnTextView.setTextSize(20);
			}
			columnTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The loop index doubles as the page index: initFragments drops the tab of a
					// node with no page (such as type 7), so each tab has one pager page.
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View localView = mRadioGroup_content.getChildAt(i);
						if (localView != v)
							localView.setSelected(false);
						else {
							localView.setSelected(true);
							mViewPager.setCurrentItem(i);
							ShowOrHideTopNavi(i);
						}
					}
				}
			});

			// Inserted at position i, so child order matches showNodeList order.
			mRadioGroup_content.addView(columnTextView, i, params);
		}

	}
	
	/**
	 * Hides the top navigation bar only for the node whose id is NODE_MINGYI_NODEID (936); all
	 * other nodes show it.
	 */
	private void ShowOrHideTopNavi(int i){
		NewsConstants.showLog("nodeid="+showNodeList.get(i).nodeid);
		if(showNodeList.get(i).nodeid.equals(String.valueOf(NODE_MINGYI_NODEID))){   // 明医
			topNaviRelativeLayout.setVisibility(View.GONE);
		}else{
			topNaviRelativeLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Finds the first tab whose nodeid matches and moves pager, tab and top bar to it; with no
	 * match or a null list it does nothing.
	 */
	public void setNodeItem(String nodeid){
		int index = -1;
		if(showNodeList != null){
			for(int i=0;i<showNodeList.size();i++){
				if((showNodeList.get(i).nodeid).equals(nodeid)){
					index = i;
					break;
				}
			}
			if(index == -1){
				return;
			}else{
				mViewPager.setCurrentItem(index);
				selectTab(index);
				ShowOrHideTopNavi(index);
			}
		}
	}


	/**
	 * Must run after initNodesColumn, because dropping a node also removes the tab view at the
	 * same index.
	 */
	private void initFragments() {
		BaseFragment fmt = null;
		Bundle bundle;
		fragments.clear();
		for (int i = 0; i < showNodeList.size(); i++) {

			fmt = null;
			// nodetype must parse as an int; a non-numeric value throws NumberFormatException.
			int type = Integer.parseInt(showNodeList.get(i).nodetype);

			switch (type) {
			case NODE_TYPE_ZT:
				fmt = new NewsSpecialFragment();
				break;
			case NODE_TYPE_GJ:
				int newstype = Integer.parseInt(showNodeList.get(i)
						.newstype);
				// Type 0 gets a page only for newstype 0 or 4; any other newstype leaves fmt null,
				// and the node is dropped.
				if (newstype == 0 || newstype == 4) {
					String userId="-1";
					String userToken="-1";
					if(newstype==4){
						userId = MyApp.getUserId("-1");
						userToken = MyApp.getUserToken("-1");
						Node node = showNodeList.get(i);
						// For newstype 4, the user id and token (defaulting to "-1") are appended
						// as query parameters to the node's URL before the page receives it.
						node.nodeurl = node.nodeurl + "?pureadd=true&userid=" + userId
								+ "&token=" + userToken + "&appid=" + "0003c";
					}
					fmt = new NewsDetailFragment();
				}
				break;
			case NODE_TYPE_LIST:
				fmt = new NewsListFragment(this);
				break;
			case NODE_TYPE_ZT_DETAIL:
				fmt = new NewsListFragment(this);
				break;
			case NODE_TYPE_JRTJ:
				fmt = new NewsListFragment(this);
				break;
			case NODE_TYPE_TJ:
				fmt = new PicsetFragment();
				break;
			case NODE_TYPE_HD:
				fmt = new NewsActivitiesFragment();
				break;

			case NODE_TYPE_YP:
				fmt = new NewAudioSpeciaFragment();
				break;

			case NODE_TYPE_SHQ:
				// Community nodes (type 7) get no fragment, and so no tab.
				break;
			case NODE_TYPE_FPZ:
				fmt = new NewsFanPaoZouFragment();
				break;

			case NODE_TYPE_NO_PIC:
				fmt = new NewsListNoPicFragment();
				break;
			case NODE_TYPE_MINGYI:
				fmt = new NewsMingYiFragment();
				break;
			case NODE_TYPE_MINGYI_NEW:
				fmt = new NewsMingYiNewFragment(this);
				break;
			case NODE_MEDIA_PLAYER:
				fmt = new NewsMediaFragment(this);
				break;
			default:
				break;
			}
			// Each page gets its node under TAG_FRAGMENT, plus a flag marking it as a pager page.
			// Types with no case, such as 12, reach default and are dropped.
			if (fmt != null) {
				bundle = new Bundle();
				bundle.putSerializable(TAG_FRAGMENT,
						showNodeList.get(i));
				bundle.putBoolean("viewpagerNode", true);
				fmt.setArguments(bundle);
				fragments.add(fmt);
			} else {
				// A node with no page loses its tab too, so tab and page indices stay equal.
				showNodeList.remove(i);
				// The post-decrement revisits index i, where the next node has shifted after
				// removal.
				mRadioGroup_content.removeViewAt(i--);
			}
		}

		NewsFragmentPagerAdapter mAdapetr = new NewsFragmentPagerAdapter(
				getChildFragmentManager(), fragments);
		// The adapter is replaced on every rebuild, and the pager listener is attached again.
		mViewPager.setOffscreenPageLimit(0);
		mViewPager.setAdapter(mAdapetr);
		mViewPager.setOnPageChangeListener(pageListener);
	}


	/**
	 * Keeps tabs, top bar and popup in step with swipes, and logs each node viewed.
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Records a view log entry for the node at the new position.
			UserLogUtil.saveNodeLog(context, showNodeList.get(position).nodeid);
			mViewPager.setCurrentItem(position);
			ShowOrHideTopNavi(position);
			selectTab(position);
			mainAct.hideNewsNodes();
			// Calls destroyMediaBroadcast on the activity 500 ms after each page change.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mainAct.destroyMediaBroadcast(mainAct);
				}
			},500);
		}
	};

	/**
	 * Stores the index and node id so rebuilds keep the selection, then highlights only the chosen
	 * tab.
	 */
	private void selectTab(int tab_postion) {
		columnSelectIndex = tab_postion;
		nodeid = showNodeList.get(tab_postion).nodeid;
		// Refreshes the pull menu's user list so it reflects the current selection.
		nodeManangerPullMenu.userAdapter.notifyDataSetChanged();
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			View checkView = mRadioGroup_content.getChildAt(j);
			boolean ischeck;
			if (j == tab_postion) {
				ischeck = true;
			} else {
				ischeck = false;
			}
			checkView.setSelected(ischeck);
		}

		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(i);
			((TextView) checkView).setTextSize(18);
			View checkViewI = mRadioGroup_content.getChildAt(tab_postion);
			((TextView) checkViewI).setTextSize(19);
			int width = checkViewI.getMeasuredWidth();
			int left = checkViewI.getLeft();
			// Centers the chosen tab on screen. For left 600, width 100 and screen width 1080,
			// scrollX = 600 + 50 − 540 = 110.
			int scrollX = left + width / 2 - MyApp.mWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
		}
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
	}


	/**
	 * Uses reflection to swap ViewPager's private mScroller for a FixedSpeedScroller; any failure
	 * is caught and the default scroller stays.
	 */
	private void setViewPagerScrollSpeed() {
		Field mScroller = null;
		try {
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(
					mViewPager.getContext());
			mScroller.set(mViewPager, scroller);
		} catch (Exception e) {
		}
	}
	@Override
    public void switchMode(boolean isNight){
        // Passes the global AppSettings.NIGHT_MODE value, not the isNight argument, to each page
        // fragment.
        for (BaseFragment bf : fragments) {
            if ( bf != null )
                bf.switchMode(AppSettings.NIGHT_MODE);
        }
    }
}
