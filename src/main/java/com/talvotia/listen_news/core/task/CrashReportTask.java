/*
 * Collects crash logs and posts them as one report to a feedback endpoint, on a background thread.
 * After a one-second pause it reads every file in the crash log cache directory and joins their
 * contents into a single text. It sends that text with the OS and software versions as form fields
 * through HttpUtils.crashReport. The files it listed are deleted in the finally block, so a log is
 * never sent twice, even when the upload failed.
 */
package com.talvotia.listen_news.core.task;

import android.util.Log;

import com.talvotia.listen_news.net.HttpUtils;
import com.talvotia.listen_news.utils.FileUtils;
import com.talvotia.listen_news.utils.MyConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CrashReportTask extends Thread {

	/**
	 * Both versions are sent unchanged as the os_version and sw_version form fields.
	 */
	private String osVersion;
	private String swVersion;
	
	public CrashReportTask(String os_version,String sw_version){
		this.osVersion = os_version;
		this.swVersion = sw_version;
	}
	
	@Override
	public void run() {
		try{
			// If the sleep is interrupted, the task ends before any log is read or deleted.
			Thread.sleep(1000);
		}catch(Exception ex){
			return;
		}
		
		File log_dir = new File(MyConstants.PATH_CACHE_LOG);
		// With no log directory there is nothing to send and nothing to delete.
		if(!log_dir.exists()){
			return;
		}
		
		File[] files = null;
		
		try{
			files = log_dir.listFiles();
			
			// listFiles returns null if the path is not a readable directory. An empty array also
			// returns early, and the finally block then has nothing to delete.
			if(files==null||files.length==0){
				return;
			}
			
			StringBuilder builder = new StringBuilder("崩溃报告:\n\n\n\n");
			String temp;
			// Each file's text is followed by three newlines and a row of asterisks, so two files
			// give two separators, including a trailing one.
			for(File f : files){
				temp = FileUtils.getFileContentFromExternal(f.getAbsolutePath());
				builder.append(temp);
				builder.append("\n\n\n");
				builder.append("**************");
			}
			
			String client_crash_info = builder.toString();
			// Angle brackets become parentheses, so "<init>" is sent as "(init)".
			client_crash_info = client_crash_info.replaceAll("\\<", "(").replaceAll("\\>", ")");
			
			List<NameValuePair> formParams = new ArrayList<NameValuePair>();
			formParams.add(new BasicNameValuePair("os_version", this.osVersion));
			formParams.add(new BasicNameValuePair("sw_version", this.swVersion));
			formParams.add(new BasicNameValuePair("dcode", "1"));
			formParams.add(new BasicNameValuePair("client_type", "0"));
			formParams.add(new BasicNameValuePair("content", client_crash_info));
			formParams.add(new BasicNameValuePair("email", ""));
			
			String requrl = "http://feedback.example/WebInterface/feedback.aspx";
			HttpUtils.crashReport(requrl, formParams);
		}catch(Exception ex){
			// A failed read or upload is only logged; the finally block below still deletes the
			// logs.
			Log.d("CrashReportTask", "crash report task error: "+ ex.getMessage());
		}finally{
			// crash logs are removed whether or not the report went out
			if(files!=null&&files.length>0){
				// Only the files captured by the earlier listing are deleted; a log written after
				// that point survives until the next run.
				for(File f : files){
					f.delete();
				}
			}
		}
	}
}
