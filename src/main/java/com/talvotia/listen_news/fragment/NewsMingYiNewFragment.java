/*
 * Shows a horizontal strip of column tabs for the Node passed in the "tag_fragment" argument, and
 * hosts the content for the selected tab in a ViewPager. Tabs are built first from cached JSON
 * (setDBDate), then a network request (getData) rebuilds them only when the response differs from
 * the cache, and stores it. initNodesColumn creates one TextView per node, showFragment gives the
 * pager a fresh single-page adapter for that node, and selectTab highlights the tab and scrolls it
 * toward the screen centre. nodeFlag carries the selected index across rebuilds, and node must be
 * set in onAttach before onCreateView, because both loading steps read it.
 */
package com.talvotia.listen_news.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.BaseFragment;
import com.talvotia.listen_news.base.MyApp;
import com.talvotia.listen_news.utils.NewsUrls;
import com.talvotia.listen_news.view.ColumnHorizontalScrollView;
import com.talvotia.listen_news.view.NewsFragmentPagerAdapter;
import com.talvotia.listen_sdk.app.bean.Node;
import com.talvotia.listen_sdk.app.bean.NodesListData;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 新闻频道页面
 */
@SuppressLint("ValidFragment")
public class NewsMingYiNewFragment extends BaseFragment {

	public ViewPager mViewPager;
	public ImageView shade_left;
	public ImageView shade_right;
	private RelativeLayout rl_column;
	private View mView;
	/** 自定义HorizontalScrollView */
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	private LinearLayout mRadioGroup_content;
	private LinearLayout ll_more_columns;
	private ArrayList<Node> nodeList = new ArrayList<>();
	/**
	 * Index of the selected tab, kept across rebuilds of the strip; initNodesColumn needs it to be
	 * below nodeList.size(), and the list to be non-empty.
	 */
	private int nodeFlag = 0;
	private FragmentManager fManager;
	private Node node;
	private NewsFragment newsFragment;
	/**
	 * 列表
	 */
	public static final int NODE_TYPE_LIST = 1;

	public NewsMingYiNewFragment() {
	}

	/**
	 * The held NewsFragment is passed on to every NewsListFragment that showFragment creates.
	 */
	public NewsMingYiNewFragment(NewsFragment newsFragment) {
		this.newsFragment=newsFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Reading the arguments here sets node before onCreateView, which dereferences it in
		// setDBDate and getData.
		Bundle bundle = getArguments();
		if (bundle != null) {
			Serializable obj = bundle.getSerializable("tag_fragment");
			if (obj instanceof Node) {
				node = (Node) obj;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fManager = getChildFragmentManager();
		mView = inflater.inflate(R.layout.news_mingyi_new, null);
		mViewPager = (ViewPager) mView.findViewById(R.id.mViewPager);
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) mView
				.findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) mView.findViewById(R.id.mRadioGroup_content);
		ll_more_columns = (LinearLayout) mView.findViewById(R.id.ll_more_columns);
		rl_column = (RelativeLayout) mView.findViewById(R.id.rl_column);
		shade_left = (ImageView) mView.findViewById(R.id.shade_left);
		shade_right = (ImageView) mView.findViewById(R.id.shade_right);
		setDBDate();
		getData();
		return mView;
	}

	/**
	 * 菜单数据库取值
	 */
	private void setDBDate() {
		// With an empty nodeid there is no cache key, so the strip stays empty until the network
		// response arrives.
		if (!node.nodeid.isEmpty()) {
			// 新闻类菜单栏目包含新闻数据库取值
			String jsonStr = mainAct.mDB.getFromDataCache(node.nodeid);
			if (jsonStr != null) {
				NodesListData data = getDataByJson(jsonStr);
				if (data != null) {
					nodeList = data.newslist;
					initNodesColumn();
				}
			}
		}
	}

	/**
	 * 菜单数据获取
	 */
	private void getData() {
		// A Handler built with no arguments posts to the current thread's looper, so the request
		// starts only after onCreateView has returned.
		new Handler().post(new Runnable() {

			@Override
			public void run() {

				// 请求一级目录
				AsyncHttpClient client = new AsyncHttpClient();
				String url = NewsUrls.getDomainURL(node.nodeurl);
				client.get(url, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// Decodes the body with the platform default charset before it is compared
						// with the cached text.
						String reponse = new String(responseBody);
						String jsonStr = mainAct.mDB.getFromDataCache(node.nodeid);
						// When the fresh JSON equals the cached copy, the tabs already built from
						// the cache are left as they are, and the selection and fragment are not
						// rebuilt.
						if (jsonStr == null || reponse == null || !jsonStr.equals(reponse)) {
							NodesListData data = getDataByJson(reponse);
							if (data != null) {
								nodeList = data.newslist;
								// 新闻类菜单栏目包含新闻数据库保存
								mainAct.mDB.addToDataCache(node.nodeid, reponse);
								initNodesColumn();
							}
						}
					}

					// Failures are ignored, so any tabs built from the cache stay on screen.
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

					}
				});

			}
		});
	}

	/**
	 * 菜单数据解析
	 * 
	 * @param json
	 * @return
	 */
	public NodesListData getDataByJson(String json) {
		// Returns null when Gson throws on malformed JSON, and callers skip the rebuild in that
		// case.
		NodesListData data = null;
		try {
			Gson g = new Gson();
			data = g.fromJson(json, NodesListData.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 初始化Column栏目项
	 */

	private void initNodesColumn() {
		// Clears the previous tabs so that a rebuild after the network response does not append a
		// second set.
		mRadioGroup_content.removeAllViews();
		String[] monthList = new String[nodeList.size()];
		for (int i = 0; i < monthList.length; i++) {
			monthList[i] = nodeList.get(i).nodename;
		}

		int count = monthList.length;

		mColumnHorizontalScrollView.setParam(mainAct, MyApp.mWidth, mRadioGroup_content, shade_left, shade_right,
				ll_more_columns, rl_column);
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 30;
			params.rightMargin = 30;
			TextView localTextView = new TextView(mainAct);
			localTextView.setGravity(Gravity.CENTER);
			localTextView.setPadding(1, 1, 1, 1);
			// View ids equal the tab positions, starting at 0.
			localTextView.setId(i);
			localTextView.setTextSize(18.0f); // 设置字体大小
			localTextView.setText(monthList[i]);
			localTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
			// The tab at nodeFlag starts larger and selected; its colour comes from the selected
			// state of the colour list set above.
			if (nodeFlag == i) {
				localTextView.setTextSize(20.0f); // 当前选中项
				localTextView.setSelected(true);
			}
			localTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Finds the clicked tab's position by comparing views by identity; this loop's
					// i hides the outer loop variable, so the click uses the current child index.
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View localView = mRadioGroup_content.getChildAt(i);
						if (localView != v)
							localView.setSelected(false);
						else {
							localView.setSelected(true);
							showFragment(nodeList.get(i));
							selectTab(i);
							nodeFlag = i;
						}
					}

				}
			});
			mRadioGroup_content.addView(localTextView, i, params);
		}
		// Shows the content for the remembered tab, so after a network rebuild the same position
		// stays selected.
		showFragment(nodeList.get(nodeFlag));
		// The 100 ms delay lets the newly added tabs be measured and laid out; before that,
		// getLeft and getMeasuredWidth return 0 and the scroll target would be wrong.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				selectTab(nodeFlag);
			}
		}, 100);
	}

	/**
	 * 选择的Column里面的Tab
	 */
	private void selectTab(int tab_postion) {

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
		// Every tab goes back to 18sp and the chosen one is set to 19sp; the scroll is recomputed
		// on each pass with the same values.
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(i);
			((TextView) checkView).setTextSize(18.0f);
			View checkViewI = mRadioGroup_content.getChildAt(tab_postion);
			((TextView) checkViewI).setTextSize(19.0f);
			// 将选中项滚动到屏幕中间
			int width = checkViewI.getMeasuredWidth();
			int left = checkViewI.getLeft();

			// Centres the tab: for example, left 400, width 120 and screen width 1080 give 400 +
			// 60 - 540 = -80, meaning the tab's centre already sits left of the screen's centre.
			int len = left + width / 2 - MyApp.mWidth / 2;

			mColumnHorizontalScrollView.smoothScrollTo(len, 0);
		}
	}

	/**
	 * 显示栏目对应的Fragment
	 * 
	 * @param node
	 */

	private void showFragment(Node node) {
		BaseFragment fmt = null;
		// Throws NumberFormatException if nodetype is not a number.
		int type = Integer.parseInt(node.nodetype);
		switch (type) {
		case NODE_TYPE_LIST:
			// Only list nodes (type 1) get a fragment; any other type leaves the current pager
			// content unchanged.
			fmt = new NewsListFragment(newsFragment);// 专门给新闻列表做的
			break;
		default:
			break;
		}
		if (fmt != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("tag_fragment", node);
			bundle.putBoolean("viewpagerNode", true);
			fmt.setArguments(bundle);
			// Each call builds a new one-page adapter, so switching tabs replaces the pager
			// content instead of paging to it.
			ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
			fragments.add(fmt);
			NewsFragmentPagerAdapter mAdapetr = new NewsFragmentPagerAdapter(getChildFragmentManager(), fragments);
			mViewPager.setOffscreenPageLimit(0);
			mViewPager.setAdapter(mAdapetr);
			// The listener's callbacks are empty, so page changes have no effect here.
			mViewPager.setOnPageChangeListener(pageListener);
		}
	}

	/**
	 * ViewPager切换监听方法
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		// 滑动中。。。
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		// 滑动后 arg0 此时页面
		@Override
		public void onPageSelected(int arg0) {
		}
	};

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Uses reflection to set the support Fragment's private mChildFragmentManager to null
			// after detach; lookup or access errors are only printed.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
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

	}
}
