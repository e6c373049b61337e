/*
 * Shows the pictures of one news item as a swipeable gallery with a title, a page counter and a
 * per-picture description. onCreate reads the "index" and "url" intent extras, sets up the views
 * and an empty pager adapter, then starts GetPicData, which downloads XML from the first
 * configured XML domain plus that url. When the download finishes, the XML is parsed into a
 * PicInfo and upView fills the title, counter and description and refreshes ImgAdapter, which
 * builds one page per ImgInfo. Tapping a picture toggles the top bar and the detail panel. The
 * share button opens a SharePopupWindow for the current picture.
 */
package com.talvotia.listen_news.piclist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotia.listen_news.MyApplication;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.utils.Options;
import com.talvotia.listen_news.net.HttpUtils;
import com.talvotia.listen_news.activity.bean.ImgInfo;
import com.talvotia.listen_news.piclist.bean.Newsinfo;
import com.talvotia.listen_news.piclist.bean.PicInfo;
import com.talvotia.listen_news.rightmenu.share.SharePopupWindow;
import com.talvotia.listen_news.utils.XmlParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.List;

/**
 * The activity itself is the pager's page-change listener and the click listener for the back
 * button, the share button and the image on every page, so onClick tells these apart by view id.
 */
public class PicBrowseFragment extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private Activity mContext;
    private ViewPager viewPager;
    private RelativeLayout navigationView;
    private ImageButton shared;
    private ImageButton back;
    private TextView titletv, pagetv, detailtv;
    private LinearLayout detailLayout;
    private ScrollView sv;
    private LinearLayout svlayout;
    private ImgAdapter imgAdapter;
    /**
     * Stays null until the download has been parsed and holds images, so the adapter reports zero
     * pages until then.
     */
    private List<ImgInfo> imgInfos;
    protected static ImageLoader imageLoader = ImageLoader.getInstance();
    private static DisplayImageOptions options = Options.getListOptions();
    /**
     * Read once when the activity is constructed; instantiateItem puts it in front of each image's
     * src to build the full image URL.
     */
    private String ImgBaseUrl = MyApplication._config.getImagedomain().getFirst();
    private PicInfo picInfo;
    private Newsinfo newsinfo;
    private boolean isNetWork = true;
    private ImageView noNetWork;
    private String share_url, share_txt = "很好看的一个新闻，大叫快看呀！", share_pic;
    private String shareAudioUrl = "";
    private String shareColumnId = "";
    private SharePopupWindow spw;
    /**
     * A 1-based picture position from the intent; the default -1, and any value of zero or less,
     * leaves the pager on the first picture.
     */
    private int pic_index = -1;
    private String mShareTitle;
    private View pop_view;
    private String urlpic;
    /**
     * Replaced with a new Handler on each share click, and that handler is passed to the popup.
     */
    private Handler handler = new Handler();
    /**
     * Passed to each SharePopupWindow; a click on any of its items closes the popup.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            spw.dismiss();
        }
    };

    /**
     * The adapter is attached before the task starts, because upView calls notifyDataSetChanged on
     * it. The network check runs after the task has started and only drives the placeholder image
     * and the toast; the download is started either way.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        pic_index = getIntent().getIntExtra("index", -1);
        urlpic = getIntent().getStringExtra("url");
        pop_view = LayoutInflater.from(this).inflate(R.layout.share_alert, null);

        setContentView(R.layout.pic_show_list_layout);
        noNetWork = (ImageView) findViewById(R.id.default_img);
        back = (ImageButton) findViewById(R.id.pic_browse_back);
        back.setOnClickListener(this);
        shared = (ImageButton) findViewById(R.id.pic_browse_shared);
        shared.setOnClickListener(this);

        navigationView = (RelativeLayout) findViewById(R.id.pic_detail_bar);
        detailLayout = (LinearLayout) findViewById(R.id.detail_layout);

        viewPager = (ViewPager) findViewById(R.id.pic_list_pager);
        titletv = (TextView) findViewById(R.id.pic_title_tv);
        pagetv = (TextView) findViewById(R.id.pic_page_tv);
        detailtv = (TextView) findViewById(R.id.pic_detail_tv);
        sv = (ScrollView) findViewById(R.id.pic_detail_sv);
        svlayout = (LinearLayout) findViewById(R.id.detail_layout);
        // The detail layout is measured without a height limit, and the scroll view is then fixed
        // to that natural height; for example, if the content wraps to 120 pixels, the scroll view
        // is also 120 pixels tall.
        measureView(svlayout);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, svlayout.getMeasuredHeight());
        sv.setPadding(0, 10, 0, 0);
        sv.setLayoutParams(param);

        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(imgAdapter = new ImgAdapter());
        new GetPicData(MyApplication._config.getXmldomain().getFirst() + urlpic).execute();
        isNetWork = isNetworkAvailable(mContext);
        if (!isNetWork) {
            noNetWork.setVisibility(View.VISIBLE);
            Toast.makeText(mContext, "当前网络不可用！", Toast.LENGTH_SHORT).show();
        } else {
            noNetWork.setVisibility(View.GONE);
        }
    }

    /**
     * Measures a view that has not been laid out yet, so that getMeasuredHeight can be read. A
     * missing LayoutParams is treated as fill-parent width and wrap-content height. A positive
     * layout height is measured exactly, and anything else is measured UNSPECIFIED, so the view
     * reports the height its content needs.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
                    View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Returns true only when there is an active network and it reports itself as connected; a null
     * result or any exception gives false, and the exception is only logged.
     */
    private boolean isNetworkAvailable(Context ctx) {
        boolean isNetWorkAvilable = false;
        try {
            ConnectivityManager localConnectivityManager = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo localNetworkInfo = localConnectivityManager
                    .getActiveNetworkInfo();
            if ((localNetworkInfo != null) && (localNetworkInfo.isConnected()))
                isNetWorkAvilable = true;
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return isNetWorkAvilable;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * The counter is 1-based: selecting position 2 of 5 pictures shows "3/5" along with that
     * picture's description.
     */
    @Override
    public void onPageSelected(int arg0) {
        pagetv.setText(arg0 + 1 + "/" + imgInfos.size());
        detailtv.setText(imgInfos.get(arg0).getDesc());
    }

    /**
     * Sets the title only when the parsed result has news info. Images are applied only when the
     * list is non-empty, in which case the counter starts at "1/n" and the adapter is notified so
     * the pager builds its pages; otherwise the views keep their layout defaults.
     */
    private void upView() {
        if (picInfo != null) {
            if (picInfo.getNewsinfo() != null) {
                newsinfo = picInfo.getNewsinfo();
                titletv.setText(newsinfo.getTitle());
            }
            if (picInfo.getImgs() != null) {
                imgInfos = picInfo.getImgs();
                if (null != imgInfos && !imgInfos.isEmpty()) {
                    pagetv.setText("1/" + imgInfos.size());
                    detailtv.setText(imgInfos.get(0).getDesc());
                    imgAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pic_browse_back) {
            finish();
        } else if (v.getId() == R.id.pic_browse_shared) {
            // Sharing works only after pictures have loaded. The shared picture is the one
            // currently showing, built from the image domain, while the share link is the XML
            // domain plus the news item's share path.
            if (null != viewPager && null != imgInfos && !imgInfos.isEmpty()) {
                ImgInfo imgInfo = imgInfos.get(viewPager.getCurrentItem());
                String share_url = MyApplication._config.getXmldomain().getFirst()
                        + newsinfo.getSharepicurl();
                String share_title = newsinfo.getTitle();
                String share_pic = MyApplication._config.getImagedomain().getFirst() + imgInfo.getSrc();
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // 4661 signals a successful share
                        if (msg.what == 4661) {
                            Toast.makeText(mContext, mContext
                                    .getResources().getString(
                                            R.string.msg_newsdetail_share_success), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                };
                spw = new SharePopupWindow(mContext, itemsOnClick, share_title, share_url,
                        share_pic, share_title, handler, shareAudioUrl, shareColumnId);
                // pop_view was inflated in onCreate with no parent and serves only as the anchor
                // for placing the popup at the bottom of the window.
                spw.showAtLocation(pop_view, Gravity.BOTTOM, 0, 0);
            }
        } else {
            // Any other clicked view is a gallery image. If the detail panel is showing, both
            // panels are animated out and hidden only in onAnimationEnd, so they stay visible
            // while the animation runs. Otherwise both are made visible right away so that their
            // show animations can be seen.
            if (detailLayout.getVisibility() == View.VISIBLE) {
                Animation animbar = AnimationUtils.loadAnimation(mContext, R.anim.navigation_top_bar_gone);
                navigationView.startAnimation(animbar);
                Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.pic_detail_gone);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        detailLayout.setVisibility(View.INVISIBLE);
                        navigationView.setVisibility(View.GONE);
                    }
                });
                detailLayout.startAnimation(anim);
            } else {
                Animation animbar = AnimationUtils.loadAnimation(mContext, R.anim.navigation_top_bar_show);
                navigationView.startAnimation(animbar);
                navigationView.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.pic_detail_show);
                detailLayout.startAnimation(anim);
                detailLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fetches the gallery XML off the main thread; a null or empty URL skips the request and
     * yields null. onPostExecute runs on the UI thread and ignores null or empty content, so a
     * failed fetch leaves the gallery empty.
     */
    class GetPicData extends AsyncTask<Void, Void, String> {
        private final String TAG = "GetPaperViewData";
        private String DataUrl;

        public GetPicData(String strUrl) {
            DataUrl = strUrl;
        }

        @Override
        protected String doInBackground(Void... params) {
            String xmlContent = null;
            if (DataUrl == null || DataUrl.equals("")) {
                return null;
            } else {
                xmlContent = HttpUtils.requestContentWithGet22(DataUrl);

            }
            return xmlContent;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null && !result.equals("")) {
                picInfo = new PicInfo();
                XmlParser.parserXmlPicInfo(picInfo, result);
                upView();
                // The jump happens after upView because the pager has no pages before the adapter
                // is notified. The 1-based index is converted to a pager position: index 3 becomes
                // setCurrentItem(2, false), which moves without a scroll animation.
                if (pic_index > 0) {
                    viewPager.setCurrentItem(pic_index - 1, false);
                }
            }
        }

    }


    /**
     * Each page's root view is also the key object returned by instantiateItem, so
     * isViewFromObject compares by identity and destroyItem removes that same view.
     */
    private class ImgAdapter extends PagerAdapter {

        public ImgAdapter() {
        }

        @Override
        public int getCount() {
            return imgInfos == null ? 0 : imgInfos.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflates one page and hands the image download to the shared ImageLoader with the
            // shared list options; the loading and progress listeners are left empty.
            View v = LayoutInflater.from(mContext).inflate(
                    R.layout.pic_browse_item_layout, null);
            final ProgressBar bar = (ProgressBar) v.findViewById(R.id.load_bar);
            final ImageView imageView = (ImageView) v.findViewById(R.id.load_img);
            String url = ImgBaseUrl + imgInfos.get(position).getSrc();
            imageLoader.displayImage(url, imageView,
                    options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri,
                                                       View view) {
                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri,
                                                     View view, int current, int total) {
                        }
                    });
            // Tapping the picture goes to the last branch of the activity's onClick, which shows
            // or hides the bar and the detail panel.
            imageView.setOnClickListener(PicBrowseFragment.this);
            container.addView(v);
            return v;
        }

    }

}
