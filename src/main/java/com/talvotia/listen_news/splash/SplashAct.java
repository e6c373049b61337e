/*
 * Runs the splash screen: it either hands off to the guide screen or loads a URL config, may fetch
 * a density-specific cover image, and then opens MainAct exactly once. Control starts in onCreate
 * and showGuide. The config comes from the server, the database or the bundled asset, and reaches
 * initUrlConfigHandler. When a cover is needed, its result arrives in onApplicationLoaded and
 * passes through initCoverBitmapHandler to mainHandler. All three handlers are created on the UI
 * thread, so worker-thread results posted to them are handled there. The flags coverLoaded,
 * mainCalled and isChanged, and the ad fields filled by the cover callback, are shared across
 * these steps.
 */
package com.talvotia.listen_news.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.MainAct;
import com.talvotia.listen_news.base.MyApp;
import com.talvotia.listen_news.database.NewsDB;
import com.talvotia.listen_news.rightmenu.net.HttpUtils;
import com.talvotia.listen_news.rightmenu.share.AudioCommon;
import com.talvotia.listen_news.utils.AppSettings;
import com.talvotia.listen_news.utils.InputStreamUtils;
import com.talvotia.listen_news.utils.MD5Util;
import com.talvotia.listen_news.utils.NewsConstants;
import com.talvotia.listen_news.utils.NewsUrls;
import com.talvotia.listen_news.utils.NewsUtil;
import com.talvotia.listen_news.utils.PlayLoad;
import com.talvotia.listen_news.utils.TaskUpLoadUtils;
import com.talvotia.listen_sdk.app.bean.CoverData;
import com.talvotia.listen_sdk.app.bean.News;
import com.talvotia.listen_sdk.app.bean.TypeAndAddress;
import com.talvotia.listen_sdk.app.bean.UrlConfigData;
import com.talvotia.listen_sdk.app.model.CoverResult;
import com.talvotia.listen_sdk.app.model.LogicFactory.LogicType;
import com.talvotia.listen_sdk.app.model.UrlConfigResult;
import com.talvotia.listen_sdk.frame.interfaces.IApplication;
import com.talvotia.listen_sdk.frame.interfaces.IApplicationListener;
import com.talvotia.listen_sdk.frame.interfaces.ILogicObj;
import com.talvotia.listen_sdk.frame.model.Application;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class SplashAct extends Activity implements IApplicationListener {
    public String TAG = "SplashAct";
    /**
     * Set to true whenever initCoverBitmapHandler gets any message other than the 10 timeout. That
     * covers the offline 1s path and every sendNetCoverMsg result. The value is passed to MainAct
     * as "isChanged".
     */
    private boolean isChanged = false;
    private NewsDB mDB;
    /**
     * Routes the URL config to the next step. what==1 means the config came fresh from the server,
     * so the cover list is requested; 0 means it came from the database or assets, so the splash
     * skips the cover request and moves on after 1s. A null obj (assets read failed, what -1) opens
     * the main screen.
     */
    private Handler initUrlConfigHandler = new Handler() {
        public void handleMessage(Message msg) {
            Object obj = msg.obj;
            if (obj != null && obj instanceof UrlConfigData) {
                UrlConfigData cfgUrl = (UrlConfigData) obj;
                // The config is written back even when it was just read from the database or
                // assets, so the stored copy always matches what NewsUrls was initialised with.
                mDB.updateUrlConfig(cfgUrl);
                NewsUrls.initNewsUrls(cfgUrl);
                // A skip flag of "1" (any case) wins over the config's source: cached covers are
                // deleted and the main screen opens after 1.5s.
                if ("1".equalsIgnoreCase(NewsUrls.VALUE_SKIPCOVER)) {
                    deleteCoverFiles();
                    mainHandler.sendEmptyMessageDelayed(0, 1500);
                } else {
                    if (msg.what == 1) {
                        // This activity registers as the listener, so the cover result comes back
                        // through onApplicationLoaded with LogicType.cover.
                        IApplication mApp = new Application();
                        mApp.addLogicListener(SplashAct.this);
                        mApp.getDatas(NewsUrls.COVER, LogicType.cover);
                    } else {
                        initCoverBitmapHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                }
            } else {
                mainHandler.sendEmptyMessage(0);
            }
        }
    };
    private String nShare = "";
    private String ntype = "";
    private String shareUrl = "";
    private String newsUrl = "";
    private String newsTitle = "";
    /**
     * Several paths post to mainHandler: the timeout, a load result, and a load failure that can
     * follow the timeout. This guard makes sure MainAct is started and settings are initialised
     * only once.
     */
    private boolean mainCalled = false;
    private Handler mainHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (!mainCalled) {
                initApp();
                mainCalled = true;
                Intent intent = new Intent(SplashAct.this, MainAct.class);
                intent.putExtra("isChanged", isChanged);
                // The push extra is passed on as it is, which may be null when the launch intent
                // carried none.
                News param_news = getPushNews();
                intent.putExtra("pushNews", param_news);
                // Ad news is attached only when the matched cover entry supplied a news URL and
                // its ntype is not "10000".
                if (!TextUtils.isEmpty(newsUrl)
                        && !"10000".equalsIgnoreCase(ntype)) {
                    intent.putExtra("adNews",
                            getADNews(newsUrl, nShare, shareUrl, newsTitle));
                }
                startActivity(intent);
                overridePendingTransition(R.anim.splash_anim_in, 0);
                finish();
            }

        }

    };
    private View mView;
    /**
     * Becomes true through sendNetCoverMsg or the 3s timeout. Once it is true, a later timeout
     * does nothing and a late image load skips saving to disk.
     */
    private boolean coverLoaded = false;
    private Handler initCoverBitmapHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 10 is the 3s timeout posted just before the cover download starts. It only
            // proceeds if no load result has arrived first.
            if (msg.what == 10) {
                if (!coverLoaded) {
                    coverLoaded = true;
                    mainHandler.sendEmptyMessage(0);
                }
            } else {
                isChanged = true;
                mainHandler.sendEmptyMessage(0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_act);
        mView = findViewById(R.id.cover_view);
        mDB = NewsDB.getInstance(this);
        // Order matters: the icon file and push flag are set up before showGuide, which may finish
        // this activity or start the config loading.
        createIconImage();
        setIsPush();
        showGuide();
    }

    private void initApp() {
        initSettings();
        // 上传错误日志
        TaskUpLoadUtils.getInstance(this).UpErrorLog(NewsConstants.ERROR_PATH);
        // 初始化音频数据
        PlayLoad.getInstance(getApplicationContext()).init();
    }

    private void showGuide() {
        // 设置评论所需的摘要地址
        NewsUtil.setCommentEID(this);
        boolean fromGuide = getIntent().getBooleanExtra("fromGuide", false);
        // The popularize record is sent only on the launch that carries fromGuide.
        if (fromGuide) {
            new SendTask().execute();
        }
        boolean flag = getSharedPreferences("base", MODE_PRIVATE).getBoolean(
                "FirstInstall", false);
        // If the "FirstInstall" preference is missing or false, GuideActivity opens instead of
        // loading config, and this activity finishes.
        if (flag) {
            initNewsUrl();
        } else {
            MainAct.showAnim = true;
            Intent guideIntent = new Intent(this, GuideActivity.class);
            startActivity(guideIntent);
            finish();
        }
    }

    private void initNewsUrl() {
        // Offline, the database copy is tried first and then the asset file. Online, the server
        // result arrives asynchronously in onApplicationLoaded or onApplicationError.
        if (!NewsUtil.isNetworkAvailable(this)) {
            UrlConfigData data = mDB.selectUrlConfig();
            if (data != null) {
                sendUrlMsg(0, data);
            } else {
                getConfigFromAssets();
            }
        } else {
            IApplication mApp = new Application();
            mApp.addLogicListener(this);
            mApp.getDatas("http://config.news.example/node2/n80/n82/index82_t149.html",
                    LogicType.initConfig);
        }
    }

    private void sendUrlMsg(int what, UrlConfigData urlConfigData) {
        Message msg = Message.obtain();
        msg.obj = urlConfigData;
        // what tags the source: 1 means from the server, 0 means from the database or assets, -1
        // means the asset read failed. initUrlConfigHandler uses it to decide whether to request a
        // cover.
        msg.what = what;
        initUrlConfigHandler.sendMessage(msg);
    }

    private void getConfigFromAssets() {
        // The asset is read and parsed off the UI thread. sendUrlMsg hands the result back through
        // the handler.
        new Thread() {
            public void run() {
                try {
                    InputStream is = getAssets().open("config.txt");
                    String json = InputStreamUtils.InputStreamTOString(is);
                    Gson gson = new Gson();
                    UrlConfigData data = gson.fromJson(json,
                            UrlConfigData.class);
                    sendUrlMsg(0, data);
                } catch (Exception e) {
                    // Any failure while opening, reading or parsing ends in a null config, which
                    // sends the app straight to the main screen.
                    sendUrlMsg(-1, null);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onApplicationLoaded(ILogicObj obj, LogicType type) {
        if (type == LogicType.initConfig) {
            // A server error falls back the same way as the offline path: database first, then
            // assets.
            if (obj.isHasError()) {
                UrlConfigData data = mDB.selectUrlConfig();
                if (data != null) {
                    sendUrlMsg(0, data);
                } else {
                    getConfigFromAssets();
                }
            } else {
                UrlConfigResult result = (UrlConfigResult) obj;
                UrlConfigData data = result.data;
                // Only a fresh server config is sent with what 1, which is the one case that
                // triggers the cover request.
                sendUrlMsg(1, data);
            }
        } else if (type == LogicType.cover) {
            if (obj.isHasError()) {
                sendNetCoverMsg(0);
            } else {
                CoverResult result = (CoverResult) obj;
                CoverData data = result.data;
                String coverType = getCoverType();
                String coverUrl = "";
                if (data != null && data.androidcover != null
                        && data.androidcover.size() > 0) {
                    // The first entry whose type matches the screen-density bucket wins, and its
                    // ad fields are kept for mainHandler.
                    for (TypeAndAddress ta : data.androidcover) {
                        if (coverType.equals(ta.type)) {
                            coverUrl = NewsUrls.getDomainURL(ta.src);
                            ntype = ta.ntype;
                            nShare = ta.nshare;
                            shareUrl = ta.shareurl;
                            newsUrl = TextUtils.isEmpty(ta.newsurl) ? "" : NewsUrls
                                    .getDomainURL(ta.newsurl);
                            newsTitle = ta.newstitle;
                            break;
                        }
                    }
                }

                if (!TextUtils.isEmpty(coverUrl)) {
                    // The cover name is the text after the last '/'. For example, ".../ad/a1.jpg"
                    // gives "a1.jpg". A URL ending in '/' gives an empty name, which always takes
                    // the download branch.
                    final String newCoverName = coverUrl.substring(
                            coverUrl.lastIndexOf("/") + 1, coverUrl.length());
                    String oldCoverName = MyApp.getCoverName();
                    // A name equal to the current cover means the cached image is reused and
                    // nothing is downloaded.
                    if (!TextUtils.isEmpty(newCoverName)
                            && !TextUtils.isEmpty(oldCoverName)
                            && newCoverName.equals(oldCoverName)) {
                        sendNetCoverMsg(0);
                    } else {
                        deleteCoverFiles();
                        // The old covers are removed before the download. The 10 timeout caps the
                        // wait at 3s, so a slow download does not hold the splash screen.
                        initCoverBitmapHandler.sendEmptyMessageDelayed(10, 3000);
                        ImageLoader.getInstance().loadImage(coverUrl,
                                new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri,
                                                                  View view, Bitmap loadedImage) {
                                        super.onLoadingComplete(imageUri, view,
                                                loadedImage);
                                        // If the timeout already fired, the image is not saved,
                                        // because MainAct has been or is being started.
                                        if (!coverLoaded) {
                                            NewsUtil.saveBitmapToSDCard(
                                                    NewsConstants.PATH_AD
                                                            + newCoverName,
                                                    loadedImage,
                                                    new NewsUtil.SaveBitmapCallback() {

                                                        @Override
                                                        public void saveResult(
                                                                boolean result) {
                                                            // The save result is ignored: success and failure
                                                            // both report what 1.
                                                            sendNetCoverMsg(1);
                                                        }
                                                    });
                                        }
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri,
                                                                View view, FailReason failReason) {
                                        super.onLoadingFailed(imageUri, view,
                                                failReason);
                                        sendNetCoverMsg(0);
                                    }
                                });
                    }
                } else {
                    sendNetCoverMsg(0);
                }
            }
        }
    }

    @Override
    public void onApplicationError(LogicType type) {
        // Mirrors the fallbacks in onApplicationLoaded for a request that failed before producing
        // a result object.
        if (type == LogicType.initConfig) {
            UrlConfigData data = mDB.selectUrlConfig();
            if (data != null) {
                sendUrlMsg(0, data);
            } else {
                getConfigFromAssets();
            }
        } else if (type == LogicType.cover) {
            sendNetCoverMsg(0);
        }
    }

    /**
     * Builds the ad entry handed to MainAct. Empty share values default to "0" and "". The title
     * is prefixed with "AD": for example, "Sale" becomes "ADSale", and an empty title becomes
     * "AD".
     */
    public News getADNews(String adurl, String isshare, String shareurl,
                          String newstitle) {
        News news = new News();
        news.newstype = "0";
        news.newstype = "0";
        news.nodetype = "0";
        news.iscomment = "0";
        news.isshare = TextUtils.isEmpty(isshare) ? "0" : isshare;
        news.shareurl = TextUtils.isEmpty(shareurl) ? "" : shareurl;
        news.newstitle = TextUtils.isEmpty(newstitle) ? "AD" : "AD" + newstitle;
        news.newsurl = TextUtils.isEmpty(adurl) ? "" : adurl;
        return news;
    }

    public News getPushNews() {
        // Returns null unless the "pushNews" extra exists and is a News.
        News push_news = null;
        Object obj = getIntent().getSerializableExtra("pushNews");
        if (obj != null) {
            if (obj instanceof News) {
                push_news = (News) obj;
            }
        }
        return push_news;
    }

    /**
     * Copies the persisted preferences into the static AppSettings fields, using defaults for keys
     * that are absent. For example, font size defaults to 1 and both cache sizes to 500. Runs
     * once, just before MainAct starts.
     */
    private void initSettings() {
        SharedPreferences prefs = getSharedPreferences("settings",
                MODE_PRIVATE);
        AppSettings.FONT_SIZE = prefs.getInt("key_font_size", 1);
        AppSettings.SAVE_AUDIO_SIZE = prefs.getInt("audiocachesize", 500);
        AppSettings.SAVE_MEDIA_SIZE = prefs.getInt("meidacachesize", 500);
        AppSettings.KEY_DOWNLOAD_MEDIA_ONLY_WIFI = prefs.getBoolean(
                "key_download_media_only_wifi", true);
        AppSettings.KEY_WATCH_MEDIA_ONLY_WIFI = prefs.getBoolean(
                "key_watch_media_only_wifi", true);

        AppSettings.WIFI_AUTO_OFFLINE = prefs.getBoolean(
                "key_wifi_auto_offline", true);
        AppSettings.ENABLE_PUSH = prefs.getBoolean("key_enable_push", true);
        AppSettings.ENABLE_LOOK_LISTEN = prefs.getBoolean(
                "key_enable_look_listen", false);

        AppSettings.DOWNLOAD_ONLY_WIFI = prefs.getBoolean(
                "key_download_only_wifi", true);
        AppSettings.NIGHT_MODE = prefs.getBoolean("key_night_mode", false);

        AppSettings.RECOMMEND_CODE = prefs.getString("key_recommend_code", "");

        AppSettings.IS_THRID_LOGIN = prefs.getBoolean("is_third_login", false);
    }

    private void sendNetCoverMsg(int what) {
        // Setting coverLoaded before posting turns any pending 3s timeout into a no-op. Any what
        // passed here leads to isChanged being true.
        coverLoaded = true;
        initCoverBitmapHandler.sendEmptyMessage(what);
    }

    /**
     * Removes the files listed directly under the ad directory, clearing cached covers before a
     * new one or a skip.
     */
    private void deleteCoverFiles() {
        File file = new File(NewsConstants.PATH_AD);
        if (file != null && file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    if (f != null && f.exists()) {
                        f.delete();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinds the cover view's drawables before the activity is torn down.
        NewsUtil.unbindDrawables(mView);
        super.onDestroy();
    }

    /**
     * Maps screen density to the cover type string the server uses. For example, 320dpi (XHIGH)
     * gives "2", 160dpi gives "0", and any density not listed, such as 640dpi, gives "1".
     */
    private String getCoverType() {
        String type = "0";
        int dpi = getResources().getDisplayMetrics().densityDpi;
        switch (dpi) {
            case DisplayMetrics.DENSITY_XXHIGH:
                type = "3";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                type = "2";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                type = "1";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                type = "0";
                break;
            default:
                type = "1";
                break;
        }
        return type;
    }

    /**
     * Writes the desktop icon as a PNG to ICON_PATH only if no file is there yet. The resource is
     * decoded before that check, and write errors are swallowed.
     */
    public void createIconImage() {
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.icon_desk);
            File file = new File(NewsConstants.ICON_PATH);
            if (file.exists()) {
                return;
            }
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(file);

                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (Exception e1) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only sets the push flag to true; a launch without "isPush" leaves the current value
     * unchanged.
     */
    public void setIsPush() {
        boolean isPush = getIntent().getBooleanExtra("isPush", false);
        if (isPush) {
            AudioCommon.getInstance().setIsPush(true);
        }
    }

    /**
     * Posts a one-time popularize record after the guide screen. The sign is the MD5 of the MAC, a
     * fixed middle segment and the UDID, joined by commas. The response is only printed.
     */
    class SendTask extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            String url = "http://203.0.113.10:8080/MobileServer/dm/dmPopularize_addRecord.action";
            String mac = NewsConstants.DEVICE_MAC;
            String udid = NewsConstants.DEVICE_UUID;
            String sign = MD5Util.getMD5Str(mac + ",SIGN_SALT_PLACEHOLDER,"
                    + udid);
            ArrayList<String> params = new ArrayList<String>();
            String source = "market_360";
            params.add("source=" + source);
            params.add("mac=" + mac);
            params.add("openUdid=" + udid);
            params.add("sign=" + sign);
            return HttpUtils.HTTP_POST(url, params);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println(result);
        }

    }
}
