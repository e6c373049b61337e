/*
 * Holds the app's play queue and loaded news metadata, and connects the local database manager,
 * the network, the shared download utility and a bound MusicServer. init fills the language,
 * column and per-node audio-news data, taking them from the database or, when it is empty, from
 * the network. It then rebuilds the queue, broadcasts that data is ready, and binds and starts
 * MusicServer; once connected, that service is used by the play, stop and delete methods. The
 * queue is held twice: currList in play order, and currMap keyed by both node ids and news ids so
 * either kind of id can be looked up. Before downloads are queued, checkPlay tests the network and
 * the wifi-only preference; when it fails, dialog_3g asks the user and runs the same work from a
 * callback.
 */
package com.talvotia.listen_news.utils;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.talvotia.listen_news.activity.bean.AudioColumnBean;
import com.talvotia.listen_news.activity.bean.AudioNews;
import com.talvotia.listen_news.activity.bean.AudioNewsBean;
import com.talvotia.listen_news.activity.bean.Language;
import com.talvotia.listen_news.activity.bean.LanguageBean;
import com.talvotia.listen_news.activity.bean.Languagenodelist;
import com.talvotia.listen_news.activity.database.SQLDataManager;
import com.talvotia.listen_news.activity.database.SqlDataHelp;
import com.talvotia.listen_news.database.NewsDB;
import com.talvotia.listen_news.interfaces.DialogCallback;
import com.talvotia.listen_news.interfaces.IDownloadStatus;
import com.talvotia.listen_news.rightmenu.net.HttpUtils;
import com.talvotia.listen_news.rightmenu.net.NetUtils;
import com.talvotia.listen_news.server.MusicServer;
import com.talvotia.listen_sdk.app.bean.AudioSpeciaMp3;
import com.talvotia.listen_sdk.app.bean.News;
import com.talvotia.listen_sdk.app.bean.UrlConfigData;
import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlayLoad implements IDownloadStatus {

    /**
     * fileExist appends an id directly to this prefix without adding a separator.
     */
    private String savePaht = NewsConstants.CACHE_AUDIO;
    private Context mContext;

    /**
     * The no-argument Handler binds to the looper of the thread that first calls getInstance, so
     * that thread needs a looper; broadcasts, service binding and dialogs are posted through it.
     */
    private Handler handler = new Handler();
    /**
     * Created by the first getInstance call; the context given then is kept for the life of the
     * singleton.
     */
    private static PlayLoad dataLoad;
    private DownloadUtils downloadUtils;

    private SQLDataManager dataManager;
    /**
     * Listener that only receives the completed item ids forwarded from comleteItemId.
     */
    private IDownloadStatus downloadStatus;
    private Language language;
    /**
     * Keyed by language type; each value is that language's column list.
     */
    private Map<String, Languagenodelist> columnMap = new HashMap<String, Languagenodelist>();
    /**
     * Keyed by node id, as GetNetMp3Data and getColumnName use it; loadAudioNews replaces the
     * whole map with the database copy.
     */
    private Map<String, AudioNews> columnNewsMap = new HashMap<String, AudioNews>();
    /**
     * Holds node ids and news ids in one key space; a node id maps to one representative bean of
     * that node, so containsKey answers both "is this item queued" and "is this node queued".
     */
    private Map<String, AudioNewsBean> currMap = new HashMap<String, AudioNewsBean>();
    private Map<String, String> columnName = new HashMap<String, String>();

    /**
     * Positions in this list are the indexes passed to services.checkPlay, so inserting at the
     * front shifts every index the service holds.
     */
    private List<AudioNewsBean> currList = new ArrayList<AudioNewsBean>();
    /**
     * Set only by onServiceConnected or setServices; methods that call it without a null check
     * need the service to be bound first.
     */
    private MusicServer services;
    private NewsDB mDB;
    private PlayLoad(Context context) {
        this.mContext = context;
        // Registering this object as the download listener is what routes download completions to
        // comleteItemId.
        downloadUtils = DownloadUtils.getInstance();
        //获取目录

        if(NewsUrls.MP3_LIST == null){
            // With a network, initNewsUrl fetches the config on a new thread, so NewsUrls may
            // still be unset when the constructor returns and init starts.
            initNewsUrl();
        }
        dataManager = SQLDataManager.getInstance(mContext);
        downloadUtils.setDownloadStatus(this);
        mDB = NewsDB.getInstance(mContext);
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static PlayLoad getInstance(Context context) {
        if (dataLoad == null) {
            dataLoad = new PlayLoad(context);
        }
        return dataLoad;
    }

    /**
     * The loading runs on the pool thread; only the final broadcast and binding are posted back to
     * the handler's thread.
     */
    public  void init() {
        ThreadPoolFactory.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // An empty database means a first run, so languages and columns come from the
                // network. Otherwise the three tables are read from the database only while no
                // service is bound, which avoids reloading on a second init.
                if (!dataManager.isData()) {
                    getNetLanguageData();
                } else {
                    if (services == null){
                        loadLanguage();
                        loadColumn();
                        loadAudioNews();
                    }
                }
                // Binding happens once; after the service connects, later init calls skip both the
                // queue reload and the bind.
                if(services == null){
                    loadCurrList();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                // The broadcast goes out before the bind completes, so receivers
                                // must not expect getServices to be non-null yet; any exception
                                // here is swallowed.
                                Intent intent = new Intent("com.rp168.paly_data_complete.action");
                                mContext.sendBroadcast(intent);
                                // BIND_AUTO_CREATE creates the service for this connection, and
                                // startService keeps it running after the binding ends.
                                mContext.bindService(new Intent(mContext, MusicServer.class), connection, Context.BIND_AUTO_CREATE);
                                Intent service = new Intent(mContext, MusicServer.class);
                                mContext.startService(service);
                            }catch (Exception e){

                            }
                        }
                    });
                }
            }
        });
        // Runs at once on the caller's thread, before the pool task finishes, and only when the
        // service is already bound.
        if (services != null){
            services.setForeground();
        }
    }

    public  void init(boolean check) {
        // Unlike init(), this never falls back to the network: it assumes the database already
        // holds the data and reloads everything from it whenever the service is not bound.
        if (services == null) {
            ThreadPoolFactory.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    loadLanguage();
                    loadColumn();
                    loadAudioNews();
                    loadCurrList();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent intent = new Intent("com.rp168.paly_data_complete.action");

                                mContext.sendBroadcast(intent);
                                mContext.bindService(new Intent(mContext, MusicServer.class), connection, Context.BIND_AUTO_CREATE);
                                Intent service = new Intent(mContext, MusicServer.class);
                                mContext.startService(service);
                            }catch (Exception e){
                            }
                        }
                    });
                }
            });
        } else {
            services.setForeground();
        }
    }

    private void loadLanguage() {
        language = dataManager.getUiLanguageData();
    }

    private void loadColumn() {
        // Entries are merged into the existing map, so a language type loaded again replaces its
        // earlier entry.
        List<Languagenodelist> list = dataManager.getLanguagenodelistUiDataAll();
        if (list == null || list.isEmpty())
            return;
        for (Languagenodelist languagenodelist : list
                ) {
            columnMap.put(languagenodelist.getLanguageType(), languagenodelist);

        }
    }

    private void loadAudioNews() {
        //Map<String, AudioNews>
        columnNewsMap = dataManager.getAudioNewsUiDataAll();
    }

    /**
     * currList is replaced by the stored queue, but currMap is only added to. The containsKey
     * checks make the first bean of each node its representative: beans A(node n1, news x) and
     * B(n1, y) give n1→A, x→A, y→B.
     */
    public void loadCurrList() {
        //List<AudioNewsBean>
        currList = dataManager.getCurrentData();
        //Map<String, AudioNewsBean>

        for (AudioNewsBean audioNewsBean : currList
                ) {
            if (!currMap.containsKey(audioNewsBean.getNodeid())) {
                currMap.put(audioNewsBean.getNodeid(), audioNewsBean);
            }
            if (!currMap.containsKey(audioNewsBean.getNewsid())) {
                currMap.put(audioNewsBean.getNewsid(), audioNewsBean);
            }
        }
    }

    /**
     * Walking backwards while inserting at index 0 keeps the node's order at the head of the
     * queue: items a, b, c are inserted c, then b, then a, ending as a, b, c, followed by the
     * older items. Here only node keys are written, and nothing is persisted.
     */
    public void saveCurrList(AudioNews audioNews) {
        List<AudioNewsBean> newsBeans = audioNews.getNodemp3list();
        for (int i = newsBeans.size() - 1; i > -1; i--) {
            AudioNewsBean audioNewsBean = newsBeans.get(i);
            audioNewsBean.setStatus(false);
            currList.add(0, audioNewsBean);
            currMap.put(audioNewsBean.getNodeid(), audioNewsBean);

        }
    }

    public synchronized void saveCurrList(final AudioNews audioNews, boolean isDownLoad) {
        // The download waits for the dialog only when checkPlay fails; the queue changes below run
        // immediately, whichever branch was taken.
        boolean check = checkPlay();
        if (!check) {
            dialog_3g(mContext, new DialogCallback() {
                @Override
                public void submit() {
                    downloadUtils.downloadList(audioNews.getNodemp3list());
                }
            });
        } else {
            // 下载节点开始播放
            downloadUtils.downloadList(audioNews.getNodemp3list());
        }

        List<AudioNewsBean> newsBeans = audioNews.getNodemp3list();
        // When isDownLoad is false the queue is replaced: memory and the currList table are
        // cleared, and the new beans are saved. When it is true they are only appended in memory.
        if (!isDownLoad) {
            // 覆盖播放
            currList.clear();
            currMap.clear();
            dataManager.delAllData(SqlDataHelp.Table.currList.toString());
            dataManager.saveCurrAudioNews(newsBeans);
        }
        for (int i = 0; i < newsBeans.size(); i++) {
            AudioNewsBean audioNewsBean = newsBeans.get(i);
            // Items already queued by news id are skipped. Each added bean overwrites the node
            // key, so the node ends up mapped to its last newly added item.
            if (!currMap.containsKey(audioNewsBean.getNewsid())) {
                audioNewsBean.setStatus(false);
                currList.add(audioNewsBean);
                currMap.put(audioNewsBean.getNodeid(), audioNewsBean);
                currMap.put(audioNewsBean.getNewsid(), audioNewsBean);
            }
        }
        // After a replacement, the item the service is playing may no longer be queued; in that
        // case playback is stopped.
        if(services != null && services.getCurrNewsid()!= null && !currMap.containsKey(services.getCurrNewsid())){
            services.stopMusic();
        }
    }

    public synchronized void delCurrList(AudioNews audioNews) {
        // Removes every queued item of the node and their news-id keys, collecting them first so
        // the index loop does not shift while it runs. The database is left unchanged.
        currMap.remove(audioNews.getNodeid());
        List<AudioNewsBean> temp = new ArrayList<AudioNewsBean>();
        for (int i = 0; i < currList.size(); i++) {
            if (currList.get(i).getNodeid().equals(audioNews.getNodeid())) {
                currMap.remove(currList.get(i).getNewsid());
                temp.add(currList.get(i));
            }
        }
        currList.removeAll(temp);
        currMap.remove(audioNews.getNodeid());
        // An empty queue makes checkPlayIndex set the service index to -1; the broadcast then lets
        // screens refresh.
        checkPlayIndex();
        sendDelBroad();
    }

    /**
     * Items whose node id is null are removed along with those of the given node; callers such as
     * PlayAudioSpeciaList delete the node's stored rows themselves.
     */
    public void delNodeCurrList(String nodeid) {
        // 删除节点列表播放记录
        List<AudioNewsBean> temp = new ArrayList<AudioNewsBean>();
        for (int i = 0; i < currList.size(); i++) {
            if (currList != null) {
                if (currList.get(i).getNodeid() == null) {
                    temp.add(currList.get(i));
                } else {
                    if (currList.get(i).getNodeid().equals(nodeid)) {
                        temp.add(currList.get(i));
                        currMap.remove(currList.get(i).getNewsid());
                    }
                }

            }
        }
        currList.removeAll(temp);
        currMap.remove(nodeid);
        sendDelBroad();
    }

    /**
     * Touches only the map; currList and the database are left as they are.
     */
    public void delCurrMap(String zhuid) {
        // 删除节点列表播放记录
        currMap.remove(zhuid);
    }

    /**
     * Each matching item is removed from list and map, and its index is reported through
     * checkCurrIndex so the service can adjust its current position.
     */
    public void delCurrList(String newsId) {
        for (int i = 0; i < currList.size(); i++) {
            if (currList.get(i).getNewsid().equals(newsId)) {
                currList.remove(i);
                currMap.remove(newsId);
                checkCurrIndex(i);
            }
        }

        checkPlayIndex();
        sendDelBroad();
    }


    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public Map<String, Languagenodelist> getColumnMap() {
        return columnMap;
    }

    public void setColumnMap(Map<String, Languagenodelist> columnMap) {
        this.columnMap = columnMap;
    }

    public Map<String, AudioNews> getColumnNewsMap() {
        return columnNewsMap;
    }

    public void setColumnNewsMap(Map<String, AudioNews> columnNewsMap) {
        this.columnNewsMap = columnNewsMap;
    }

    /**
     * The getters return the live collections, so a caller that modifies them changes the queue
     * directly; the setters swap the references.
     */
    public Map<String, AudioNewsBean> getCurrMap() {
        return currMap;
    }

    public void setCurrMap(Map<String, AudioNewsBean> currMap) {
        this.currMap = currMap;
    }

    public List<AudioNewsBean> getCurrList() {
        return currList;
    }

    public void setCurrList(List<AudioNewsBean> currList) {
        this.currList = currList;
    }

    /**
     * Disconnection leaves the stored service reference in place; only a successful connect sets
     * it.
     */
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The reference is stored only when the binder is MusicServer's own, which requires
            // the service to run in the same process. The audio cache directory and foreground
            // state are applied on each connect.
            if (service instanceof MusicServer.MyBinder) {
                MusicServer.MyBinder myBinder = (MusicServer.MyBinder) service;
                if (myBinder.getService() instanceof MusicServer) {
                    services = myBinder.getService();
                    services.setAudioCache(NewsConstants.CACHE_AUDIO);
                    services.setForeground();
                }
            }
        }
    };

    public MusicServer getServices() {
        return services;
    }

    public void setServices(MusicServer services) {
        this.services = services;
    }

    /**
     * Sent after every queue deletion so listeners can redraw the list.
     */
    private void sendDelBroad() {
        Intent intent = new Intent("com.rp168.paly_del_complete.action");
        mContext.sendBroadcast(intent);
    }

    /**
     * Only asks the service to cancleForBack; no unbindService call is made here.
     */
    public void unBind() {
        if (services != null) {
            services.cancleForBack();
        }
    }

    /**
     * Returns 0 when the id is absent, which looks the same as a match at the head; PlayOnlyNews
     * calls it only after currMap confirms the id.
     */
    public int findCurrIndex(String newsId) {
        int index = 0;
        for (int i = 0; i < currList.size(); i++) {
            if (currList.get(i).getNewsid().equals(newsId)) {
                index = i;
                break;
            }
        }
        return index;
    }

    public void PlayOnlyNews(News news){
        // An item already queued is played where it is. Otherwise a bean is built, put at the
        // head, mapped under both its news id and its parent node id, saved alone, and played at
        // index 0. Both paths require a bound service.
        if (currMap.containsKey(news.newsid)) {
            int position = findCurrIndex(news.newsid);
            services.checkPlay(position);
        } else {
            AudioNewsBean audioNewsBean = new AudioNewsBean();
            audioNewsBean.setNewstitle(news.newstitle);
            audioNewsBean.setNodeid(news.parentnodeid);
            audioNewsBean.setNewsid(news.newsid);
            audioNewsBean.setNewsurl(news.newsurl);
            audioNewsBean.setMp3url(news.mp3url);
            audioNewsBean.setLanguagetype(news.languagetype);
            audioNewsBean.setIscomment(news.iscomment);
            audioNewsBean.setIsshare(news.isshare);
            audioNewsBean.setParentNodeName(news.parentNodeName);
            currList.add(0, audioNewsBean);
            currMap.put(news.newsid, audioNewsBean);
            currMap.put(news.parentnodeid, audioNewsBean);
            dataManager.saveCurrOnlyAudioNews(audioNewsBean);
            services.checkPlay(0);
        }
    }


    public void PlayNews(final List<News> news) {
        boolean check = checkPlay();
        if (check) {
            List<AudioNewsBean> newsBeans = new ArrayList<AudioNewsBean>();
            // Iterates backwards and inserts at index 0, so the queue head keeps the input order.
            // Items already queued, or with no parent node, are skipped.
            for (int j = news.size() - 1; j > -1; j--) {
                News news2 = news.get(j);
                if (currMap.containsKey(news2.newsid) || TextUtils.isEmpty(news2.parentnodeid))
                    continue;
                AudioNewsBean audioNewsBean = new AudioNewsBean();
                audioNewsBean.setNewstitle(news2.newstitle);
                audioNewsBean.setNodeid(news2.parentnodeid);
                audioNewsBean.setNewsid(news2.newsid);
                audioNewsBean.setNewsurl(news2.newsurl);
                audioNewsBean.setMp3url(news2.mp3url);
                newsBeans.add(0, audioNewsBean);
                currMap.put(news2.newsid, audioNewsBean);
                currMap.put(news2.parentnodeid, audioNewsBean);
                currList.add(0, audioNewsBean);

                // The item at input index 0 is not downloaded here; the others are. For news n0,
                // n1, n2 with none queued, n2 and n1 are downloaded, the head becomes n0, n1, n2,
                // and checkPlay(0) starts n0.
                if (j > 0) {
                    // 第一个不用现在下载
                    downloadUtils.downloadSingle(audioNewsBean);
                }
            }
            dataManager.saveCurrAudioNews(newsBeans);
            if (services != null) {
                services.checkPlay(0);
            }
        } else {
            // The same steps run only after the user picks continue. There checkPlay(0) has no
            // null check, so the service must be bound by then.
            dialog_3g(mContext, new DialogCallback() {
                @Override
                public void submit() {
                    List<AudioNewsBean> newsBeans = new ArrayList<AudioNewsBean>();
                    for (int j = news.size() - 1; j > -1; j--) {
                        News news2 = news.get(j);
                        if (currMap.containsKey(news2.newsid) || TextUtils.isEmpty(news2.parentnodeid))
                            continue;
                        AudioNewsBean audioNewsBean = new AudioNewsBean();
                        audioNewsBean.setNewstitle(news2.newstitle);
                        audioNewsBean.setNodeid(news2.parentnodeid);
                        audioNewsBean.setNewsid(news2.newsid);
                        audioNewsBean.setNewsurl(news2.newsurl);
                        audioNewsBean.setMp3url(news2.mp3url);
                        newsBeans.add(0, audioNewsBean);
                        currMap.put(news2.newsid, audioNewsBean);
                        currMap.put(news2.parentnodeid, audioNewsBean);
                        currList.add(0, audioNewsBean);

                        if (j > 0) {
                            // 第一个不用现在下载
                            downloadUtils.downloadSingle(audioNewsBean);
                        }
                    }
                    dataManager.saveCurrAudioNews(newsBeans);
                    services.checkPlay(0);
                }
            });
        }
    }




    /**
     * 开始播放可听列表
     *
     * @param speciaMp3ss 每次都重情播放。所以都要删除
     */
    public void PlayAudioSpeciaList(final List<AudioSpeciaMp3> speciaMp3ss, final int position) {
        // The javadoc's point is that a special list always restarts: the stored rows and queued
        // items of the first entry's node are removed before the list is queued again.
        boolean check = checkPlay();
        if (check) {
            if (speciaMp3ss != null && !speciaMp3ss.isEmpty()) {
                // 删除记录
                AudioSpeciaMp3 who = speciaMp3ss.get(0);
                dataManager.delData(SqlDataHelp.Table.currList.toString(), who.nodeid);
                delNodeCurrList(who.nodeid);
            }

            List<AudioNewsBean> newsBeans = new ArrayList<AudioNewsBean>();
            // Every entry is inserted at the head in input order, so position indexes both the
            // input and the new queue. With three entries and position 1, entries 2 and 0 are
            // downloaded and checkPlay(1) plays entry 1.
            for (int j = speciaMp3ss.size() - 1; j > -1; j--) {
                AudioSpeciaMp3 news2 = speciaMp3ss.get(j);
                AudioNewsBean audioNewsBean = new AudioNewsBean();
                audioNewsBean.setAudio(true);
                // Null fields become the placeholder "error". The news id is the mp3 file's base
                // name, so "dir/track12.mp3" gives "track12", and a missing URL gives "error".
                audioNewsBean.setNewstitle(news2.newstitle == null ? "error" : news2.newstitle);
                audioNewsBean.setNodeid(news2.nodeid == null ? "error" : news2.nodeid);
                audioNewsBean.setNewsid(getFileName(news2.mp3url == null ? "error" : news2.mp3url));
                audioNewsBean.setNewsurl("url");
                audioNewsBean.setMp3url(news2.mp3url == null ? "error" : news2.mp3url);
                audioNewsBean.setLanguagetype(news2.languagetype == null ? "error" : news2.languagetype);
                newsBeans.add(0, audioNewsBean);
                currList.add(0, audioNewsBean);
                // Only the node key is written, so the node ends up mapped to entry 0.
                currMap.put(audioNewsBean.getNodeid(), audioNewsBean);
                if (position != j) {
                    downloadUtils.downloadSingle(audioNewsBean);
                }
            }
            dataManager.saveCurrAudioNews(newsBeans);
            services.checkPlay(position);
        } else {
            // 3g
            dialog_3g(mContext, new DialogCallback() {
                @Override
                public void submit() {
                    if (speciaMp3ss != null && !speciaMp3ss.isEmpty()) {
                        // 删除记录
                        AudioSpeciaMp3 who = speciaMp3ss.get(0);
                        dataManager.delData(SqlDataHelp.Table.currList.toString(), who.nodeid);
                        delNodeCurrList(who.nodeid);
                    }

                    List<AudioNewsBean> newsBeans = new ArrayList<AudioNewsBean>();
                    for (int j = speciaMp3ss.size() - 1; j > -1; j--) {
                        AudioSpeciaMp3 news2 = speciaMp3ss.get(j);
                        AudioNewsBean audioNewsBean = new AudioNewsBean();
                        audioNewsBean.setAudio(true);
                        audioNewsBean.setNewstitle(news2.newstitle == null ? "error" : news2.newstitle);
                        audioNewsBean.setNodeid(news2.nodeid == null ? "error" : news2.nodeid);
                        audioNewsBean.setNewsid(getFileName(news2.mp3url == null ? "error" : news2.mp3url));
                        audioNewsBean.setNewsurl("url");
                        audioNewsBean.setMp3url(news2.mp3url == null ? "error" : news2.mp3url);
                        audioNewsBean.setLanguagetype(news2.languagetype == null ? "error" : news2.languagetype);
                        newsBeans.add(0, audioNewsBean);
                        currList.add(0, audioNewsBean);
                        currMap.put(audioNewsBean.getNodeid(), audioNewsBean);
                        if (position != j) {
                            downloadUtils.downloadSingle(audioNewsBean);
                        }
                    }
                    dataManager.saveCurrAudioNews(newsBeans);
                    services.checkPlay(position);
                }
            });

        }

    }

    /**
     * Appends each node's list to the end of the queue, maps the node id to the list's first bean,
     * and downloads and saves it, without starting playback. The loadAlerm methods pass null for
     * nodes not found, and null or empty entries are skipped.
     */
    public void addPlayList(final List<List<AudioNewsBean>> audioNewsBeans) {
        boolean checkPlay = checkPlay();
        if (!checkPlay) {
            dialog_3g(mContext, new DialogCallback() {
                @Override
                public void submit() {
                    for (List<AudioNewsBean> list : audioNewsBeans
                            ) {
                        if (currList == null){
                            currList = new ArrayList<AudioNewsBean>();
                        }
                        if (list == null || list.isEmpty())
                            continue;
                        currList.addAll(list);
                        currMap.put(list.get(0).getNodeid(), list.get(0));
                        downloadUtils.downloadList(list);
                        dataManager.saveCurrAudioNews(list);

                    }

                }
            });

        } else {
            for (List<AudioNewsBean> list : audioNewsBeans
                    ) {
                if (currList == null){
                    currList = new ArrayList<AudioNewsBean>();
                }
                if (list == null || list.isEmpty())
                    continue;
                currList.addAll(list);
                currMap.put(list.get(0).getNodeid(), list.get(0));
                downloadUtils.downloadList(list);
                dataManager.saveCurrAudioNews(list);

            }

        }
    }

    /**
     * 下载id
     */
    private String getFileName(String url) {
        // Returns the text between the last '/' and the last '.', or "error" when the URL contains
        // no "mp3". For example, "a/b/news7.mp3" gives "news7".
        if (!url.contains("mp3"))
            return "error";
        return url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));

    }

    private void getNetLanguageData() {
        // Runs on the init pool thread. The response replaces the stored language table, then each
        // language's columns are fetched; any exception ends the loop, leaving the rows saved so
        // far.
        String result = HttpUtils.requestContentWithGet12(NewsUrls.getDomainURL(NewsUrls.MP3_LIST));
        if (result == null)
            return;
        try{
            int l = result.length();
            if (l > 0) {
                Language languages = new Gson().fromJson(result, Language.class);
                language = languages;
                dataManager.delAllData(SqlDataHelp.Table.language.toString());
                dataManager.saveLanguage(languages, false);
                if (language != null) {
                    List<LanguageBean> languageBeans = language.getLanguage();
                    for (LanguageBean languageBean : languageBeans
                            ) {
                        getNetColumnData(NewsUrls.getDomainURL(languageBean.getLinkurl()), languageBean.getLanguagetype());
                    }
                }
            }
        }catch (Exception e){
        }

    }

    private void getNetColumnData(String url, String lType) {
        // An empty column list returns early, so the stored rows for that language are replaced
        // only when new ones exist.
        String result  = HttpUtils.requestContentWithGet12(NewsUrls.getDomainURL(url));
        if (result == null || result.length() <= 0)
            return;
        try{
            Languagenodelist languagenodelists = new Gson().fromJson(result, Languagenodelist.class);
            if (languagenodelists == null || languagenodelists.getLanguagenodelist().isEmpty()) {
                return;
            }
            columnMap.put(lType, languagenodelists);
            dataManager.delData(SqlDataHelp.Table.newsType.toString(), lType);
            dataManager.saveAudoiColumn(languagenodelists, lType, false);
        }catch (Exception e){
        }

    }

    private void GetNetMp3Data(String url) {
        // Stores the parsed node by its own node id, both in columnNewsMap and in the database.
        String result = HttpUtils.requestContentWithGet11(NewsUrls.getDomainURL(url));
        if (result == null || result.length() <= 0)
            return;
        try{
            AudioNews audioNewses = new Gson().fromJson(result, AudioNews.class);
            if (audioNewses == null)
                return;
            columnNewsMap.put(audioNewses.getNodeid(), audioNewses);
            dataManager.saveAudioNews(audioNewses, false);
        }catch (Exception e){
        }

    }

    /**
     * Builds alarm play lists from the network. The requests return their content directly, so the
     * whole chain of languages, columns and node mp3 lists runs on the caller's thread. The result
     * has one entry per requested node, in request order.
     */
    public List<List<AudioNewsBean>> loadAlermPlayList(List<String> nodes) {
        List<List<AudioNewsBean>> mList = new ArrayList<List<AudioNewsBean>>();
        Map<String, List<AudioNewsBean>> map = new HashMap<String, List<AudioNewsBean>>();

        Log.d("getNews","开始更新新闻---url ---"+NewsUrls.MP3_LIST);
        // Unlike the other requests, this one uses MP3_LIST without getDomainURL.
        String result = HttpUtils.requestContentWithGet11(NewsUrls.MP3_LIST);
        Log.d("getNews","开始更新新闻---result ---"+result);
        if (result != null && result.length() > 0) {
            Language language = new Gson().fromJson(result, Language.class);
            for (int i = 0; i < language.getLanguage().size(); i++) {
                LanguageBean languageBean = language.getLanguage().get(i);
                String resultColumn = HttpUtils.requestContentWithGet11(NewsUrls.getDomainURL(languageBean.getLinkurl()));
                if (resultColumn != null && resultColumn.length() > 0) {

                    Languagenodelist languagenodelists = new Gson().fromJson(resultColumn, Languagenodelist.class);
                    for (int j = 0; j < languagenodelists.getLanguagenodelist().size(); j++) {
                        AudioColumnBean audioNewsBeans = languagenodelists.getLanguagenodelist().get(j);
                        if (!existNodeId(audioNewsBeans.getNodeid(),nodes))
                            continue;
                        // 获取节点mp3
                        List<AudioNewsBean> mp3List = new ArrayList<AudioNewsBean>();
                        String resultmp3 = HttpUtils.requestContentWithGet11(NewsUrls.getDomainURL(audioNewsBeans.getLinkurl()));
                        if (resultmp3 != null && resultmp3.length() > 0) {
                            AudioNews audioNewses = new Gson().fromJson(resultmp3, AudioNews.class);
                            // Each node keeps at most audiocount items, and entries whose mp3 URL
                            // makes getFileName return "error" are dropped. With audiocount 3 and
                            // five entries, only the first three are checked; with two entries,
                            // both are.
                            if (audioNewses.getNodemp3list().size() < audioNewsBeans.getAudiocount()) {
                                for (int k = 0; k < audioNewses.getNodemp3list().size(); k++) {
                                    String url = getFileName(audioNewses.getNodemp3list().get(k).getMp3url());
                                    if (!url.equals("error"))
                                        mp3List.add(audioNewses.getNodemp3list().get(k));
                                }
                            } else {
                                for (int k = 0; k < audioNewsBeans.getAudiocount(); k++) {
                                    String url = getFileName(audioNewses.getNodemp3list().get(k).getMp3url());
                                    if (!url.equals("error"))
                                        mp3List.add(audioNewses.getNodemp3list().get(k));
                                }
                            }
                            // Keyed by the node id in the mp3 response, which must match the
                            // requested id for the lookup below to find it.
                            map.put(audioNewses.getNodeid(), mp3List);
                        }

                    }
                }
            }
        }
        for (int d = 0; d < nodes.size(); d++) {
            // A requested node that was never found adds null, which addPlayList later skips.
            mList.add(map.get(nodes.get(d)));
        }
        this.addPlayList(mList);
        return mList;
    }


    /**
     * Same selection as loadAlermPlayList, but it reads columnMap and the database instead of the
     * network and does not filter URLs through getFileName.
     */
    public List<List<AudioNewsBean>> loadAlermPlayListCahce(List<String> nodes) {
        List<List<AudioNewsBean>> mList = new ArrayList<List<AudioNewsBean>>();
        Map<String, List<AudioNewsBean>> map = new HashMap<String, List<AudioNewsBean>>();

        if (columnMap != null && !columnMap.isEmpty()) {
            Set<String> keys = columnMap.keySet();
            for (String key : keys
                    ) {
                Languagenodelist languagenodelists = columnMap.get(key);
                if (languagenodelists == null || languagenodelists.getLanguagenodelist().isEmpty())
                    continue;
                List<AudioColumnBean> audioColumnBeans = languagenodelists.getLanguagenodelist();
                for (int i = 0; i < audioColumnBeans.size(); i++) {
                    if (!existNodeId(audioColumnBeans.get(i).getNodeid(),nodes))
                        continue;
                    AudioNews audioNews = dataManager.getAudioNewsUiData(audioColumnBeans.get(i));
                    if (audioNews == null || audioNews.getNodemp3list().isEmpty())
                        continue;
                    List<AudioNewsBean> mp3List = new ArrayList<AudioNewsBean>();
                    // Takes min(list size, audiocount) items from the head of the node's stored
                    // list.
                    if (audioNews.getNodemp3list().size() < audioColumnBeans.get(i).getAudiocount()) {
                        for (int j = 0; j < audioNews.getNodemp3list().size(); j++) {
                            mp3List.add(audioNews.getNodemp3list().get(j));
                        }
                    } else {
                        for (int k = 0; k < audioColumnBeans.get(i).getAudiocount(); k++) {
                            mp3List.add(audioNews.getNodemp3list().get(k));
                        }
                    }
                    map.put(audioNews.getNodeid(), mp3List);
                }
            }

        }
        for (int d = 0; d < nodes.size(); d++) {
            mList.add(map.get(nodes.get(d)));
        }
        this.addPlayList(mList);
        return mList;
    }

    public boolean fileExist(String id) {
        // The path is the cache prefix followed directly by the id.
        File file = new File(savePaht + id);
        return file.exists();
    }

    /**
     * Linear equals scan; id must not be null.
     */
    public boolean existNodeId(String id,List<String> nodes){
        for (int n=0;n<nodes.size();n++){
            if (id.equals(nodes.get(n))){
                return true;
            }
        }
        return false;
    }

    /**
     * Clears memory only; the stored currList rows remain, so loadCurrList would bring them back.
     * The service must be bound.
     */
    public void clearCurrlist() {
        currList.clear();
        currMap.clear();
        services.setCurrentNewsIDEmpty();
    }


    /**
     * This method and the playback pass-throughs below do nothing while no service is bound.
     */
    public synchronized void delIsPlay(String newsid) {
        if (services !=null){
            services.delIsPlay(newsid);
        }

    }
    public synchronized void delNewsPlay(String newsid){
        if (services !=null){
            services.delNewsPlay(newsid);
        }
    }

    /**
     * Reports false while no service is bound.
     */
    public boolean isPlay(String newsId) {
        if (services == null) {
            return false;
        } else {
            return services.isPlay(newsId);
        }
    }


    public void stopMusic() {
        if (services != null) {
            services.stopMusic();
        }
    }

    public void pauseMusic() {
        if (services != null) {
            services.pauseMusic();
        }
    }

    public void playOrPause(){
        if (services != null){
            services.playOrPause();
        }

    }


    public synchronized void setPlayReveiveMsg(boolean b) {
        if (services != null) {
            services.setPlayReveiveMsg(b);
        }
    }

    public void requestData() {
        if (services != null) {
            services.requestData();
        }
    }


    /**
     * Of the download callbacks, only completion is acted on; start, progress and size are
     * ignored.
     */
    @Override
    public void start() {

    }

    @Override
    public void progress(int who) {

    }

    @Override
    public void size(int size) {

    }

    /**
     * Forwards to whichever listener setDownloadStatus registered, if any.
     */
    @Override
    public void comleteItemId(String id) {
        if (downloadStatus != null) {
            downloadStatus.comleteItemId(id);
        }
    }

    public void checkPlayIndex() {
        // -1 tells the service that no item is current; it is set only once the queue is empty.
        if (currList.isEmpty() && services != null) {
            services.setCurrIndex(-1);
        }
    }

    public IDownloadStatus getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(IDownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getColumnName(String nodeid) {
        AudioNews audioNews = columnNewsMap.get(nodeid);
        // An unknown node id gets a fixed default name.
        return audioNews == null ? "要闻" : audioNews.getNodename();
    }


    private void initNewsUrl(final List<String> nodes){
        // Offline, the stored config is used and the alarm list loaded; without a stored config,
        // the assets file is read on a new thread. Online, the config is fetched and the list
        // loaded on the caller's thread.
        if(!NewsUtil.isNetworkAvailable(mContext)){
            if(mDB == null){
                mDB = NewsDB.getInstance(mContext);
            }
            UrlConfigData config = null;
            if(mDB != null){
                config = mDB.selectUrlConfig();
            }
            // When neither source has a config, NewsUrls stays unset and no list is loaded.
            if(config != null){
                NewsUrls.initNewsUrls(config);
                loadAlermPlayList(nodes);
            }else{
                //本地获取
                getConfigFromAssets(nodes);
            }
        }else{
            String result = HttpUtils.requestContentWithGet11("http://listen.example/node2/n80/n82/index82_t149.html");
            if(result != null){
                UrlConfigData mUrlConfigData = new Gson().fromJson(result, UrlConfigData.class);
                NewsUrls.initNewsUrls(mUrlConfigData);
                loadAlermPlayList(nodes);
            }

        }
    }

    private void initNewsUrl(){
        // Online, the config is fetched on a new thread, so NewsUrls is set at some later time;
        // callers must not assume it is ready.
        if(!NewsUtil.isNetworkAvailable(mContext)){
            if(mDB == null){
                mDB = NewsDB.getInstance(mContext);
            }
            if(mDB != null){
                mDB.selectUrlConfig();
            }
        }else{
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String result = HttpUtils.requestContentWithGet11("http://listen.example/node2/n80/n82/index82_t149.html");
                    if(result != null){
                        UrlConfigData mUrlConfigData = new Gson().fromJson(result, UrlConfigData.class);
                        NewsUrls.initNewsUrls(mUrlConfigData);
                    }
                }
            }).start();
        }
    }

    private void getConfigFromAssets(final List<String> nodes){
        new Thread(){
            @Override
            public void run() {
                try{
                    // The assets config is parsed and applied, and the alarm list is loaded on
                    // this same background thread; failures are only printed.
                    InputStream open = mContext.getAssets().open("config.txt");
                    String json = InputStreamUtils.InputStreamTOString(open);
                    Gson gson = new Gson();
                    UrlConfigData mUrlConfigData = gson.fromJson(json, UrlConfigData.class);
                    NewsUrls.initNewsUrls(mUrlConfigData);
                    loadAlermPlayList(nodes);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 根据屏幕密度返回封面类型
     */
    private String getCoverType(){
        // Maps screen density to a cover-type code: medium gives "0", high "1", xhigh "2", exactly
        // 480 dpi "3", and any other density falls back to "1", so 420 dpi gives "1".
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        switch (metrics.densityDpi){
            case DisplayMetrics.DENSITY_MEDIUM:
                return "0";
            case DisplayMetrics.DENSITY_HIGH:
                return "1";
            case DisplayMetrics.DENSITY_XHIGH:
                return "2";
            case 480:
                return "3";
            default:
                return "1";
        }
    }


    public void checkUrlloadAlermPlayList(List<String> nodes){
        // URLs are initialised first only when no config has been loaded.
        if(NewsUrls.MP3_LIST == null){
            initNewsUrl(nodes);
        }else{
            loadAlermPlayList(nodes);
        }
    }

    /**
     * Returns true only when a network is available and either wifi is connected or the wifi-only
     * setting (default true) is off. On mobile data with defaults it returns false; after the user
     * continues in dialog_3g it returns true. With no network it is also false, which makes
     * callers show the dialog.
     */
    public boolean checkPlay() {
        SharedPreferences prefs = mContext.getSharedPreferences("settings",
                Context.MODE_PRIVATE);
        boolean isWifiUser = false;

        if (NetUtils.isNetworkAvailable(mContext) && !NetUtils.isWifiAvailable(mContext)
                && prefs.getBoolean("key_download_only_wifi", true)) {
            //只在wifi网络下才允许下载
            isWifiUser = false;
        } else if (NetUtils.isNetworkAvailable(mContext)) {
            // 有网络，允许下载
            isWifiUser = true;
        }
        return isWifiUser;
    }

    /**
     * Non-null while a dialog is shown; the guard below keeps a second dialog from opening. Every
     * close path sets it back to null.
     */
    AlertDialog dialog3G = null;
    public void dialog_3g(Context context,final DialogCallback callback) {
        if (dialog3G != null)
            return;
        // The builder is prepared on the calling thread, which may be a background alarm thread;
        // creating and showing are posted to the handler's thread.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("翱翔");
        builder.setMessage("当前是3G模式，会消耗较多流量，是否继续？");
        // The positive button only closes the dialog, so the pending work is dropped.
        builder.setPositiveButton("关闭",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 取消当前任务
                        dialog.dismiss();
                        dialog3G = null;
                    }
                });
        builder.setNegativeButton("继续",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 关闭仅在wifi网络下下载的设置
                        SharedPreferences prefs = mContext.getSharedPreferences(
                                "settings", Context.MODE_PRIVATE);
                        // Continuing turns the wifi-only setting off in both the preferences and
                        // AppSettings, so later checkPlay calls pass on mobile data without asking
                        // again.
                        prefs.edit().putBoolean("key_download_only_wifi", false)
                                .commit();
                        AppSettings.DOWNLOAD_ONLY_WIFI = false;
                        dialog3G.dismiss();
                        dialog3G = null;
                        if (callback != null)
                            callback.submit();
                    }
                });
        // Dismissing with back or outside touch also resets the guard, so a later call can show
        // the dialog again.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog3G = null;
            }
        });
        // 可能在后台线程调用(闹钟)，在主线程显示
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialog3G = builder.create();
                // The system alert window type lets the dialog appear without an activity, which
                // needs the matching overlay permission.
                dialog3G.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dialog3G.show();
            }
        });
    }


    public void checkCurrIndex(int who){
        // Lets the service shift its current index after the queue item at this position is
        // removed.
        if (services != null) {
            services.checkDelCurrIndex(who);
        }
    }

}
