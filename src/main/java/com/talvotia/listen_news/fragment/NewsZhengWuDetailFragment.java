/*
 * Shows one node's profile (photo, name, remark) above a paged list of news headlines for that
 * node. onAttach reads the Node from the fragment arguments. onCreateView binds the views, shows
 * any cached JSON list from mainAct.mDB, and may start a delayed pull-down refresh. The scroll
 * view's head and footer callbacks either reload page zero, which replaces and caches the list, or
 * fetch the next page and append items not already present. The adapter reads the shared newsList
 * field directly, so every replacement or append is followed by notifyDataSetChanged.
 */
package com.talvotia.listen_news.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.BaseFragment;
import com.talvotia.listen_news.utils.NewsConstants;
import com.talvotia.listen_news.utils.NewsUrls;
import com.talvotia.listen_news.utils.Options;
import com.talvotia.listen_news.view.CustomScrollViewTwo;
import com.talvotia.listen_news.view.NewsListView;
import com.talvotia.listen_news.view.interfaces.OnRefreshFooterListener;
import com.talvotia.listen_news.view.interfaces.OnRefreshHeadListener;
import com.talvotia.listen_sdk.app.bean.News;
import com.talvotia.listen_sdk.app.bean.NewsListData;
import com.talvotia.listen_sdk.app.bean.Node;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;

/**
 * Acts as its own head-refresh, footer-refresh and click listener, so the scroll view and the
 * "more" views call straight back into this fragment.
 */
public class NewsZhengWuDetailFragment extends BaseFragment implements
		OnRefreshHeadListener, OnRefreshFooterListener, View.OnClickListener {

	private View mView;
	private NewsListView listView;
	/**
	 * Set in onAttach from the "tag_fragment" argument. It supplies the list URL, the resume URL
	 * and the header's display fields.
	 */
	private Node node;
	/**
	 * Backing list for MyAdapter. It is replaced on cache load and on page zero, and appended to
	 * on later pages. It can become null if parsed JSON has no newslist, which getCount tolerates.
	 */
	private ArrayList<News> newsList;
	private MyAdapter myAdapter;
	/**
	 * Zero means the first page; refreshFooter increments it before fetching and headRefresh
	 * resets it.
	 */
	private int pageIndex = 0;
	private CustomScrollViewTwo customScrollViewTwo;
	/**
	 * One debounce timestamp shared by list-item clicks and the "more" views, so a click on either
	 * blocks both for a second.
	 */
	private long mClickTime = 0;
	private ImageView photoImageView;
	private TextView nameTextView;
	private TextView remarkTextView;
	private TextView titleTextView;
	private TextView relativeTextView;
	private TextView resumeTextView;
	private ImageView moreUrlImageView;
	private TextView moreTextViewID;

	/**
	 * Key for both the data cache and the node's saved update time; copied from node.nodeid.
	 */
	private String relativeNODEID = "";

	public NewsZhengWuDetailFragment() {
		super();
		newsList = new ArrayList<News>();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle bundle = getArguments();
		if(bundle != null){
			Serializable obj = bundle.getSerializable("tag_fragment");
			// Any argument that is not a Node leaves node unassigned.
			if(obj instanceof Node){
				node = (Node)obj;
			}
		}
		relativeNODEID = node.nodeid;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.news_zhengwu_detail, null);
		photoImageView = (ImageView) mView.findViewById(R.id.photoID);
		nameTextView = (TextView) mView.findViewById(R.id.nameID);
		remarkTextView = (TextView) mView.findViewById(R.id.remarkID);
		titleTextView = (TextView) mView.findViewById(R.id.titleID);
		relativeTextView = (TextView) mView.findViewById(R.id.relativeID);
		resumeTextView = (TextView) mView.findViewById(R.id.resumeDetailID);
		moreUrlImageView = (ImageView) mView.findViewById(R.id.moreImageView);
		moreTextViewID = (TextView) mView.findViewById(R.id.moreTextViewID);
		moreUrlImageView.setOnClickListener(this);
		moreTextViewID.setOnClickListener(this);

		

		customScrollViewTwo = (CustomScrollViewTwo) mView
				.findViewById(R.id.list_custom_scroll_view);
		// The scroll view receives the node id and has its footer enabled, so it can raise both
		// head and footer refresh callbacks.
		customScrollViewTwo.setOnRefreshHeadListener(this);
		customScrollViewTwo.setNodeId(relativeNODEID);
		customScrollViewTwo.setFootView(true);
		customScrollViewTwo.setOnRefreshFooterListener(this);

		listView = (NewsListView) mView.findViewById(R.id.news_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Example: a click at 5000 ms opens the item, one at 5800 ms is ignored (800 is
				// not above 1000), and one at 6100 ms opens again.
				if (System.currentTimeMillis() - mClickTime > 1000) {
					mClickTime = System.currentTimeMillis();
					// The position indexes newsList directly, matching getItem's ordering.
					News news = newsList.get(position);
					news.parentNodeName = "政      务";
					mainAct.openNewsDetail(news);
				}
			}
		});
		myAdapter = new MyAdapter();
		listView.setAdapter(myAdapter);
		// Cached items are shown before any network fetch, so the list is not empty while the
		// refresh runs.
		setDataFromDB();
		// When needUpdateNode reports the node as due, the scroll view's pull-down refresh is
		// started 500 ms later on this thread's looper.
		if (needUpdateNode(relativeNODEID)) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					customScrollViewTwo.startDownRefresh();
				}
			}, 500);
		}
		relativeTextView.setTextColor(Color.WHITE);
		resumeTextView.setVisibility(View.INVISIBLE);
		remarkTextView.setText(node.noderemark);
		nameTextView.setText(node.nodename);
		ImageLoader.getInstance().displayImage(NewsUrls.getImageURL(node.imgurl1), photoImageView,Options.getOptions(R.drawable.loading_195x130));
		// Setting a listener, even null, makes the root view clickable, so taps on its empty areas
		// are consumed here.
		mView.setOnClickListener(null);
		return mView;
	}

	/**
	 * Does nothing for an empty node id, a cache miss or unparsable JSON, leaving the current list
	 * as it is.
	 */
	private void setDataFromDB() {
		if (!relativeNODEID.isEmpty()) {
			String jsonStr = mainAct.mDB.getFromDataCache(relativeNODEID);
			if (jsonStr != null) {
				NewsListData data = getDataByJson(jsonStr);
				if (data != null) {
					newsList = data.newslist;
					myAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Returns null when Gson throws; callers check for null before using the result.
	 */
	public NewsListData getDataByJson(String json) {
		NewsListData data = null;
		try {
			Gson g = new Gson();
			data = g.fromJson(json, NewsListData.class);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Each call reads the outer newsList field, so reassigning that field and notifying is enough
	 * to change what is shown.
	 */
	private class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter() {
			mInflater = LayoutInflater.from(mainAct);
		}

		@Override
		public int getCount() {
			return newsList == null ? 0 : newsList.size();
		}

		@Override
		public Object getItem(int position) {
			return newsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Inflates and caches a ViewHolder only for new rows; recycled rows reuse the holder
			// stored in the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.news_zhengwu_detail_item_layout, null);

				viewHolder.titleTextView = (TextView) convertView
						.findViewById(R.id.titleID);
				viewHolder.timeTextView = (TextView) convertView
						.findViewById(R.id.timeID);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.titleTextView.setText(newsList.get(position).newstitle);
			String time = getCreateTime(newsList.get(position).createtime);
			// An empty string means no time or an unparsable time. Visibility is reset in both
			// branches because recycled rows may carry the other state.
			if(time.isEmpty()){
				viewHolder.timeTextView.setVisibility(View.GONE);
			}else{
				viewHolder.timeTextView.setVisibility(View.VISIBLE);
				viewHolder.timeTextView.setText(time);
			}
			
			return convertView;
		}
	}

	private static class ViewHolder {
		public TextView titleTextView;
		public TextView timeTextView;
	}

	// Relative time for today's items, otherwise month and day
	private String getCreateTime(String time) {
		String createTime = "";
		if (time != null) {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				// Any parse failure jumps to the empty catch and returns "".
				Date d1 = df.parse(time);
				Date nowDate = new Date(System.currentTimeMillis());
				// Example: a difference of 3 h 25 min gives days 0 and hours 3, so the hour suffix
				// is used. A difference of 40 min gives hours 0, so "40" plus the minute suffix. A
				// difference of 26 h gives days 1, so the month-day format is used.
				long diff = nowDate.getTime() - d1.getTime();
				long days = diff / (1000 * 60 * 60 * 24);

				long hours = (diff - days * (1000 * 60 * 60 * 24))
						/ (1000 * 60 * 60);
				long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours
						* (1000 * 60 * 60))
						/ (1000 * 60);

				if (days == 0) {
					if (hours == 0) {
						createTime = minutes + "分钟前";
					} else {
						createTime = hours + "小时前";
					}
				} else {
					DateFormat df1 = new SimpleDateFormat("MM月dd日");
					Date date = df.parse(time);
					createTime = df1.format(date);
				}
			} catch (Exception e) {
			}

		}
		return createTime;
	}

	@Override
	public void onShow() {
		// Passes the title text and "mTopBack" to the activity when this fragment is displayed.
		mainAct.onFragmentShowing(this, true, "政      务", false, "mTopBack");
	}

	@Override
	public void switchMode(boolean isNight) {
	}

	@Override
	public void onHide() {

	}

	@Override
	public void headRefresh() {
		pageIndex = 0;
		refreshDate();

	}

	@Override
	public void refreshFooter() {
		NewsConstants.showLog("refreshFooter");
		pageIndex++;
		refreshDate();
	}

	private void refreshDate() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url;
		// Later pages insert "p" plus the index before ".html". For example, "list/a.html" with
		// pageIndex 2 becomes "list/ap2.html".
		if (pageIndex == 0) {
			url = node.nodeurl;
		} else {
			url = node.nodeurl.replace(".html", "p" + pageIndex + ".html");
		}
		NewsConstants.showLog("url : " + url);
		client.get(NewsUrls.getDomainURL(url), new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				byte[] respnseBytes = arg2;
				// The response bytes are decoded with the platform default charset before JSON
				// parsing.
				String reponse = new String(respnseBytes);
				NewsListData data = getDataByJson(reponse);
				if (data != null) {
					// Only page zero replaces the list, writes the raw response to the cache and
					// records the update time.
					if (pageIndex == 0) {
						newsList = data.newslist;
						mainAct.mDB.addToDataCache(relativeNODEID, reponse);
						saveNodeUpdateTime(relativeNODEID);
					} else {
						if (data.newslist != null) {
							if (newsList == null) {
								newsList = new ArrayList<News>();
							}
							for (int i = 0; i < data.newslist.size(); i++) {
								// Skips items that contains() reports as already present, as
								// judged by News.equals.
								if (!newsList.contains(data.newslist.get(i))) {
									newsList.add(data.newslist.get(i));
								}
							}
						}
					}
					myAdapter.notifyDataSetChanged();
				}
				// Called after every success, even when parsing failed, and also on failure, so
				// the scroll view's pull indicator is always ended.
				customScrollViewTwo.pullShow();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				customScrollViewTwo.pullShow();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		
		case R.id.moreImageView:
		case R.id.moreTextViewID:
			if (System.currentTimeMillis() - mClickTime > 1000) {
				mClickTime = System.currentTimeMillis();
				// Builds a synthetic News that opens the node's resume URL, with the node id as
				// newsid and both type fields set to "0".
				News news = new News();
				news.newsurl = node.resumeurl;
				news.parentNodeName = "政      务";
				news.newsid = node.nodeid;
				news.newstype = "0";
				news.nodetype = "0";
				mainAct.openNewsDetail(news);
			}
			break;
		case R.id.relativeID:
			
			// Restores the list view and hides the resume text, highlighting the relative tab.
			relativeTextView.setBackgroundResource(R.drawable.zhengwu_control_choose);
			relativeTextView.setTextColor(Color.WHITE);
			
			listView.setVisibility(View.VISIBLE);
			resumeTextView.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}
}
