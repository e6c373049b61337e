package com.talvotia.listen_news.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotia.listen_news.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.Arrays;
import java.util.List;

/**
 * MainAct的基类：onCreate中由getAct()设置布局，再取标题栏，最后processLogic()。
 * 标题栏(top_view)的按钮由当前显示的fragment通过onFragmentShowing设置。
 */
public abstract class BaseAct extends FragmentActivity {
	/** 侧滑菜单；主版本没有侧滑菜单，保持为null */
	public SlidingMenu mSlidingMenu;

	public TextView mTopTitle;
	public View mTopBack, mTopShare, mTopComment, mTopFavorite, mTopOther,
			mTopClose, splitView;
	private View mTopBar;
	private Drawable mTopBarBackground;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getAct();
		mTopBar = findViewById(R.id.top_view);
		mTopBarBackground = mTopBar.getBackground();
		mTopTitle = (TextView) findViewById(R.id.topTitle);
		mTopBack = findViewById(R.id.topBack);
		mTopShare = findViewById(R.id.topShare);
		mTopComment = findViewById(R.id.topComment);
		mTopFavorite = findViewById(R.id.topFavoite);
		mTopOther = findViewById(R.id.topOther);
		mTopClose = findViewById(R.id.topClose);
		splitView = findViewById(R.id.topLine);
		processLogic();
	}

	/** 设置布局并返回自身 */
	protected abstract BaseAct getAct();

	protected abstract void processLogic();

	public abstract void showNaviga();

	public abstract void hideNaviga();

	/**
	 * 设置标题栏：标题、按名称显示的按钮(其余隐藏，点击交给fmt)，以及底部导航是否显示。
	 * 
	 * @param canSlide 可否滑出侧滑菜单；主版本没有侧滑菜单
	 * @param buttons 要显示的按钮名，如"mTopBack"，""表示不显示
	 */
	public void onFragmentShowing(BaseFragment fmt, boolean showNaviga,
			String title, boolean canSlide, String... buttons) {
		if (showNaviga)
			showNaviga();
		else
			hideNaviga();
		mTopTitle.setText(title);
		mTopClose.setVisibility(View.GONE);
		List<String> shown = Arrays.asList(buttons);
		String[] names = { "mTopBack", "mTopShare", "mTopComment",
				"mTopFavorite", "mTopOther" };
		View[] views = { mTopBack, mTopShare, mTopComment, mTopFavorite,
				mTopOther };
		for (int i = 0; i < views.length; i++) {
			views[i].setVisibility(shown.contains(names[i]) ? View.VISIBLE
					: View.GONE);
			views[i].setOnClickListener(fmt);
		}
	}

	/** 显示或隐藏标题栏的背景与分隔线(按钮不变)，如全屏看图时 */
	@SuppressWarnings("deprecation")
	public void showNormalBar(boolean show) {
		mTopBar.setBackgroundDrawable(show ? mTopBarBackground : null);
		splitView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	/** 新闻角标：1专题 2推广 3热门 4直播，其余-1(不显示) */
	public static int getIconTypeRes(String iconType) {
		if ("1".equals(iconType))
			return R.drawable.article_tip_special;
		if ("2".equals(iconType))
			return R.drawable.article_tip_promotion;
		if ("3".equals(iconType))
			return R.drawable.article_tip_hot;
		if ("4".equals(iconType))
			return R.drawable.article_tip_live;
		return -1;
	}

	public void toast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}
}
