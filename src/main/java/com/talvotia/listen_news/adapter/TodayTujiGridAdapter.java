/*
 * Fills a grid of news items, each cell showing a title and a picture, and opens an item when its
 * cell is tapped. setList must be called before the grid binds cells. getView reuses cells through
 * a ViewHolder tag, colours the title by whether the item's id is in the database's read cache,
 * sizes the picture, and then loads it. If any URL in the list ends in ".gif", every cell loads
 * through a manual callback that can place an animated drawable built from the image loader's disc
 * cache. Otherwise images are bound directly, with a one-time fade-in.
 */
package com.talvotia.listen_news.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.MyApp;
import com.talvotia.listen_news.database.NewsDB;
import com.talvotia.listen_news.fragment.TodayRecommendFragment;
import com.talvotia.listen_news.userLog.UserLogUtil;
import com.talvotia.listen_news.utils.AppSettings;
import com.talvotia.listen_news.utils.ConvertUtils;
import com.talvotia.listen_news.utils.NewsUrls;
import com.talvotia.listen_news.utils.Options;
import com.talvotia.listen_sdk.app.bean.News;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class TodayTujiGridAdapter extends BaseAdapter {

	/**
	 * Shared by every cell in the non-GIF path, so each image URI fades in only on its first
	 * display.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private Context mContext;
	private List<News> mList = new ArrayList<News>();
	private NewsDB mDB;
	private AsyncHttpClient asyncHttpClient;
	/**
	 * Chooses the loading path for all cells at once; only setList sets it.
	 */
	private boolean isHaveGIF = false;
	/**
	 * Hold only the latest GIF callback's file, bytes and drawable; each GIF callback overwrites
	 * them before use.
	 */
	private GifDrawable drawable;

	private File file;
	private byte[] bitmapByte;

	public TodayTujiGridAdapter(Context c) {
		mContext = c;
		mDB = NewsDB.getInstance(mContext);
		asyncHttpClient = new AsyncHttpClient();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final News news = mList.get(position);

		View view = convertView;
		ViewHolder holder = null;
		if (view == null) {
			view = View.inflate(mContext, R.layout.today_tuji_grid_item, null);
			holder = new ViewHolder();
			holder.iv_icon = (GifImageView) view
					.findViewById(R.id.today_grid_tuji_iv_icon);
			holder.tv_name = (TextView) view
					.findViewById(R.id.today_grid_tuji_tv_title);
			holder.news = null;
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Rebinding stores the current item so that async callbacks and taps can tell which item
		// the cell now shows.
		holder.news = news;
		holder.tv_name.setText("" + news.newstitle);
		// An id enters this cache when its cell is tapped, so a true result means the item was
		// opened before.
		if (mDB.queryIdCache(news.newsid)) {
			if (AppSettings.NIGHT_MODE) {
				holder.tv_name.setTextColor(mContext.getResources().getColor(
						R.color.night_news_read_ok));
			} else {
				holder.tv_name.setTextColor(mContext.getResources().getColor(
						R.color.news_read_ok));
			}
		} else {
			if (AppSettings.NIGHT_MODE) {
				holder.tv_name.setTextColor(mContext.getResources().getColor(
						R.color.night_news_read_none));
			} else {
				holder.tv_name.setTextColor(mContext.getResources().getColor(
						R.color.news_read_none));
			}
		}
		String url = NewsUrls.getImageURL(news.imgurl1);
		setSize(holder.iv_icon, false);
		
		// The final copy lets the async callback reach this cell's views. If the view is recycled
		// before loading ends, the callback leaves it alone.
		final ViewHolder ViewHolderBack = holder;
		

		if (isHaveGIF) {
			// Load manually so GIFs can be decoded from the disc cache as animated drawables
			ImageLoader.getInstance().loadImage(url,
					Options.getOptions(R.drawable.loading_300x200),
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (ViewHolderBack.news != news) {
								return;
							}
							if (loadedImage == null) {
								ViewHolderBack.iv_icon
										.setImageResource(R.drawable.loading_300x200);
							} else {
								// Still images clear the background, so an animation left from an
								// earlier item cannot show behind the bitmap.
								if (!imageUri.endsWith("gif")) {
									ViewHolderBack.iv_icon.setBackgroundDrawable(null);
									ViewHolderBack.iv_icon
											.setImageBitmap(loadedImage);
								} else {
									// The decoded Bitmap holds a single frame, so the cached file
									// is read again to build an animated drawable.
									String imagePath = ImageLoader.getInstance().getDiscCache().get(imageUri).getPath();
									file = new File(imagePath);
									bitmapByte = getBytesFromFile(file);
									try {
										// If the GIF fails to decode, the exception is dropped and
										// the cell keeps whatever it showed before.
										drawable = new GifDrawable(bitmapByte);
										// The animated drawable goes on the background, not the
										// image, so any earlier bitmap in front of it is cleared.
										ViewHolderBack.iv_icon.setImageDrawable(null);
										ViewHolderBack.iv_icon
										.setBackgroundDrawable(drawable);
									} catch (Exception e) {

									}
									
								}
							}
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							if (ViewHolderBack.news != news) {
								return;
							}
							ViewHolderBack.iv_icon
									.setImageResource(R.drawable.loading_300x200);
						}
					});
		} else {
			// The loader itself ties the URL to this view, so no recycling check is made here.
			ImageLoader.getInstance().displayImage(url,
					holder.iv_icon,
					Options.getOptions(R.drawable.loading_300x200),
					animateFirstListener);
		}
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item is read from the tag at tap time rather than captured, so a recycled
				// cell opens the item bound to it now.
				ViewHolder holder = (ViewHolder) v.getTag();
				News news = holder.news;
				mDB.addIdCache(news.newsid);
				if (AppSettings.NIGHT_MODE) {
					holder.tv_name.setTextColor(mContext.getResources()
							.getColor(R.color.night_news_read_ok));
				} else {
					holder.tv_name.setTextColor(mContext.getResources()
							.getColor(R.color.news_read_ok));
				}
				// Opening the item is requested by broadcast, with the News carried under the
				// "data" extra.
				Intent in = new Intent("OPEN_DETAIL");
				in.putExtra("data", news);
				mContext.sendBroadcast(in);
				// Logs the tap against the node held by TodayRecommendFragment.TODAY_NODE.
				UserLogUtil.saveNewsLog(mContext,
						TodayRecommendFragment.TODAY_NODE.nodeid, news.newsid);
			}
		});
		return view;
	}

	public List<News> getList() {
		return mList;
	}

	/**
	 * Keeps the caller's list itself and stops scanning at the first ".gif" URL. The flag is never
	 * reset here, so once set it stays set for this adapter.
	 */
	public void setList(List<News> list) {
		mList = list;
		for (int j = 0; j < list.size(); j++) {
			if (list.get(j).imgurl1.endsWith(".gif")) {
				isHaveGIF = true;
				break;
			}
		}
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so every adapter instance shares it and each URI fades only once per process.
		 */
		final static List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	public static class ViewHolder {
		public GifImageView iv_icon;
		public TextView tv_name;
		public News news;
	}

	private void setSize(ImageView view, boolean leftView) {
		// The cast requires the image's parent to be a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		// Splits the screen width into two columns after subtracting 6 dp on each side and 10 dp
		// between them. For example, a 1080 px screen where 6 dp is 18 px and 10 dp is 30 px gives
		// (1080 - 36 - 30) / 2 = 507 px, and a height of 507 * 2 / 3 = 338 px at a 3:2 ratio.
		float widht = (MyApp.mWidth - 2 * ConvertUtils.dip2px(mContext, 6) - ConvertUtils
				.dip2px(mContext, 10))
				/ 2;
		float vHeight = widht * 2 / 3;
		params = new LinearLayout.LayoutParams((int) widht, (int) vHeight);
		view.setLayoutParams(params);
	}

	/**
	 * Reads the whole file into memory in 1000-byte chunks and returns null for a null file or on
	 * any exception.
	 */
	public byte[] getBytesFromFile(File f) {

		if (f == null) {

			return null;

		}

		try {

			FileInputStream stream = new FileInputStream(f);

			ByteArrayOutputStream out = new ByteArrayOutputStream(1000);

			byte[] b = new byte[1000];

			int n;

			// read returns the number of bytes filled, or -1 at end of file, and only those n
			// bytes are copied.
			while ((n = stream.read(b)) != -1) {

				out.write(b, 0, n);

			}

			stream.close();

			out.close();

			return out.toByteArray();

		} catch (Exception e) {

		}

		return null;

	}

}
