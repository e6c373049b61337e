package com.talvotia.interviewtool.bean;

/**
 * Fields hold the server's values as strings; none is parsed or validated here.
 */
public class AccUrlItem {	
	public String obl;//原始宽
	public String org;//原始高
	public String size;//文件大小
	public String squ;//瀑布流图宽高比
	public String vif;//缩略图宽高比
	public String extension;//格式类型0:视频1:音频2:图片
}
