package com.talvotia.listen_news.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.activity.CommonButtomBar;
import com.talvotia.listen_news.activity.CommonUpFileBar;
import com.talvotia.listen_news.activity.EditPhotoFragment;
import com.talvotia.listen_news.activity.EnterLoginActivityDialogUtil;
import com.talvotia.listen_news.activity.PhotoGridAct;
import com.talvotia.listen_news.activity.PicBrowseActivity;
import com.talvotia.listen_news.activity.PlayerManagerFragment;
import com.talvotia.listen_news.activity.bean.AudioNewsBean;
import com.talvotia.listen_news.activity.bean.FileBean;
import com.talvotia.listen_news.base.BaseFragment;
import com.talvotia.listen_news.base.MainAct;
import com.talvotia.listen_news.base.MyApp;
import com.talvotia.listen_news.interfaces.IDetailResult;
import com.talvotia.listen_news.interfaces.IViewHide;
import com.talvotia.listen_news.interfaces.impl.SimpleUploadStatus;
import com.talvotia.listen_news.libs.facemood.FaceRelativeLayout2;
import com.talvotia.listen_news.libs.record.MP3Recorder;
import com.talvotia.listen_news.network.INetCallBack;
import com.talvotia.listen_news.network.NetDataRequest;
import com.talvotia.listen_news.rightmenu.net.HttpUtils;
import com.talvotia.listen_news.rightmenu.net.NetUtils;
import com.talvotia.listen_news.rightmenu.useraction.UserLoginActivity;
import com.talvotia.listen_news.rightmenu.useraction.utils.FileUtils;
import com.talvotia.listen_news.userLog.UserLogUtil;
import com.talvotia.listen_news.utils.AppSettings;
import com.talvotia.listen_news.utils.DensityUtil;
import com.talvotia.listen_news.utils.NewsConstants;
import com.talvotia.listen_news.utils.NewsUrls;
import com.talvotia.listen_news.utils.NewsUtil;
import com.talvotia.listen_news.utils.Options;
import com.talvotia.listen_news.utils.PlayLoad;
import com.talvotia.listen_news.utils.TaskUpLoadUtils;
import com.talvotia.listen_news.view.CustomScrollViewTwo;
import com.talvotia.listen_news.view.ObservableWebView;
import com.talvotia.listen_news.view.interfaces.OnRefreshHeadListener;
import com.talvotia.listen_sdk.app.bean.AudioSpeciaHead;
import com.talvotia.listen_sdk.app.bean.News;
import com.talvotia.listen_sdk.app.bean.NewsShenHuoQuanData;
import com.talvotia.listen_sdk.app.bean.Node;
import com.talvotia.listen_sdk.app.bean.Special;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * OnRefreshHeadListener supplies headRefresh for pull-to-refresh, OnTouchListener is the
 * hold-to-record voice button handler registered on the bottom bar, IDetailResult receives text
 * and picked photos through onResult, and IViewHide lets the review panel ask for userHide.
 */
public class NewsDetailFragment extends BaseFragment implements OnRefreshHeadListener, OnTouchListener, IDetailResult,
        IViewHide {

    /**
     * Request code for every PhotoGridAct launch; before launching, mainAct.setDetailResult(this)
     * is called so the picked result comes back through onResult.
     */
    public static final int REQUEST_DETAIL = 101;
    private News mNews;
    private Node node;
    private FaceRelativeLayout2 review;
    private ProgressDialog progressDialog;
    /**
     * Finger-down position and time kept by the WebView touch listener, so that on ACTION_UP it
     * can decide whether the gesture was a quick rightward swipe.
     */
    private float downX;
    private float downY;
    private long downTime;
    /**
     * Main-thread handler created in onCreateView. It receives volume levels from MP3Recorder and
     * also runs Runnables posted from worker threads (audio probe, timer, install), so those paths
     * need onCreateView to have run first.
     */
    public Handler handler;
    public ObservableWebView webView;
    public NewsShenHuoQuanData mNewsShenHuoQuanData;
    /**
     * Filled only from an iscomment or isshare value equal to "1"; any other value, null included,
     * leaves them false.
     */
    private boolean allowComment = false;
    private boolean allowShare = false;
    private boolean showPostsBtn = false;
    /**
     * When true, scrolling the page hides or shows the activity navigation; onShow clears it for
     * one parent title, after which scrolling leaves the navigation alone.
     */
    private boolean needHideNaviga = true;
    public boolean fromPlayer = false;
    private String playerNodeid = "";
    /**
     * Set by the page's touchview bridge call; the next qualifying right swipe only clears it
     * instead of going back, so a swipe on a page banner does not leave the article.
     */
    private boolean clickedWebviewBanner = false;
    /**
     * Copied from News.fromPush; it makes the title the share text and hides the favorite button
     * in onShow.
     */
    private boolean fromPush = false;


    private String mShareNodeId = "";
    private String mShareNewsId = "";
    private String mShareTitle = "";
    private String mShareUrl = "";
    private String mSharePic = "";

    private ProgressBar mProgressBar;
    private View mView;
    /**
     * Set only for AudioNewsBean arguments; doComment uses it first as the thread id, while
     * getZhuId uses it only after mNews.newsid.
     */
    public String mNewsId;
    /**
     * Address of the page shown now; it changes whenever a normal link is followed, so loadURL,
     * reload, headRefresh and canBackCheck always act on the latest page. mHomeUrl keeps the first
     * value for host checks.
     */
    private String mUrl;
    private String mHomeUrl;
    private String mp3url;

    /**
     * True only for Special arguments; onShow then shows the special's parent name, or a fixed
     * default title, instead of the usual title.
     */
    private boolean isZTTYPE = false;
    private String mTitle;
    /**
     * Title bar text captured in onCreateView before this fragment changes it; onShow falls back
     * to it when no other title is found.
     */
    private String mTitlesp;

    /**
     * Static, so it is shared by every instance; onCreateView sets it true and onStop then swaps
     * the page for an empty bundled page.
     */
    public static boolean isPopFragment = false;

    /**
     * Counts links followed inside the WebView; the page's redirect bridge takes one off. canBack
     * only uses WebView history while it is nonzero, so the first page never goes back within the
     * WebView.
     */
    private int ShouldBack = 0;
    /**
     * Timestamps that throttle taps: mClickTime for the play (2 s) and share (1 s) buttons, the
     * other two for voice press and release (3 s each).
     */
    private long mClickTime = 0;
    private long mClicTimeUp = 0;
    private long mClickTimeDown = 0;

    private Special special = null;

    /**
     * Receives the boxed Integer status that loadURL's thread posts in msg.obj. The code runs on
     * the main thread because it touches the WebView.
     */
    private Handler httphandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int requestCode = (Integer) msg.obj;

            NewsConstants.showLog("mUrl : " + mUrl + "requestCode : " + requestCode);

            // 200 loads the page. A 403 is still loaded for newstype "9" content, which the touch
            // and refresh code also treat specially. Any other code, for example 404 or 500, shows
            // the bundled error page instead.
            if (requestCode == 200) {
                webView.loadUrl(mUrl);
                NewsConstants.showLog("NewsDetailFragment:mUrl=" + mUrl);
            } else if (requestCode == 403 && mNews != null && mNews.newstype != null && mNews.newstype.equals("9")) {
                webView.loadUrl(mUrl);
                NewsConstants.showLog("NewsDetailFragment", "全景 mUrl : " + mUrl);
            } else {
                webView.loadUrl("file:///android_asset/error_html.html");
            }

            // The node update time is saved after every probe, whatever the status, so node pages
            // count as refreshed even when the error page is shown.
            if (node != null && !node.nodeid.isEmpty()) {
                saveNodeUpdateTime(node.nodeid);
            }
        }

    };

    private MP3Recorder mRecorder;
    /**
     * Shared by the download thread and progressDialogHandler. totalSize is the content length,
     * downloadSize is the running byte count, and isContinueDownload is cleared by cancelling the
     * dialog, which ends the read loop.
     */
    private int totalSize = 0;
    private int downloadSize = 0;
    private boolean isContinueDownload = true;
    private AlertDialog dialogCheckNetStatus = null;
    /**
     * Main-thread side of downloadFileWithProgress. The worker thread sends only the four message
     * codes below, and each case creates, advances, closes or finishes the horizontal progress
     * dialog.
     */
    private Handler progressDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CREATE_ProgressDialog:
                    progressDialog = new ProgressDialog(mainAct);
                    progressDialog.setTitle("正在下载新版本，请稍后...");
                    progressDialog.setMax(totalSize);
                    progressDialog.setProgress(0);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(true);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.show();
                    // Cancelling (back key; outside touches are disabled) only clears the flag,
                    // and the worker stops after its current chunk.
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface arg0) {
                            isContinueDownload = false;
                        }
                    });
                    break;
                case UPDATE_ProgressDialog:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.setProgress(downloadSize);
                    }
                    break;
                case CLOSE_ProgressDialog:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                // Dismisses the dialog and opens the downloaded file at FileUtils.getSDPATH() +
                // apkName with the package-archive MIME type, so the system package installer
                // handles it.
                case INSTALL_ProgressDialog:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String fileName = FileUtils.getSDPATH() + apkName;

                    intent.setDataAndType(Uri.parse("file://" + fileName),
                            "application/vnd.android.package-archive");
                    mainAct.startActivity(intent);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Message codes for progressDialogHandler, sent in this order by a normal download: CREATE
     * once, UPDATE per chunk, then INSTALL, or CLOSE after an exception.
     */
    private static final int CREATE_ProgressDialog = 0;
    private static final int UPDATE_ProgressDialog = 1;
    private static final int CLOSE_ProgressDialog = 2;
    private static final int INSTALL_ProgressDialog = 3;

    /**
     * Set by the page's onJSLoaded bridge call.
     */
    private boolean jsLoaded = false;


    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            //action://praise_comment?ancestor_id=123456&zhuid=654321 赞评论
            if (url.startsWith("action://praise_comment")) {

                Uri uri = Uri.parse(url);
                String ancestor_id = uri.getQueryParameter("ancestor_id");
                String zhuid = uri.getQueryParameter("zhuid");


                if (!NetDataRequest.hasTabId(mainAct, ancestor_id, "step")) {
                    if (!NetDataRequest.hasTabId(mainAct, ancestor_id, "praise")) {
                        // Calls the page's ding function so the page shows the vote at once,
                        // without waiting for the server reply.
                        webView.loadUrl("javascript:ding(" + ancestor_id + ")");

                        // 入库
                        NetDataRequest.addTabId(mainAct, ancestor_id, "praise");

                        // 点赞
                        NetDataRequest.PraiseNetData(mainAct, ancestor_id,
                                new INetCallBack() {

                                    @Override
                                    public void callBack() {

                                    }
                                });
                    } else {
                        Toast.makeText(mainAct, "您已经赞过了！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mainAct, "您已经踩过了，不能再赞了！", Toast.LENGTH_SHORT).show();
                }

            }
            // 踩评论
            else if (url.startsWith("action://step_comment")) {

                Uri uri = Uri.parse(url);
                String ancestor_id = uri.getQueryParameter("ancestor_id");
                String zhuid = uri.getQueryParameter("zhuid");


                if (!NetDataRequest.hasTabId(mainAct, ancestor_id, "praise")) {
                    if (!NetDataRequest.hasTabId(mainAct, ancestor_id, "step")) {

                        //  入库
                        NetDataRequest.addTabId(mainAct, ancestor_id, "step");

                        webView.loadUrl("javascript:cai(" + ancestor_id + ")");

                        // 踩
                        NetDataRequest.StepNetData(mainAct, ancestor_id, new INetCallBack() {

                            @Override
                            public void callBack() {

                            }
                        });
                    } else {
                        Toast.makeText(mainAct, "您已经踩过了！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mainAct, "您已经赞过了，不能再踩了！", Toast.LENGTH_SHORT).show();
                }

            }
            // 点击话题
            else if (url.startsWith("action://topic")) {
                Uri uri = Uri.parse(url);
                String urlStr = uri.getQueryParameter("url");
                String n = uri.getQueryParameter("n");

                PicBrowseActivity picFrag = new PicBrowseActivity();
                Bundle args = new Bundle();
                args.putString("url", NewsUrls.getImageURL(urlStr));
                args.putBoolean("showShareBtn", false);
                args.putInt("index", Integer.parseInt(n));
                picFrag.setArguments(args);
                mainAct.setMainLayoutBackground(0);
                mainAct.pushFragment(picFrag);

            }
            // 点击对楼主的赞
            else if (url.startsWith("action://praise")) {

                Uri uri = Uri.parse(url);
                String idleaf = uri.getQueryParameter("idleaf");

                if (!NetDataRequest.hasTabId(mainAct, idleaf, "news_praise")) {

                    // 入库
                    NetDataRequest.addTabId(mainAct, idleaf, "news_praise");

                    // Tells the page through t_callback with a JSON object; for idleaf 42 the
                    // script is t_callback({"id":"42","result":true,"action":"praise"}).
                    String idleafurl = "javascript:t_callback({\"id\":\"" + idleaf + "\",\"result\":true,\"action\":\"praise\"})";
                    webView.loadUrl(idleafurl);
                    NetDataRequest.NewsPraiseNetData(mainAct, idleaf, new INetCallBack() {

                        @Override
                        public void callBack() {

                        }
                    });
                } else {
                    toast("您已经推荐过了！");
                }

            }
            // 停止播放
            else if (url.startsWith("action://stopplay")) {

                PlayLoad.getInstance(mainAct).stopMusic();

            }
            // 点击播放语音
            else if (url.startsWith("action://play")) {

                Uri uri = Uri.parse(url);

                String newsid = uri.getQueryParameter("newsid");
                if (TextUtils.isEmpty(newsid)) {
                    newsid = uri.getQueryParameter("id");
                }

                String newstitle = uri.getQueryParameter("newstitle");
                if (TextUtils.isEmpty(newstitle)) {
                    newstitle = uri.getQueryParameter("title");
                }

                String mp3url = uri.getQueryParameter("mp3url");
                if (TextUtils.isEmpty(mp3url)) {
                    mp3url = uri.getQueryParameter("Audio");
                }

                // Kept in a field because the probe thread below reads it after this method has
                // returned.
                NewsDetailFragment.this.mp3url = NewsUrls.getAudioURL(mp3url);

                String languagetype = uri.getQueryParameter("languagetype");

                // Without an argument News, for example on a Node page, a fresh News is made here
                // so ChangePlayStatus has an item.
                if (mNews == null)
                    mNews = new News();
                mNews.newsid = newsid;
                mNews.newstitle = newstitle;
                mNews.mp3url = NewsDetailFragment.this.mp3url;
                mNews.languagetype = TextUtils.isEmpty(languagetype) ? "" : languagetype;
                mNews.newsurl = webView.getUrl();

                // 记录语音新闻播放日志 User_Log
                UserLogUtil.saveMP3Log(mainAct, mNews.newsid);

                // The audio URL is probed off the main thread, since Android does not allow
                // network access on it. Only a 200 reply posts ChangePlayStatus back through
                // handler; on any other code or exception nothing happens.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            URL url = new URL(NewsDetailFragment.this.mp3url);
                            HttpURLConnection con = (HttpURLConnection) url.openConnection();
                            if (con.getResponseCode() == 200) {
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            // Resetting startFlag keeps ChangePlayImage from
                                            // skipping the page update; it skips when startFlag is
                                            // 1 and nothing is playing.
                                            startFlag = 0;
                                            ChangePlayStatus(mNews);
                                        } catch (Exception e) {

                                        }
                                    }

                                });
                            } else {
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {

                                    }

                                });
                            }
                        } catch (Exception e) {

                        }
                    }
                }).start();

            }
            // 分享
            else if (url.startsWith("action://share")) {

                Uri uri = Uri.parse(url);
                String nodeid = mShareNodeId;
                if (TextUtils.isEmpty(nodeid)) {
                    if (mNewsShenHuoQuanData != null) {
                        nodeid = (!TextUtils.isEmpty(mNewsShenHuoQuanData.parentNodeId)) ? mNewsShenHuoQuanData.parentNodeId : "";
                    } else if (mNews != null && !TextUtils.isEmpty(mNews.shareurl)) {
                        nodeid = (!TextUtils.isEmpty(mNews.parentnodeid)) ? mNews.parentnodeid : "";
                    }
                }

                String newsid = mShareNewsId;
                if (TextUtils.isEmpty(newsid) && !TextUtils.isEmpty(uri.getQueryParameter("newsid"))) {
                    newsid = uri.getQueryParameter("newsid");
                }
                if (TextUtils.isEmpty(newsid) && !TextUtils.isEmpty(uri.getQueryParameter("id"))) {
                    newsid = uri.getQueryParameter("id");
                }
                if (TextUtils.isEmpty(newsid)) {
                    if (mNewsShenHuoQuanData != null) {
                        newsid = (!TextUtils.isEmpty(mNewsShenHuoQuanData.newsid)) ? mNewsShenHuoQuanData.newsid : "";
                    } else if (mNews != null && !TextUtils.isEmpty(mNews.shareurl)) {
                        newsid = (!TextUtils.isEmpty(mNews.newsid)) ? mNews.newsid : "";
                    }

                }


                String newstitle = uri.getQueryParameter("newstitle");
                if (TextUtils.isEmpty(newstitle)) {
                    newstitle = uri.getQueryParameter("title");
                }
                if (TextUtils.isEmpty(newstitle)) {
                    if (mNewsShenHuoQuanData != null) {
                        newstitle = mNewsShenHuoQuanData.newstitle;
                    } else if (mNews != null && !TextUtils.isEmpty(mNews.shareurl)) {
                        newstitle = mNews.newstitle;
                    }
                }
                if (TextUtils.isEmpty(newstitle) && !TextUtils.isEmpty(mShareTitle))
                    newstitle = mShareTitle;
                // The app name is the last fallback, so the share title is never empty.
                if (TextUtils.isEmpty(newstitle))
                    newstitle = mainAct.getResources().getString(R.string.app_name);


                String newsurl = uri.getQueryParameter("newsurl");
                if (TextUtils.isEmpty(newsurl)) {
                    newsurl = uri.getQueryParameter("url");
                }
                if (TextUtils.isEmpty(newsurl)) {
                    if (mNewsShenHuoQuanData != null) {
                        newsurl = mNewsShenHuoQuanData.shareurl;
                    } else if (mNews != null && !TextUtils.isEmpty(mNews.shareurl)) {
                        newsurl = mNews.shareurl;
                    }
                }
                if (TextUtils.isEmpty(newsurl))
                    newsurl = mShareUrl;
                // The current page address is the last fallback, so a share always has a link; it
                // is then made absolute by getDomainURL.
                if (TextUtils.isEmpty(newsurl))
                    newsurl = webView.getUrl();
                newsurl = NewsUrls.getDomainURL(newsurl);


                String image_url = uri.getQueryParameter("imgurl1");
                if (TextUtils.isEmpty(image_url)) {
                    image_url = uri.getQueryParameter("imageurl");
                }
                if (TextUtils.isEmpty(image_url)) {
                    if (mNewsShenHuoQuanData != null) {
                        image_url = mNewsShenHuoQuanData.bannerimgurl;
                    } else if (mNews != null && !TextUtils.isEmpty(mNews.shareurl)) {
                        image_url = mNews.imgurl1;
                    }
                }
                if (TextUtils.isEmpty(image_url) && !TextUtils.isEmpty(mSharePic))
                    image_url = mSharePic;

                // The image URL goes through getImageURL only when one was found; an empty value
                // is passed to doShare as it is.
                if (!TextUtils.isEmpty(image_url))
                    image_url = NewsUrls.getImageURL(image_url);


                // The description falls back to the final title, so it is at least the app name.
                String newsdesc = uri.getQueryParameter("newsdescription");
                if (TextUtils.isEmpty(newsdesc)) {
                    newsdesc = newstitle;
                }

                mainAct.doShare(nodeid, newsid, newstitle, newsdesc, newsurl, image_url);

            }
            // /WEB页面调用评论接口
            else if (url.startsWith("action://community")) {

                Uri uri = Uri.parse(url);
                String iscomment = uri.getQueryParameter("iscomment");
                String isshare = uri.getQueryParameter("isshare");

                String commentUrl = uri.getQueryParameter("url");
                String[] param = getUrlParams(commentUrl);
                String zhuid = param[0];
                String type = param[2];
                String usertoken = MyApp.getUserToken("-1");
                String userid = MyApp.getUserId("-1");
                String yuantie = "";

                String url2 = getCommentUrl(zhuid, type, yuantie, userid, usertoken);
                String title = "评论";
                boolean showShared = "1".equals(isshare) ? true : false;
                boolean showCommentBtn = false;
                boolean showCommentView = true;
                boolean fromSSB = true;
                String uploadType = "1";
                if (!TextUtils.isEmpty(type)) {
                    if (type.equals("4") || type.equals("5")) {
                        uploadType = type;
                    }
                }

                //打开评论WEB
                openCommonWebViewAct("", zhuid, url2, title, showShared, showCommentBtn, showCommentView, uploadType, false, fromSSB);

            } else if (url.startsWith("action://getuserinfo")) {
                String userToken = "";
                boolean homePage = isHomePage(view);

                if (homePage && MyApp.mUserInfo != null && !TextUtils.isEmpty(MyApp.mUserInfo.getUsertoken())) {
                    userToken = MyApp.mUserInfo.getUsertoken();
                }

                String userId = "";
                if (homePage && MyApp.mUserInfo != null && !TextUtils.isEmpty(MyApp.mUserInfo.getUserid())) {
                    userId = MyApp.mUserInfo.getUserid();
                }

                webView.loadUrl("javascript:n_callback_user('" + userToken + "','" + userId + "','0003c')");
            } else if (url.startsWith("action://userlogin")) {
                Dialog alertDialog = new AlertDialog.Builder(mainAct).setTitle(
                        "登录").setMessage("系统检测到您未登录，是否登录").setPositiveButton(
                        "确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // 直接登录
                                Intent intent = new Intent(mainAct,
                                        UserLoginActivity.class);
                                startActivity(intent);
                            }
                        }).setNegativeButton("取消", null).create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
            //打开该网络地址
            else if (url.startsWith("action://waplink")) {

                Uri uri = Uri.parse(url);
                News wapNews = new News();
                String urls = uri.getQueryParameter("url");

                String newsurl = NewsUrls.getDomainURL(urls);
                String iscomment = uri.getQueryParameter("iscomment");
                String isshare = uri.getQueryParameter("isshare");
                String newstype = uri.getQueryParameter("newstype");
                if (newstype != null) {
                    wapNews.newstype = newstype;
                } else {
                    wapNews.newstype = "0";
                }
                wapNews.newsurl = newsurl;
                wapNews.iscomment = iscomment;
                wapNews.isshare = isshare;
                wapNews.nodetype = "0";
                wapNews.parentNodeName = mTitle;
                NewsConstants.showLog("action://waplink : " + newsurl);
                mainAct.openNewsDetail(wapNews);

            }
            //打开相应地址
            else if (url.startsWith("action://links")) {

                Uri uri = Uri.parse(url);
                String urls = NewsUrls.getDomainURL(uri.getQueryParameter("url"));

                String newsid = uri.getQueryParameter("newsid");
                String iscomment = uri.getQueryParameter("iscomment");
                String isshare = uri.getQueryParameter("isshare");
                String newstitle = uri.getQueryParameter("title");
                String imgurl1 = uri.getQueryParameter("imgurl1");
                String createtime = uri.getQueryParameter("createtime");

                News wapNews = new News();
                wapNews.newsurl = urls;
                wapNews.newsid = newsid;
                wapNews.iscomment = iscomment;
                wapNews.isshare = isshare;
                wapNews.newstitle = newstitle;
                wapNews.imgurl1 = imgurl1;
                wapNews.createtime = createtime;
                wapNews.newstype = "0";
                wapNews.nodetype = "0";
                String parentname = mTitle;
                if (TextUtils.isEmpty(mTitle)) {
                    if (mNews != null && !TextUtils.isEmpty(mNews.parentNodeName)) {
                        parentname = mNews.parentNodeName;
                    } else {
                        parentname = "";
                    }
                }
                wapNews.parentNodeName = parentname;
                NewsConstants.showLog("action://links : " + urls);
                mainAct.openNewsDetail(wapNews);

                //获取GPS
            } else if (url.startsWith("action://getuserpoint")) {

                getLocation();

                //相册上传界面
            } else if (url.startsWith("action://photo_up")) {

                Uri uri = Uri.parse(url);
                String exinittie = uri.getQueryParameter("exinittie");
                String exuploadfile = uri.getQueryParameter("exuploadfile");
                String exaddtie = uri.getQueryParameter("exaddtie");
                isChangedCommentURL = false;
                if (exinittie != null & exaddtie != null & exuploadfile != null && isHomePage(view)) {
                    isChangedCommentURL = true;
                    NewsUrls.INIT_TIE = exinittie;
                    NewsUrls.ADD_TIE = exaddtie;
                    NewsUrls.FILE_UPLOAD = exuploadfile;
                }

                // Registering this fragment first makes the picker's result come back to onResult.
                mainAct.setDetailResult(NewsDetailFragment.this);

                Intent intent = new Intent(mainAct, PhotoGridAct.class);
                intent.putExtra("maxCount", 6);
                intent.putExtra("fromNewsDetail", true);
                String uploadType = "1";
                intent.putExtra("uploadType", uploadType);
                mainAct.startActivityForResult(intent, REQUEST_DETAIL);

            } else if (url.startsWith("action://link_comment")) {

                Uri uri = Uri.parse(url);
                String titleurl = uri.getQueryParameter("titleurl");
                String titleurl_type = "1";

                if (titleurl.contains("type")) {
                    int formerIndex = titleurl.indexOf("type");

                    try {
                        String typeGet = titleurl.substring(formerIndex + 7, formerIndex + 8);
                        if (typeGet != null && (typeGet.equals("1") || typeGet.equals("2"))) {
                            NewsConstants.showLog("typeGet : " + typeGet);
                            titleurl_type = typeGet;
                        }
                    } catch (Exception e) {
                    }

                }
                NewsConstants.showLog("Push Comment type : " + titleurl_type);
                goToCommentPage(titleurl_type);

            } else if (url.startsWith("action://")) {
                webView.loadUrl(NewsUrls.STYLE_ERROR);
            } else {
                NewsConstants.showLog("Load Another URL : " + url);
                // tel: links show a confirm dialog with the number and then start ACTION_CALL,
                // which needs the CALL_PHONE permission to place the call directly.
                if (url.startsWith("tel:")) {
                    final String phoneNumber = url.replace("tel:", "");
                    NewsConstants.showLog("PhoneNumber : " + phoneNumber);
                    Builder builder = new Builder(mainAct);
                    builder.setTitle("提示");
                    builder.setMessage("是否播放电话  " + phoneNumber + " ?");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else {
                    // Counting the followed link lets canBack step back within the WebView later;
                    // updating mUrl makes refresh and reload use this page.
                    ShouldBack++;
                    mUrl = url;
                    webView.loadUrl(mUrl);
                }
            }

            return true;
        }

        // Hides the activity's loading dialog. In night mode it runs the page's NightMode script
        // and hides the dark cover 500 ms later through hideViewHandler, so the page is not shown
        // before the script has run.
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mainAct != null) {
                mainAct.hideDialog();
            }
            if (AppSettings.NIGHT_MODE) {
                webView.loadUrl("javascript:NightMode('Night')");
                hideViewHandler.sendEmptyMessageDelayed(0, 500);
            }
        }

    };
    /**
     * Runs comment uploads and shows their progress bar; it is bound to the layout in onCreateView
     * and gets a new status callback on every doComment.
     */
    private CommonUpFileBar commonUpFileBar = new CommonUpFileBar();

    /**
     * The static comment endpoints as they were when this fragment was built; restoreCommentURL
     * copies them back after an upload that a photo_up link redirected.
     */
    private String INIT_TIE_TMP = NewsUrls.INIT_TIE;
    private String ADD_TIE_TMP = NewsUrls.ADD_TIE;
    private String FILE_UPLOAD_TMP = NewsUrls.FILE_UPLOAD;
    private boolean isChangedCommentURL = false;

    ProgressDialog myDialog = null;
    /**
     * Download target: the file name under FileUtils.getSDPATH() and the address both download
     * methods fetch.
     */
    String apkName = "suishenting.apk";
    String location = "http://downloads.example:10801/product/suishenting.apk";

    /**
     * Runs the download on a new thread; progress reaches the UI only through
     * progressDialogHandler.
     */
    private void executeDownload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadFileWithProgress();
            }
        }).start();
    }

    /**
     * On a non-200 reply it returns without showing anything. Otherwise it resets the counters,
     * asks for the dialog, and streams into apkName + "tmp" in 1024-byte chunks, sending UPDATE
     * after each chunk and INSTALL when read returns no more data. Afterwards the temp file is
     * renamed to apkName.
     */
    private void downloadFileWithProgress() {

        HttpURLConnection conn = null;

        try {
            URL url = new URL(location);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            conn.connect();

            if (conn.getResponseCode() != 200) {
                return;
            } else {
                totalSize = conn.getContentLength();
                downloadSize = 0;
                isContinueDownload = true;
                progressDialogHandler.sendEmptyMessage(CREATE_ProgressDialog);

                InputStream inStream = conn.getInputStream();
                FileUtils.createUpdateFile(apkName);
                File file = null;
                try {
                    file = new File(FileUtils.getSDPATH() + apkName + "tmp");
                    OutputStream output = new FileOutputStream(file);
                    // 读取大文件
                    byte buffer[] = new byte[1024];
                    // The loop ends either at the end of the stream (INSTALL is sent) or when the
                    // dialog was cancelled; a cancelled download sends no further message.
                    while (true) {
                        int readed = inStream.read(buffer);
                        downloadSize += readed;
                        if (readed <= 0) {
                            progressDialogHandler.sendEmptyMessage(INSTALL_ProgressDialog);
                            break;
                        }
                        output.write(buffer, 0, readed);
                        progressDialogHandler.sendEmptyMessage(UPDATE_ProgressDialog);
                        if (!isContinueDownload) {
                            break;
                        }
                    }

                    output.flush();
                    output.close();
                } catch (Exception e) {
                }

                File f = new File(FileUtils.getSDPATH() + apkName);
                file.renameTo(f);
            }

        } catch (Exception e) {
            // Any exception outside the inner write block closes the dialog, but a failure while
            // writing is caught inside and still reaches the rename.
            progressDialogHandler.sendEmptyMessage(CLOSE_ProgressDialog);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Reads the "tag_fragment" argument, which must be set, and sets mUrl, titles, flags and share
     * fallbacks from it by runtime type; an unknown type leaves mUrl null. startFlag goes up, so
     * right after attach it is 1 and ChangePlayImage holds back a "not playing" update until a
     * play link resets it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        startFlag++;
        isZTTYPE = false;

        Object obj = getArguments().getSerializable("tag_fragment");
        if (obj instanceof Node) {
            node = (Node) obj;
            mUrl = NewsUrls.getDomainURL(node.nodeurl);
            mTitle = node.nodename;
            // newstype "4" shows the new-post button in onCreateView; Node and News both need a
            // non-null newstype here.
            if (node.newstype.equalsIgnoreCase("4"))
                showPostsBtn = true;

            mShareNodeId = node.nodeid;
            mShareTitle = node.nodename;
            mSharePic = node.nodeimg;

        } else if (obj instanceof News) {
            mNews = (News) obj;
            if (mNews.newstype.equalsIgnoreCase("4"))
                showPostsBtn = true;

            mUrl = NewsUrls.getDomainURL(mNews.newsurl);
            fromPush = mNews.fromPush;
            // Pushed items get the share title, which onShow treats like an empty title and which
            // blocks the AD prefix handling.
            mTitle = (fromPush) ? "分享" : "";
            allowComment = "1".equals(mNews.iscomment) ? true : false;
            allowShare = "1".equals(mNews.isshare) ? true : false;

            mShareNodeId = mNews.parentnodeid;
            mShareNewsId = mNews.newsid;
            mShareTitle = mNews.newstitle;
            mSharePic = mNews.imgurl1;
            mShareUrl = mNews.shareurl;

        } else if (obj instanceof Special) {
            // A special's classurl is used as given, without getDomainURL, unlike the other
            // argument types.
            special = (Special) obj;
            mUrl = special.classurl;
            mTitle = "";
            allowComment = "1".equals(special.iscomment) ? true : false;
            allowShare = "1".equals(special.isshare) ? true : false;

            mShareNodeId = special.parentNodeId;
            mShareNewsId = special.classid;
            mShareTitle = special.classname;
            mSharePic = special.imgurl;
            mShareUrl = special.shareurl;

            isZTTYPE = true;

        } else if (obj instanceof NewsShenHuoQuanData) {
            mNewsShenHuoQuanData = (NewsShenHuoQuanData) obj;
            mUrl = NewsUrls.getDomainURL(mNewsShenHuoQuanData.bannernewurl);
            allowComment = "1".equals(mNewsShenHuoQuanData.iscomment) ? true : false;
            allowShare = "1".equals(mNewsShenHuoQuanData.isshare) ? true : false;

            mShareNodeId = mNewsShenHuoQuanData.parentNodeId;
            mShareNewsId = mNewsShenHuoQuanData.newsid;
            mShareTitle = mNewsShenHuoQuanData.newstitle;
            mSharePic = mNewsShenHuoQuanData.bannerimgurl;
            mShareUrl = mNewsShenHuoQuanData.shareurl;

        } else if (obj instanceof AudioSpeciaHead) {
            AudioSpeciaHead ash = (AudioSpeciaHead) obj;
            mUrl = NewsUrls.getDomainURL(ash.detailurl);

            mShareNodeId = ash.nodeid;
            mShareNewsId = ash.newsid;
            mSharePic = ash.imgurl;

        } else if (obj instanceof AudioNewsBean) {
            anb = (AudioNewsBean) obj;
            mNewsId = anb.getNewsid();
            mUrl = NewsUrls.getDomainURL(anb.getNewsurl());
            fromPlayer = true;

            mNewsId = anb.getNewsid();
            allowComment = "1".equals(anb.getIscomment()) ? true : false;
            allowShare = "1".equals(anb.getIsshare()) ? true : false;
            mShareNodeId = "";
            mShareNewsId = anb.getNewsid();
            mShareTitle = anb.getNewstitle();
            mSharePic = anb.getNewsurl();
            playerNodeid = anb.getNodeid();

            ArrayList<Node> nodeList = mainAct.mDB.selectAllNodes();
            if (nodeList != null) {
                for (int i = 0; i < nodeList.size(); i++) {
                    if (playerNodeid.equals(nodeList.get(i).nodeid)) {
                        mTitle = nodeList.get(i).nodename;
                        break;
                    }
                }
            }

            mNews = new News();
            mNews.newsid = anb.getNewsid();
            mNews.newsurl = anb.getNewsurl();
            mNews.style = anb.getStyle();
            mNews.mp3url = anb.getMp3url();
            mNews.newstitle = anb.getNewstitle();
            mNews.languagetype = anb.getLanguagetype();
            mNews.iscomment = anb.getIscomment();
            mNews.isshare = anb.getIsshare();
            mNews.newstype = anb.getNewstype();
            mNews.nodetype = anb.getNodetype();
            mNews.parentNodeName = anb.getParentNodeName();
            mNews.imgurl1 = anb.getImgurl1();

        }

        // The first address is kept apart from mUrl so isHomePage can compare hosts after links
        // have been followed.
        mHomeUrl = mUrl;
    }

    private AudioNewsBean anb;

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * When leaving the screen the page is replaced by the bundled empty page, so its content does
     * not keep running in the background; onResume loads mUrl again through loadURL.
     */
    @Override
    public void onStop() {
        if (isPopFragment) {
            try {
                webView.loadUrl("file:///android_asset/empty_html.html");
            } catch (Exception e) {
            }
        }
        super.onStop();
    }

    /**
     * Every resume loads the current mUrl again from the network.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadURL();
    }

    private Button newPostsBtn;
    private View commonView;

    private CustomScrollViewTwo customScrollView;

    /**
     * Builds the layout, the WebView and its clients, the bottom bars, the voice recorder and the
     * JavaScript bridges, in this order. Node pages start loading here; every type loads again in
     * onResume.
     */
    @SuppressLint({"SetJavaScriptEnabled", "InflateParams"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set true for every created detail view; onStop relies on it to blank the page.
        isPopFragment = true;
        mView = inflater.inflate(R.layout.news_detail_fragment, null);
        // Read before this fragment changes the title bar, so it holds the previous screen's
        // title.
        mTitlesp = mainAct.mTopTitle.getText().toString();
        mProgressBar = (ProgressBar) mView.findViewById(R.id.detail_progressBar);
        webView = (ObservableWebView) mView.findViewById(R.id.detail_webview);

        // Any downward scroll (dy > 0) hides the activity navigation and anything else shows it,
        // unless needHideNaviga is off.
        webView.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {

            @Override
            public void onScroll(int dx, int dy) {
                if (needHideNaviga)
                    if (dy > 0) {
                        mainAct.hideNaviga();
                    } else {
                        mainAct.showNaviga();
                    }
            }

        });

        mCoverView = mView.findViewById(R.id.news_detail_cover_View);
        initMode();
        

        customScrollView = ((CustomScrollViewTwo) mView.findViewById(R.id.custom_scrollview));
        customScrollView.setOnRefreshHeadListener(this);
        customScrollView.setModelName(getClass().getName());
        if (node != null && !node.nodeid.isEmpty()) {
            customScrollView.setNodeId(node.nodeid);
        }
        // Pull-to-refresh is turned off for newstype "9" pages.
        if (mNews != null && mNews.newstype != null && mNews.newstype.equals("9")) {
            customScrollView.setEndablePull(false);
        }


        mBtnSend = (Button) mView.findViewById(R.id.face_btn_send);
        mEditTextContent = (EditText) mView.findViewById(R.id.et_sendmessage);
        mSmallGridView = (GridView) mView.findViewById(R.id.small_gridView);
        mSmallGridView.setVisibility(View.VISIBLE);

        //设置字体大小
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // FONT_SIZE 0 means smaller text, 1 normal, and any other value larger.
        if (AppSettings.FONT_SIZE == 0) {
            webSettings.setTextSize(TextSize.SMALLER);
        } else if (AppSettings.FONT_SIZE == 1) {
            webSettings.setTextSize(TextSize.NORMAL);
        } else {
            webSettings.setTextSize(TextSize.LARGER);
        }

        // With look-and-listen enabled, the item's audio starts at once, but only when title, id,
        // page URL and mp3 URL are all present.
        if (AppSettings.ENABLE_LOOK_LISTEN) {
            if (mNews != null && !TextUtils.isEmpty(mNews.newstitle) &&
                    !TextUtils.isEmpty(mNews.newsid) &&
                    !TextUtils.isEmpty(mNews.newsurl) &&
                    !TextUtils.isEmpty(mNews.mp3url)) {
                PlayLoad.getInstance(mainAct).PlayOnlyNews(mNews);
            }
        }

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebViewChromeClient());
        // Taps first close an open review panel and are consumed. Otherwise a quick right swipe
        // (vertical move under 200 px, horizontal move over vertical by more than 20, under 1 s)
        // goes back; for example down at (100,300) and up at (260,340) after 400 ms gives 160 - 40
        // = 120 > 20, which counts as a swipe.
        webView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN && review.getVisibility() == View.VISIBLE) {
                    userHide();
                } else {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            downY = event.getY();
                            downTime = event.getEventTime();
                            break;
                        case MotionEvent.ACTION_UP:
                            float upX = event.getX();
                            float upY = event.getY();
                            long upTime = event.getEventTime();
                            float changeX = Math.abs(downX - upX);
                            float changeY = Math.abs(downY - upY);
                            long changeTime = upTime - downTime;
                            if (changeY < 200 && downX < upX && changeX - changeY > 20 && changeTime < 1000) {
                                if (clickedWebviewBanner) {
                                    clickedWebviewBanner = false;
                                } else {
                                    // canBack first tries WebView history and returns false if it
                                    // did nothing. Then the fragment is popped, except when mNews
                                    // is missing or has newstype "9", so Node pages never close by
                                    // swipe. In both cases the event is consumed.
                                    if (!canBack()) {
                                        if (mNews == null || mNews.newstype == null || mNews.newstype.equals("9")) {

                                        } else {
                                            doBack();
                                        }
                                        return true;
                                    }
                                }
                            }
                            break;
                    }
                    // Every other event returns false so the WebView still scrolls and clicks
                    // normally.
                    return false;
                }
                return true;

            }
        });

        if (node != null) {
            loadURL();
        }


        //语音界面初始化
        voiceHint = (ImageView) mView.findViewById(R.id.voice_hint_img);
        bottomView = mView.findViewById(R.id.detail_bottom);
        commonView = mView.findViewById(R.id.bottom_bar);
        View bottom_play = commonView.findViewById(R.id.bottom_play);

        // Opens the player screen at most once every 2 seconds, so quick repeated taps do not push
        // several player fragments.
        bottom_play.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - mClickTime > 2000) {
                    mClickTime = System.currentTimeMillis();
                    PlayerManagerFragment frag = new PlayerManagerFragment();
                    mainAct.pushFragment(frag);
                }
            }
        });

        // The comment bar appears only when comments are allowed; on a page opened from the player
        // its play button is hidden, since the player is already underneath.
        if (allowComment) {
            bottomView.setVisibility(View.VISIBLE);
            commonView.setVisibility(View.VISIBLE);
            if (fromPlayer) {
                bottom_play.setVisibility(View.GONE);
            }
        } else {
            commonView.setVisibility(View.GONE);
        }

        newPostsBtn = (Button) mView.findViewById(R.id.news_detail_new_posts);
        // Opens the photo editor for a new post with upload type "4"; its result also comes back
        // through onResult.
        newPostsBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mainAct.setDetailResult(NewsDetailFragment.this);
                EditPhotoFragment mEditPhotoFragment = new EditPhotoFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromNewsDetail", true);
                bundle.putString("uploadType", "4");
                mEditPhotoFragment.setArguments(bundle);
                mainAct.pushFragment(mEditPhotoFragment);

            }
        });
        if (showPostsBtn) {
            bottomView.setVisibility(View.VISIBLE);
            newPostsBtn.setVisibility(View.VISIBLE);
        } else {
            newPostsBtn.setVisibility(View.GONE);
        }


        buttomBar = new CommonButtomBar(mainAct, mView);
        // isAnonymous shows the login prompt by itself, so anonymous users only see the panel
        // close; logged-in users get the photo picker.
        buttomBar.setArrowUpClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isAnonymous())
                    review.setVisibility(View.GONE);
                else
                    OpenPhotoGridAct();
            }
        });
        // The hold-to-talk button is handled by this fragment's onTouch.
        buttomBar.setTouchVoiceOnTouch(this);
        // The bar's input cannot take focus, so a tap there opens the review panel, where the real
        // text field is.
        buttomBar.getInput().setFocusable(false);
        buttomBar.getInput().setOnClickListener(new setReviewListener());
        buttomBar.getComment1().setOnClickListener(new setReviewListener());
        buttomBar.getComment2().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                goToCommentPage("");
            }
        });

        // Maps MP3Recorder volume to a hint image: 0 gives volume0, 1-999 volume1, 1000-1999
        // volume2, 2000-2999 volume3 and 3000 or more volume4; 1500, for example, shows volume2.
        // Messages are ignored while isRecord is false, so the cancel image stays.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                if (!isRecord) {
                    return;
                }
                int volume = (Integer) msg.obj;

                if (volume == 0) {
                    voiceHint.setImageResource(R.drawable.voice_volume0);
                } else if (volume > 0 && volume < 1000) {
                    voiceHint.setImageResource(R.drawable.voice_volume1);
                } else if (volume >= 1000 && volume < 2000) {
                    voiceHint.setImageResource(R.drawable.voice_volume2);
                } else if (volume >= 2000 && volume < 3000) {
                    voiceHint.setImageResource(R.drawable.voice_volume3);
                } else if (volume >= 3000) {
                    voiceHint.setImageResource(R.drawable.voice_volume4);
                }
            }
        };
        // Page-callable update download. On 3G a confirmation dialog is shown once
        // (dialogCheckNetStatus stops dialogs from stacking); its negative button starts the
        // download and its positive button only closes it. On other networks the download starts
        // at once.
        webView.addJavascriptInterface(new Object() {
            public void updateapk() {
                if (NetUtils.CheckNetworkState3G(mainAct)) {
                    if (dialogCheckNetStatus == null) {
                        Builder builder = new Builder(mainAct);
                        builder.setTitle("翱翔");
                        builder.setMessage("当前是3G模式，会消耗较多流量，是否继续下载？");
                        builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                dialogCheckNetStatus = null;
                            }
                        });
                        builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                executeDownload();
                                dialog.dismiss();
                                dialogCheckNetStatus = null;
                            }
                        });
                        if (dialogCheckNetStatus == null) {
                            dialogCheckNetStatus = builder.create();
                            dialogCheckNetStatus.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                            dialogCheckNetStatus.show();
                        }
                    }
                } else {
                    executeDownload();
                }
            }
        }, "eastdayupdate");
        // Lets the page flag that a banner was touched, so the next swipe in the touch listener is
        // ignored.
        webView.addJavascriptInterface(new Object() {
            public void touchview() {
                clickedWebviewBanner = true;
            }
        }, "eastdaytouch");
        webView.addJavascriptInterface(new Object() {
        }, "android");
        // Called by the page once its script is ready; it removes the night cover 500 ms later.
        webView.addJavascriptInterface(new Object() {
            public void onJSLoaded() {
                jsLoaded = true;
                hideViewHandler.sendEmptyMessageDelayed(0, 500);
            }
        }, "eastdayjsload");
        // Called by the page when it redirects: it takes one off ShouldBack and, if canBack has
        // just gone back, goes back once more, so back lands on the page before the redirect.
        webView.addJavascriptInterface(new Object() {
            public void redirect() {
                NewsConstants.showLog("redirect");
                ShouldBack--;
                if (isGoBack) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                    isGoBack = false;
                }
            }
        }, "eastdayredirect");

        // Non-cancellable dialog shown during the 1 to 1.5 second wait before stopHandler stops
        // the recorder.
        stopDialog = new ProgressDialog(mainAct);
        stopDialog.setMessage("录音停止中，请稍候...");
        stopDialog.setCancelable(false);
        // The recorder reports its state to statusHandler and its volume to handler, which drives
        // the hint image.
        mRecorder = new MP3Recorder();
        mRecorder.setStatusHandler(statusHandler);
        mRecorder.setVoiceHandler(handler);
        mySmallAdapter = new MySmallAdapter();
        commonUpFileBar.init(mView);
        // If an upload task is still running, its bar is shown again in this new view.
        if (TaskUpLoadUtils.getInstance(mainAct).isRun()) {
            commonUpFileBar.showView();
        }

        showReviewDialog(mView);

        switchMode(AppSettings.NIGHT_MODE);

        loadJS();

        mainAct.toastNetError();

        CheckFavorite();

        if (allowComment) {
            buttomBar.comment2.setVisibility(View.VISIBLE);
        } else {
            buttomBar.comment2.setVisibility(View.GONE);
        }

        // The activity calls this when a fragment is shown again after a pop; the identity check
        // makes only this fragment reload.
        mainAct.setPopPushInterface(new MainAct.PopPushInterface() {

            @Override
            public void isShow(Fragment fragment) {

                if (fragment == NewsDetailFragment.this) {
                    loadURL();
                }

            }
        });

        mainAct.splitView.setVisibility(View.VISIBLE);

        return mView;
    }

    private void loadJS() {
        if (!AppSettings.NIGHT_MODE) {
        }
    }

    // 根据网络和HTTP状态加载页面
    private void loadURL() {
        if (NewsUtil.isNetworkAvailable(mainAct)) {
            new Thread() {
                @Override
                public void run() {
                    int requestCode = HttpUtils.getHttpStatus(mUrl);
                    Message msg = new Message();
                    msg.obj = requestCode;
                    httphandler.sendMessage(msg);
                }
            }.start();

        } else {
            webView.loadUrl("file:///android_asset/error_html.html");
        }
    }

    /**
     * Puts back the static comment endpoints only if a photo_up link replaced them; it is called
     * after every upload, success or failure.
     */
    private void restoreCommentURL() {
        if (isChangedCommentURL) {
            NewsUrls.INIT_TIE = INIT_TIE_TMP;
            NewsUrls.ADD_TIE = ADD_TIE_TMP;
            NewsUrls.FILE_UPLOAD = FILE_UPLOAD_TMP;
        }
    }

    private boolean isHomePage(WebView view) {
        String pageUrl = view.getUrl();
        if (pageUrl == null || mHomeUrl == null) {
            return false;
        }
        String homeHost = Uri.parse(mHomeUrl).getHost();
        return homeHost != null && homeHost.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    private LocationManager locationManager = null;


    /**
     * Counts the reported satellites, up to the maximum, only for a log line; the other GPS events
     * are ignored.
     */
    GpsStatus.Listener listener = new GpsStatus.Listener() {
        public void onGpsStatusChanged(int event) {
            switch (event) {
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    break;
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    GpsStatus gpsStatus = locationManager.getGpsStatus(null);
                    int maxSatellites = gpsStatus.getMaxSatellites();
                    Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
                    int count = 0;
                    while (iters.hasNext() && count <= maxSatellites) {
                        iters.next();
                        count++;
                    }

                    System.out.println("搜索到：" + count + "颗卫星");

                    break;
                case GpsStatus.GPS_EVENT_STARTED:
                    break;
                case GpsStatus.GPS_EVENT_STOPPED:
                    break;
            }
        }
    };

    /**
     * One-shot: the first location update is sent to the page, then both listeners are removed, so
     * each getuserpoint link gives at most one callback.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) // 当GPS定位信息发生改变时，更新定位
        {

            updateView(location);

            locationManager.removeGpsStatusListener(listener);
            locationManager.removeUpdates(locationListener);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
            Location location = locationManager.getLastKnownLocation(provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    //点击系统GPS定位执行方法
    private void getLocation() {
        locationManager = (LocationManager) mainAct.getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);//获取是否打开了GPS
        if (!isGpsOpen) {
            Toast.makeText(mainAct, "请开启GPS导航...", Toast.LENGTH_SHORT).show();
            // 返回开启GPS导航设置界面
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, 0);
            return;
        } else {
            locationManager.addGpsStatusListener(listener);//首先调用addGpsStatusListener
            locationManager.requestLocationUpdates("network", 1000, 1, locationListener);
        }
    }

    /**
     * Passes longitude first, then latitude, as strings to the page's callback; a null location
     * sends nothing.
     */
    private void updateView(Location location) {
        if (location != null) {
            String lat = String.valueOf(location.getLatitude());
            String lng = String.valueOf(location.getLongitude());
            webView.loadUrl("javascript:n_callback_userpoint('" + lng + "','" + lat + "','0')");
        }
    }

    /**
     * Fine accuracy at low power, with no speed, bearing, altitude or paid service.
     */
    private Criteria getCriteria() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setSpeedRequired(false);          // 设置是否要求速度  
        criteria.setCostAllowed(false);          // 设置是否允许运营商收费  
        criteria.setBearingRequired(false);        // 设置是否需要方位信息  
        criteria.setAltitudeRequired(false);       // 设置是否需要海拔信息  
        criteria.setPowerRequirement(Criteria.POWER_LOW); // 设置对电源的需求 
        return criteria;
    }

    //获取URL参数
    public static String[] getUrlParams(String urls) {
        String[] strs = new String[3];
        String[] tempStr1 = urls.split("&");
        for (String str : tempStr1) {
            String[] tempStr2 = str.split("=");
            if (tempStr2[0].contains("zhuid")) {
                strs[0] = tempStr2[1];
            } else if (tempStr2[0].contains("page")) {
                strs[1] = tempStr2[1];
            } else if (tempStr2[0].contains("type")) {
                strs[2] = tempStr2[1];
            }
        }
        System.out.println(strs[0] + "," + strs[1] + "," + strs[2]);
        return strs;
    }

    // 游览单独新闻
    private int playNewsAudioStatus = 1;
    private int startFlag = 0;
    private final int CheckStatusFlag = 0;
    private int CheckStatusInterval = 500;
    /**
     * Polls the play state every 500 ms while the fragment is shown; onShow starts it after 1 s
     * and onHide removes the pending message.
     */
    private Handler updatePlayImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ChangePlayImage();
            sendEmptyMessageDelayed(CheckStatusFlag, CheckStatusInterval);
        }

    };

    /**
     * This item counts as playing only when PlayLoad's current item is this news id and the
     * service is playing. While startFlag is 1 a "not playing" result is not sent, so the page's
     * button is left alone until a play link resets the flag.
     */
    private void ChangePlayImage() {
        News mNews = this.mNews;
        try {
            if (mNews != null) {
                if (PlayLoad.getInstance(mainAct).isPlay(this.mNews.newsid)
                        && PlayLoad.getInstance(mainAct).getServices().IsPlay())
                    playNewsAudioStatus = 2;
                else
                    playNewsAudioStatus = 1;
                if (startFlag == 1 && playNewsAudioStatus == 1) {
                    return;
                }
                NewsConstants.showLog("Change Play Button Image");
                webView.loadUrl("javascript:changebtn('" + this.mNews.newsid + "','" + playNewsAudioStatus + "')");
            }
        } catch (Exception e) {
        }

    }

    /**
     * Toggles playback: from playing it pauses; from stopped it resumes if this item is already
     * loaded but paused, or else starts it fresh with PlayOnlyNews. The page icon is then
     * refreshed at once instead of waiting for the next poll.
     */
    private void ChangePlayStatus(News mNews) {
        if (mNews != null) {
            if (playNewsAudioStatus == 2) {
                playNewsAudioStatus = 1;
                PlayLoad.getInstance(mainAct).pauseMusic();
            } else {
                playNewsAudioStatus = 2;
                if (PlayLoad.getInstance(mainAct).isPlay(mNews.newsid)
                        && !PlayLoad.getInstance(mainAct).getServices().IsPlay()) {
                    PlayLoad.getInstance(mainAct).playOrPause();
                } else {
                    PlayLoad.getInstance(mainAct).PlayOnlyNews(mNews);
                }
            }
            ChangePlayImage();

        }
    }

    /**
     * Stops the play-state polling and clears startFlag, so later polls push the state to the page
     * even when nothing is playing.
     */
    @Override
    public void onHide() {
        updatePlayImageHandler.removeMessages(CheckStatusFlag);
        startFlag = 0;
    }

    /**
     * Sets up the title bar each time the fragment is shown. A real title gets the section layout;
     * an empty or share title gets a back-button layout titled with the parent name. It also
     * starts the progress bar and play polling, and handles AD titles.
     */
    @Override
    public void onShow() {

        updatePlayImageHandler.sendEmptyMessageDelayed(CheckStatusFlag, 1000);
        //title固定分享，收藏等按钮


        String isShowFavoriteButton = "";
        // The favorite button is offered for news with an id and a title, or for items opened from
        // the player.
        if (((mNews != null && mNews.newsid != null && mNews.newstitle != null)) || anb != null) {
            isShowFavoriteButton = "mTopFavorite";
        }
        //mTopTitle onClick
        if (mainAct != null && mainAct.mTopTitle != null) {
            mainAct.mTopTitle.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (webView != null) {
                        webView.scrollTo(0, 0);
                    }
                }

            });
        }


        if (!TextUtils.isEmpty(mTitle) && !"分享".equals(mTitle)) {
            boolean cannotScroll = false;
            // Fixed nodes show a back button instead of the menu button and do not let the title
            // scroll.
            if (node != null && !TextUtils.isEmpty(node.nodeid) && mainAct.isFixedNode(node.nodeid)) {
                cannotScroll = true;
            }

            String leftmenu = "mTopLeft";
            if (cannotScroll) {
                leftmenu = "mTopBack";
            }

            //新闻加分享按钮
            String rightMenu = "";
            if (node != null && !TextUtils.isEmpty(node.isshare) && "1".equals(node.isshare)) {
                rightMenu = "mTopShare";
            }

            //评论按钮
            String commentBtn = "";
            if (node != null && !TextUtils.isEmpty(node.iscomment) && "1".equals(node.iscomment)) {
                commentBtn = "mTopComment";
            }

            if (fromPlayer) {
                //播放器播放的新闻的标题栏与正常新闻相同
                mainAct.onFragmentShowing(this, true, mTitle, !cannotScroll, "mTopBack", (allowShare) ? "mTopShare" : "", isShowFavoriteButton, commentBtn);
            } else {
                // For this one title, onFragmentShowing is not called, so the title bar stays as
                // the previous screen left it.
                if (mTitle.equals("市场直击")) {
                } else {
                    //正常新闻，或新闻列表
                    if (TextUtils.isEmpty(rightMenu) && TextUtils.isEmpty(commentBtn)) {
                        mainAct.onFragmentShowing(this, true, mTitle, !cannotScroll, leftmenu, "mTopRight", isShowFavoriteButton);
                    } else {
                        mainAct.onFragmentShowing(this, true, mTitle, !cannotScroll, leftmenu, rightMenu, isShowFavoriteButton);
                    }
                }

            }

        } else {

            // An empty mTitle uses the news item's parent name; a share title shows the share text
            // again. Some parent names hide the favorite button, and one also stops scroll-based
            // navigation hiding; pushed items never show it.
            String parentNodeTitle = "";
            if (TextUtils.isEmpty(mTitle)) {
                if (mNews != null && !TextUtils.isEmpty(mNews.parentNodeName)) {
                    parentNodeTitle = mNews.parentNodeName;
                } else {
                    parentNodeTitle = "";
                }
            } else {
                parentNodeTitle = "分享";
            }

            if ("查查看".equals(parentNodeTitle)) {
                parentNodeTitle = "服    务";
                isShowFavoriteButton = "";
                needHideNaviga = false;
            }
            if ("直播上海".equals(parentNodeTitle)) {
                isShowFavoriteButton = "";
            }
            if ("政      务".equals(parentNodeTitle)) {
                isShowFavoriteButton = "";
            }

            if(fromPush){
            	isShowFavoriteButton = "";
            }
            if (TextUtils.isEmpty(parentNodeTitle))
                parentNodeTitle = mTitlesp;

            // Specials override everything above with their parent name, or a fixed special title
            // when it is missing.
            if (isZTTYPE) {
                parentNodeTitle = "专    题";
                //专题
                if (special != null && special.parentNodeName != null) {
                    parentNodeTitle = special.parentNodeName;
                }
            }
            mainAct.onFragmentShowing(this,
                    true,
                    parentNodeTitle,
                    false,
                    "mTopBack",
                    (allowShare) ? "mTopShare" : "",
                    isShowFavoriteButton);
        }

        // Online, the bar is hidden after 10 s at the latest, even if the simulated progress
        // stalls; offline, it is hidden at once.
        if (NewsUtil.isNetworkAvailable(mainAct)) {
            hideProgressHandler.sendEmptyMessageDelayed(0, 10000);
            updateProgress();
        } else {
            hideProgressHandler.sendEmptyMessage(0);
        }


        // Titles already set to the share text are not changed by the AD handling below.
        try {
            if (mainAct.mTopTitle.getText().toString().startsWith("分享")) {
                return;
            }
        } catch (Exception e) {
        }
        // 广告新闻标题写法
        if (mNews != null && !TextUtils.isEmpty(mNews.newstitle) && mNews.newstitle.startsWith("AD")) {
            mainAct.mTopTitle.setText(mNews.newstitle.substring(2, mNews.newstitle.length()));
        }


    }

    /**
     * what 0 shows totalProcess and, once it reaches 100, schedules the hide after 400 ms; what 1
     * forces 100 and hides the same way.
     */
    private Handler updateProgressHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
                    mProgressBar.setProgress(totalProcess);

                    if (totalProcess >= 100) {
                        mProgressBar.setProgress(100);
                        hideProgressHandler.sendEmptyMessageDelayed(0, 400);
                    }
                }
            } else if (msg.what == 1) {
                mProgressBar.setProgress(100);
                hideProgressHandler.sendEmptyMessageDelayed(0, 400);
            } else if (msg.what == 2) {

            }
        }
    };

    /**
     * totalProcess is the simulated value shown by the bar; realProcess is the WebView's own
     * progress, recorded by the chrome client while useRealProcess is false.
     */
    private int totalProcess = 0;
    private int realProcess = 0;
    private final int stepProcess = 5;
    private boolean useRealProcess = false;

    /**
     * Advances 5 every 50 ms to 90 (about 0.9 s). If real progress is ahead but below 100, for
     * example 95, it then creeps by 1 every 25 ms to 99. If it is ahead and already at 100, it
     * steps on to 100. If it is behind, it waits for real progress to reach 100 and then finishes.
     */
    private void updateProgress() {
        new Thread() {
            public void run() {
                try {
                    //0-89
                    while (totalProcess < 90) {
                        sleep(50);
                        totalProcess += stepProcess;
                        updateProgressHandler.sendEmptyMessage(0);
                    }

                    if (totalProcess <= realProcess) {
                        if (realProcess < 100) {
                            while (totalProcess < 99) {
                                sleep(25);
                                totalProcess += 1;
                                updateProgressHandler.sendEmptyMessage(0);
                            }

                            if (realProcess >= 100) {
                                updateProgressHandler.sendEmptyMessage(1);
                            }
                        } else {
                            while (totalProcess < 100) {
                                sleep(50);
                                totalProcess += stepProcess;
                                updateProgressHandler.sendEmptyMessage(0);
                            }
                        }
                    } else {
                        while (realProcess < 100) {
                            sleep(100);
                        }

                        while (totalProcess < 100) {
                            sleep(50);
                            totalProcess += stepProcess;
                            updateProgressHandler.sendEmptyMessage(0);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Hides the bar only if it is still visible and resets the counters, so the later 10 s timeout
     * message does nothing once the bar is gone.
     */
    private Handler hideProgressHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
                mProgressBar.setVisibility(View.GONE);
                resetValues();
            }
        }
    };

    private void resetValues() {
        totalProcess = 0;
        realProcess = 0;
        useRealProcess = false;
    }

    public void reload() {
        webView.loadUrl(mUrl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topBack:
                if (!canBack())
                    doBack();
                break;

            case R.id.topFavoite:
                // The star shows the current state: removing from or adding to the favorites table
                // swaps the icon and flips isFavorite.
                if (isFavorite) {
                    mainAct.mDB.deleteFromUserFavorite(mNews);
                    mainAct.mTopFavorite.setBackgroundResource(R.drawable.news_star);
                    isFavorite = false;
                } else {
                    mainAct.mDB.addToUserFavorite(mNews);
                    mainAct.mTopFavorite.setBackgroundResource(R.drawable.news_star_blue);

                    isFavorite = true;
                }
                break;

            case R.id.topLeft:
                if (mainAct.mSlidingMenu.isMenuShowing())
                    mainAct.mSlidingMenu.toggle(true);
                else
                    mainAct.mSlidingMenu.showMenu();
                break;

            case R.id.topRight:
                if (mainAct.mSlidingMenu.isSecondaryMenuShowing())
                    mainAct.mSlidingMenu.toggle(true);
                else
                    mainAct.mSlidingMenu.showSecondaryMenu();
                break;

            case R.id.topShare:
                if (System.currentTimeMillis() - mClickTime > 1000) {
                    mClickTime = System.currentTimeMillis();
                    if (mainAct != null) {
                        mainAct.hideKeyboard();
                    }
                    webView.loadUrl("javascript:if(window.share){share();}else{window.location='action://share';}");
                }
                break;
            case R.id.topComment:
                //打开评论页面
                goToCommentPage("");
                break;
            default:
                break;
        }
    }

    private boolean isFavorite = false;
    private ProgressDialog stopDialog;

    /**
     * Looks the item up in the favorites table off the main thread and posts the star icon update
     * back through popHandler, which here only runs the Runnable.
     */
    private void CheckFavorite() {
        if (mNews != null) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    if (mNews.newsid != null) {
                        isFavorite = mainAct.mDB.isFavorite(mNews);
                    }
                    popHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (isFavorite)
                                mainAct.mTopFavorite.setBackgroundResource(R.drawable.news_star_blue);
                            else
                                mainAct.mTopFavorite.setBackgroundResource(R.drawable.news_star);
                        }
                    });
                }
            }).start();
        }
    }

    private boolean isGoBack = false;

    /**
     * Pages in this list never step back within the WebView, so back always leaves the fragment
     * there.
     */
    private boolean canBackCheck() {
        ArrayList<String> strNoBackList = new ArrayList<String>();
        strNoBackList.add("http://scenic.example/lyj/Scenic_A/index_K37.html");
        return !strNoBackList.contains(mUrl);
    }

    /**
     * Goes back in WebView history only when there is history, at least one counted link and the
     * page is not excluded. It then shows a 38 dp close button that pops the fragment directly.
     * The return value tells callers whether back was handled here.
     */
    public boolean canBack() {
        NewsConstants.showLog("canBack");
        boolean flag = false;
        if (webView.canGoBack() && ShouldBack != 0 && canBackCheck()) {
            flag = true;
            webView.goBack();
            isGoBack = true;
            final LayoutParams params = mainAct.mTopClose.getLayoutParams();
            params.width = NewsUtil.dip2px(mainAct, 38);
            mainAct.mTopClose.setLayoutParams(params);
            mainAct.mTopClose.setVisibility(View.VISIBLE);
            mainAct.mTopClose.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                    doBack();
                }
            });
        }

        return flag;
    }

    /**
     * Pops the fragment, resets the star, removes the scroll-to-top title click, hides the
     * keyboard and pauses the WebView.
     */
    public void doBack() {

        mainAct.popFragment();
        mainAct.mTopFavorite.setBackgroundResource(R.drawable.news_star);
        if (mainAct != null && mainAct.mTopTitle != null) {
            mainAct.mTopTitle.setOnClickListener(null);
        }
        review.hideSoftInput(et);
        doPause();
    }

    /**
     * Calls WebView.onPause by reflection; if the lookup or the call fails, the trace is printed
     * and the rest of back handling is unaffected.
     */
    public void doPause() {
        try {
            Method method = webView.getClass().getMethod("onPause");
            method.invoke(webView, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pops the fragment for any message sent to it; CheckFavorite only posts Runnables to it,
     * which do not reach handleMessage.
     */
    private Handler popHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            mainAct.popFragment();
        }
    };


    /**
     * Opens the text comment panel for logged-in users, replacing the bottom bar, showing the
     * keyboard, and showing the thumbnail grid only when images are already picked.
     */
    public class setReviewListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (isAnonymous()) {
                review.setVisibility(View.GONE);
            } else {
                commonView.setVisibility(View.GONE);
                review.setVisibility(View.VISIBLE);
                review.showSoftInput(et);
                if (paths.size() > 0) {
                    mSmallGridView.setVisibility(View.VISIBLE);
                } else {
                    mSmallGridView.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    public EditText et;
    private Button ok;

    /**
     * Binds the comment panel. Send checks the network and refuses empty text even when images are
     * picked. With images it sends text plus image tags, otherwise the formatted text, both as
     * upload type "1", and then closes the panel.
     */
    public void showReviewDialog(View view) {
        review = (FaceRelativeLayout2) view.findViewById(R.id.dialog_review);
        review.setmIViewHide(this);
        et = (EditText) view.findViewById(R.id.et_sendmessage);
        ok = (Button) view.findViewById(R.id.face_btn_send);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!NewsUtil.isNetworkAvailable(mainAct)) {
                    Toast.makeText(mainAct, "网络没有开启", Toast.LENGTH_SHORT).show();
                } else {
                    if (et.getText().toString().trim().length() <= 0) {
                        toast("跟帖内容不能为空,请重新输入。");
                    } else {
                        String neirong = NewsUtil.getSendContent(et.getText().toString());

                        if (paths.size() > 0) {
                            doComment("1", generateNeiRongString(), paths);
                        } else {
                            doComment("1", neirong, null);
                        }

                    }
                    userHide();
                }
            }
        });
    }

    /**
     * Closes the comment panel, puts back the bottom bar and hides the keyboard; it is called by
     * the panel itself, by send and by the first tap on the page.
     */
    @Override
    public void userHide() {
        if (review != null) {
            review.resetParams();
            review.setVisibility(View.GONE);
            commonView.setVisibility(View.VISIBLE);
            review.hideSoftInput(et);
        }
    }


    /**
     * Refreshes by loading the current mUrl, which may be a followed link rather than the first
     * page, and records the node update time for node pages.
     */
    @Override
    public void headRefresh() {
        customScrollView.pullShow();
        initMode();
        webView.loadUrl(mUrl);
        loadJS();
        if (node != null && !node.nodeid.isEmpty()) {
            saveNodeUpdateTime(node.nodeid);
        }
    }

    //判断是否为匿名用户，匿名时弹出登录提示
    public boolean isAnonymous() {
        boolean falg = true;
        if (NewsUrls.VALUE_GUEST.equals("1")) {
            falg = false;
        } else {
            if (MyApp.mUserInfo != null && !MyApp.mUserInfo.getUserid().equals("-1")) {
                falg = false;
            } else {
                falg = true;
                EnterLoginActivityDialogUtil.ShowDialog(mainAct);
            }
        }
        return falg;

    }

    /**
     * Hold-to-talk. Press starts recording (at most once every 3 s) with a 60 s auto-stop. Sliding
     * up cancels and sliding down resumes. Release (also throttled to 3 s) shows the stop dialog
     * and after a delay tells stopHandler to upload or to discard. Every event is consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (isAnonymous()) {
            review.setVisibility(View.GONE);
            return false;
        }

        xCurr = event.getRawX();
        yCurr = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press within 3 s of the last one is consumed without recording, so an
                // accidental double press does not start a second recorder.
                if (System.currentTimeMillis() - mClickTimeDown > 3000) {
                    mClickTimeDown = System.currentTimeMillis();
                    PlayLoad.getInstance(mainAct).stopMusic();
                    isLogined = true;
                    xLast = xCurr;
                    xCurr = event.getRawX();
                    yLast = yCurr;
                    yCurr = event.getRawY();
                    voiceHint.setVisibility(View.VISIBLE);
                    isRecord = true;
                    timeStatus = true;
                    timer = new Timer();
                    timer.schedule(new MyTimer(), 60000);
                    mSelectedPath = NewsConstants.getAudioPath2();
                    mRecorder.start(mSelectedPath);
                } else {
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:

                // offset is the raw movement since the previous event, positive when the finger
                // moves up. With 30 px on a density-2 screen (15 dp > 8) recording is cancelled;
                // moving down more than 5 dp turns it back on.
                offset = yLast - event.getRawY();
                yLast = yCurr;
                if (offset > 0) {
                    if (DensityUtil.px2dip(mainAct, offset) > 8) {
                        isRecord = false;
                        voiceHint.setImageResource(R.drawable.recording_cancel);
                    }
                } else if (offset < 0) {//手指往屏幕外部移动，但是还未移动到可取消的位置时
                    if (DensityUtil.px2dip(mainAct, Math.abs(offset)) > 5) {
                        isRecord = true;
                        voiceHint.setImageResource(R.drawable.voice_volume0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (System.currentTimeMillis() - mClicTimeUp > 3000) {
                    mClicTimeUp = System.currentTimeMillis();
                    voiceHint.setVisibility(View.GONE);
                    // A still-active recording waits 1.5 s and then uses code 0 (stop and upload);
                    // a cancelled one resets the hint and waits 1 s for code 1 (stop and delete).
                    if (isRecord && isLogined) {

                        stopDialog.show();
                        new Thread() {
                            public void run() {
                                try {
                                    sleep(1500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                stopHandler.sendEmptyMessage(0);
                            }
                        }.start();

                    } else {
                        voiceHint.setImageResource(R.drawable.voice_volume0);

                        stopDialog.show();
                        new Thread() {
                            public void run() {
                                try {
                                    sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                stopHandler.sendEmptyMessage(1);
                            }
                        }.start();
                    }
                } else {
                    return true;
                }
                break;
        }
        return true;
    }

    private boolean isLogined = true;

    /**
     * Uploads the last recording if it was not cancelled and the file exists. Its length, read
     * through MediaPlayer, must be at least 2000 ms; it is sent in whole seconds, so 3700 ms gives
     * 3, as upload type "2" with the file path. The path is cleared afterwards either way.
     */
    public synchronized void upLoadVoice() {
        if (isRecord && !TextUtils.isEmpty(mSelectedPath)) {
            File file = new File(mSelectedPath);
            if (file.exists()) {
                try {
                    int duration = 0;
                    MediaPlayer mp = MediaPlayer.create(mainAct, Uri.fromFile(file));
                    if (mp != null && mp.getDuration() >= 2000) {
                        duration = mp.getDuration() / 1000;
                        String fileName = file.getName();
                        String neirong = NewsUtil.getSendAudio(fileName, duration);

                        ArrayList<String> paths = new ArrayList<String>();
                        paths.add(file.getAbsolutePath());

                        doComment("2", neirong, paths);
                    } else {
                        toast("音频时间少于2秒或麦克风被禁用，发送失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toast("音频发送失败");
                }
            }
            mSelectedPath = "";
        } else {
            voiceHint.setImageResource(R.drawable.voice_volume0);
        }
    }

    /**
     * A new status callback is set for each send. complete toasts only once per send, because
     * needToast is cleared; fail with status 405 broadcasts a logout. Both clear the inputs
     * through toastHandler and restore the comment endpoints.
     */
    public void doComment(String uploadType, String neirong, List<String> paths) {

        commonUpFileBar.setiUpLoadStatus(new SimpleUploadStatus() {
            @Override
            public void complete(int count, String hint) {
                super.complete(count, hint);
                if (needToast) {
                    needToast = false;
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = hint;
                    toastHandler.sendMessage(msg);
                }
                restoreCommentURL();
            }

            @Override
            public void fail(String failedMsg, int status) {
                super.fail(failedMsg, status);

                if (status == 405) {
                    Intent intent = new Intent("MAIN_USER_LOGOUT");
                    mainAct.sendBroadcast(intent);
                }

                Message msg = Message.obtain();
                msg.what = -1;
                toastHandler.sendMessage(msg);
                restoreCommentURL();
            }
        });

        String idef = NewsUtil.getIDEF();
        String usertoken = MyApp.getUserToken("-1");
        String userid = MyApp.getUserId("-1");
        String zhuid = "-1";
        // The thread id comes from mNewsId, then mNews.newsid, and stays "-1" if neither is set;
        // "-1" is logged as a new thread and anything else as a reply.
        if (!TextUtils.isEmpty(mNewsId)) {
            zhuid = mNewsId;
        }
        if ("-1".equals(zhuid) && mNews != null && !TextUtils.isEmpty(mNews.newsid)) {
            zhuid = mNews.newsid;
        }

        // The log flags come from the closing tags in the content: title text, audio and picture
        // each give "1" when their tag is present.
        String hasText = neirong.contains("[/title]") ? "1" : "0";
        String hasAudio = neirong.contains("[/audio]") ? "1" : "0";
        String hasImage = neirong.contains("[/pic]") ? "1" : "0";

        if ("-1".equals(zhuid)) {
            UserLogUtil.saveNewTieLog(mainAct, hasText, hasAudio, hasImage);
        } else {
            UserLogUtil.saveReplyTieLog(mainAct, hasText, hasAudio, hasImage);
        }

        String newsid = "-1";
        if (mNews != null && !TextUtils.isEmpty(mNews.newsid)) {
            newsid = mNews.newsid;
        }
        commonUpFileBar.comment(1, "-1", neirong, zhuid, newsid, usertoken, userid, uploadType, null, idef, paths);

        needToast = true;

    }

    /**
     * An empty type becomes "1". It opens the comment web page for this item with the original
     * post URL, without a share button, and passes fromPlayer on.
     */
    public void goToCommentPage(String type) {
        String usertoken = MyApp.getUserToken("-1");
        String userid = MyApp.getUserId("-1");
        if (type.isEmpty()) type = "1";
        String yuantie = getYuanTieUrl();
        String zhuid = getZhuId();
        String url = getCommentUrl(zhuid, type, yuantie, userid, usertoken);
        String title = "评论";
        boolean showShared = false;
        boolean showCommentBtn = false;
        boolean showCommentView = true;
        String uploadType = "1";
        openCommonWebViewAct("", zhuid, url, title, showShared, showCommentBtn, showCommentView, uploadType, fromPlayer, false);
    }

    public String getYuanTieUrl() {
        String yuantie = "";
        if (mNews != null && !TextUtils.isEmpty(mNews.newsurl)) {
            yuantie = mNews.newsurl;
        }
        return yuantie;
    }

    /**
     * Prefers mNews.newsid and uses mNewsId only when it is empty; with neither it returns "".
     */
    public String getZhuId() {
        String zhuid = "";
        if (mNews != null && !TextUtils.isEmpty(mNews.newsid)) {
            zhuid = mNews.newsid;
        }
        if (TextUtils.isEmpty(zhuid) && !TextUtils.isEmpty(mNewsId)) {
            zhuid = mNewsId;
        }
        return zhuid;
    }

    /**
     * Builds the comment page URL with all values appended as they are, without URL encoding;
     * zhuid 12, type 1, empty yuantie and logged-out ids give
     * COMMENT_URL?zhuid=12&page=1&type=1&yuantie=&userid=-1&token=-1&appid=0003c.
     */
    private String getCommentUrl(String zhuid, String type, String yuantie, String userid, String token) {
        StringBuffer url = new StringBuffer(NewsUrls.COMMENT_URL);

        url.append("?zhuid=" + zhuid);
        url.append("&page=1");
        url.append("&type=" + type);
        url.append("&yuantie=" + yuantie);
        url.append("&userid=" + userid);
        url.append("&token=" + token);
        url.append("&appid=0003c");

        return url.toString();
    }

    /**
     * Cleared when the finger slides up to cancel; it decides between upload and delete on release
     * and gates volume updates.
     */
    private boolean isRecord = true;
    private Timer timer = null;

    /**
     * Runs on the Timer's thread after 60 s of recording, so it posts to the main thread to stop
     * and upload, exactly as a normal release would.
     */
    class MyTimer extends TimerTask {
        @Override
        public void run() {
            timeStatus = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stopHandler.sendEmptyMessage(0);
                }
            });
            this.cancel();
        }
    }

    /**
     * Downloads on a new thread and always posts InstallRunnable afterwards through finally, even
     * when the download failed.
     */
    public void newVersionUpdate() {
        new Thread() {
            public void run() {
                try {
                    downloadApkFile();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    handler.post(new InstallRunnable());
                }
            }
        }.start();
    }

    class InstallRunnable implements Runnable {
        public void run() {
            myDialog.dismiss();

            Intent intent = new Intent(Intent.ACTION_VIEW);
            String fileName = FileUtils.getSDPATH() + apkName;

            intent.setDataAndType(Uri.parse("file://" + fileName),
                    "application/vnd.android.package-archive");
            mainAct.startActivity(intent);
        }
    }

    /**
     * Writes the response through FileUtils and then renames the result to SD path + apkName on
     * another thread; non-200 replies write nothing.
     */
    public void downloadApkFile() {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(location);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            conn.connect();

            if (conn.getResponseCode() != 200) {
            } else {
                InputStream inStream = conn.getInputStream();
                FileUtils.createUpdateFile(apkName);
                final File file = FileUtils.writeToSDFromInput(apkName, inStream);
                new Thread() {
                    public void run() {
                        File f = new File(FileUtils.getSDPATH() + apkName);
                        file.renameTo(f);
                    }
                }.start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Raw screen coordinates from onTouch; only yLast matters, as the previous event's Y used to
     * get the per-move offset.
     */
    private float xLast = 0;
    private float xCurr = 0;
    private float yLast = 0;
    private float yCurr = 0;
    private float offset = 0;

    private ImageView voiceHint;
    private MySmallAdapter mySmallAdapter;
    private View bottomView;
    private CommonButtomBar buttomBar;

    private boolean timeStatus = false;

    public String mSelectedPath = "";

    /**
     * Stops the recorder and the 60 s timer. Code 0 uploads the recording; any other code deletes
     * the file and clears the path, so a cancelled clip is not sent later.
     */
    private Handler stopHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (stopDialog != null || stopDialog.isShowing()) {
                stopDialog.dismiss();
            }
            timeStatus = false;
            if (timer != null)
                timer.cancel();
            if (msg.what == 0) {
                mRecorder.stop();
                voiceHint.setVisibility(View.GONE);

                upLoadVoice();

            } else {
                mRecorder.stop();
                voiceHint.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(mSelectedPath)) {
                    File file = new File(mSelectedPath);
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                    mSelectedPath = "";
                }
            }
        }
    };

    private Handler statusHandler = new Handler() {
        public void handleMessage(Message msg) {
            System.out.println("msg=" + msg);
        }
    };

    /**
     * An empty path list becomes null, so doComment sends text only.
     */
    @Override
    public void onResult(String uploadType, String neirong, ArrayList<String> paths) {

        if (paths == null || paths.size() <= 0) {
            paths = null;
        }
        System.out.println("内容：" + neirong + "，paths=" + paths);

        doComment(uploadType, neirong, paths);
    }

    private EditText mEditTextContent;
    private Button mBtnSend;
    private GridView mSmallGridView;


    /**
     * While useRealProcess is set the WebView's own progress drives the bar, and 100 hides it;
     * otherwise the value is only recorded for updateProgress.
     */
    public class WebViewChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (useRealProcess) {
                if (mProgressBar != null) {
                    if (newProgress == 100) {
                        mProgressBar.setVisibility(View.GONE);
                    } else {
                        if (mProgressBar.getVisibility() == View.GONE)
                            mProgressBar.setVisibility(View.VISIBLE);
                        mProgressBar.setProgress(newProgress);
                    }
                }
            } else {
                realProcess = newProgress;
            }
            super.onProgressChanged(view, newProgress);
        }

        /**
         * File chooser callbacks used by older WebViews. The callback is stored in MainAct, which
         * receives the chooser result with request code 200. The one- and three-argument forms ask
         * for images and the two-argument form asks for any type.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            MainAct.mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            mainAct.startActivityForResult(
                    Intent.createChooser(i, "File Chooser"), 200);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType) {
            MainAct.mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            mainAct.startActivityForResult(
                    Intent.createChooser(i, "File Browser"), 200);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            MainAct.mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            mainAct.startActivityForResult(
                    Intent.createChooser(i, "File Chooser"), 200);
        }
    }

    /**
     * Paths of the images picked for the next comment (the picker allows up to 6); thumbnails,
     * image tags and the upload all read from it.
     */
    private ArrayList<String> paths = new ArrayList<String>();

    /**
     * Opens the panel with the keyboard; null clears the selection and hides the thumbnails,
     * otherwise the given list becomes the selection and the grid gets a new adapter.
     */
    private void PrepareForSendFromPhotoGridAct(final String uploadType, final String neirong, ArrayList<String> paths) {
        review.setVisibility(View.VISIBLE);
        mSmallGridView.setAdapter(mySmallAdapter);
        review.showSoftInput(mEditTextContent);

        if (paths == null) {
            this.paths.clear();
            mSmallGridView.setVisibility(View.INVISIBLE);
        } else {
            mSmallGridView.setVisibility(View.VISIBLE);
            this.paths = paths;
            mySmallAdapter = new MySmallAdapter();
            mSmallGridView.setAdapter(mySmallAdapter);
        }

    }


    //打开相册界面
    private void OpenPhotoGridAct() {
        hideSoftKey();
        mainAct.setDetailResult(this);

        Intent intent = new Intent(mainAct, PhotoGridAct.class);
        intent.putExtra("maxCount", 6);
        intent.putExtra("fromNewsDetail", true);
        intent.putExtra("fileList", generateFileBean());
        String uploadType = "1";
        intent.putExtra("uploadType", uploadType);
        mainAct.startActivityForResult(intent, REQUEST_DETAIL);
    }

    private ArrayList<FileBean> generateFileBean() {
        ArrayList<FileBean> fileList = new ArrayList<FileBean>();
        for (int i = 0; i < paths.size(); i++) {
            FileBean fileBean = new FileBean(paths.get(i));
            fileList.add(fileBean);
        }
        return fileList;
    }

    /**
     * Formatted text followed by one image tag per picked file name; two picked images give the
     * text plus two tags.
     */
    private String generateNeiRongString() {
        String send_text = NewsUtil.getSendContent(mEditTextContent.getText().toString());
        StringBuffer sendImageSB = new StringBuffer();
        File file = null;
        for (String path : paths) {
            file = new File(path);
            sendImageSB.append(NewsUtil.getSendImage(file.getName()));
        }
        return send_text + sendImageSB.toString();
    }

    private void hideSoftKey() {
        InputMethodManager imm = (InputMethodManager) mainAct.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mSmallGridView.getWindowToken(), 0);
        }
    }

    /**
     * Always six cells: the first paths.size() show local thumbnails and the rest stay empty, so
     * two picks show two images and four blanks. Any cell click reopens the picker.
     */
    public class MySmallAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 6;
        }

        @Override
        public Object getItem(int position) {
            Object item = null;
            if (paths.size() > position) {
                item = paths.get(position);
            }
            return item;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            SmallViewHolder holder = null;
            if (convertView != null) {
                view = convertView;
                holder = (SmallViewHolder) view.getTag();
            } else {
                view = View.inflate(mainAct, R.layout.photo_small_grid_item, null);
                holder = new SmallViewHolder();
                holder.iv_icon = (ImageView) view.findViewById(R.id.small_iv_icon);
                view.setTag(holder);
            }
            if (paths.size() > position) {
                String bean = paths.get(position);
                ImageLoader.getInstance().displayImage("file://" + bean, holder.iv_icon, Options.getOptions(R.drawable.loading_195x130));
            }

            holder.iv_icon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    OpenPhotoGridAct();
                }
            });
            return view;
        }
    }

    private static class SmallViewHolder {
        ImageView iv_icon;
    }

    /**
     * Switches the root view and the WebView background between the night and the day colour; it
     * does nothing before the view exists.
     */
    @Override
    public void switchMode(boolean isNight) {
        if (mView != null) {
            mView.setBackgroundResource(isNight ? R.color.night_fmt_background_webview : R.color.fmt_background);
            webView.setBackgroundResource(isNight ? R.color.night_fmt_background_webview : R.color.fmt_background);
        }
    }

    /**
     * In night mode the dark cover stays visible until hideViewHandler removes it after the page's
     * night script or JS-load signal.
     */
    public void initMode() {
        switchMode(AppSettings.NIGHT_MODE);
        if (AppSettings.NIGHT_MODE) {
            mCoverView.setVisibility(View.VISIBLE);
        } else {
            mCoverView.setVisibility(View.GONE);
        }
    }

    private View mCoverView;

    boolean needToast = false;

    /**
     * what 1 clears the text and shows the success toast. Every message, the failure code -1
     * included, clears the picked images, the text field and the thumbnail grid.
     */
    public Handler toastHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    et.setText("");
                    toast("跟帖成功，请下拉刷新查看。");
                    break;
            }


            paths.clear();
            mEditTextContent.setText("");
            mySmallAdapter = new MySmallAdapter();
            mSmallGridView.setAdapter(mySmallAdapter);
            mSmallGridView.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Removes the night cover and shows the WebView; it is triggered 500 ms after the page's night
     * script or its JS-load signal.
     */
    private Handler hideViewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mCoverView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    };


}
