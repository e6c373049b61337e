/*
 * Pages through a list of image URLs with a row of dot indicators under the pager.
 * setImageResources builds one dot per URL, installs a new ImageCycleAdapter and jumps to the
 * start position. The page listener and the adapter count both read mImageViews and mAdvAdapter,
 * so they depend on that call having run. The adapter inflates one page per position and hands
 * image loading and clicks to SmoothImageCycleViewListener. On each page selection
 * GuidePageChangeListener reports the index through onDisplay, calls the optional ICancelSlide and
 * moves the focused dot.
 */
package com.talvotia.listen_news.libs.imagecycle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.utils.NewsUtil;
import com.talvotia.listen_news.view.CustomViewPager;
import com.talvotia.listen_news.view.SmoothImageView;
import com.talvotia.listen_news.view.interfaces.ICancelSlide;

import java.util.ArrayList;

/**
 * 图片浏览轮播控件
 * 
 */
@SuppressLint("ClickableViewAccessibility")
public class SmoothImageCycleView extends LinearLayout {

	private ViewGroup group;
	private CustomViewPager mAdvPager = null;
	private ImageCycleAdapter mAdvAdapter;
	private ImageView mImageView = null;
	/**
	 * One dot per URL, indexed like the pages; its length is also the adapter's page count.
	 */
	private ImageView[] mImageViews = null;
	private int mImageIndex = 0;
	private Context mContext;
	/**
	 * Optional; when set, it is called on every page selection.
	 */
	private ICancelSlide mICancelSlide;

	public void setCurrentItem(int item) {
		// Negative indices are ignored; any other value goes straight to the pager.
		if (item >= 0) {
			mAdvPager.setCurrentItem(item);
		}
	}

	/**
	 * Inflates nothing, so mAdvPager and group stay null; setImageResources and setCurrentItem
	 * need the two-argument constructor's views.
	 */
	public SmoothImageCycleView(Context context) {
		super(context);
	}

	public SmoothImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Inflating with this as root attaches the layout here, so the pager and dot group are
		// found in the returned view.
		View view = LayoutInflater.from(context).inflate(R.layout.pic_cycle_view, this);
		mAdvPager = (CustomViewPager) view.findViewById(R.id.adv_pager);
		mAdvPager.setOnPageChangeListener(new GuidePageChangeListener());
		group = (ViewGroup) view.findViewById(R.id.viewGroup);
	}

	public void setImageResources(ArrayList<String> urlList, int position, SmoothImageCycleViewListener imageCycleViewListener) {
		// Clearing first makes a repeat call replace the old dots instead of appending to them.
		group.removeAllViews();
		// 图片数量
		final int imageCount = urlList.size();
		mImageViews = new ImageView[imageCount];
		for (int i = 0; i < imageCount; i++) {
			mImageView = new ImageView(mContext);
			// Each dot is 8dp square with 3dp on the left and right, converted to pixels by
			// NewsUtil.dip2px.
			LinearLayout.LayoutParams layoutParams = new LayoutParams(NewsUtil.dip2px(mContext, 8), NewsUtil.dip2px(mContext, 8));
			layoutParams.setMargins(NewsUtil.dip2px(mContext, 3), 0, NewsUtil.dip2px(mContext, 3), 0);
			mImageView.setLayoutParams(layoutParams);
			mImageViews[i] = mImageView;
			// Only the dot at the start index gets the focus drawable; for position 2 of 5, the
			// third dot is focused and the other four are blurred.
			if (i == position) {
				mImageViews[i].setBackgroundResource(R.drawable.banner_dian_focus);
			} else {
				mImageViews[i].setBackgroundResource(R.drawable.banner_dian_blur);
			}

			group.addView(mImageViews[i]);
		}

		// A new adapter is built on every call and keeps the caller's list rather than a copy.
		mAdvAdapter = new ImageCycleAdapter(mContext, urlList, imageCycleViewListener);
		mAdvPager.setAdapter(mAdvAdapter);
		// With zero or one URL the pager stays on page 0 and the dots are hidden; INVISIBLE still
		// keeps their space.
		if (mImageViews.length <= 1) {
			mAdvPager.setCurrentItem(0);
			group.setVisibility(View.INVISIBLE);
		} else {
			mAdvPager.setCurrentItem(position);
		}
	}

	/**
	 * 轮播控件的监听事件
	 * 
	 */
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int pos) {
			// Reported before the dots are updated; PicBrowseAct tracks its current page from this
			// call.
			mAdvAdapter.mImageCycleViewListener.onDisplay(pos);
			
			if (mICancelSlide != null) {
				mICancelSlide.cancelSlide();
			}
			
			int selectItem = pos;
			// Walks every dot so exactly one, the selected index, ends up focused.
			for (int i = 0, length = mImageViews.length; i < length; i++) {
				if (i == selectItem) {
					// 被选中
					mImageViews[i].setBackgroundResource(R.drawable.banner_dian_focus);
				} else {
					mImageViews[i].setBackgroundResource(R.drawable.banner_dian_blur);
				}
			}
		}
	}

	/**
	 * 自定义适配器
	 * 
	 */
	@SuppressLint("InflateParams")
	private class ImageCycleAdapter extends PagerAdapter {

		private LayoutInflater mInflater;

		/** 图片地址列表 */
		public ArrayList<String> mUrlList = new ArrayList<String>();
		/**
		 * Public so GuidePageChangeListener can reach it through mAdvAdapter.
		 */
		public SmoothImageCycleViewListener mImageCycleViewListener;

		public ImageCycleAdapter(Context context, ArrayList<String> urlList, SmoothImageCycleViewListener imageCycleViewListener) {
			mUrlList = urlList;
			mImageCycleViewListener = imageCycleViewListener;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// One page per URL; an empty URL list shows no page.
			return mImageViews.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are matched by identity, since instantiateItem returns the inflated root view
			// itself.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final String imageURL = mUrlList.get(position);
			// Inflated with no parent; container.addView below is what attaches it.
			View rootView = mInflater.inflate(R.layout.smooth_image_cycle_item, null);
			SmoothImageView imageView = (SmoothImageView) rootView.findViewById(R.id.iv_cycle_icon);
			// The page never loads its own image; the listener decides how, once for each page it
			// creates.
			mImageCycleViewListener.displayImage(position, imageURL, imageView);// 这里可以显示图片,可以让调用者自己选择图片加载器
			// position is captured as final, so each click reports the index of the page that was
			// created.
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 主界面上的ImageView的点击事件onImageClick可能需要用到
					mImageCycleViewListener.onImageClick(position, (SmoothImageView) v);
				}
			});
			container.addView(rootView);
			return rootView;
		}

		/**
		 * Removes the page's view from the container.
		 */
		@Override
		public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
			arg0.removeView((View) arg2);
		}

	}

	/**
	 * 轮播图片监听
	 * 
	 */
	public interface SmoothImageCycleViewListener {

		/**
		 * 单击图片事件
		 * 
		 * @param exitPosition
		 * @param imageView
		 */
		public void onImageClick(int exitPosition, SmoothImageView imageView);

		/**
		 * Called each time the pager creates a page, so a position can be reported again with a
		 * new view.
		 */
		public void displayImage(int position, String imageURL, SmoothImageView imageView);

		/**
		 * Receives the newly selected index from onPageSelected.
		 */
		public void onDisplay(int position);
	}

	public void setCancelSlide(ICancelSlide ICancelSlide) {
		this.mICancelSlide = ICancelSlide;
	}
}
