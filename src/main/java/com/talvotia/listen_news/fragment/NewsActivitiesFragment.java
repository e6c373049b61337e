package com.talvotia.listen_news.fragment;

/**
 * 活动(栏目类型5，如MainAct.ACTIVITY_NODE)：栏目的活动新闻列表
 */
public class NewsActivitiesFragment extends NewsListFragment {
}
