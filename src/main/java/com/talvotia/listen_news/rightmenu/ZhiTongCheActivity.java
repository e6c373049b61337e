/*
 * Shows a feed for one fixed node. Cached JSON from NewsDB is displayed first, and the node's URL
 * is fetched again on a head pull, on a footer pull, or shortly after start when the last
 * successful load is more than 30 minutes old. Each parsed item gets a download task keyed by its
 * topic id, and each row shows a picture grid, an audio block or a video block depending on that
 * id and its position. Download events reach the row's Holder, which on success renames the file
 * and places a VideoView in a floating panel that follows the row while the list scrolls. A bottom
 * input bar lets the user append local replies under a tapped comment.
 */
package com.talvotia.listen_news.rightmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.talvotia.interviewtool.act.VideoPlayerAct;
import com.talvotia.interviewtool.bean.ContentItem;
import com.talvotia.interviewtool.bean.LocationSizeF;
import com.talvotia.interviewtool.bean.ZhiTongCheData;
import com.talvotia.interviewtool.bean.ZhiTongCheItem;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.activity.PicBrowseAct;
import com.talvotia.listen_news.base.BaseFragmentActivity;
import com.talvotia.listen_news.base.MainAct;
import com.talvotia.listen_news.base.MyApp;
import com.talvotia.listen_news.database.NewsDB;
import com.talvotia.listen_news.download.DownloadInfo;
import com.talvotia.listen_news.download.DownloadManager;
import com.talvotia.listen_news.download.DownloadService;
import com.talvotia.listen_news.rightmenu.net.NetUtils;
import com.talvotia.listen_news.utils.NewsConstants;
import com.talvotia.listen_news.utils.NewsUtil;
import com.talvotia.listen_news.utils.Options;
import com.talvotia.listen_news.utils.PlayLoad;
import com.talvotia.listen_news.view.CustomScrollViewTwo;
import com.talvotia.listen_news.view.RoundProgressBar;
import com.talvotia.listen_news.view.interfaces.IRefreshCallback;
import com.talvotia.listen_news.view.interfaces.OnRefreshFooterListener;
import com.talvotia.listen_news.view.interfaces.OnRefreshHeadListener;
import com.talvotia.listen_sdk.app.bean.Node;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

/**
 * The activity acts as the head and footer refresh listener and the refresh callback for
 * CustomScrollViewTwo, and as the click listener for the back arrow, so the scroll view's events
 * come straight back into headRefresh, refreshFooter and onRefreshing below.
 */
@SuppressLint({"HandlerLeak", "NewApi"})
public class ZhiTongCheActivity extends BaseFragmentActivity implements OnRefreshHeadListener, OnRefreshFooterListener,
        IRefreshCallback {
    // Page counter: 0 after a head refresh, and one higher after each footer refresh. The request
    // URL does not include it; it only decides whether a response clears the list first and
    // whether that response is written to the cache.
    private int pageIndex = 0;

    // Database holding the cached JSON per node id; it is read at start and again when a
    // first-page request fails.
    private NewsDB mDB;
    // Download entries keyed by numeric topic id; setDatas registers them, and getView, Download
    // and the download callbacks read and update them.
    private DownloadManager mDownloadManager;

    private ImageView topBack;
    private TextView topTitle;
    private CustomScrollViewTwo mCustomScrollView;
    private ListView mListView;
    private Adapter mAdapter;
    // Backing list for the adapter; page-0 results replace its contents and later pages append to
    // it.
    private ArrayList<ZhiTongCheItem> mZhiTongCheList = new ArrayList<ZhiTongCheItem>();
    // Last parsed response, overwritten by each setDataFromDB or setDatas call.
    private ZhiTongCheData data;
    // Player for the audio block, created once in inital, reset for every new URL in playUrl and
    // released in onDestroy.
    private MediaPlayer mediaPlayer;
    private Context context;
    /**
     * VideoView正在播放的条目 0代表第一个条目，默认-1表示隐藏
     */
    private int mPosition = -1;

    /**
     * 存放评论item
     */
    private LinearLayout replyCommentLayout = null;
    // URL last passed to playUrl; the audio click handler compares against it to choose between
    // pausing and starting again.
    private String playingUrl = "";
    // Image options with a placeholder drawable, shared by the picture grid, the video thumbnail
    // and the reply avatars.
    private DisplayImageOptions listOptions = Options.getListOptions(R.drawable.loading_195x130);
    // Fixed node descriptor: nodename becomes the title, nodeid keys the cache, the update
    // timestamp and the scroll view, and nodeurl is the only address requested.
    private final Node ZHITONGCHE_NODE = new Node("9999912345", "直通车", "5", "0",
            "", "", "http://192.168.146.124/ttapi/test/topiclist.html", "", 0, null, null, "0", "0", "0");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database and download manager are set before inital, because inital loads the cache
        // and the adapter reads download entries as soon as rows are bound.
        mDB = NewsDB.getInstance(this);
        context = this;
        mDownloadManager = DownloadService.getDownloadManager(context);
        // The layout must be in place before inital looks up its views by id.
        setContentView(R.layout.zhitongche_layout);
        inital();
    }

    public void inital() {
        topBack = (ImageView) findViewById(R.id.topBack);
        topBack.setOnClickListener(this);
        topTitle = (TextView) findViewById(R.id.topTitle);
        topTitle.setText(ZHITONGCHE_NODE.nodename);

        mCustomScrollView = (CustomScrollViewTwo) findViewById(R.id.list_custom_scroll_view);
        // Turns on the footer; the listeners and callback set next are this activity's
        // headRefresh, refreshFooter and onRefreshing.
        mCustomScrollView.setFootView(true);
        mCustomScrollView.setOnRefreshHeadListener(this);
        mCustomScrollView.setOnRefreshFooterListener(this);
        mCustomScrollView.setModelName(getClass().getName());
        mCustomScrollView.setRefreshCallback(this);
        mCustomScrollView.setNodeId(ZHITONGCHE_NODE.nodeid);
        mListView = (ListView) findViewById(R.id.zhitongche_listview);
        mAdapter = new Adapter();
        mListView.setAdapter(mAdapter);
        // Any touch on the list closes the reply bar; returning false leaves the event to the
        // list, so scrolling and clicks still work.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideComment();
                return false;
            }
        });
        // Each scroll step realigns the floating video panel with its row, or hides the panel once
        // that row leaves the screen.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                doMove();
            }
        });

        // The onPrepared listener starts audio playback, pairing with the prepareAsync call in
        // playUrl.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });

        // Finds the video panel and the reply bar that doMove, the reply rows and hideComment work
        // with.
        initMedia();
        initCommentView();
        // Cached data is shown at once; the network refresh below, if it is due, replaces it.
        setDataFromDB();
        // A missing timestamp reads as 0, so the first launch always refreshes; the 500 ms delay
        // runs startDownRefresh after the current setup has finished.
        if (needUpdateNode(ZHITONGCHE_NODE.nodeid)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCustomScrollView.startDownRefresh();
                }
            }, 500);
        }
    }

    // Keeps the floating panel over the playing row. Example: with rows 3 to 8 visible and
    // mPosition 10, the panel is hidden; when row 10 scrolls back into view it is shown again and
    // moved to that row's thumbnail. Nothing happens while mPosition is -1.
    @SuppressLint("NewApi")
    private void doMove() {
        if (mPosition >= 0) {
            boolean outOfScreen;// 播放条目是否滑出屏幕
            outOfScreen = mPosition < mListView.getFirstVisiblePosition() || mPosition > mListView.getLastVisiblePosition();
            if (outOfScreen) {
                // 屏幕外隐藏播放器界面
                mPanel.setVisibility(View.GONE);
            } else {
                mPanel.setVisibility(View.VISIBLE);
                moveVideoView(mPosition, mListView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The back arrow finishes the activity with a slide-out animation; other view ids are
        // ignored.
        switch (v.getId()) {
            case R.id.topBack:
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                break;

            default:
                break;
        }
    }

    // Runs once from inital while the list is still empty, so it appends without clearing; a
    // missing or unparsable cache entry leaves the list empty.
    private void setDataFromDB() {
        if (!ZHITONGCHE_NODE.nodeid.isEmpty()) {
            String jsonStr = mDB.getFromDataCache(ZHITONGCHE_NODE.nodeid);
            if (jsonStr != null) {
                data = getDataByJson(jsonStr);
                if (data != null && data.list != null && data.list.size() > 0) {
                    mZhiTongCheList.addAll(data.list);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    // Posts the request through a Handler bound to the calling thread, then fetches nodeurl with
    // AsyncHttpClient. Both outcomes first end the scroll view's refresh state through pullShow
    // and then hand off to setDatas; a failure passes null with isFirst true, so the cache can
    // stand in for the first page.
    private void getDatas() {
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                String url = ZHITONGCHE_NODE.nodeurl;
                NewsConstants.showLog("json url=" + url);
                AsyncHttpClient client = new AsyncHttpClient();
                client.get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        pullShow();
                        // The response body is decoded with the platform default charset.
                        String reponse = new String(responseBody);
                        setDatas(reponse, false);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // 请求失败
                        pullShow();
                        setDatas(null, true);
                    }
                });
            }
        });
    }

    /**
     * 设置数据
     */
    private void setDatas(String jsonStr, boolean isFirst) {
        // 请求失败，使用缓存
        if (TextUtils.isEmpty(jsonStr)) {
            // isFirst is true only on the failure path. Then, for the first page only, the cached
            // JSON for this node is used in place of the missing response. Otherwise, or if there
            // is no cache either, the list is left untouched.
            if (isFirst && pageIndex == 0) {
                jsonStr = mDB.getFromDataCache(ZHITONGCHE_NODE.nodeid);
            }
            if (TextUtils.isEmpty(jsonStr)) {
                return;
            }
        } else {
            // Only a successful first page is cached and stamps the update time, which restarts
            // the 30-minute window checked by needUpdateNode.
            if (pageIndex == 0) {
                mDB.addToDataCache(ZHITONGCHE_NODE.nodeid, jsonStr);
                saveNodeUpdateTime(ZHITONGCHE_NODE.nodeid);
            }
        }
        // A null result from getDataByJson still clears the list on page 0, leaving it empty.
        data = getDataByJson(jsonStr);
        if (pageIndex == 0) {
            mZhiTongCheList.clear();
        }
        if (data != null && data.list != null && data.list.size() > 0) {
            mZhiTongCheList.addAll(data.list);

            // Walks the whole list rather than only the new items; the isAdded check keeps an item
            // from being registered twice.
            for (ZhiTongCheItem item : mZhiTongCheList) {
                try {
                    int topicId = Integer.parseInt(item.topic.topicId);
                    if (!mDownloadManager.isAdded(topicId)) {
                        // The file name is the topic id plus the extension of the first accUrl
                        // entry's org URL. Example: topic 42 whose org URL ends in clip.mp4 gives
                        // 42.mp4, registered with the target CACHE_MEDIA + 42.mp4.tmp. A URL with
                        // no dot registers nothing.
                        int index = item.accUrl.get(0).org.lastIndexOf(".");
                        if (index >= 0 && index < item.accUrl.get(0).org.length()) {
                            String ext = item.accUrl.get(0).org.substring(index, item.accUrl.get(0).org.length());
                            String fileName = topicId + ext;
                            String target = NewsConstants.CACHE_MEDIA + fileName + ".tmp";
                            mDownloadManager.initDownloads(topicId, item.accUrl.get(0).org, fileName, target);
                        }
                    } else {
                        System.out.println("已存在任务");
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    // Ends the scroll view's refresh indicator. It is called before parsing, so it runs on success
    // and on failure alike.
    public void pullShow() {
        mCustomScrollView.pullShow();
    }

    // Head pull: going back to page 0 makes the response replace the list and refresh the cache.
    @Override
    public void headRefresh() {
        this.pageIndex = 0;
        getDatas();
    }

    // Footer pull: the higher page index makes setDatas append instead of replace.
    @Override
    public void refreshFooter() {
        this.pageIndex++;
        getDatas();
    }

    // While the scroll view is moving, the video panel is kept aligned with its row.
    @Override
    public void onRefreshing() {
        doMove();
    }

    @Override
    public void switchMode(boolean newMode) {

    }

    /**
     * 保存栏目的更新时间
     */
    protected void saveNodeUpdateTime(String mNodeId) {
        // Stores the current time in milliseconds under the node id in a private NodeUpdateTime
        // preferences file; commit writes it synchronously.
        SharedPreferences prefs = getSharedPreferences("NodeUpdateTime", MODE_PRIVATE);
        prefs.edit().putLong(mNodeId, System.currentTimeMillis()).commit();
    }

    /**
     * 是否需要更新栏目（距上次更新超过30分钟）
     */
    protected boolean needUpdateNode(String mNodeId) {
        // 1800000 ms is 30 minutes. Example: a stamp at 10:00:00 checked at 10:31:00 gives
        // 1,860,000 ms, so a refresh is due. A missing key reads as 0 and always counts as due.
        Long lastUpdateTime = getSharedPreferences("NodeUpdateTime", MODE_PRIVATE).getLong(mNodeId, 0);
        return (System.currentTimeMillis() - lastUpdateTime) > 1800000L;
    }

    // Parses with a new Gson instance per call; any parse exception is printed and null is
    // returned, and a null argument also yields null.
    public ZhiTongCheData getDataByJson(String json) {
        ZhiTongCheData data = null;
        try {
            Gson g = new Gson();
            data = g.fromJson(json, ZhiTongCheData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 设置listview的适配器
     */
    public class Adapter extends BaseAdapter {
        /**
         * The row count is the backing list size, so every change to mZhiTongCheList must be
         * followed by notifyDataSetChanged on the UI thread.
         */
        @Override
        public int getCount() {
            return mZhiTongCheList.size();
        }

        @Override
        public ZhiTongCheItem getItem(int position) {
            return mZhiTongCheList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so ids shift whenever the list is replaced.
            return position;
        }

        /**
         * Binds one row in this order: repair the download entry, reuse or build the Holder,
         * choose the picture URLs, set the text, pick the media block by topic id, wire the click
         * handlers, hook the download callbacks to this holder, and finally rebuild the replies.
         * Binding also runs Holder.refresh, which for a finished download schedules inline
         * playback.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ZhiTongCheItem item = getItem(position);
            NewsConstants.showLog("item=" + item.toString());

            // The entry is looked up by numeric topic id. If its file is gone, the entry is reset
            // to cancelled with no progress and a .tmp path and then saved, so the row offers the
            // download again; a file deleted by the video error listener is picked up this way.
            // Example: /cache/42.mp4 becomes /cache/42.mp4.tmp.
            DownloadInfo downloadInfo = mDownloadManager.getByNewsId(Integer.parseInt(item.topic.topicId));
            File file = new File(downloadInfo.fileSavePath);
            if (!file.exists()) {
                downloadInfo.progress = 0;
                downloadInfo.state = HttpHandler.State.CANCELLED;
                downloadInfo.fileLength = 0;
                if (!downloadInfo.fileSavePath.endsWith(".tmp")) {
                    downloadInfo.fileSavePath = downloadInfo.fileSavePath + ".tmp";
                }
                mDownloadManager.updateDownloadInfo(downloadInfo);
            }

            final Holder holder;
            // A recycled view keeps its Holder, which is pointed at this row's entry and redrawn;
            // a new view gets a fresh Holder that is drawn once.
            if (convertView != null) {
                holder = (Holder) convertView.getTag();
                holder.update(downloadInfo);
            } else {
                convertView = LayoutInflater.from(ZhiTongCheActivity.this.context).inflate(R.layout.zhitongche_item,
                        null);
                holder = new Holder(convertView, downloadInfo);
                convertView.setTag(holder);
                holder.refresh();
            }

            // The number of picture URLs is position % 7, and all of them come from the first
            // accUrl entry. Example: position 9 gives 9 % 7 = 2, so org and squ; positions 0, 7
            // and 14 get none. The fifth and sixth slots reuse vif.
            holder.imgUrls.clear();
            if (position % 7 == 1) {
                holder.imgUrls.add(item.accUrl.get(0).org);
            } else if (position % 7 == 2) {
                holder.imgUrls.add(item.accUrl.get(0).org);
                holder.imgUrls.add(item.accUrl.get(0).squ);
            } else if (position % 7 == 3) {
                holder.imgUrls.add(item.accUrl.get(0).org);
                holder.imgUrls.add(item.accUrl.get(0).squ);
                holder.imgUrls.add(item.accUrl.get(0).obl);
            } else if (position % 7 == 4) {
                holder.imgUrls.add(item.accUrl.get(0).org);
                holder.imgUrls.add(item.accUrl.get(0).squ);
                holder.imgUrls.add(item.accUrl.get(0).obl);
                holder.imgUrls.add(item.accUrl.get(0).vif);
            } else if (position % 7 == 5) {
                holder.imgUrls.add(item.accUrl.get(0).org);
                holder.imgUrls.add(item.accUrl.get(0).squ);
                holder.imgUrls.add(item.accUrl.get(0).obl);
                holder.imgUrls.add(item.accUrl.get(0).vif);
                holder.imgUrls.add(item.accUrl.get(0).vif);
            } else if (position % 7 == 6) {
                holder.imgUrls.add(item.accUrl.get(0).org);
                holder.imgUrls.add(item.accUrl.get(0).squ);
                holder.imgUrls.add(item.accUrl.get(0).obl);
                holder.imgUrls.add(item.accUrl.get(0).vif);
                holder.imgUrls.add(item.accUrl.get(0).vif);
                holder.imgUrls.add(item.accUrl.get(0).vif);
            }

            // Replies and the position are stored on the holder; the video code uses position to
            // find and track this row.
            holder.contentList.clear();
            holder.contentList.addAll(item.content);
            holder.position = position;
            ImageLoader.getInstance().displayImage(item.topic.nickUrl, holder.headImageID, Options.getCircleOptions(),
                    animateFirstListener);
            holder.nameID.setText(item.topic.nick);
            holder.contentID.setText(item.topic.theme);
            // Every bind starts collapsed, so the branch below always sets three lines, and an
            // expanded row returns to three lines when it is rebound.
            holder.isSpreadState = false;
            // 设置全文文字
            if (holder.isSpreadState) {
                holder.contentID.setMaxLines(100);
                holder.moreTextID.setText("收起");
                holder.moreImageID.setBackgroundResource(R.drawable.text_close);
            } else {
                holder.contentID.setMaxLines(3);
                holder.moreTextID.setText("全文");
                holder.moreImageID.setBackgroundResource(R.drawable.text_open);
            }
            // Final alias that lets the anonymous listeners reach this holder.
            final Holder holderBACK = holder;
            // Toggles between 3 and 100 lines and swaps the label and icon to match.
            holder.moreID.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holderBACK.isSpreadState = !holderBACK.isSpreadState;
                    if (holderBACK.isSpreadState) {
                        holderBACK.contentID.setMaxLines(100);
                        holderBACK.moreTextID.setText("收起");
                        holderBACK.moreImageID.setBackgroundResource(R.drawable.text_close);
                    } else {
                        holderBACK.contentID.setMaxLines(3);
                        holderBACK.moreTextID.setText("全文");
                        holderBACK.moreImageID.setBackgroundResource(R.drawable.text_open);
                    }
                }
            });
            // Topic id 90 shows the video block, whose thumbnail is the first accUrl org image.
            if (item.topic.topicId.equals("90")) {
                holder.pictureID.setVisibility(View.GONE);
                holder.audioID.setVisibility(View.GONE);
                holder.videoID.setVisibility(View.VISIBLE);
                holder.videoimageplay.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImage(item.accUrl.get(0).org, listOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            int width = loadedImage.getWidth();
                            int height = loadedImage.getHeight();
                            if (loadedImage.getWidth() > holderBACK.videoImageID.getWidth()) {
                                // 图片过宽时按控件宽度等比缩放
                                width = holderBACK.videoImageID.getWidth();
                                // Example: a 1200 x 800 bitmap in a view 600 pixels wide gives
                                // width 600 and height 600 / 1200 * 800 = 400; a narrower bitmap
                                // keeps its own size.
                                height = (int) ((float) width / loadedImage.getWidth() * loadedImage.getHeight());
                            }
                            RelativeLayout.LayoutParams blp = (RelativeLayout.LayoutParams) holderBACK.videoImageID.getLayoutParams();
                            blp.width = width;
                            blp.height = height;
                            NewsConstants.showLog("width=" + width + " height=" + height);
                            holderBACK.videoImageID.setLayoutParams(blp);
                            holderBACK.videoImageID.setImageBitmap(loadedImage);
                        }
                    }
                });
            } else if (item.topic.topicId.equals("91")) {
                holder.pictureID.setVisibility(View.GONE);
                holder.audioID.setVisibility(View.VISIBLE);
                holder.videoID.setVisibility(View.GONE);
            } else {
                holder.pictureID.setVisibility(View.VISIBLE);
                holder.audioID.setVisibility(View.GONE);
                holder.videoID.setVisibility(View.GONE);

                // The first slot is reset to width 0 and 80 dp high before each bind. The
                // single-image branch resizes it to its bitmap, and a recycled view would
                // otherwise keep that size.
                LinearLayout.LayoutParams blp = (LinearLayout.LayoutParams) holderBACK.pictureID1.getLayoutParams();
                blp.width = 0;
                blp.height = NewsUtil.dip2px(ZhiTongCheActivity.this.context, 80);
                holder.pictureID1.setLayoutParams(blp);
                // Remainder 0 has no URLs, so the whole grid is hidden.
                if (position % 7 == 0) {
                    holder.pictureID.setVisibility(View.GONE);
                } else if (position % 7 == 1) {
                    // One image: it is loaded as a bitmap and sized to fit the grid's width, the
                    // same way as the video thumbnail.
                    holder.pictureID1.setVisibility(View.VISIBLE);
                    holder.pictureID2.setVisibility(View.GONE);
                    holder.pictureID3.setVisibility(View.GONE);
                    holder.pictureSecondLine.setVisibility(View.GONE);
                    ImageLoader.getInstance().loadImage(holder.imgUrls.get(0), listOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (loadedImage != null) {
                                int width = loadedImage.getWidth();
                                int height = loadedImage.getHeight();
                                if (loadedImage.getWidth() > holderBACK.pictureID.getWidth()) {
                                    // 图片过宽时按控件宽度等比缩放
                                    width = holderBACK.pictureID.getWidth();
                                    height = (int) ((float) width / loadedImage.getWidth() * loadedImage.getHeight());
                                }
                                LinearLayout.LayoutParams blp = (LinearLayout.LayoutParams) holderBACK.pictureID1.getLayoutParams();
                                blp.width = width;
                                blp.height = height;
                                holderBACK.pictureID1.setLayoutParams(blp);
                                holderBACK.pictureID1.setImageBitmap(loadedImage);
                            }
                        }
                    });
                } else if (position % 7 == 2) {
                    // Two images: the third slot is INVISIBLE rather than GONE, so it still takes
                    // up its space in the first line.
                    holder.pictureID1.setVisibility(View.VISIBLE);
                    holder.pictureID2.setVisibility(View.VISIBLE);
                    holder.pictureID3.setVisibility(View.INVISIBLE);
                    holder.pictureSecondLine.setVisibility(View.GONE);
                    ImageLoader.getInstance().displayImage(holder.imgUrls.get(0), holder.pictureID1, listOptions,
                            animateFirstListener);
                    ImageLoader.getInstance().displayImage(holder.imgUrls.get(1), holder.pictureID2, listOptions,
                            animateFirstListener);
                } else if (position % 7 == 3) {
                    holder.pictureID1.setVisibility(View.VISIBLE);
                    holder.pictureID2.setVisibility(View.VISIBLE);
                    holder.pictureID3.setVisibility(View.VISIBLE);
                    holder.pictureSecondLine.setVisibility(View.GONE);
                    ImageLoader.getInstance().displayImage(holder.imgUrls.get(0), holder.pictureID1, listOptions,
                            animateFirstListener);
                    ImageLoader.getInstance().displayImage(holder.imgUrls.get(1), holder.pictureID2, listOptions,
                            animateFirstListener);
                    ImageLoader.getInstance().displayImage(holder.imgUrls.get(2), holder.pictureID3, listOptions,
                            animateFirstListener);
                } else if (position % 7 == 4) {
                    // Four to six images also use the second line; unused slots there are
                    // INVISIBLE for the same reason.
                    holder.pictureID1.setVisibility(View.VISIBLE);
                    holder.pictureID2.setVisibility(View.VISIBLE);
                    holder.pictureID3.setVisibility(View.VISIBLE);
                    holder.pictureSecondLine.setVisibility(View.VISIBLE);
                    holder.pictureID4.setVisibility(View.VISIBLE);
                    holder.pictureID5.setVisibility(View.INVISIBLE);
                    holder.pictureID6.setVisibility(View.INVISIBLE);
                    ImageLoader.getInstance().displayImage(holder.imgUrls.get(0), holder.pictureID1, listOptions,
                            animateFirstListener);
                    ImageLoader.getInstance().displayImage(holder.imgUrls.get(1), holder.pictureID2, listOptions,
                            animateFirstListener);
                    ImageLoader.getInstance().displayImage(holder.imgUrls.get(2), holder.pictureID3, listOptions,
                            animateFirstListener);
                    ImageLoader.getInstance().displayImage(holder.imgUrls.get(3), holder.pictureID4, listOptions,
                            animateFirstListener);
                } else if (position % 7 == 5) {
                    holder.pictureID1.setVisibility(View.VISIBLE);
                    holder.pictureID2.setVisibility(View.VISIBLE);
                    holder.pictureID3.setVisibility(View.VISIBLE);
                    holder.pictureSecondLine.setVisibility(View.VISIBLE);
                    holder.pictureID4.setVisibility(View.VISIBLE);
                    holder.pictureID5.setVisibility(View.VISIBLE);
                    holder.pictureID6.setVisibility(View.INVISIBLE);
                    ImageLoader.getInstance().displayImage(holder.imgUrls.get(0), holder.pictureID1, listOptions,
                            animateFirstListener);
                    ImageLoader.getInstance().displayImage(holder.imgUrls.get(1), holder.pictureID2, listOptions,
                            animateFirstListener);
                    ImageLoader.getInstance().displayImage(holder.imgUrls.get(2), holder.pictureID3, listOptions,
                            animateFirstListener);
                    ImageLoader.getInstance().displayImage(holder.imgUrls.get(3), holder.pictureID4, listOptions,
                            animateFirstListener);
                    ImageLoader.getInstance().displayImage(holder.imgUrls.get(4), holder.pictureID5, listOptions,
                            animateFirstListener);
                } else if (position % 7 == 6) {
                    holder.pictureID1.setVisibility(View.VISIBLE);
                    holder.pictureID2.setVisibility(View.VISIBLE);
                    holder.pictureID3.setVisibility(View.VISIBLE);
                    holder.pictureSecondLine.setVisibility(View.VISIBLE);
                    holder.pictureID4.setVisibility(View.VISIBLE);
                    holder.pictureID5.setVisibility(View.VISIBLE);
                    holder.pictureID6.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(holder.imgUrls.get(0), holder.pictureID1, listOptions,
                            animateFirstListener);
                    ImageLoader.getInstance().displayImage(holder.imgUrls.get(1), holder.pictureID2, listOptions,
                            animateFirstListener);
                    ImageLoader.getInstance().displayImage(holder.imgUrls.get(2), holder.pictureID3, listOptions,
                            animateFirstListener);
                    ImageLoader.getInstance().displayImage(holder.imgUrls.get(3), holder.pictureID4, listOptions,
                            animateFirstListener);
                    ImageLoader.getInstance().displayImage(holder.imgUrls.get(4), holder.pictureID5, listOptions,
                            animateFirstListener);
                    ImageLoader.getInstance().displayImage(holder.imgUrls.get(5), holder.pictureID6, listOptions,
                            animateFirstListener);
                }
            }
            // Each slot carries the holder, so showBigPictureListener can read this row's URLs and
            // slot positions.
            holder.pictureID1.setTag(holder);
            holder.pictureID2.setTag(holder);
            holder.pictureID3.setTag(holder);
            holder.pictureID4.setTag(holder);
            holder.pictureID5.setTag(holder);
            holder.pictureID6.setTag(holder);
            holder.pictureID1.setOnClickListener(showBigPictureListener);
            holder.pictureID2.setOnClickListener(showBigPictureListener);
            holder.pictureID3.setOnClickListener(showBigPictureListener);
            holder.pictureID4.setOnClickListener(showBigPictureListener);
            holder.pictureID5.setOnClickListener(showBigPictureListener);
            holder.pictureID6.setOnClickListener(showBigPictureListener);
            // Every row plays the same fixed audio URL. A tap while that URL is playing pauses it;
            // otherwise playUrl starts it from the beginning, which also covers a tap after a
            // pause, since isPlaying is false by then.
            holder.audioID.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String mp3url = "http://media.example/media/auto/2016-07-12/d54e494f-8c07-4b5d-896e-58da5e3d8270.mp3";
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        if (playingUrl.equals(mp3url)) {
                            pause();
                        } else {
                            playUrl(mp3url);
                        }
                    } else {
                        playUrl(mp3url);
                    }
                }
            });
            // The thumbnail starts playback only after the download has succeeded; earlier taps do
            // nothing.
            holder.videoImageID.setTag(holder);
            holder.videoImageID.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 下载完成时才播放
                    Holder holder = (Holder) v.getTag();
                    DownloadInfo downloadInfo = holder.downloadInfo;
                    HttpHandler.State state = downloadInfo.state;
                    if (state == HttpHandler.State.SUCCESS) {
                        startV(holder);
                    }
                }
            });
            // The play icon runs the download flow: below API 14 or without a network only a toast
            // appears, on a mobile connection a dialog asks first, and otherwise Download runs at
            // once.
            holder.videoimageplay.setTag(holder);
            holder.videoimageplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断网络状态，弹出下载框或者播放
                    if (14 > MyApp.SDK_VERSION) {
                        toast("手机系统版本过低，无法支持下载");
                    } else {
                        if (!NetUtils.isNetworkAvailable(context)) {
                            toast("网络不给力");
                        } else {
                            if (NetUtils.CheckNetworkState3G(context)) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle("翱翔");
                                builder.setMessage("当前是3G模式，会消耗较多流量，是否继续看视频？");
                                builder.setPositiveButton("关闭", new android.content.DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                });
                                // The negative button is the one that continues to Download; the
                                // positive one only closes the dialog.
                                builder.setNegativeButton("继续", new android.content.DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Download(v);
                                    }
                                });
                                builder.create();
                                AlertDialog dialog3Gmedia = builder.create();
                                // Showing a TYPE_SYSTEM_ALERT window requires the
                                // SYSTEM_ALERT_WINDOW permission.
                                dialog3Gmedia.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
                                dialog3Gmedia.show();
                            } else {
                                Download(v);
                            }
                        }
                    }
                }

            });

            // For a running download, the manager callback gets a DownloadRequestCallBack if it
            // has none, and the user tag is pointed at this holder on every bind. Rows are
            // recycled, so this keeps progress events going to the holder that currently shows the
            // download; the weak reference lets a discarded holder be collected.
            if (downloadInfo != null) {
                HttpHandler<File> handler = downloadInfo.handler;
                if (handler != null) {
                    RequestCallBack<File> callBack = handler.getRequestCallBack();
                    if (callBack instanceof DownloadManager.ManagerCallBack) {
                        DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) callBack;
                        if (managerCallBack.getBaseCallBack() == null) {
                            managerCallBack.setBaseCallBack(new DownloadRequestCallBack());
                        }
                    }
                    callBack.setUserTag(new WeakReference<Holder>((Holder) holder));
                }
            }

            // Reply rows are rebuilt from scratch on each bind, and only the first is drawn
            // without its split line. Replies typed locally are not in contentList, so they
            // disappear here.
            holder.replyTimeID.setText(item.topic.createTime);
            holder.replyListID.removeAllViews();
            for (int i = 0; i < holder.contentList.size(); i++) {
                if (i == 0) {
                    showReplyMessage(holder.contentList.get(i), holder.replyListID, false);
                } else {
                    showReplyMessage(holder.contentList.get(i), holder.replyListID, true);
                }
            }

            return convertView;
        }
    }

    // Per-row view cache that links a download entry to its row: refresh turns the entry's state
    // into the progress ring and the play icon and, on success, into inline playback.
    public class Holder {
        public int position;
        public boolean isSpreadState = false;
        /**
         * Entry for this row's topic, replaced on each bind through update.
         */
        private DownloadInfo downloadInfo;

        public ArrayList<ContentItem> contentList;// 评论列表
        public ArrayList<String> imgUrls;

        public ImageView headImageID;
        public TextView nameID;
        public TextView contentID;
        public LinearLayout moreID;
        public ImageView moreImageID;
        public TextView moreTextID;

        public RelativeLayout mediaID;
        public RelativeLayout pictureID;
        public LinearLayout pictureFirstLine;
        public LinearLayout pictureSecondLine;
        public ImageView pictureID1;
        public ImageView pictureID2;
        public ImageView pictureID3;
        public ImageView pictureID4;
        public ImageView pictureID5;
        public ImageView pictureID6;
        public RelativeLayout videoID;
        public ImageView videoImageID;
        public ImageView videoimageplay;
        public RoundProgressBar mRoundProgressBar;
        public RelativeLayout audioID;
        public ImageView audioImageID;
        public TextView audioTextID;

        public RelativeLayout replyID;
        public TextView replyTimeID;
        public LinearLayout replyListID;

        /**
         * Looks up every child view once; the two lists start empty and getView refills them.
         */
        public Holder(View view, DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
            contentList = new ArrayList<ContentItem>();
            imgUrls = new ArrayList<String>();

            headImageID = (ImageView) view.findViewById(R.id.headImageID);
            nameID = (TextView) view.findViewById(R.id.nameID);
            contentID = (TextView) view.findViewById(R.id.contentID);
            moreID = (LinearLayout) view.findViewById(R.id.moreID);
            moreImageID = (ImageView) view.findViewById(R.id.moreImageID);
            moreTextID = (TextView) view.findViewById(R.id.moreTextID);

            mediaID = (RelativeLayout) view.findViewById(R.id.mediaID);
            pictureID = (RelativeLayout) view.findViewById(R.id.pictureID);
            pictureFirstLine = (LinearLayout) view.findViewById(R.id.pictureFirstLine);
            pictureSecondLine = (LinearLayout) view.findViewById(R.id.pictureSecondLine);
            pictureID1 = (ImageView) view.findViewById(R.id.pictureID1);
            pictureID2 = (ImageView) view.findViewById(R.id.pictureID2);
            pictureID3 = (ImageView) view.findViewById(R.id.pictureID3);
            pictureID4 = (ImageView) view.findViewById(R.id.pictureID4);
            pictureID5 = (ImageView) view.findViewById(R.id.pictureID5);
            pictureID6 = (ImageView) view.findViewById(R.id.pictureID6);
            videoID = (RelativeLayout) view.findViewById(R.id.videoID);
            videoImageID = (ImageView) view.findViewById(R.id.videoImageID);
            videoimageplay = (ImageView) view.findViewById(R.id.videoimageplay);
            mRoundProgressBar = (RoundProgressBar) view.findViewById(R.id.mRoundProgressBar);
            audioID = (RelativeLayout) view.findViewById(R.id.audioID);
            audioImageID = (ImageView) view.findViewById(R.id.audioImageID);
            audioTextID = (TextView) view.findViewById(R.id.audioTextID);
            replyID = (RelativeLayout) view.findViewById(R.id.replyID);
            replyTimeID = (TextView) view.findViewById(R.id.replyTimeID);
            replyListID = (LinearLayout) view.findViewById(R.id.replyListID);
        }

        /**
         * A null entry leaves both the previous entry and the current drawing unchanged.
         */
        public void update(DownloadInfo downloadInfo) {
            if (downloadInfo != null) {
                this.downloadInfo = downloadInfo;
                refresh();
            }
        }

        public void refresh() {
            if (downloadInfo != null) {
                // Percent of bytes received. Example: 3,000,000 of 12,000,000 gives 300,000,000 /
                // 12,000,000 = 25. An unknown length shows 0.
                if (downloadInfo.fileLength > 0) {
                    mRoundProgressBar.setProgress((int) (downloadInfo.progress * 100 / downloadInfo.fileLength));
                } else {
                    mRoundProgressBar.setProgress(0);
                }
                // The ring shows only strictly between 0 and 100; otherwise the play icon is shown
                // instead.
                if (mRoundProgressBar.getProgress() > 0 && mRoundProgressBar.getProgress() < 100) {
                    mRoundProgressBar.setVisibility(View.VISIBLE);
                    videoimageplay.setVisibility(View.INVISIBLE);
                } else {
                    mRoundProgressBar.setVisibility(View.GONE);
                    videoimageplay.setVisibility(View.VISIBLE);
                }
                HttpHandler.State state = downloadInfo.state;
                switch (state) {
                    case WAITING:
                    case STARTED:
                    case LOADING:
                        if (downloadInfo.fileLength > 0) {
                            mRoundProgressBar.setProgress((int) (downloadInfo.progress * 100 / downloadInfo.fileLength));
                        }
                        break;
                    case CANCELLED:
                        break;
                    case SUCCESS:
                        String filePath = downloadInfo.fileSavePath;
                        // A finished download still carries the .tmp suffix. It is renamed away,
                        // and the new path is saved only if the rename succeeds, because startV
                        // refuses .tmp paths. Example: 42.mp4.tmp becomes 42.mp4.
                        if (!TextUtils.isEmpty(filePath) && filePath.endsWith(".tmp")) {
                            File file = new File(filePath);
                            String newPath = filePath.substring(0, filePath.length() - 4);
                            boolean renameTo = file.renameTo(new File(newPath));
                            if (renameTo) {
                                downloadInfo.fileSavePath = newPath;
                                mDownloadManager.updateDownloadInfo(downloadInfo);
                            }
                        }
                        // After 500 ms, if the panel is held by another row or by none, this row
                        // takes it: its thumbnail size becomes the panel size and initVideoView
                        // plays the saved file. Because getView calls refresh, merely binding a
                        // finished row schedules this.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 验证正在播放的视频位置
                                if (mPosition != Holder.this.position) {
                                    mPosition = Holder.this.position;
                                    mVideoWidth = videoImageID.getWidth();
                                    mVideoHeight = videoImageID.getHeight();
                                    initVideoView(Holder.this.position, mListView, Holder.this.downloadInfo.fileSavePath);
                                }
                            }
                        }, 500);
                        break;
                    case FAILURE:
                        break;
                    default:
                        break;
                }
            }
        }
    }

    // Fades an image in over 1000 ms the first time its URI is shown in this process. The static
    // synchronized list is shared by all instances, grows by one entry per new URI and is searched
    // linearly.
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 1000);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    // Relays every download event to the list: each callback just redraws the holder found through
    // the weak user tag.
    private class DownloadRequestCallBack extends RequestCallBack<File> {

        @SuppressWarnings("unchecked")
        private void refreshListItem() {
            // The tag is null until getView has attached a holder, and the holder may already have
            // been collected; in either case nothing is redrawn.
            if (userTag != null) {
                WeakReference<Holder> tag = (WeakReference<Holder>) userTag;
                Holder holder = tag.get();
                if (holder != null) {
                    holder.refresh();
                    // The list also binds rows only to measure them, so the tagged holder may be
                    // off screen; the row shown for the same download is refreshed as well.
                    for (int i = 0; i < mListView.getChildCount(); i++) {
                        Object shown = mListView.getChildAt(i).getTag();
                        if (shown != holder && shown instanceof Holder && ((Holder) shown).downloadInfo == holder.downloadInfo) {
                            ((Holder) shown).refresh();
                        }
                    }
                }
            }
        }

        @Override
        public void onStart() {
            refreshListItem();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            refreshListItem();
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            refreshListItem();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            refreshListItem();
        }

        @Override
        public void onCancelled() {
            refreshListItem();
        }
    }

    // Handles the play icon after the network checks. A finished download plays; a waiting,
    // started or loading one is stopped; a cancelled or failed one resumes with a new callback,
    // and the adapter is notified so getView hooks the user tag onto the new handler. The resume
    // case falls through to default, which only breaks.
    private void Download(View v) {
        Holder holder = (Holder) v.getTag();
        DownloadInfo downloadInfo = holder.downloadInfo;
        HttpHandler.State state = downloadInfo.state;
        if (state == HttpHandler.State.SUCCESS) {
            startV(holder);
        } else {
            switch (state) {
                case WAITING:
                case STARTED:
                case LOADING:
                    try {
                        mDownloadManager.stopDownload(downloadInfo);
                    } catch (DbException e) {
                        LogUtils.e(e.getMessage(), e);
                    }
                    break;
                case CANCELLED:
                case FAILURE:
                    try {
                        mDownloadManager.resumeDownload(downloadInfo, new DownloadRequestCallBack());
                    } catch (DbException e) {
                        LogUtils.e(e.getMessage(), e);
                    }
                    mAdapter.notifyDataSetChanged();
                default:
                    break;
            }
        }

    }

    // Opens the full-screen player only if the entry's progress is at least 100, the file exists
    // and its path no longer ends in .tmp, which Holder.refresh arranges after success; otherwise
    // the tap is ignored.
    public void startV(Holder holder) {
        // 下载完成后播放本地文件
        if (holder.downloadInfo != null && holder.downloadInfo.progress >= 100) {
            String path = holder.downloadInfo.fileSavePath;
            File f = new File(path);
            if (f.exists()) {
                if (!path.endsWith(".tmp")) {
                    Intent intent = new Intent(context, VideoPlayerAct.class);
                    intent.putExtra("path", path);
                    startActivity(intent);
                }
            }
        }
    }

    // Builds one reply row from a ContentItem and appends it to the given layout. Tapping the row
    // makes its nested list the target for the next sent reply, shows the input bar, prefills
    // @nick: with the cursor at the end and opens the keyboard.
    public void showReplyMessage(ContentItem content, LinearLayout layout, boolean showSplit) {
        View view = getLayoutInflater().inflate(R.layout.reply_msg_layout, null);
        RelativeLayout reply_rl = (RelativeLayout) view.findViewById(R.id.reply_rl);
        ImageView replyheadImage = (ImageView) view.findViewById(R.id.replyheadImage);
        TextView replynickname = (TextView) view.findViewById(R.id.replynickname);
        TextView replytext = (TextView) view.findViewById(R.id.replytext);
        LinearLayout replyCommentListID = (LinearLayout) view.findViewById(R.id.replyCommentListID);
        View replysplit = view.findViewById(R.id.replysplit);
        ImageLoader.getInstance().displayImage(content.nickUrl, replyheadImage, listOptions, animateFirstListener);
        replynickname.setText(content.nick);
        replytext.setText(content.message);
        if (showSplit) {
            replysplit.setVisibility(View.VISIBLE);
        } else {
            replysplit.setVisibility(View.INVISIBLE);
        }
        reply_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                replyCommentLayout = replyCommentListID;
                reply_input.setVisibility(View.VISIBLE);
                reply_message.requestFocus();
                reply_message.setText("@" + content.nick + ":");
                reply_message.setSelection(reply_message.getText().length());
                showSoftInput(reply_message);
            }
        });
        layout.addView(view);
    }

    /**
     * 回调监听
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    // Returns six screen rectangles in slot order, whether or not each slot is visible, so index n
    // lines up with the index getClickPosition returns for slot n + 1. A GONE slot reports zero
    // size.
    public ArrayList<LocationSizeF> getPictureLocation(Holder h) {
        ArrayList<LocationSizeF> pictureLocation = new ArrayList<LocationSizeF>();
        int[] location1 = new int[2];
        h.pictureID1.getLocationOnScreen(location1);
        pictureLocation.add(new LocationSizeF(location1[0], location1[1], h.pictureID1.getWidth(), h.pictureID1.getHeight()));

        int[] location2 = new int[2];
        h.pictureID2.getLocationOnScreen(location2);
        pictureLocation.add(new LocationSizeF(location2[0], location2[1], h.pictureID2.getWidth(), h.pictureID2.getHeight()));

        int[] location3 = new int[2];
        h.pictureID3.getLocationOnScreen(location3);
        pictureLocation.add(new LocationSizeF(location3[0], location3[1], h.pictureID3.getWidth(), h.pictureID3.getHeight()));

        int[] location4 = new int[2];
        h.pictureID4.getLocationOnScreen(location4);
        pictureLocation.add(new LocationSizeF(location4[0], location4[1], h.pictureID4.getWidth(), h.pictureID4.getHeight()));

        int[] location5 = new int[2];
        h.pictureID5.getLocationOnScreen(location5);
        pictureLocation.add(new LocationSizeF(location5[0], location5[1], h.pictureID5.getWidth(), h.pictureID5.getHeight()));

        int[] location6 = new int[2];
        h.pictureID6.getLocationOnScreen(location6);
        pictureLocation.add(new LocationSizeF(location6[0], location6[1], h.pictureID6.getWidth(), h.pictureID6.getHeight()));

        return pictureLocation;
    }

    /**
     * 单击显示大图查看listener
     */
    View.OnClickListener showBigPictureListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes the row's URL list, all six slot rectangles and the tapped slot's index; the
            // 0, 0 transition turns off the default activity animation.
            Holder holder = (Holder) v.getTag();
            Intent intent = new Intent(ZhiTongCheActivity.this, PicBrowseAct.class);
            intent.putExtra("images", holder.imgUrls);
            intent.putExtra("location", getPictureLocation(holder));
            intent.putExtra("position", getClickPosition(v));
            startActivity(intent);
            ((Activity) context).overridePendingTransition(0, 0);
        }
    };

    // Maps a slot view id to 0..5; any other view gives -1.
    private int getClickPosition(View v) {
        int position = -1;
        ImageView imageView = (ImageView) v;
        switch (imageView.getId()) {
            case R.id.pictureID1:
                position = 0;
                break;
            case R.id.pictureID2:
                position = 1;
                break;
            case R.id.pictureID3:
                position = 2;
                break;
            case R.id.pictureID4:
                position = 3;
                break;
            case R.id.pictureID5:
                position = 4;
                break;
            case R.id.pictureID6:
                position = 5;
                break;
            default:
                break;
        }
        return position;
    }

    public void playUrl(String mp3Url) {
        try {
            // The URL is recorded first so the pause toggle can compare against it. reset returns
            // a used player to the idle state, the only state in which setDataSource is allowed.
            playingUrl = mp3Url;
            mediaPlayer.reset();
            mediaPlayer.setDataSource(mp3Url);
            // prepareAsync() runs in the background, and the onPrepared listener set in inital()
            // starts playback. Any error is swallowed, so a bad URL simply plays nothing.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
        }

    }

    public void pause() {
        mediaPlayer.pause();
    }

    // Releases the audio player for good; after this, playUrl fails inside its try block and plays
    // nothing.
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Only the audio player is released here.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    // Sizes the panel to the last captured thumbnail size, offset 75 dp from the left, and lets
    // the VideoView fill it centered, so the video covers the row's thumbnail.
    @SuppressLint("NewApi")
    public void initLayoutParams() {
        mPanelParams = new RelativeLayout.LayoutParams(mVideoWidth, mVideoHeight);
        mPanelParams.setMargins(NewsUtil.dip2px(context, 75), 0, 0, 0);
        mVideoViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mVideoViewParams.gravity = Gravity.CENTER;
        mPanel.setLayoutParams(mPanelParams);
        mVideoView.setLayoutParams(mVideoViewParams);
    }


    /**
     * 播放的状态布局
     */
    public FrameLayout mPanel;

    public void initMedia() {
        // The VideoView from the layout is only a first instance; each initVideoView call replaces
        // it with a new one.
        mPanel = (FrameLayout) findViewById(R.id.rl_panel);

        mVideoView = (VideoView) findViewById(R.id.videoview);
    }

    /**
     * 视频播放控件及其布局参数
     */
    public VideoView mVideoView = null;
    public RelativeLayout.LayoutParams mPanelParams = null;
    public FrameLayout.LayoutParams mVideoViewParams = null;
    // Static, so the captured size is shared by all instances of the activity.
    private static int mVideoWidth;
    private static int mVideoHeight;

    // Replaces any current VideoView with a new one for the local file and overlays it on the row:
    // other music is paused, the old view is stopped and removed, listeners are set, and the panel
    // is shown and moved. Completion or an error tears it down through destoryVideoView.
    @SuppressWarnings("deprecation")
    public void initVideoView(int position, ListView listView, String path) {
        // 播放视频前暂停正在播放的音乐
        PlayLoad.getInstance(context).pauseMusic();
        initLayoutParams();

        if (mVideoView != null) {
            mVideoView.stopPlayback();
            removeV();
        }
        mVideoView = new VideoView(context);
        Uri uri = Uri.parse(path);
        final String strpath = path;
        mVideoView.setVideoURI(uri);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // 首次准备，播放
                NewsConstants.showLog("initVideoView-onPrepared");
                mVideoView.start();

            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // 播放完毕回调，销毁自身
                NewsConstants.showLog("initVideoView-onCompletion");
                destoryVideoView();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // 播放出错，删除缓存文件并销毁自身
                NewsConstants.showLog("initVideoView-onError");
                // Only files under CACHE_MEDIA are deleted; getView then finds the file missing
                // and resets the entry so it can be downloaded again.
                if (strpath.contains(NewsConstants.CACHE_MEDIA)) {
                    File file = new File(strpath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                destoryVideoView();
                return false;
            }
        });
        addV(position, listView);
        mPanel.setVisibility(View.VISIBLE);
        moveVideoView(position, listView);
    }

    public void removeV() {
        mPanel.removeView(mVideoView);
    }

    public void addV(int position, ListView listView) {
        // Index 0 places the video below any other children of the panel.
        mPanel.addView(mVideoView, 0);
        moveVideoView(position, listView);
    }

    private void destoryVideoView() {
        // Setting mPosition to -1 stops doMove from showing the panel and lets a later successful
        // refresh claim it again.
        mPosition = -1;
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        if (mPanel != null) {
            mPanel.removeView(mVideoView);
            mPanel.setVisibility(View.GONE);
        }
    }

    // Only the vertical position changes; the horizontal offset comes from the margin set in
    // initLayoutParams.
    @SuppressLint("NewApi")
    public void moveVideoView(int position, ListView listView) {
        mPanel.setY(getVideoImageTopMargin(position, listView));
    }

    public int getVideoImageTopMargin(int position, ListView listView) {
        View itemView = getVideoImageViewByPosition(position, listView);
        int[] location = new int[2];
        itemView.getLocationOnScreen(location);
        // Converts the thumbnail's screen y into the panel's coordinates by subtracting
        // MainAct.mStatusAndTitleHeight. Example: a thumbnail at screen y 640 with a value of 210
        // gives 430.
        int topMargin = location[1] - MainAct.mStatusAndTitleHeight;
        return topMargin;
    }

    public View getVideoImageViewByPosition(int pos, ListView listView) {
        View itemView = null;
        // Example: first visible position 4 with 5 children gives rows 4 to 8, so position 6 is
        // child 2. A position outside that range gets a row built by getView with no recycled
        // view, which may also point download tags at that throwaway holder.
        int firstListItemPosition = listView.getFirstVisiblePosition();
        int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
        ImageView videoImageID = null;
        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            videoImageID = ((Holder) listView.getAdapter().getView(pos, null, listView).getTag()).videoImageID;
        } else {
            final int childIndex = pos - firstListItemPosition;
            itemView = listView.getChildAt(childIndex);
            videoImageID = ((Holder) itemView.getTag()).videoImageID;
        }

        return videoImageID;

    }

    // Reply bar views found in initCommentView; replyCommentLayout tells the send button where to
    // append.
    public RelativeLayout reply_input;
    public EditText reply_message;
    public Button reply_send;

    private void initCommentView() {
        reply_input = (RelativeLayout) findViewById(R.id.reply_input);
        reply_message = (EditText) findViewById(R.id.reply_message);
        reply_send = (Button) findViewById(R.id.reply_send);
        reply_input.setVisibility(View.GONE);
        // Send appends a locally built reply under the last tapped comment and closes the bar;
        // nothing is sent over the network here. An empty or blank text only shows a toast.
        reply_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String commentText = reply_message.getText().toString().trim();
                if (TextUtils.isEmpty(commentText)) {
                    toast("评论不能为空！");
                } else {
                    ContentItem content = new ContentItem();
                    content.nick = "我";
                    content.nickUrl = "";
                    content.message = commentText;
                    showReplyMessage(content, replyCommentLayout, false);
                    hideComment();
                }
            }
        });
    }

    /**
     * 隐藏评论编辑框
     *
     * @return 隐藏前编辑框是否可见
     */
    public boolean hideComment() {
        // Also called on every list touch, so it must cope with the bar already being hidden; the
        // keyboard is hidden and the text cleared either way.
        boolean wasVisible = false;
        if (reply_input != null) {
            if (reply_input.getVisibility() == View.VISIBLE) {
                wasVisible = true;
            }
            hideSoftInput(reply_input);
            reply_message.setText("");
            reply_input.setVisibility(View.GONE);
        }
        return wasVisible;
    }

    /**
     * 隐藏输入法
     */
    public void hideSoftInput(final View v) {
        // Hiding is posted so it runs after the current event has been handled.
        new Handler().post(new Runnable() {
            public void run() {
                //获取InputMethodManager
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                //隐藏软键盘
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
    }

    /**
     * 显示输入法
     */
    public void showSoftInput(final View v) {
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which hideComment does.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED); //强制显示键盘
    }
}
