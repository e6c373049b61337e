/*
 * Turns a typed keyword into a search node and opens a result list. Both the keyboard's search
 * action and the button call search, which trims, checks and URL-encodes the keyword, then pushes
 * a NewsListFragment. The query lives in the shared static MainAct.SEARCH_NODE, so each search
 * overwrites the previous search's URL.
 */
package com.talvotia.listen_news.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.BaseFragment;
import com.talvotia.listen_news.base.MainAct;
import com.talvotia.listen_news.utils.AppSettings;
import com.talvotia.listen_news.utils.NewsUrls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 搜索(MainAct第4个标签)：输入关键词，结果以MainAct.SEARCH_NODE在NewsListFragment(fromSearch)中列出
 */
public class SearchFragment extends BaseFragment {
	private View mView;
	private EditText mSearchEdit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.news_search_fragment, null);
		mSearchEdit = (EditText) mView.findViewById(R.id.search_edit);
		mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					// Consuming the search action stops it from being handled further; any other
					// action returns false and keeps its default handling.
					return true;
				}
				return false;
			}
		});
		mView.findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		switchMode(AppSettings.NIGHT_MODE);
		return mView;
	}

	/** 打开搜索结果：第1页，每页10条(NewsListFragment翻页时改写page) */
	private void search() {
		String keyword = mSearchEdit.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			toast("请输入关键词");
			return;
		}
		mainAct.hideSoftInput(mSearchEdit);
		try {
			// Encoding makes spaces and non-ASCII text URL-safe, so "a b" becomes "a+b"; UTF-8 is
			// always supported in Java, so the catch should not run.
			keyword = URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// For the keyword news, the URL is NewsUrls.SEARCH_NEWS followed by
		// news&page=1&pagesize=10.
		MainAct.SEARCH_NODE.nodeurl = NewsUrls.SEARCH_NEWS + keyword + "&page=1&pagesize=10";
		Bundle bundle = new Bundle();
		bundle.putSerializable(MainAct.TAG_FRAGMENT, MainAct.SEARCH_NODE);
		bundle.putBoolean("fromSearch", true);
		NewsListFragment mNewsListFragment = new NewsListFragment();
		mNewsListFragment.setArguments(bundle);
		mainAct.pushFragment(mNewsListFragment);
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
	}

	@Override
	public void switchMode(boolean isNight) {
		if (mView != null) {
			mView.setBackgroundResource(isNight ? R.color.night_fmt_background : R.color.fmt_background);
			// Night mode swaps both the page background and the colour of the input text.
			mSearchEdit.setTextColor(getResources().getColor(
					isNight ? R.color.night_news_read_none : R.color.news_read_none));
		}
	}
}
