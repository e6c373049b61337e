/*
 * Builds its views in code: a ViewPager fills the frame, with a bar at the bottom holding the
 * title and the dots. With two or more news the adapter reports 100 pages per news and starts in
 * the middle, and the page number modulo the list size gives the news. A Handler posts mCycle to
 * move one page at a time. Touches, attaching and detaching start and stop the cycle, and each
 * page change updates the title and dots and tells ICancelSlide.
 */
package com.talvotia.listen_news.libs.imagecycle;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotia.listen_news.utils.NewsUrls;
import com.talvotia.listen_news.view.interfaces.ICancelSlide;
import com.talvotia.listen_sdk.app.bean.News;

import java.util.ArrayList;

/**
 * 新闻图片轮播: the pictures of a list of news in a pager that turns to the next one every three
 * seconds and starts again after the last, with the news title and one dot per picture below.
 * Each picture's ImageView carries its News as tag.
 */
public class ImageCycleView extends FrameLayout {

	/**
	 * Milliseconds between automatic page turns.
	 */
	private static final int CYCLE_DELAY = 3000;

	private ViewPager mPager;
	private TextView mTitle;
	private LinearLayout mDots;
	private ArrayList<News> mNewsList = new ArrayList<News>();
	private ImageCycleViewListener mListener;
	private ICancelSlide mICancelSlide;
	/**
	 * A Handler made on the constructing thread, so mCycle runs there, which is the main thread
	 * for a view.
	 */
	private final Handler mHandler = new Handler();

	private final Runnable mCycle = new Runnable() {
		@Override
		public void run() {
			// Each run posts itself again. With fewer than two news it stops instead, until
			// startCycle is called again.
			if (mNewsList.size() > 1) {
				mPager.setCurrentItem(mPager.getCurrentItem() + 1);
				mHandler.postDelayed(this, CYCLE_DELAY);
			}
		}
	};

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new ViewPager(context);
		// Added before the bar, so the bar is drawn over the pager.
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0x66000000);
		int padding = dp(6);
		bar.setPadding(padding, padding, padding, padding);
		mTitle = new TextView(context);
		mTitle.setTextColor(0xffffffff);
		mTitle.setTextSize(15);
		mTitle.setSingleLine(true);
		mTitle.setEllipsize(TextUtils.TruncateAt.END);
		// A width of 0 with weight 1 gives the title whatever the dots leave, and the title ends
		// in an ellipsis when it doesn't fit.
		bar.addView(mTitle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		mDots = new LinearLayout(context);
		bar.addView(mDots);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Maps the virtual page to a news: with 3 news, page 150 gives index 0. It runs on
				// every change, automatic turns included.
				select(position % mNewsList.size());
				if (mICancelSlide != null) {
					mICancelSlide.cancelSlide();
				}
			}
		});
	}

	private int dp(int value) {
		// With a density of 2.0, dp(7) gives 14 pixels; the cast drops any fraction.
		return (int) (value * getResources().getDisplayMetrics().density);
	}

	/**
	 * Shows the pictures (imgurl1) of the news. The same list bound again keeps the page shown.
	 */
	public void setImageResources(ArrayList<News> newsList, ImageCycleViewListener listener) {
		mListener = listener;
		// The same list object on a pager that already has pages only replaces the listener, so
		// the shown page and dots stay. Changes made inside that same list object are therefore
		// not shown by binding it again.
		if (newsList == mNewsList && mPager.getAdapter() != null && mPager.getAdapter().getCount() > 0) {
			return;
		}
		mNewsList = newsList;
		mDots.removeAllViews();
		// Dots are made only for two or more news; a single picture gets none.
		for (int i = 0; newsList.size() > 1 && i < newsList.size(); i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(7), dp(7));
			params.leftMargin = dp(4);
			mDots.addView(new View(getContext()), params);
		}
		mPager.setAdapter(new CycleAdapter());
		// 从中间开始，两个方向都能一直滑
		mPager.setCurrentItem(newsList.size() > 1 ? newsList.size() * 50 : 0);
		if (!newsList.isEmpty()) {
			// Sets the title and dots for index 0, the news at the starting page size*50.
			select(0);
		}
		// The first automatic turn comes a full delay after binding.
		startCycle();
	}

	public void setCancelSlide(ICancelSlide iCancelSlide) {
		mICancelSlide = iCancelSlide;
	}

	private void select(int index) {
		// index must be within mNewsList. With one news there are no dots, so the loop below does
		// nothing.
		mTitle.setText(mNewsList.get(index).newstitle);
		for (int i = 0; i < mDots.getChildCount(); i++) {
			// Each dot gets a fresh oval on every call, and the dot at index gets its own color.
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == index ? 0xffffffff : 0xff888888);
			mDots.getChildAt(i).setBackgroundDrawable(dot);
		}
	}

	private void startCycle() {
		// Removing first leaves at most one mCycle pending, so repeated calls from binding,
		// attaching and touch-up don't make the pages turn faster.
		mHandler.removeCallbacks(mCycle);
		mHandler.postDelayed(mCycle, CYCLE_DELAY);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 手指按住时不自动翻页
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mHandler.removeCallbacks(mCycle);
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			// CANCEL restarts the cycle too, so a touch taken over by a parent doesn't leave the
			// cycle stopped.
			startCycle();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startCycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes the pending turn so the Handler stops turning a pager that is no longer on
		// screen.
		mHandler.removeCallbacks(mCycle);
		super.onDetachedFromWindow();
	}

	private class CycleAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Two or more news give 100 virtual pages each. One news gives a single page, so there
			// is nothing to swipe to.
			return mNewsList.size() > 1 ? mNewsList.size() * 100 : mNewsList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// index is final, so the click listener reports the news index, not the virtual page.
			final int index = position % mNewsList.size();
			News news = mNewsList.get(index);
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setTag(news);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// mListener must be set before pages are made; setImageResources assigns it
					// before setting the adapter.
					mListener.onImageClick(index, v);
				}
			});
			mListener.displayImage(NewsUrls.getImageURL(news.imgurl1), imageView);
			// The pager needs the view both added to container and returned as the page's key, and
			// isViewFromObject compares the two by identity.
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * 轮播图片监听
	 */
	public interface ImageCycleViewListener {

		/** Loads the picture at imageURL into imageView. */
		void displayImage(String imageURL, ImageView imageView);

		/** A tap on the picture of the news at position (its ImageView has the News as tag). */
		void onImageClick(int position, View imageView);
	}
}
