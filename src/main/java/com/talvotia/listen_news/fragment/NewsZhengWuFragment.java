/*
 * Shows a list of government-affairs nodes, each with a rotating line of related news, taken first
 * from the local JSON cache and then from the network. setDataFromDB and setDatas parse JSON into
 * NodesListData, replace ZhengWuList, reset each node's related-news index in hashMap and refresh
 * the Adapter. A pull-down or footer refresh from CustomScrollViewTwo calls getDatas, which
 * fetches the node URL and hands the body, or a cache fallback on failure, to setDatas. A Timer
 * ticks every four seconds to advance count, and getView uses count, countIndex and advancedAt to
 * rotate one row in four per tick with a fade.
 */
package com.talvotia.listen_news.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.BaseFragment;
import com.talvotia.listen_news.utils.NewsUrls;
import com.talvotia.listen_news.utils.Options;
import com.talvotia.listen_news.view.CustomScrollViewTwo;
import com.talvotia.listen_news.view.interfaces.OnRefreshFooterListener;
import com.talvotia.listen_news.view.interfaces.OnRefreshHeadListener;
import com.talvotia.listen_sdk.app.bean.News;
import com.talvotia.listen_sdk.app.bean.Node;
import com.talvotia.listen_sdk.app.bean.NodesListData;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * The scroll view calls back into headRefresh and refreshFooter through the two listener
 * interfaces, and both of them start the same network fetch.
 */
public class NewsZhengWuFragment extends BaseFragment implements OnRefreshHeadListener, OnRefreshFooterListener {
    private CustomScrollViewTwo sv;
    private View mView;
    private ListView listView;
    private Adapter adapter;
    /**
     * Replaced wholesale by each successful parse, so list positions always index the most
     * recently loaded data.
     */
    private ArrayList<Node> ZhengWuList = new ArrayList<>();
    private NodesListData data = null;
    private Handler handler;
    private Timer mTimer;
    // 防止多次点击新闻
    private long mClickTime = 0;
    /**
     * Tick counter advanced only on the main thread by the timer's posted runnable; -1 means no
     * tick has happened yet.
     */
    private int count = -1;
    /**
     * Which row group (position % 4) advances on the current tick; while it is -1 no row matches,
     * because position % 4 is never negative.
     */
    private int countIndex = -1;
    /**
     * Fixed node whose id is the cache key and refresh id and whose URL is the one fetched.
     */
    private final Node ZHENGWU_NODE = new Node("9999974538", "政务", "5", "0", "", "", NewsUrls.ZHENG_WU,
            "", 0, null, null, "0", "0", "0");
    /**
     * A single pair of animations is shared by every row, so a new startAnimation replaces any
     * earlier run of the same animation.
     */
    private Animation alphaIn = null, alphaOut = null;
    /**
     * Maps node id to how many times that node's related-news line has advanced; each data load
     * resets it to 0.
     */
    private HashMap<String, Integer> hashMap = new HashMap<>();
    /**
     * Maps node id to the tick count at which it last advanced, so repeated getView calls within
     * one tick advance a row only once.
     */
    private HashMap<String, Integer> advancedAt = new HashMap<>();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        alphaIn = new AlphaAnimation(.1f, 1f);
        alphaIn.setDuration(1500);
        alphaOut = new AlphaAnimation(1f, .1f);
        alphaOut.setDuration(200);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The Timer is created in onCreateView, so cancelling it here stops ticks that would
        // otherwise post into a discarded adapter; a recreated view builds a new Timer.
        mTimer.cancel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.news_zhengwu, container, false);
        handler = new Handler();

        // Rotation state restarts with each new view, while hashMap keeps each node's current
        // related index.
        count = -1;
        advancedAt.clear();
        listView = (ListView) mView.findViewById(R.id.zhengwu_listview);
        adapter = new Adapter();
        listView.setAdapter(adapter);

        mTimer = new Timer();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                onScrollShowOrHide(firstVisibleItem, listView);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a second tap within 1000 ms, so a double tap pushes only one detail
                // fragment.
                if (System.currentTimeMillis() - mClickTime > 1000) {
                    mClickTime = System.currentTimeMillis();

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("tag_fragment", ZhengWuList.get(position));
                    NewsZhengWuDetailFragment mDetailFragment = new NewsZhengWuDetailFragment();
                    mDetailFragment.setArguments(bundle);
                    mainAct.pushFragment(mDetailFragment);
                }
            }
        });
        sv = (CustomScrollViewTwo) mView.findViewById(R.id.zhengwu_sv);

        sv.setFootView(true);
        sv.setOnRefreshFooterListener(this);
        sv.setOnRefreshHeadListener(this);
        sv.setNodeId(ZHENGWU_NODE.nodeid);
        
        // Cached data is shown at once; the network refresh below runs only when needUpdateNode
        // says the node is stale.
        setDataFromDB();
        if(needUpdateNode(ZHENGWU_NODE.nodeid)){
        	 // The pull-down is started 500 ms later rather than at once, after the view returned
        	 // below has been attached.
        	 new Handler().postDelayed(new Runnable() {
                 @Override
                 public void run() {
                     sv.startDownRefresh();
                 }
             }, 500);            
        }
        setTimerTask();
        
        return mView;
    }

    private void setTimerTask() {
        // 每隔4秒轮换一组相关新闻标题
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
            	
                // TimerTask runs on the Timer's own thread, so count and the adapter refresh are
                // handed to the main-thread handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    	count++;
                    	// Example: the first tick makes count 0, so rows 0, 4, 8 advance; the next
                    	// makes count 1, so rows 1, 5, 9 advance, and each row advances once every
                    	// 16 seconds.
                    	countIndex =  count%4;
                        adapter.notifyDataSetChanged();                        
                    }
                });
            }
        }, 1000 * 4, 1000 * 4);
    }
    /**
     * Loads only from the cache and neither fetches nor hides the dialog; a missing or unparsable
     * entry leaves the list as it was.
     */
    private void setDataFromDB(){
    	if(!ZHENGWU_NODE.nodeid.isEmpty()){
			String jsonStr = mainAct.mDB.getFromDataCache(ZHENGWU_NODE.nodeid);
			if(jsonStr != null){
				data = getDataByJson(jsonStr);
				if(data != null){
					ZhengWuList = data.newslist;
			        for(int i=0;i< ZhengWuList.size();i++){
			        	hashMap.put(ZhengWuList.get(i).nodeid, 0);
			        }
			        adapter.notifyDataSetChanged();
				}					
			}
		}
    }
    /**
     * Both refresh paths end in pullShow followed by setDatas, so the scroll view's refresh state
     * is closed whether the request succeeds or fails.
     */
    private void getDatas() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                AsyncHttpClient client = new AsyncHttpClient();
                client.get(ZHENGWU_NODE.nodeurl, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        pullShow();
                        // The body is decoded with the platform default charset before being
                        // parsed as JSON.
                        String reponse = new String(bytes);
                        setDatas(true, reponse, false);
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        pullShow();
                        // With a null body and isfrist true, setDatas falls back to whatever JSON
                        // is cached for the node.
                        setDatas(true, null, true);
                    }
                });
            }
        });
    }

    /**
     * Returns null when Gson throws on malformed JSON, and callers then keep the list unchanged.
     */
    public NodesListData getDataByJson(String json) {
        NodesListData data = null;
        try {
            Gson gson = new Gson();
            data = gson.fromJson(json, NodesListData.class);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    private void setDatas(boolean needHideDialog, String jsonStr, boolean isfrist) {
        boolean fromNetwork = !TextUtils.isEmpty(jsonStr);
        if (!fromNetwork) {
            // The cache is consulted only on the failure path; an empty successful body skips this
            // and returns below without hiding the dialog.
            if (isfrist) {
                jsonStr = mainAct.mDB.getFromDataCache(ZHENGWU_NODE.nodeid);
            }
            if (TextUtils.isEmpty(jsonStr))
                return;
        }
        data = getDataByJson(jsonStr);
        if (data != null) {
            if (fromNetwork) {
                // Only a non-empty network response that parses is cached and stamps the update
                // time, so a failed request or an unusable body never overwrites good cached data.
                mainAct.mDB.addToDataCache(ZHENGWU_NODE.nodeid, jsonStr);
                saveNodeUpdateTime(ZHENGWU_NODE.nodeid);
            }
            // Every parsed load resets each node's related index to 0, whether it came from the
            // network or the cache.
            ZhengWuList = data.newslist;
            
            for(int i=0;i< ZhengWuList.size();i++){
            	hashMap.put(ZhengWuList.get(i).nodeid, 0);
            }
            
            adapter.notifyDataSetChanged();
        }
        // Reached after any non-empty JSON, even if it failed to parse.
        if (needHideDialog)
            mainAct.hideDialog();
    }

    @Override
    public void onShow() {

    }

    @Override
    public void switchMode(boolean isNight) {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void headRefresh() {
        getDatas();
    }

    @Override
    public void refreshFooter() {
        // The footer refresh reloads the same single URL as the head refresh; the flag only marks
        // which gesture started it.
        isRefreshFooter = true;
        getDatas();
    }

    public void pullShow() {
        sv.pullShow();
        // The flag is cleared 100 ms after the scroll view is told the load finished, not at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isRefreshFooter = false;
            }
        }, 100);
    }


    /**
     * Serves rows straight from ZhengWuList and reads the shared rotation state (count,
     * countIndex, hashMap, advancedAt) on every getView.
     */
    public class Adapter extends BaseAdapter {

    	private DisplayImageOptions smallOptions= Options.getOptions(R.drawable.loading_195x130);
    	
        @Override
        public int getCount() {
            return ZhengWuList.size();
        }

        @Override
        public Node getItem(int position) {
            return ZhengWuList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	// A fresh row is inflated on each call and convertView is not reused, so every
        	// visibility and text below starts from the layout's defaults.
        	View view = LayoutInflater.from(mainAct).inflate(R.layout.zhengwu_item, null);
            Holder holder = new Holder(view);
            view.setTag(holder);
            
            final Node node = getItem(position);
            holder.name_tv.setText(node.nodename);
            holder.title_tv.setText(node.noderemark);
            
            // The index comes from hashMap, so a node's rotation position survives adapter
            // refreshes until the next data load.
            holder.aboutIndex = hashMap.get(node.nodeid);
            // The modulo wraps the counter around the related list, e.g. counter 5 with three
            // items shows item 2; an empty aboutlist hides the related row instead.
            News news = node.aboutlist.isEmpty() ? null : node.aboutlist.get(holder.aboutIndex % node.aboutlist.size());
            holder.about_tv1.setText(news == null ? "" : news.newstitle);
            holder.about_rl.setTag(news);
            if (news == null) holder.about_rl.setVisibility(View.GONE);
            
            // Advances only rows in the current tick's group that have related news and have not
            // already advanced at this count value.
            if (countIndex == position%4 && news != null && !Integer.valueOf(count).equals(advancedAt.get(node.nodeid))) {
            	advancedAt.put(node.nodeid, count);
            	holder.aboutIndex++;
            	hashMap.put(node.nodeid, holder.aboutIndex);            	
            	news = node.aboutlist.get(holder.aboutIndex % node.aboutlist.size());
            	// The old title fades out and is hidden while the second text view fades in with
            	// the new one, over 200 ms and 1500 ms.
            	holder.about_tv1.startAnimation(alphaOut);
            	holder.about_tv1.setVisibility(View.INVISIBLE);
            	holder.about_tv2.setVisibility(View.VISIBLE);
            	holder.about_tv2.startAnimation(alphaIn);
            	holder.about_tv2.setText(news.newstitle);
            	holder.about_rl.setTag(news);
            } 
            
            holder.about_rl.setOnClickListener(new View.OnClickListener() {
  				
  				@Override
  				public void onClick(View v) {
  					// The tag holds whichever news item is currently shown, including one just
  					// advanced to; rows with no related news are GONE and cannot be tapped.
  					News news = (News) v.getTag();
  				    news.parentNodeName="政      务";
  					mainAct.openNewsDetail(news);
  				}
  			});
            // The loading placeholder comes from smallOptions, and the listener fades an image in
            // only the first time its URL appears.
            ImageLoader.getInstance().displayImage(node.imgurl1, holder.head_iv, smallOptions, animateFirstListener);
        	holder.more_iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
		            bundle.putSerializable("tag_fragment", node);
		            NewsZhengWuDetailFragment mDetailFragment = new NewsZhengWuDetailFragment();
		            mDetailFragment.setArguments(bundle);
		            mainAct.pushFragment(mDetailFragment);
				}
			});
            return view;
        }
    }
    
    /**
     * Looks up the row's views once per inflated row; aboutIndex is copied from hashMap in getView
     * rather than kept across rows.
     */
    public static class Holder {
    	public ImageView head_iv,more_iv;
    	public TextView name_tv,title_tv,about_tv1,about_tv2;
    	public RelativeLayout about_rl;
    	public int aboutIndex;
        public Holder(View view) {
            head_iv = (ImageView) view.findViewById(R.id.head_iv);
            name_tv = (TextView) view.findViewById(R.id.name_tv);
            title_tv = (TextView) view.findViewById(R.id.title_tv);
            more_iv = (ImageView) view.findViewById(R.id.more_iv);
            about_rl = (RelativeLayout) view.findViewById(R.id.about_rl);
            about_tv1 = (TextView) view.findViewById(R.id.about_tv1);
            about_tv2 = (TextView) view.findViewById(R.id.about_tv2);
        }
    }
    
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so it is shared by every instance and records each image URI
		 * fading in for the life of the process.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URI already in the list is shown without the one-second fade, so images
				// scrolled back into view do not flash again.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 1000);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
