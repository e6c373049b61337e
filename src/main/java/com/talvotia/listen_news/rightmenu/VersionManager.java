/*
 * Checks a remote XML version descriptor against the installed app's versionCode and, when the
 * remote one is higher, offers to download and install the new package. getNewVersion starts a
 * background thread that reads the installed code and fetches and parses the descriptor into the
 * shared fields versionInfo, newVersion and location. That thread then posts NewVersionDialog to a
 * Handler created on the calling thread. Confirming the dialog runs newVersionUpdate, which shows
 * a progress dialog, downloads from location on another thread, and posts InstallRunnable or a
 * plain dismiss back through the same handler. getNewVersion must run first, because it creates
 * the handler and fills the location that later steps use.
 */
package com.talvotia.listen_news.rightmenu;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.talvotia.listen_news.net.HttpUtils;
import com.talvotia.listen_news.net.NetUtils;
import com.talvotia.listen_news.utils.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpStatus;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public final class VersionManager {
	
	Context context = null;
	/**
	 * When 0, NewVersionDialog also reports that no update is needed; any other value keeps the
	 * up-to-date case silent.
	 */
	int where=-1;
	Handler handler = null;
	/**
	 * Starts at -1, so a failed or empty fetch leaves it at -1, which is not greater than any
	 * valid installed code, and no update dialog appears.
	 */
	int newVersion=-1;
	int oldVersion = -1;
	String xml = null;
	String location = null;
	String versionInfo = null;
	ProgressDialog myDialog = null;
	String apkName = "suishenting.apk";

	public VersionManager(Context context, int where){
		this.context =context;
		this.where = where;
	}
	public void getNewVersion(){
		// The no-argument Handler binds to the calling thread's looper, so call this from the UI
		// thread for the dialogs and progress updates to run there.
		handler = new Handler();
		Thread newVersionThread = new Thread(new NewVersionThread());
		newVersionThread.start();		
	}

	class NewVersionThread implements Runnable{
		public void run(){
			oldVersion = getVerCode();
			versionInfo = getNewVerInfo();
			if(versionInfo != null && versionInfo.length() != 0){
				// versionInfo has the form versionNum,versionName,size,update; for
				// "12,2.1,3MB,notes" the first field gives newVersion 12.
				newVersion = Integer.parseInt(versionInfo.split(",")[0]);
			}
			handler.post(new NewVersionDialog());
		}
	}

	public String getNewVerInfo(){
		String versionInfo = null;
		HashMap<String, String> map = new HashMap<String, String>();
		if(NetUtils.isNetworkAvailable(context)){
			HttpParams params = new BasicHttpParams();			
			params.setParameter("down_apk", "");
			// A null or empty body returns null, so run() keeps newVersion at -1.
			xml =  HttpUtils.requestContentWithGet21("http://update-server.example:10801/version/suishenting.xml");
			if(xml == null || xml.length() == 0)
				return null;
			NewVersionParser(map, xml);
			int versionNum = Integer.parseInt(map.get("versionNum"));
			String versionName = map.get("versionName");		
			String size = map.get("size");
			// Stored in a field because downloadApkFile reads it later on a different thread.
			location = map.get("location");
			String update = map.get("update");
			versionInfo = versionNum + "," + versionName + "," + size + "," + update;			
		}
		return versionInfo;
	}
	/**
	 * Returns the installed package's versionCode, or -1 if the lookup throws.
	 */
	public int getVerCode() {
		int verCode = -1; 
		try {
			verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return verCode;
	}
	class NewVersionDialog implements Runnable{
		@Override
		public void run(){
			if(newVersion>oldVersion){
				//新版本
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("检测到新版本，是否确认更新？");
				// Fields 1, 2 and 3 of versionInfo fill the message with versionName, size and
				// update text, in that order.
				builder.setMessage("versionCode:" + versionInfo.split(",")[1] + "\n" + "size:" + versionInfo.split(",")[2] + "\n修改了以下内容：\n" +
						versionInfo.split(",")[3]);
				builder.setPositiveButton("确定", new OnClickListener(){
					@Override
					public void onClick(DialogInterface d, int arg1) {
						d.dismiss();
						newVersionUpdate();						
					}				
				});
				builder.setNegativeButton("取消", new OnClickListener(){
					@Override
					public void onClick(DialogInterface d, int arg1) {
						d.dismiss();
					}
				});
				builder.show();
			} else if (where==0){
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("提示");
				builder.setMessage("当前已经是最新版本，无需更新");
				builder.setPositiveButton("确定", new OnClickListener(){
					@Override
					public void onClick(DialogInterface d, int arg1) {
						d.dismiss();
					}				
				});
				builder.setNegativeButton("取消", new OnClickListener(){
					@Override
					public void onClick(DialogInterface d, int arg1) {
						d.dismiss();
					}
				});
				builder.show();
			}
		}
	}
	public void newVersionUpdate(){
		// Indeterminate and cancelable; either InstallRunnable or the failure path below dismisses
		// it.
		myDialog = ProgressDialog.show(context, "", "正在下载新版本，请稍后...", true); 
		myDialog.setCancelable(true); 
		new Thread() { 
			public void run() { 
				try { 
					downloadApkFile();
				} catch (Exception e) { 
					// Any exception from the download dismisses the dialog on the handler's thread
					// and returns before the install step is posted.
					handler.post(new Runnable() {
						public void run() {
							myDialog.dismiss();
						}
					});
					return; 
				}
				handler.post(new InstallRunnable()); 
			} 
		}.start(); 
	}
	public void downloadApkFile(){
		HttpURLConnection conn = null;
		InputStream inStream = null;
		try {
			URL url = new URL(location);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setRequestMethod("GET");
			conn.connect();
			// Only HTTP 200 is accepted; any other status throws, which sends newVersionUpdate
			// down its failure path.
			if (conn.getResponseCode() == HttpStatus.SC_OK) {
				inStream = conn.getInputStream();
				FileUtils.createUpdateFile(apkName);				
				final File file = FileUtils.writeToSDFromInput(apkName, inStream); 
				// Moves the written file to FileUtils.getSDPATH() plus apkName on a separate
				// thread.
				new Thread(){
					public void run(){
						File f = new File(FileUtils.getSDPATH()+apkName);
						file.renameTo(f);
					}
				}.start();
			} else {
				throw new RuntimeException("download failed: " + conn.getResponseCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrown unchecked so the caller in newVersionUpdate learns of the failure.
			throw new RuntimeException(e);
		}finally{
			// The connection is released on both success and failure.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	class InstallRunnable implements Runnable { 
		public void run() { 
			myDialog.dismiss(); 
			Intent intent = new Intent(Intent.ACTION_VIEW); 
			String apkFilePath = FileUtils.getSDPATH() + apkName; 
			// Uses the same path the downloaded file is renamed to, with the Android package MIME
			// type so an installer handles the view intent.
			intent.setDataAndType(Uri.parse("file://" + apkFilePath), "application/vnd.android.package-archive"); 
			context.startActivity(intent); 
		} 
	}
	/**
	 * Fills map with the values NewVersionXMLParser collects; parse errors are only printed, which
	 * can leave map partly filled.
	 */
	public void NewVersionParser(HashMap<String, String> map,String xml){	
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			// the version file comes from the network, so external entities are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			NewVersionXMLParser newVersionXMLParser = new NewVersionXMLParser(map);
			xmlReader.setContentHandler(newVersionXMLParser);
			xmlReader.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
