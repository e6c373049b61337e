package com.talvotia.listen_news.newsdetials;

/**
 * Callback given new layout bounds as left, right, top and bottom.
 */
public interface OnLayoutSizeChange {
	/**
	 * 监听布局尺寸的变化的接口
	 * @param lef 左边距
	 * @param right 右边距
	 * @param top 上边距
	 * @param bottom 下边距
	 */
	public abstract void changeSize(int lef, int right, int top,int bottom);
}
