/*
 * Loads the recommended-column XML on a background thread and turns it into play items for the
 * player. The XML comes from the network when at least 30 seconds have passed since the
 * "recommend-column-refresh-time" entry in MyApplication._refreshTime, and otherwise from the
 * internal file "recommend_columns". Either path falls back to the other source when it yields
 * nothing. The XML is parsed, and only columns whose id matches a subscribed column are kept. Each
 * news item becomes a PlayItem. Audio that is not yet cached is queued on MyApplication._dQueue
 * and fetched by GetAudioDataTask, which writes the file, signals the activity and removes the id
 * from the queue.
 */
package com.talvotia.listen_news.core.task;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.talvotia.listen_news.MainActivity;
import com.talvotia.listen_news.MyApplication;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.core.parser.RecommendColumnParser;
import com.talvotia.listen_news.entity.Column;
import com.talvotia.listen_news.entity.News;
import com.talvotia.listen_news.entity.RecommendColumn;
import com.talvotia.listen_news.net.HttpUtils;
import com.talvotia.listen_news.net.NetUtils;
import com.talvotia.listen_news.player.PlayItem;
import com.talvotia.listen_news.utils.FileUtils;
import com.talvotia.listen_news.utils.MyConstants;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * xml头条下载工作线程
 */
public class GetTodayReccolumnXmlTask extends Thread{

    /**
     * Cast from the constructor's Context, so the caller must pass a MainActivity or construction
     * throws ClassCastException; its playViewHandler is used to show toasts on the UI thread.
     */
    private MainActivity context;

    private String TAG="GetTodayReccolumnXmlTask";

    /**
     * When false, convertData still builds play items but queues no audio downloads.
     */
    private boolean isDownload;

    public GetTodayReccolumnXmlTask(Context context, boolean isDownload){
        this.context=(MainActivity)context;
        this.isDownload = isDownload;
    }

    public void run(){
        OutputStream out=null;
        try{
            String xml_Reccolumn=null;

            long now=new Date().getTime();
            // Example: last refresh at 100000 ms and now at 125000 ms gives 25000, under 30000, so
            // the cached file is read; at 131000 ms the network is tried.
            if(((now-MyApplication._refreshTime.get("recommend-column-refresh-time")))>=30000L){
                // 从来没有下载过或已过期
                if(NetUtils.isNetworkAvailable(context)){
                    // The URL is the first XML domain plus the recColumn2 path; a null or empty
                    // reply counts as a failed fetch.
                    xml_Reccolumn=HttpUtils.requestContentWithGet22(MyApplication._config.getXmldomain().getFirst()+MyApplication._config.getRecColumn2().getUrl());
                    if(xml_Reccolumn==null||"".equals(xml_Reccolumn)){
                        xml_Reccolumn=FileUtils.getFileContentFromInternal(context, "recommend_columns");
                    }else{
                        // The refresh time is stamped only after the write succeeds; if the write
                        // throws, control jumps to the outer catch and no play items are built.
                        out=context.openFileOutput("recommend_columns",Context.MODE_PRIVATE);
                        out.write(xml_Reccolumn.getBytes());
                        out.flush();
                        MyApplication._refreshTime.put("recommend-column-refresh-time", now);//更新刷新时间
                    }
                }else{
                    xml_Reccolumn=FileUtils.getFileContentFromInternal(context, "recommend_columns");
                }
            }else{
                // 曾经下载过，当未过期
                xml_Reccolumn=FileUtils.getFileContentFromInternal(context, "recommend_columns");
                // Even within the 30-second window, an empty cache triggers a fetch when the
                // network is up.
                if((xml_Reccolumn==null||"".equals(xml_Reccolumn))&&NetUtils.isNetworkAvailable(context)){
                    xml_Reccolumn=HttpUtils.requestContentWithGet22(MyApplication._config.getXmldomain().getFirst()+MyApplication._config.getRecColumn2().getUrl());
                    if(xml_Reccolumn!=null&&!xml_Reccolumn.equals("")){
                        OutputStream reColumnOut = null;
                        try {
                            // A failed write here is swallowed, so the fetched XML is still used
                            // but the refresh time stays old and the next run refetches.
                            reColumnOut = context.openFileOutput("recommend_columns",Context.MODE_PRIVATE);
                            reColumnOut.write(xml_Reccolumn.getBytes());
                            reColumnOut.flush();
                            MyApplication._refreshTime.put("recommend-column-refresh-time", now);//更新刷新时间
                        } catch (Exception e) {
                        }finally{
                            if(reColumnOut != null){
                                reColumnOut.close();
                            }
                        }
                    }
                }
            }

            // Reached when both network and cache gave nothing; the toast is posted through the
            // handler because run() is off the UI thread.
            if(xml_Reccolumn==null||"".equals(xml_Reccolumn)){
                context.playViewHandler.post(new Runnable() {
                    public void run() {
                        Toast toast = Toast.makeText(context, context.getResources().getString(R.string.msg_err_play), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                });
                return;
            }else{
                RecommendColumnParser parser = new RecommendColumnParser();
                // The string is re-encoded as UTF-8 bytes because the parser reads a stream.
                InputStream in = new ByteArrayInputStream(xml_Reccolumn.getBytes("utf-8"));
                List<RecommendColumn> rcc=parser.parseMulti(in);

                // A parse that yields no columns is reported to the user the same way as missing
                // XML.
                if(rcc==null||rcc.size()==0){
                    context.playViewHandler.post(new Runnable() {
                        public void run() {
                            Toast toast = Toast.makeText(context, context.getResources().getString(R.string.msg_err_play), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    });
                    return;
                }else{
                    //去下载音频数据

                    ArrayList<PlayItem> items=convertData(rcc);
                    //保存数据

                    MyApplication._player.addAll(items);
                    // Persists the player's global data after the new items are added, so a
                    // restart sees them.
                    FileUtils.saveSession(context, MyApplication._player.getGlobalData());
                    FileUtils.saveSession(context, MyApplication._player.getGlobalData());

                }
            }}catch(Exception e){
                Log.d(TAG, "play recommend audio error: "+e.getMessage());
            }finally{
                if(out != null){
                    try {
                        out.close();
                    } catch (Exception e) {
                        Log.d(TAG, "play recommend audio (close stream) error: "+e.getMessage());
                    }
                }
            }

    }

    /**
     * 根据对象生成播放内容
     */
    private ArrayList<PlayItem> convertData(List<RecommendColumn> ColumnList){
        // Filters the columns and then flattens their news into PlayItems. A column appears in
        // re_columns once per subscribed column whose classid equals its id, and the result keeps
        // the parser's column order. Returns null for null or empty input.
        ArrayList<RecommendColumn> re_columns=new ArrayList<RecommendColumn>();
        if(ColumnList!=null&&ColumnList.size()!=0){
            ArrayList<PlayItem> playList=new ArrayList<PlayItem>();
            //去掉没有订阅的recommend-column
            int len=ColumnList.size();
            for(int i=0;i<len;i++){
                // Reads the subscription list published by GetTodayRecnodesXmlTask, so that task
                // must have run first for any column to match.
                ArrayList<Column> all_columns=MyApplication._all_subscribed_columns;
                for(Column c:all_columns){
                    if(c.getClassid().equals(ColumnList.get(i).getId())){
                        re_columns.add(ColumnList.get(i));
                    }
                }
            }

            for(int i=0;i<re_columns.size();i++){
                RecommendColumn _recolumn=re_columns.get(i);
                for(int j=0;j<_recolumn.getNewses().size();j++){
                    News _news=(News)_recolumn.getNewses().get(j);
                    String nid=_news.getId();
                    //检查本地是否有文件 cache
                    int dstate=0;
                    // A news item counts as cached (dstate 1) only if a file named by its id
                    // exists under PATH_CACHE_AC.
                    File f=new File(MyConstants.PATH_CACHE_AC+File.separator+nid);
                    if(f.exists()){
                    	dstate = 1;
                    }else{
                        // The queue check stops a second download of an id whose fetch is still
                        // pending, because GetAudioDataTask dequeues the id only when it finishes.
                        if(!MyApplication._dQueue.contains(nid)){
                        	if(isDownload){
	                            MyApplication._dQueue.enqueue(nid);
	                            GetAudioDataTask gat=new GetAudioDataTask(_news.getAudiourl(), nid);
	                            MyApplication._audioThreadPool.put(gat);
                        	}
                        }
                    }
                    // The item always gets the cache path, even when dstate is 0 and its download
                    // has only been queued.
                    PlayItem pi=new PlayItem(0,_recolumn.getId(),_news.getId(),dstate,_news.getTitle(),MyConstants.PATH_CACHE_AC+File.separator+nid,_news.getAudiourl(),0,_news.getTitleurl(),_recolumn.getClassname());
                    playList.add(pi);
                }
            }
            return playList;
        }else{
            return null;
        }
    }

    /**
     * Compares canonical paths so "..", "." or links in the id cannot place the file outside the
     * cache directory. The trailing separator keeps a sibling such as ".../ac2/x" from matching
     * base ".../ac". Any IOException counts as outside.
     */
    private static boolean isInCacheDir(File f){
        try {
            String base = new File(MyConstants.PATH_CACHE_AC).getCanonicalPath();
            if(!base.endsWith(File.separator)){
                base = base + File.separator;
            }
            return f.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Downloads one audio file into the cache. Every exit path removes the id from
     * MyApplication._dQueue, so convertData may queue it again later.
     */
    public class GetAudioDataTask extends Thread{
        private final String TAG="GetAudioDataTsk";
        private String _urlStr;
        private String _nid;
        public GetAudioDataTask(String urlStr,String nid ){
            _urlStr=urlStr;
            _nid=nid;
        }

        public void run(){
            String path=MyConstants.PATH_CACHE_AC+File.separator+_nid;
            if(_urlStr==null||"".equals(_urlStr)){
            	MyApplication._dQueue.dequeue(_nid);
            	return; //音频URL为空
            }
            // An id that resolves outside the cache directory is dropped without any network
            // access.
            if(!isInCacheDir(new File(path))){
            	MyApplication._dQueue.dequeue(_nid);
            	return;
            }
            // The stored URL is relative; the first audio domain is prefixed here.
            _urlStr=MyApplication._config.getAudiodomain().getFirst()+_urlStr;
            InputStream in = null;
            OutputStream out = null;
            try {
                HttpClient client;
                try {
                    BasicHttpParams httpParams = new BasicHttpParams();
                    // Timeouts: 5 s to connect and 6 s between reads; exceeding either lands in
                    // the catch below, which deletes the partial file.
                    HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
                    HttpConnectionParams.setSoTimeout(httpParams, 6000);
                    client = new DefaultHttpClient(httpParams);
                    HttpGet request = new HttpGet(_urlStr);
                    request.addHeader("Accept", "*/*");
                    request.addHeader("Charset", "utf-8");
                    HttpResponse response = client.execute(request);
                    int code = response.getStatusLine().getStatusCode();
                    if(code == HttpStatus.SC_OK){
                        in=response.getEntity().getContent();
                        out = new FileOutputStream(new File(path));
                        // Copies the body in 2048-byte chunks until read returns -1.
                        byte[] buffer = new byte[2048];
                        int len = 0;
                        while (true){
                            len = in.read(buffer);
                            if(len == -1){
                                break;
                            }
                            out.write(buffer, 0, len);
                        }
                        out.flush();
                    }else{
                        Log.d(TAG, "saveFileToLocal(\""+_urlStr+"\", \""+path+"\") error-code: "+code);
                        File f=new File(path);
                        // Any partial file is removed after a failure, so it is never counted
                        // as cached (dstate 1) on the next conversion.
                        if(f.exists()){
                            f.delete();
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, "saveFileToLocal(\""+_urlStr+"\", \""+path+"\") error: "+e.getMessage());
                    File f=new File(path);
                    if(f.exists()){
                        f.delete();
                    }
                }
            }finally{
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                }catch (Exception e) {
                    Log.d(TAG, "saveFileToLocal(\""+_urlStr+"\", \""+path+"\") (close stream) error: "+e.getMessage());
                }
            }
            // Message 14 is sent after every attempt that got this far, whether or not it
            // succeeded, and is skipped if no activity is registered.
            MainActivity ac = MyApplication.getInstance()._activity;
            if(ac != null) ac.playViewHandler.sendEmptyMessage(14);
			MyApplication._dQueue.dequeue(_nid);
        }
    }
}
