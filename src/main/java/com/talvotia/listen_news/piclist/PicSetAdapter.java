/*
 * Feeds a list of picture news rows. setList and notifyDataSetChanged copy each News item's
 * PicNews into picNews, and picNews drives both getCount and getView. getView reuses a row view
 * that holds three layout variants. It hides all three, then fills the one chosen by position
 * modulo 3, and starts image loads through showImageAsyn on the shared image loader. setSize sizes
 * each row from MainActivity.widthPixels. A click on a row starts an intent carrying that item's
 * title URL.
 */
package com.talvotia.listen_news.piclist;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotia.listen_news.MainActivity;
import com.talvotia.listen_news.MyApplication;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.entity.Column;
import com.talvotia.listen_news.entity.News;
import com.talvotia.listen_news.utils.Options;
import com.talvotia.listen_news.newspaper.MyBaseAdapter;
import com.talvotia.listen_news.piclist.bean.PicNews;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PicSetAdapter extends MyBaseAdapter<News> {
	/**
	 * A single loader shared by every adapter instance; all showImageAsyn calls go through it.
	 */
	protected static ImageLoader imageLoader = ImageLoader.getInstance();
	private MainActivity mContext;
	private LayoutInflater inflater;
	private static DisplayImageOptions options = Options.getListOptions();
	/**
	 * Holds the list given to setList; notifyDataSetChanged rebuilds picNews from it, keeping both
	 * lists aligned index by index.
	 */
	private ArrayList<News> News = new ArrayList<News>();
	/**
	 * Holds one PicNews per News, at the same index; getCount and getView read only this list.
	 */
	private ArrayList<PicNews> picNews = new ArrayList<PicNews>();
	private Map<String, View> cachesView = new HashMap<String, View>();

	/**
	 * The column argument is not stored; only the context is kept, for inflating rows and starting
	 * activities.
	 */
	public PicSetAdapter(MainActivity context, Column column) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// The count follows picNews, so it reflects the last rebuild, not later edits to News.
		return picNews == null ? 0 : picNews.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as an Integer, not the item at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Position must be below picNews.size(), or get throws.
		final PicNews news = picNews.get(position);
		Holder holder = null;
		// On first inflation every child view is looked up once and stored in the tag; recycled
		// rows read it back instead of searching again.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.pic_set_item_layout, null);
			holder.layout1 = (LinearLayout) convertView
					.findViewById(R.id.pic_set_only_layout);
			holder.imageView1 = (ImageView) convertView
					.findViewById(R.id.pic_set_only_img);
			holder.title1 = (TextView) convertView
					.findViewById(R.id.pic_set_only_declare_tv);

			holder.layout2 = (LinearLayout) convertView
					.findViewById(R.id.pic_set_one_two_layout);
			holder.imageView2_1 = (ImageView) convertView
					.findViewById(R.id.pic_set_one_two_only_img);
			holder.imageView2_2 = (ImageView) convertView
					.findViewById(R.id.pic_set_one_two_top_img);
			holder.imageView2_3 = (ImageView) convertView
					.findViewById(R.id.pic_set_one_two_bottom_img);
			holder.title2 = (TextView) convertView
					.findViewById(R.id.pic_set_one_two_declare_tv);

			holder.layout3 = (LinearLayout) convertView
					.findViewById(R.id.pic_set_two_one_layout);
			holder.imageView3_1 = (ImageView) convertView
					.findViewById(R.id.pic_set_two_one_only_img);
			holder.imageView3_2 = (ImageView) convertView
					.findViewById(R.id.pic_set_two_one_top_img);
			holder.imageView3_3 = (ImageView) convertView
					.findViewById(R.id.pic_set_two_one_bottom_img);
			holder.title3 = (TextView) convertView
					.findViewById(R.id.pic_set_two_one_declare_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// A recycled row may still show another variant or an old title, so everything is hidden
		// and cleared before one variant is filled.
		holder.layout1.setVisibility(View.GONE);
		holder.layout2.setVisibility(View.GONE);
		holder.layout3.setVisibility(View.GONE);
		holder.title1.setText("");
		holder.title2.setText("");
		holder.title3.setText("");
		// Rows cycle through three layouts: one image, one plus two, two plus one
		switch (position % 3) {
		// For example, positions 0, 3 and 6 get the single-image layout, and position 4 gets case
		// 1 because 4 % 3 = 1.
		case 0:
			setSize(holder.layout1, false);
			holder.layout1.setVisibility(View.VISIBLE);
			holder.layout2.setVisibility(View.GONE);
			holder.layout3.setVisibility(View.GONE);
			// The URL is the first configured image domain followed by the item's image path; the
			// tag records which URL this view was bound to.
			holder.imageView1.setTag(MyApplication._config.getImagedomain()
					.getFirst() + news.getImgurl1());

			if (null != holder.imageView1.getTag()
					&& holder.imageView1
							.getTag()
							.equals(MyApplication._config.getImagedomain()
									.getFirst() + news.getImgurl1())) {
				showImageAsyn(holder, news,
						holder.imageView1,
						MyApplication._config.getImagedomain().getFirst()
								+ news.getImgurl1(), R.drawable.default_640x425);
			}
			holder.title1.setText(news.getTitle());
			break;
		case 1:
			// Passing true makes setSize shorten the row height by a sixth of the screen width.
			setSize(holder.layout2, true);
			holder.layout2.setVisibility(View.VISIBLE);
			holder.layout1.setVisibility(View.GONE);
			holder.layout3.setVisibility(View.GONE);

			// The three views take imgurl1, imgurl2 and imgurl3 in turn, each with the same
			// placeholder.
			holder.imageView2_1.setTag(MyApplication._config.getImagedomain()
					.getFirst() + news.getImgurl1());
			if (null != holder.imageView2_1.getTag()
					&& holder.imageView2_1
							.getTag()
							.equals(MyApplication._config.getImagedomain()
									.getFirst() + news.getImgurl1())) {
				showImageAsyn(holder, news,
						holder.imageView2_1,
						MyApplication._config.getImagedomain().getFirst()
								+ news.getImgurl1(), R.drawable.default_640x425);
			}

			holder.imageView2_2.setTag(MyApplication._config.getImagedomain()
					.getFirst() + news.getImgurl2());
			if (null != holder.imageView2_2.getTag()
					&& holder.imageView2_2
							.getTag()
							.equals(MyApplication._config.getImagedomain()
									.getFirst() + news.getImgurl2())) {
				showImageAsyn(holder, news,
						holder.imageView2_2,
						MyApplication._config.getImagedomain().getFirst()
								+ news.getImgurl2(), R.drawable.default_640x425);
			}

			holder.imageView2_3.setTag(MyApplication._config.getImagedomain()
					.getFirst() + news.getImgurl3());
			if (null != holder.imageView2_3.getTag()
					&& holder.imageView2_3
							.getTag()
							.equals(MyApplication._config.getImagedomain()
									.getFirst() + news.getImgurl3())) {
				showImageAsyn(holder, news,
						holder.imageView2_3,
						MyApplication._config.getImagedomain().getFirst()
								+ news.getImgurl3(), R.drawable.default_640x425);
			}
			holder.title2.setText(news.getTitle());
			break;
		case 2:
			// Filled like case 1, but using the views of the third layout.
			setSize(holder.layout3, true);
			holder.layout3.setVisibility(View.VISIBLE);
			holder.layout2.setVisibility(View.GONE);
			holder.layout1.setVisibility(View.GONE);

			holder.imageView3_1.setTag(MyApplication._config.getImagedomain()
					.getFirst() + news.getImgurl1());
			if (null != holder.imageView3_1.getTag()
					&& holder.imageView3_1
							.getTag()
							.equals(MyApplication._config.getImagedomain()
									.getFirst() + news.getImgurl1())) {
				showImageAsyn(holder, news,
						holder.imageView3_1,
						MyApplication._config.getImagedomain().getFirst()
								+ news.getImgurl1(), R.drawable.default_640x425);
			}

			holder.imageView3_2.setTag(MyApplication._config.getImagedomain()
					.getFirst() + news.getImgurl2());
			if (null != holder.imageView3_2.getTag()
					&& holder.imageView3_2
							.getTag()
							.equals(MyApplication._config.getImagedomain()
									.getFirst() + news.getImgurl2())) {
				showImageAsyn(holder, news,
						holder.imageView3_2,
						MyApplication._config.getImagedomain().getFirst()
								+ news.getImgurl2(), R.drawable.default_640x425);
			}

			holder.imageView3_3.setTag(MyApplication._config.getImagedomain()
					.getFirst() + news.getImgurl3());
			if (null != holder.imageView3_3.getTag()
					&& holder.imageView3_3
							.getTag()
							.equals(MyApplication._config.getImagedomain()
									.getFirst() + news.getImgurl3())) {
				showImageAsyn(holder, news,
						holder.imageView3_3,
						MyApplication._config.getImagedomain().getFirst()
								+ news.getImgurl3(), R.drawable.default_640x425);
			}
			holder.title3.setText(news.getTitle());
			break;
		}

		// A new listener is set on every bind, so a recycled row opens the item it now shows, not
		// its previous one.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						PicBrowseFragment.class);
				// The detail screen reads the title URL under the key "url".
				intent.putExtra("url", news.getTitleurl());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Holds one set of views per layout variant; getView fills only the visible set.
	 */
	public class Holder {
		public LinearLayout layout1, layout2, layout3;
		public ImageView imageView1, imageView2_1, imageView2_2, imageView2_3,
				imageView3_1, imageView3_2, imageView3_3;
		public TextView title1, title2, title3;
	}

	@Override
	public void setList(ArrayList<News> list) {
		// The superclass is updated first even for null; a null list leaves News and picNews as
		// they were.
		super.setList(list);
		if (list != null) {
			// Keeps the caller's list itself, so later changes to it show up after
			// notifyDataSetChanged.
			this.News = list;
			// Clearing before the rebuild keeps picNews exactly as long as the list; a null
			// PicNews is added as is at its index.
			picNews.clear();
			for (int k = 0; k < this.News.size(); k++) {
				PicNews p = News.get(k).getPicNews();
				picNews.add(p);
			}
		}
	}

	@Override
	public ArrayList<News> getList() {
		return News == null ? News : News;
	}

	// Sizes the row to the screen width with a 640x425 aspect ratio
	private void setSize(LinearLayout linearLayout, boolean isMore) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout
				.getLayoutParams();
		// For example, with a width of 1080 the height is 717.1875, which the int cast makes 717.
		float height = 0.6640625f * MainActivity.widthPixels;
		// Rows that have no params yet always get new ones.
		if (layoutParams == null) {
			if (isMore) {
				// With a width of 1080 this becomes 0.6640625 × 900 = 597.65625, stored as 597.
				height = 0.6640625f
						* (MainActivity.widthPixels - MainActivity.widthPixels / 6);
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(MainActivity.widthPixels,
					(int) height);
			linearLayout.setLayoutParams(lp);
		} else {
			// Params are replaced only when the width or the full-width height differs from the
			// current ones.
			if (layoutParams.width != MainActivity.widthPixels
					|| layoutParams.height != height) {
				if (isMore) {
					height = 0.6640625f
							* (MainActivity.widthPixels - MainActivity.widthPixels / 6);
				}
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(MainActivity.widthPixels,
						(int) height);
				linearLayout.setLayoutParams(lp);
			}
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// picNews is rebuilt from News before the superclass notifies, so the list sees the new
		// count when it asks again.
		picNews.clear();
		for (int k = 0; k < News.size(); k++) {
			PicNews p = News.get(k).getPicNews();
			picNews.add(p);
		}
		super.notifyDataSetChanged();
	}

	public void showImageAsyn(final Holder holder, final PicNews news,
			final ImageView imageView, String url, final int resId) {
		// The loader uses the shared list options and shows the bitmap itself when loading ends;
		// the listener only adds the placeholder.
		imageLoader.displayImage(url, imageView, options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// The placeholder is shown as soon as loading starts; if the cast or the
						// resource fails, the exception is ignored.
						try {
							ImageView imageView = (ImageView) view;
							imageView.setImageResource(resId);
						} catch (Exception e) {

						}
					}

					// Failure, completion and cancellation do nothing extra; whatever the loader's
					// options set stays shown.
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}
}
