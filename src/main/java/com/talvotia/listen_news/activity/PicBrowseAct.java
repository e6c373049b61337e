/*
 * Shows a full-screen pager of images that grows out of, and shrinks back into, the spots the
 * images came from. The URL list, one LocationSizeF per image and the start index arrive as intent
 * extras and are handed to SmoothImageCycleView. The first page displayed animates in from the
 * start image's location. Tapping an image or pressing back animates the current view out, and the
 * activity finishes once that transform reports mode 2. displayImage fills a position-to-view map
 * and onDisplay updates nowPosition, and onBackPressed uses both to find the view on screen.
 */
package com.talvotia.listen_news.activity;

import android.app.Activity;
import android.os.Bundle;

import com.talvotia.interviewtool.bean.LocationSizeF;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.libs.imagecycle.SmoothImageCycleView;
import com.talvotia.listen_news.view.SmoothImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class PicBrowseAct extends Activity {

	private SmoothImageCycleView smooth_icv;
	/**
	 * Cleared after the first displayImage call, so only that first page gets the enter transform.
	 */
	private boolean firstEnter = true;
	private int mEnterPosition;
	private ArrayList<LocationSizeF> mlocations;

	/**
	 * Keyed by String.valueOf(position); filled by displayImage and read by onBackPressed.
	 */
	private HashMap<String, SmoothImageView> allImageView;

	private int nowPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_browse_layout);

		smooth_icv = (SmoothImageCycleView) findViewById(R.id.smooth_icv);

		allImageView = new HashMap<String, SmoothImageView>();

		// mlocations is read with the same indices as mImageUrls, so the two extras need matching
		// order and length.
		mImageUrls = (ArrayList<String>) getIntent().getSerializableExtra("images");
		mlocations = (ArrayList<LocationSizeF>) getIntent().getSerializableExtra("location");
		mEnterPosition = getIntent().getIntExtra("position", 0);
		smooth_icv.setImageResources(mImageUrls, mEnterPosition, new SmoothImageCycleView.SmoothImageCycleViewListener() {

			@Override
			public void onImageClick(final int exitPosition, SmoothImageView imageView) {
				// The entered page keeps the origin set in displayImage; any other page first gets
				// its own stored location before transforming out.
				if (exitPosition != mEnterPosition) {
					final LocationSizeF location = mlocations.get(exitPosition);
					imageView.setOriginalInfo(location.getWidth(), location.getWidth(), location.getLeft(), location.getTop(), 255);
				}
				imageView.setOnTransformListener(new SmoothImageView.TransformListener() {

					@Override
					public void onTransformComplete(int mode) {
						if (mode == 2) {
							finish();
						}
					}
				});
				imageView.transformOut();
			}

			@Override
			public void displayImage(int position, String imageURL, SmoothImageView imageView) {
				if (firstEnter) {
					LocationSizeF location = mlocations.get(mEnterPosition);
					imageView.setOriginalInfo(location.getWidth(), location.getWidth(), location.getLeft(), location.getTop(), 0);
					imageView.transformIn();
					firstEnter = false;
				}
				// imageView加载显示一个指定网络Url的图片，这里url参数就是前面的网络Url。
				ImageLoader.getInstance().displayImage(imageURL, imageView);
				// The latest view shown for a position is kept, so a view created again for
				// that page replaces the earlier one.
				if (allImageView.get(String.valueOf(position)) != imageView) {
					allImageView.put(String.valueOf(position), imageView);
				}
			}

			@Override
			public void onDisplay(int position) {
				nowPosition = position;
			}
		});

	}

	@Override
	public void onBackPressed() {
		// Finds the view through nowPosition, which starts at 0 and changes only in onDisplay.
		final SmoothImageView nowImageView = allImageView.get(String.valueOf(nowPosition));
		if (nowPosition != mEnterPosition) {
			final LocationSizeF location = mlocations.get(nowPosition);
			nowImageView.setOriginalInfo(location.getWidth(), location.getWidth(), location.getLeft(), location.getTop(), 255);
		}
		nowImageView.setOnTransformListener(new SmoothImageView.TransformListener() {

			@Override
			public void onTransformComplete(int mode) {
				if (mode == 2) {
					finish();
				}
			}
		});
		nowImageView.transformOut();
	}

	private ArrayList<String> mImageUrls;

	@Override
	protected void onPause() {
		super.onPause();
		// 为了弹出和缩小动画的顺利执行，在这里关闭activity动画。
		if (isFinishing()) {
			overridePendingTransition(0, 0);
		}
	}
}
