/*
 * Holds one news item picked for offline download by LiftDownLoadService: its class id, page URL,
 * item id, time and audio path, taken from the index attributes id, titleurl, id, newstime and
 * Audio. The item id also serves as the saved audio file name, and the audio path is appended to
 * the audio server root.
 */
package com.talvotia.listen_news.setting;

public class OfflineSettings {
	private String refCid;
	private String new_url;
	private String new_id;
	private String new_time;
	private String audioPath;
	
	
	public OfflineSettings(String refCid,String new_url,String new_id,String new_time,String audioPath){
		this.refCid = refCid;
		this.new_url = new_url;
		this.new_id = new_id;
		this.new_time = new_time;
		this.audioPath = audioPath;
	}
	public String getAudioPath() {
		return audioPath;
	}
	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}
	public String getRefCid() {
		return refCid;
	}
	public void setRefCid(String refCid) {
		this.refCid = refCid;
	}
	public String getNew_url() {
		return new_url;
	}
	public void setNew_url(String new_url) {
		this.new_url = new_url;
	}
	public String getNew_id() {
		return new_id;
	}
	public void setNew_id(String new_id) {
		this.new_id = new_id;
	}
	public String getNew_time() {
		return new_time;
	}
	public void setNew_time(String new_time) {
		this.new_time = new_time;
	}
}
