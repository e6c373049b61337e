package com.talvotia.listen_news.widget;

/**
 * Called after a drag, with the original and target positions as list indexes.
 */
public interface OnRearrangeListener {
    /**
     * 重排数据
     * @param from 被拖拽的元素位置
     * @param to  目标位置
     */
    void onRearrange(int from, int to);
}
