package com.talvotia.listen_news.fragment;

/**
 * 图集(栏目类型4)：栏目的图集新闻列表；图集(newstype 5)由MainAct.openNewsDetail在图片浏览中打开
 */
public class PicsetFragment extends NewsListFragment {
}
