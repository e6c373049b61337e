/*
 * Plain holder of three folder paths, filled by Utils.loadConfig.
 */
package com.talvotia.interviewtool.bean;

/** Where the interview tool keeps its recordings, videos and photos. */
public class Config {
	public String audioPath;
	public String videoPath;
	public String imagePath;
}
