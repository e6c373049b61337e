/*
 * Shows a topic page built from a parsed Special: a column of image cards for its news classes,
 * then its news items in sections. On start it tries to parse a locally cached copy of the topic
 * XML and, if that works, renders it at once. It starts SpecialDataTask when parsing fails or when
 * the last successful refresh for that cache key is missing or older than 30 seconds. The task
 * downloads the XML, parses it, writes it back to the cache file and rebuilds both layouts. Play
 * and add buttons on text rows are kept in step with the global player through itemViewMaps and
 * refreshItemPlayAll.
 */
package com.talvotia.listen_news.newsdetials;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotia.listen_news.MainActivity;
import com.talvotia.listen_news.MyApplication;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.entity.News;
import com.talvotia.listen_news.entity.NewsClass;
import com.talvotia.listen_news.entity.Special;
import com.talvotia.listen_news.fragment.NewsDetailFragment;
import com.talvotia.listen_news.imgcaches.PicUtil;
import com.talvotia.listen_news.net.HttpUtils;
import com.talvotia.listen_news.newsdetials.parser.Special_detail_Parser;
import com.talvotia.listen_news.piclist.PicBrowseFragment;
import com.talvotia.listen_news.player.PlayItem;
import com.talvotia.listen_news.player.PlayerUtil;
import com.talvotia.listen_news.widget.NavigationView;
import com.talvotia.listen_news.view.CustomScrollView;
import com.talvotia.listen_news.view.interfaces.OnRefreshFooterListener;
import com.talvotia.listen_news.view.interfaces.OnRefreshHeadListener;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives head and footer refresh callbacks from the CustomScrollView found in onActivityCreated;
 * a head refresh reloads the topic from the network.
 */
public class SpecialDetailFragment extends Fragment implements OnClickListener, OnRefreshHeadListener, OnRefreshFooterListener {
    private MainActivity mainActivity;
    private CustomScrollView mRefreshableView;
    private LinearLayout classLayout;
    private LinearLayout otherLayout;
    private Special special;
    /**
     * Links each inflated text-row view to its News, so any play action can restyle every row, not
     * just the one tapped.
     */
    private Map<View, News> itemViewMaps = new HashMap<View, News>();
    private News news;
    /**
     * File name of the cached XML in app-private storage, and also the key into
     * MyApplication._columns_refresh_time.
     */
    private String cacheKey;

    /**
     * The framework needs this constructor when it re-creates the fragment; news is then read back
     * from the arguments bundle in onActivityCreated.
     */
    public SpecialDetailFragment() {
    }

    /**
     * The news goes into the arguments as well as the field, so a re-created instance built
     * through the no-arg constructor can still find it.
     */
    public SpecialDetailFragment(News news) {
        this.news = news;
        Bundle args = new Bundle();
        args.putSerializable("news", news);
        setArguments(args);
        itemViewMaps.clear();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The field is null only when the fragment was built without the News constructor, so the
        // arguments are used as the fallback source.
        if (news == null && getArguments() != null) {
            news = (News) getArguments().getSerializable("news");
        }
        mainActivity = (MainActivity) this.getActivity();
        // Views are looked up through the activity, so they must already be attached;
        // onActivityCreated runs after onCreateView has returned the inflated layout.
        mRefreshableView = (CustomScrollView) mainActivity.findViewById(R.id.refresh_root);
        mRefreshableView.setOnRefreshHeadListener(this);
        mRefreshableView.setOnRefreshFooterListener(this);
        headerConfig();
        classLayout = (LinearLayout) mainActivity.findViewById(R.id.class_layout);
        otherLayout = (LinearLayout) mainActivity.findViewById(R.id.other_layout);
        InputStream in = null;
        try {
            String url;
            // A non-null news class URL takes priority over the title URL; SpecialDataTask uses
            // the same rule, so both compute the same cache key.
            if (news.getNc() != null) {
                url = news.getNc().getClassurl();
            } else {
                url = news.getTitleurl();
            }
            cacheKey = getCacheDecodeString(MyApplication._config.getXmldomain().getFirst() + url);
            in = mainActivity.openFileInput(cacheKey);
            Special_detail_Parser sdp = new Special_detail_Parser();
            special = sdp.parseMulti(in);
        } catch (Exception e) {
            // Any failure here, such as a missing cache file on the first visit or a parse error,
            // leaves special null and leads to a network fetch below.
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        // With a parsed cache the page is drawn at once from local data, and any network result
        // later replaces it.
        if (special == null) {
            new SpecialDataTask().execute();
        } else {
            addNewsClass(classLayout);
            addNews(otherLayout);
        }
        // Reload when the cached data is older than 30 seconds
        if (null == MyApplication._columns_refresh_time.get(cacheKey) || System.currentTimeMillis() - MyApplication._columns_refresh_time.get(cacheKey) > 30000) {
            // The map is only filled by onPostExecute after a successful parse. For example, a
            // refresh stored at time t and a revisit at t + 45000 ms gives 45000 > 30000, so the
            // data reloads.
            new SpecialDataTask().execute();
            System.out.println("---------缓存过期----------");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment container attaches the returned view.
        return inflater.inflate(R.layout.special_detail_layout, null);
    }

    /**
     * Sets icons and this fragment as click listener on navigation buttons 0, 2 and 3, but leaves
     * only button 0 visible.
     */
    private void headerConfig() {
        NavigationView nvg = mainActivity.get_navView();
        nvg.changeButtonImage(0, R.drawable.sl_nav_back);
        nvg.changeButtonImage(2, R.drawable.sl_nav_write);
        nvg.changeButtonImage(3, R.drawable.sl_nav_share);
        nvg.getBtn0().setVisibility(View.VISIBLE);
        nvg.getBtn1().setVisibility(View.GONE);
        nvg.getBtn2().setVisibility(View.GONE);
        nvg.getBtn3().setVisibility(View.GONE);
        nvg.showDivider(0);
        nvg.hideDivider(1);
        nvg.hideDivider(2);
        nvg.showDivider(3);
        nvg.setOnclickListener(0, this);
        nvg.setOnclickListener(2, this);
        nvg.setOnclickListener(3, this);
        mainActivity.get_navView().setTitle("专题");
    }

    /**
     * Adds one vertical white card per news class to the given layout: a full-width image sized by
     * setSize(ImageView), followed by the class's old title.
     */
    private void addNewsClass(LinearLayout classLayout) {
        for (NewsClass nc : special.getNewsClasss()) {
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout layout = new LinearLayout(mainActivity);
            layout.setLayoutParams(layoutParams);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.WHITE);
            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            ImageView img = new ImageView(mainActivity);
            img.setBackgroundResource(R.drawable.default_590x290);
            img.setScaleType(ScaleType.FIT_XY);
            layout.addView(img, imgParams);
            setSize(img);
            // The image URL is the first configured image domain plus the class's relative image
            // path; the default drawable is passed for use until the image loads.
            PicUtil.showImageAsyn(img, MyApplication._config.getImagedomain().getFirst() + nc.getImgurl(), R.drawable.default_590x290);
            TextView tv = new TextView(mainActivity);
            tv.setText(nc.getOldtitle());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setTextColor(Color.BLACK);
            // Converts 3 dp to pixels with rounding; at density 2.0 this gives 3 * 2.0 + 0.5 =
            // 6.5, truncated to 6 px.
            int pading = (int) (3 * mainActivity.getResources().getDisplayMetrics().density + 0.5f);
            tv.setPadding(pading, pading, pading, pading);
            layout.addView(tv);
            classLayout.addView(layout);
        }
    }

    @SuppressLint("ResourceAsColor")
    private void addNews(LinearLayout otherLayout) {
        News lastNews = null;
        List<News> tempImgsNews = null;
        for (final News news : special.getNewss()) {
            // The equals calls are made on the previous item, so its article type and source name
            // must be non-null.
            if (lastNews == null || !lastNews.getArticletpye().equals(news.getArticletpye()) || !lastNews.getSourcename().equals(news.getSourcename())) {
                // A pending grid is flushed before the new header, so images stay above the header
                // of the next section.
                if (tempImgsNews != null && tempImgsNews.size() > 0) {
                    addGridView(otherLayout, tempImgsNews);
                    tempImgsNews = null;
                }
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                TextView titleTv = new TextView(mainActivity);
                titleTv.setSingleLine();
                titleTv.setEllipsize(TruncateAt.END);
                titleTv.setTextColor(Color.BLACK);
                titleTv.setGravity(Gravity.CENTER_VERTICAL);
                titleTv.setPadding((int) (10 * mainActivity.getResources().getDisplayMetrics().density + 0.5f), 0, 0, 0);
                titleTv.setLayoutParams(layoutParams);
                titleTv.setBackgroundResource(R.drawable.special_title_bg);
                titleTv.setText(news.getSourcename());
                otherLayout.addView(titleTv);
            } else {
                // Dividers go only between consecutive text rows of the same section; image items
                // are separated by the grid's own layout.
                if (!"1".equals(news.getArticletpye())) {
                    ImageView lineIV = new ImageView(mainActivity);
                    lineIV.setImageBitmap(BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.listview_divider));
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    lineIV.setLayoutParams(layoutParams);
                    otherLayout.addView(lineIV);
                }
            }
            if ("1".equals(news.getArticletpye())) {
                if (tempImgsNews == null) {
                    tempImgsNews = new ArrayList<News>();
                }
                tempImgsNews.add(news);
            } else {
                View convertView = LayoutInflater.from(mainActivity).inflate(R.layout.newslist_item_general, null);
                // The row is registered before the refresh call below, so that refresh already
                // styles it.
                itemViewMaps.put(convertView, news);
                ImageView img = (ImageView) convertView.findViewById(R.id.newslist_item_img);
                TextView title = (TextView) convertView.findViewById(R.id.newslist_item_title);
                title.setSingleLine();
                title.setEllipsize(TruncateAt.END);
                ImageView articletip = (ImageView) convertView.findViewById(R.id.newslist_item_acticle_tip);
                final ImageView addplayitem = (ImageView) convertView.findViewById(R.id.newslist_item_add_playitem);
                final ImageView playnew = (ImageView) convertView.findViewById(R.id.newslist_item_play_news);
                PicUtil.showImageAsyn(img, MyApplication._config.getImagedomain().getFirst() + news.getImgurl(), R.drawable.default_165x110);
                title.setText(news.getTitle());
                articletip.setVisibility(View.GONE);
                addplayitem.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {
                        // After the player call, every registered row is restyled, because another
                        // row may have been the current or listed item.
                        PlayerUtil.insert(news, mainActivity);
                        refreshItemPlayAll();
                    }
                });
                // Each call restyles all rows registered so far, so building n rows runs n refresh
                // passes.
                refreshItemPlayAll();
                playnew.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {
                        PlayerUtil.insert_play(news, mainActivity);
                        refreshItemPlayAll();
                    }
                });
                convertView.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {
                        // Opens the article detail by passing the same "news" argument key that
                        // this fragment itself reads.
                        Fragment f = new NewsDetailFragment();
                        Bundle b = new Bundle();
                        b.putSerializable("news", news);
                        f.setArguments(b);
                        mainActivity.pushFragment(f);
                    }
                });
                otherLayout.addView(convertView);
            }
            lastNews = news;
        }
        // Flushes image items left over at the end of the list, which no later section change
        // would have flushed.
        if (tempImgsNews != null && tempImgsNews.size() > 0) {
            addGridView(otherLayout, tempImgsNews);
        }
    }

    /**
     * For each row, the playing state is applied first and the playlist state second.
     * refreshItemAddPlay only ever sets the pressed plus icon, so it relies on refreshItemPlay
     * having just reset the icon for rows that are not current.
     */
    private void refreshItemPlayAll() {
        for (View convertView : itemViewMaps.keySet()) {
            ImageView addplayitem = (ImageView) convertView.findViewById(R.id.newslist_item_add_playitem);
            ImageView playnew = (ImageView) convertView.findViewById(R.id.newslist_item_play_news);
            News _new = itemViewMaps.get(convertView);
            refreshItemPlay(_new, addplayitem, playnew, convertView);
            refreshItemAddPlay(_new, addplayitem);
        }
    }

    /**
     * Matches the player's current item to this news by comparing PlayItem nid with News id. A
     * match gets the selected background and pressed icons; otherwise the background and icons are
     * reset. With nothing playing, only the icons are reset and the row background is left as it
     * was.
     */
    private void refreshItemPlay(News _new, ImageView addPlayIV, ImageView playIV, View convertView) {
        if (MyApplication._player.getCurrent() == null) {
            playIV.setBackgroundResource(R.drawable.sl_edit_headset);
            addPlayIV.setBackgroundResource(R.drawable.sl_edit_plus);
        } else {
            PlayItem item = MyApplication._player.getCurrent();
            if (item.getNid().equals(_new.getId())) {
                convertView.setBackgroundResource(R.drawable.bg_news_item_selected);
                playIV.setBackgroundResource(R.drawable.ic_headset_pressed);
                addPlayIV.setBackgroundResource(R.drawable.ic_edit_plus_pressed);
            } else {
                convertView.setBackgroundResource(0);
                playIV.setBackgroundResource(R.drawable.sl_edit_headset);
                addPlayIV.setBackgroundResource(R.drawable.sl_edit_plus);
            }
        }
    }

    /**
     * Searches the global play list linearly by id. An empty or null list leaves the icon as
     * refreshItemPlay set it.
     */
    private void refreshItemAddPlay(News _new, ImageView addPlayIV) {
        boolean inPlaylist = false;
        List<PlayItem> pis = MyApplication._player.getGlobalData();
        if (pis != null && pis.size() > 0) {
            for (PlayItem pi : pis) {
                if (pi.getNid().equals(_new.getId())) {
                    inPlaylist = true;
                    break;
                }
            }
        }
        if (inPlaylist) {
            addPlayIV.setBackgroundResource(R.drawable.ic_edit_plus_pressed);
        }
    }

    /**
     * Lays the image news out as rows of two cells, each (widthPixels - 10) / 2 wide; at 1080 px
     * that is 535. Tracing four items: at i = 0 the check 1 < 3 holds, so the left cell gets
     * itemParams with 10 px right and bottom margins, which the right cell also shares. At i = 2
     * the check 3 < 3 fails, so only the right cell receives itemParams.
     */
    private void addGridView(LinearLayout otherLayout, List<News> imgsNews) {
        // -1 and -2 are the platform values of MATCH_PARENT and WRAP_CONTENT.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -2);
        ViewGroup.LayoutParams childLayoutParams = new ViewGroup.LayoutParams(-1, -2);
        LinearLayout rootLayout = new LinearLayout(mainActivity);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(layoutParams);
        for (int i = 0; i < imgsNews.size(); i += 2) {
            LinearLayout childLayout = new LinearLayout(mainActivity);
            childLayout.setOrientation(LinearLayout.HORIZONTAL);
            childLayout.setLayoutParams(childLayoutParams);
            LayoutParams itemParams = new LayoutParams((MainActivity.widthPixels - 10) / 2, -2);
            if (i < imgsNews.size()) {
                LinearLayout l = createItemView(i, imgsNews);
                if ((i + 1) < imgsNews.size() - 1) {
                    itemParams.rightMargin = 10;
                    itemParams.bottomMargin = 10;
                    l.setLayoutParams(itemParams);
                }
                childLayout.addView(l);
            }
            // With an odd count, the last row holds a single cell.
            if (i + 1 < imgsNews.size()) {
                LinearLayout l = createItemView(i + 1, imgsNews);
                l.setLayoutParams(itemParams);
                childLayout.addView(l);
            }
            rootLayout.addView(childLayout);
        }
        otherLayout.addView(rootLayout);
    }

    /**
     * Builds one grid cell: an image scaled by setSize(img, true) above a single-line centered
     * title. Tapping the image starts an intent that carries the item's title URL under the "url"
     * extra.
     */
    private LinearLayout createItemView(int i, List<News> newsList) {
        final News news = newsList.get(i);
        LinearLayout layout = new LinearLayout(mainActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        imgParams.weight = 1;
        int pading = (int) (3 * mainActivity.getResources().getDisplayMetrics().density + 0.5f);
        ImageView img = new ImageView(mainActivity);
        img.setBackgroundResource(R.drawable.default_165x110);
        img.setScaleType(ScaleType.FIT_XY);
        layout.addView(img, imgParams);
        // Must follow addView, because setSize casts the existing layout params to
        // LinearLayout.LayoutParams.
        setSize(img, true);
        PicUtil.showImageAsyn(img, MyApplication._config.getImagedomain().getFirst() + news.getImgurl(), R.drawable.default_165x110);
        TextView tv = new TextView(mainActivity);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setSingleLine();
        tv.setEllipsize(TruncateAt.END);
        tv.setText(news.getTitle());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(Color.BLACK);
        tv.setPadding(pading, 0, pading, pading);
        layout.addView(tv);
        img.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(mainActivity, PicBrowseFragment.class);
                intent.putExtra("url", news.getTitleurl());
                mainActivity.startActivity(intent);
            }
        });
        return layout;
    }

    private ImageAdapter imageAdapter;

    /**
     * Builds cells the same way createItemView does, creating a new view on every getView call and
     * never reusing convertView.
     */
    private class ImageAdapter extends BaseAdapter {
        private List<News> imgsNews;

        public ImageAdapter(List<News> imgsNews) {
            this.imgsNews = imgsNews;
        }

        @Override
        public int getCount() {
            return imgsNews.size();
        }

        @Override
        public Object getItem(int position) {
            return imgsNews.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final News news = (News) getItem(position);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout layout = new LinearLayout(mainActivity);
            layout.setLayoutParams(layoutParams);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.WHITE);
            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            imgParams.weight = 1;
            int pading = (int) (3 * mainActivity.getResources().getDisplayMetrics().density + 0.5f);
            ImageView img = new ImageView(mainActivity);
            img.setBackgroundResource(R.drawable.default_165x110);
            img.setScaleType(ScaleType.FIT_XY);
            layout.addView(img, imgParams);
            setSize(img, true);
            PicUtil.showImageAsyn(img, MyApplication._config.getImagedomain().getFirst() + news.getImgurl(), R.drawable.default_165x110);
            TextView tv = new TextView(mainActivity);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setSingleLine();
            tv.setEllipsize(TruncateAt.END);
            tv.setText(news.getTitle());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setTextColor(Color.BLACK);
            tv.setPadding(pading, 0, pading, pading);
            layout.addView(tv);
            img.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    Intent intent = new Intent(mainActivity, PicBrowseFragment.class);
                    intent.putExtra("url", news.getTitleurl());
                    mainActivity.startActivity(intent);
                }
            });
            return layout;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the adapter's views only when one has been set; otherwise starting does
        // nothing extra.
        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
        }
    }

    // Turns a URL into a file-name-safe cache key
    private static String getCacheDecodeString(String url) {
        if (url != null)
            return url.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+");
        else
            return null;
    }

    @Override
    public void onClick(View v) {
        // Only a click on the view with id btn1 pops this fragment; clicks from other ids are
        // ignored.
        switch (v.getId()) {
            case R.id.btn1:
                mainActivity.popFragment();
                break;
        }
    }

    /**
     * Sets the image height to two thirds of a width. Without scale that width is the screen
     * width; with scale it is half the screen width minus 10, using integer division. At 1080 px a
     * scaled image gets (1070 / 2) = 535 and 2/3 * 535 = 356.67, which is truncated to 356 px. The
     * width is widthPixels / 2 (540) in both cases.
     */
    private void setSize(ImageView imageView, boolean scale) {
        LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
        float vHeight = (float) 2 / (float) 3 * MainActivity.widthPixels;
        if (layoutParams == null) {
            if (scale) {
                vHeight = (float) 2 / (float) 3 * ((MainActivity.widthPixels - 10) / 2);
            }
            layoutParams = new LayoutParams(MainActivity.widthPixels / 2, (int) (vHeight));
            layoutParams.weight = 1;
            imageView.setLayoutParams(layoutParams);
        } else if (layoutParams.width != MainActivity.widthPixels || layoutParams.height != vHeight) {
            if (scale) {
                vHeight = (float) 2 / (float) 3 * ((MainActivity.widthPixels - 10) / 2);
            }
            LayoutParams layoutParams1 = new LayoutParams(MainActivity.widthPixels / 2, (int) (vHeight));
            layoutParams1.weight = 1;
            imageView.setLayoutParams(layoutParams1);
        }
    }

    /**
     * Keeps the 590:290 shape of the default class image at full screen width; at 1080 px the
     * height is 290 / 590 * 1080 = 530.8, truncated to 530. Existing params are always replaced.
     */
    private void setSize(ImageView imageView) {
        LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
        float vHeight = (float) 290 / (float) 590 * MainActivity.widthPixels;
        if (layoutParams == null) {
            layoutParams = new LayoutParams(MainActivity.widthPixels, (int) (vHeight));
            layoutParams.weight = 1;
            imageView.setLayoutParams(layoutParams);
        } else {
            LayoutParams layoutParams1 = new LayoutParams(MainActivity.widthPixels, (int) (vHeight));
            layoutParams1.weight = 1;
            imageView.setLayoutParams(layoutParams1);
        }
    }

    /**
     * Used both as the log tag and as the model name under which CustomScrollView keeps this
     * page's refresh time.
     */
    private static final String TAG = SpecialDetailFragment.class.getName();

    /**
     * doInBackground only fetches the text off the main thread. Parsing, writing the cache file
     * and rebuilding the views all happen in onPostExecute on the main thread, which also reads
     * the fragment's fields.
     */
    private class SpecialDataTask extends AsyncTask<Void, Void, String> {
        @Override protected String doInBackground(Void... params) {
            String url;
            if (news.getNc() != null) {
                url = news.getNc().getClassurl();
            } else {
                url = news.getTitleurl();
            }
            // The URL is the first XML domain plus the same relative URL that onActivityCreated
            // used to build the cache key.
            String result = HttpUtils.requestContentWithGet22(MyApplication._config.getXmldomain().getFirst() + url);
            return result;
        }

        @Override protected void onPostExecute(String result) {
            String url;
            if (news.getNc() != null) {
                url = news.getNc().getClassurl();
            } else {
                url = news.getTitleurl();
            }
            // Recomputed with the same rule as the field, so the file written here is the one
            // onActivityCreated reads next time.
            String cacheKey = getCacheDecodeString(MyApplication._config.getXmldomain().getFirst() + url);
            Special_detail_Parser sdp = new Special_detail_Parser();
            // The field is replaced by the new result even when parsing yields null, and the null
            // case is reported by the toast below.
            special = sdp.parseMulti(result);
            if (special != null) {
                OutputStream out = null;
                try {
                    // The cache file is written only after a successful parse, so a failed
                    // response never replaces a good cached copy on disk.
                    out = mainActivity.openFileOutput(cacheKey, Context.MODE_PRIVATE);
                    out.write(result.getBytes());
                } catch (Exception e) {
                    Log.d(TAG, "专题新闻详情：cacheKey_" + cacheKey + "error:" + e.getMessage());
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception e) {
                            Log.d(TAG, "专题新闻详情：cacheKey_" + cacheKey + "close_stream_error:" + e.getMessage());
                        }
                    }
                }
                // The builders append views, so both layouts are emptied first to keep cards and
                // rows from repeating on every refresh.
                if (classLayout != null) {
                    classLayout.removeAllViews();
                }
                if (otherLayout != null) {
                    otherLayout.removeAllViews();
                }
                addNewsClass(classLayout);
                addNews(otherLayout);
                // view.CustomScrollView keeps the refresh time under a model name and stamps it in pullShow
                mRefreshableView.setModelName(TAG);
                mRefreshableView.pullShow();
                // The time is stored only on success, so after a failed fetch the next visit sees
                // an expired or missing entry and tries again.
                MyApplication._columns_refresh_time.put(cacheKey, System.currentTimeMillis());
                System.out.println("-----------刷新页面----------");
            } else {
                Toast.makeText(mainActivity, "获取网络数据失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * A pull-down starts a full network reload through the same task used on start.
     */
    @Override public void headRefresh() {
        new SpecialDataTask().execute();
    }

    /**
     * Only refreshes the grid adapter when one has been set; the text rows and grids are not
     * reloaded here.
     */
    @Override public void refreshFooter() {
        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
        }
    }
}
