/*
 * Plain row holder that InterviewDB fills from the path and status columns.
 */
package com.talvotia.interviewtool.bean;

/** An upload of the interview tool: the file and its state (-1 failed, 1 done, else running). */
public class UploadTaskBean {
	public String path;
	public int status;
}
