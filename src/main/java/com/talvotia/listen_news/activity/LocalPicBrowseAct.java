/*
 * Builds a full-screen black ViewPager in code, with one page per path that is inflated only when
 * the pager asks for it, loaded through the shared ImageLoader and removed when the pager drops
 * it.
 */
package com.talvotia.listen_news.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.utils.Options;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.polites.android.GestureImageView;

import java.util.ArrayList;

/**
 * 本地图片浏览：PhotoGridAct列出的本地图片(pathList)逐张左右滑动查看，可缩放，点击图片返回。
 * item是被点的格子位置，格子0是拍照，所以从pathList的第item-1张开始。
 */
public class LocalPicBrowseAct extends Activity {

	private ArrayList<String> pathList;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives an empty pager instead of a null list crashing getCount.
		pathList = (ArrayList<String>) getIntent().getSerializableExtra("pathList");
		if (pathList == null) {
			pathList = new ArrayList<String>();
		}
		ViewPager viewPager = new ViewPager(this);
		viewPager.setBackgroundColor(Color.BLACK);
		viewPager.setAdapter(new ImgAdapter());
		// item defaults to 1, so without it the first picture shows; item 3 opens pathList index
		// 2.
		viewPager.setCurrentItem(getIntent().getIntExtra("item", 1) - 1);
		setContentView(viewPager);
	}

	private class ImgAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pathList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is its own key, because instantiateItem returns the inflated view itself.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = LayoutInflater.from(LocalPicBrowseAct.this).inflate(
					R.layout.pic_browse_item_layout, null);
			GestureImageView imageView = (GestureImageView) v.findViewById(R.id.load_img);
			ImageLoader.getInstance().displayImage("file://" + pathList.get(position), imageView,
					Options.getOptions());
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// Added by hand because inflate was given no parent.
			container.addView(v);
			return v;
		}
	}
}
