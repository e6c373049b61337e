/*
 * Shows a gallery of news images one per page, with a caption, a page counter and a button that
 * saves the current picture to the public Pictures folder. onAttach reads the fragment arguments
 * and loads the top-bar animations. onCreateView then runs initView, which wires the views and
 * starts getImgData. When the JSON reply arrives, Gson parses it into imgBowse, and upView copies
 * its image list into imgInfos, which ImgAdapter pages over. From then on imgInfos, the selected
 * position mIndex and the MD5-named file on storage decide what the download button offers, while
 * taps on an image slide the caption panel and top buttons in or out.
 */
package com.talvotia.listen_news.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.activity.bean.ImgBowseInfo;
import com.talvotia.listen_news.activity.bean.ImgInfo;
import com.talvotia.listen_news.base.BaseFragment;
import com.talvotia.listen_news.base.MyApp;
import com.talvotia.listen_news.network.HttpRequestAsynTask;
import com.talvotia.listen_news.network.IHttpError;
import com.talvotia.listen_news.utils.AppSettings;
import com.talvotia.listen_news.utils.NewsUrls;
import com.talvotia.listen_news.utils.NewsUtil;
import com.talvotia.listen_news.utils.Options;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.polites.android.GestureImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * @Description 图片浏览
 */
@SuppressLint("InflateParams")
public class PicBrowseActivity extends BaseFragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private ViewPager viewPager;
	private TextView titletv;
	private TextView pagetv;
	private TextView detailtv;
	private ScrollView sv;
	private ImgBowseInfo imgBowse;
	private List<ImgInfo> imgInfos;
	private LinearLayout svlayout;
	private ImgAdapter imgAdapter;
	private Bundle bundle;
	private String urlpic;
	private boolean isNetWork = true;
	private ImageView noNetWork;
	private GifDrawable drawable;
	private File file;
	private byte[] bitmapByte;
	/**
	 * One-based page to open once data loads; -1 or 0 leaves the pager on its first page, because
	 * getImgData only jumps when the value is above 0.
	 */
	private int pic_index = -1;
	private Button btn_download;

	/**
	 * When non-empty, the comment button is shown and this id goes into the comment URL; when null
	 * or empty, that button stays hidden.
	 */
	private String zhuid = null;

	private String shareNodeId = "";
	private String shareNewsId = "";
	private boolean showShareBtn = true;
	public LinearLayout detailLayout;
	/**
	 * A single shared loader both draws each page and fetches the bitmap for a download.
	 */
	protected static ImageLoader imageLoader = ImageLoader.getInstance();
	private String mPicPath = Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_PICTURES).getAbsolutePath();
	private Md5FileNameGenerator mMd5FileNameGenerator = new Md5FileNameGenerator();
	/**
	 * The Handler is bound to the looper of the thread that creates the fragment, so loader and
	 * save callbacks change the button there; what 1 enables it and any other value disables it.
	 */
	private Handler updateBtnHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			btn_download.setEnabled(msg.what == 1);
		};
	};

	/**
	 * Index of the selected page, which the download button reads; it starts at 0 to match the
	 * first page that upView shows.
	 */
	private int mIndex = 0;
	/**
	 * msg.obj must be a String, since it is cast before being shown as a toast.
	 */
	private Handler toastHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String message = (String) msg.obj;
			toast(message);
		}
	};
	private Animation mHideAnimation;
	private Animation mShowAnimation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainAct.showNormalBar(false);
		View view = inflater.inflate(R.layout.pic_show_list_layout, null);
		initView(view);
		mainAct.splitView.setVisibility(View.INVISIBLE);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		bundle = getArguments();
		// A missing key falls back to -1 explicitly; getArguments() must be non-null here, as
		// every read below dereferences the bundle.
		pic_index = bundle.containsKey("index") ? bundle.getInt("index", -1)
				: -1;
		urlpic = bundle.containsKey("url") ? bundle.getString("url") : "";
		zhuid = bundle.containsKey("zhuid") ? bundle.getString("zhuid") : null;
		shareNodeId = bundle.containsKey("shareNodeId") ? bundle
				.getString("shareNodeId") : "";
		shareNewsId = bundle.containsKey("shareNewsId") ? bundle
				.getString("shareNewsId") : "";
		showShareBtn = bundle.containsKey("showShareBtn") ? bundle.getBoolean(
				"showShareBtn", true) : true;
		// Both animations are loaded once here and reused on every toggle by showBtnsAnim.
		mHideAnimation = AnimationUtils.loadAnimation(mainAct,
				R.anim.navigation_top_bar_gone);
		mShowAnimation = AnimationUtils.loadAnimation(mainAct,
				R.anim.navigation_top_bar_show);
	}

	@Override
	public void onResume() {
		mainAct.showNormalBar(false);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Restores the host's normal bar and background on leaving: type 0 under night mode, 1
		// otherwise.
		mainAct.showNormalBar(true);
		int type = AppSettings.NIGHT_MODE ? 0 : 1;
		mainAct.setMainLayoutBackground(type);

	}

	/**
	 * Registers a saved file with the media store: it inserts the file path and the current time
	 * in milliseconds, and only prints the returned URI.
	 */
	private void saveDB(String path) {
		Uri URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String _id = MediaStore.Images.ImageColumns.DATA;
		String date = MediaStore.Images.ImageColumns.DATE_ADDED;

		ContentValues values = new ContentValues();
		values.put(_id, path);
		values.put(date, System.currentTimeMillis());
		Uri uri = mainAct.getContentResolver().insert(URI, values);
		System.out.println(uri);
	}

	/**
	 * Names the file by the MD5 of the full image URL, so the same URL always maps to the same
	 * <Pictures>/<md5>.png, whatever its real format. That fixed name lets updateDownBtnStatus
	 * detect an earlier download with a plain exists() check.
	 */
	private String getDownFilePath(String imageURL) {
		String md5 = mMd5FileNameGenerator.generate(imageURL);
		return new StringBuilder(mPicPath).append("/").append(md5).append(
				".png").toString();
	}

	private void initView(View view) {
		noNetWork = (ImageView) view.findViewById(R.id.default_img);
		btn_download = (Button) view.findViewById(R.id.btn_download);
		btn_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before data loads, or when mIndex lies past the list, the click only disables
				// the button.
				if (imgInfos == null) {
					updateBtnHandler.sendEmptyMessage(0);
					return;
				}
				if (imgInfos.size() <= mIndex) {
					updateBtnHandler.sendEmptyMessage(0);
					return;
				}
				if (TextUtils.isEmpty(imgInfos.get(mIndex).getSrc())) {
					toast("图片下载失败！");
					updateBtnHandler.sendEmptyMessage(0);
					return;
				}

				// The URL is built the same way as in updateDownBtnStatus, so the saved path
				// matches the one checked there.
				String imageURL = NewsUrls.getImageURL(imgInfos.get(mIndex)
						.getSrc());
				imageLoader.loadImage(imageURL,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);
								// imageUri is the URL that was requested, so this path is the same
								// one whose existence decides the button state.
								String path = getDownFilePath(imageUri);
								// realSaved reports whether a new file was written, and saveResult
								// whether the whole operation succeeded; a file already present
								// gives success without a new write.
								NewsUtil.saveSDCallback(path, loadedImage,
										new NewsUtil.CallBack() {
											@Override
											public void getResult(String path,
													boolean realSaved,
													boolean saveResult) {

												// Only newly written files are added to the media
												// store, which avoids duplicate rows for a repeat
												// download.
												if (realSaved) {
													saveDB(path);
												}
												String str;
												// Once saved or already present, the button is
												// disabled (what 0); after a failure it is enabled
												// again (what 1) so the user can retry.
												if (saveResult) {
													if (realSaved) {
														str = "图片下载成功！";
													} else {
														str = "图片已存在！";
													}
													updateBtnHandler
															.sendEmptyMessage(0);
												} else {
													str = "图片下载失败！";
													updateBtnHandler
															.sendEmptyMessage(1);
												}
												Message msg = Message.obtain();
												msg.obj = str;
												toastHandler
														.sendMessage(msg);
											}
										});
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								super.onLoadingFailed(imageUri, view,
										failReason);
								// The toast and the re-enable go through the Handlers, just as the
								// success path does.
								updateBtnHandler.sendEmptyMessage(1);
								Message msg = Message.obtain();
								msg.obj = "图片下载失败！";
								toastHandler.sendMessage(msg);
							}
						});
			}
		});
		detailLayout = (LinearLayout) view.findViewById(R.id.detail_layout);
		viewPager = (ViewPager) view.findViewById(R.id.pic_list_pager);
		titletv = (TextView) view.findViewById(R.id.pic_title_tv);
		pagetv = (TextView) view.findViewById(R.id.pic_page_tv);
		detailtv = (TextView) view.findViewById(R.id.pic_detail_tv);
		sv = (ScrollView) view.findViewById(R.id.pic_detail_sv);
		svlayout = (LinearLayout) view.findViewById(R.id.detail_layout);
		// Measuring before layout makes getMeasuredHeight valid here, so the scroll view is sized
		// to the detail panel's natural height.
		measureView(svlayout);// 获取当前控件实际高度
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, svlayout
						.getMeasuredHeight());// 匹配width，高度为实际高度
		sv.setPadding(0, 10, 0, 0);
		sv.setLayoutParams(params);
		viewPager.setOnPageChangeListener(this);
		imgAdapter = new ImgAdapter();
		viewPager.setAdapter(imgAdapter);
		// The request is sent whether or not a network is present; the check below only adds a
		// toast.
		getImgData();
		isNetWork = isNetworkAvailable(mainAct);
		// The placeholder stays visible until a non-empty reply hides it in doPostExecute.
		noNetWork.setVisibility(View.VISIBLE);
		if (!isNetWork) {
			Toast.makeText(mainAct, "当前网络不可用！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * getChildMeasureSpec(0, 0, ...) uses an UNSPECIFIED parent of size 0, so a MATCH_PARENT or
	 * WRAP_CONTENT width is measured without limit. A fixed pixel width becomes EXACTLY that
	 * width. A positive fixed height is exact; otherwise the height is unconstrained, so the full
	 * content height is measured.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		// A view not yet attached to a parent may have no layout params, so match-width and
		// wrap-height are assumed.
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
					View.MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		System.out.println("onPageScrollStateChanged-->" + state);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		System.out.println("onPageScrolled-->" + position + ","
				+ positionOffset + "," + positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		System.out.println("onPageSelected-->" + position);
		// An index outside the list passes an empty source, which disables the button.
		updateDownBtnStatus((imgInfos != null && imgInfos.size() > position) ? imgInfos
				.get(position).getSrc() : "");
		mIndex = position;
		// The counter is one-based: position 2 of 5 images reads "3/5".
		pagetv.setText(new StringBuilder(String.valueOf(position + 1)).append(
				"/").append(imgInfos.size()).toString());
		detailtv.setText(imgInfos.get(position).getDesc());

		// 重置所有页面图片的缩放状态
		int i = viewPager.getChildCount();
		for (int j = 0; j < i; j++) {
			View view = viewPager.getChildAt(j);
			Object tag = view.getTag();
			// Only pages built by instantiateItem carry a GestureImageView tag; other children are
			// skipped.
			if (!(tag instanceof GestureImageView)) {
				continue;
			}
			GestureImageView iv = (GestureImageView) view.getTag();
			iv.reset();
		}
	}

	/**
	 * Returns false when there is no active network, when it is not connected, or when the lookup
	 * throws.
	 */
	private boolean isNetworkAvailable(Context ctx) {
		boolean result = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				result = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	private void getImgData() {
		HttpRequestAsynTask asynTask = new HttpRequestAsynTask(mainAct,
				new IHttpError() {
					@Override
					public void errorNetError(Context context) {
						noNetWork.setVisibility(View.VISIBLE);
					}

					@Override
					public void errorHttpCode(Context context, int i) {
						noNetWork.setVisibility(View.VISIBLE);

					}
				}) {
			@Override
			protected void doPostExecute(String result) {
				if (result != null && !result.equals("")) {
					noNetWork.setVisibility(View.GONE);
					try {
						// If parsing throws, imgBowse keeps its earlier value (null on the first
						// load), and upView then leaves the pages untouched.
						imgBowse = new Gson().fromJson(result,
								ImgBowseInfo.class);
					} catch (Exception e) {
						e.printStackTrace();

					}
					upView();
					// The requested index is one-based, so index 3 selects item 2. The jump runs
					// after upView has notified the adapter, so the page exists, and it happens
					// without a scroll animation.
					if (pic_index > 0) {
						viewPager.setCurrentItem(pic_index - 1, false);
					}
				} else {
					noNetWork.setVisibility(View.VISIBLE);
				}
			}
		};
		asynTask.execute(NewsUrls.getImageURL(urlpic), "", "UTF-8", "false",
				"HTTP_GET", "10000");
	}

	/**
	 * The title is set even when the list is missing or empty; in that case imgInfos is never
	 * assigned, and the adapter count stays 0.
	 */
	private void upView() {
		if (imgBowse != null) {
			titletv.setText(imgBowse.newstitle);
			if (imgBowse.imagelist == null || imgBowse.imagelist.isEmpty()) {
				return;
			}
			imgInfos = imgBowse.imagelist;
			if (imgInfos == null || imgInfos.isEmpty()) {
				return;
			}
			// onPageSelected does not fire for the starting page, so the first image's button,
			// counter and caption are set up here.
			updateDownBtnStatus(imgInfos.get(0).getSrc());
			pagetv.setText("1/" + imgInfos.size());
			detailtv.setText(imgInfos.get(0).getDesc());
			// Makes the pager call getCount again and build pages from the new list.
			imgAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The button is enabled only when the image has a source and no file exists yet at its MD5
	 * path.
	 */
	private void updateDownBtnStatus(String imageURL) {
		if (!TextUtils.isEmpty(imageURL)) {
			String path = getDownFilePath(NewsUrls.getImageURL(imageURL));
			File file = new File(path);
			btn_download.setEnabled(!file.exists());
		} else {
			btn_download.setEnabled(false);
		}
	}

	/**
	 * Each page's root view serves as its own key object: instantiateItem returns it,
	 * isViewFromObject compares by identity, and destroyItem removes it.
	 */
	private class ImgAdapter extends PagerAdapter {

		public ImgAdapter() {

		}

		@Override
		public int getCount() {
			// Before data arrives the pager has no pages.
			return imgInfos == null ? 0 : imgInfos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = LayoutInflater.from(mainAct).inflate(
					R.layout.pic_browse_item_layout, null);

			ProgressBar bar = (ProgressBar) v.findViewById(R.id.load_bar);
			GestureImageView imageView = (GestureImageView) v
					.findViewById(R.id.load_img);
			GifImageView gifImageView = (GifImageView) v
					.findViewById(R.id.load_glf_img);

			// Each page shows the zoomable view and hides the GIF view; the shared loader fills it
			// using the common display options.
			String imageURL = NewsUrls.getImageURL(imgInfos.get(position)
					.getSrc());
			imageView.setVisibility(View.VISIBLE);
			gifImageView.setVisibility(View.GONE);
			imageLoader.displayImage(imageURL, imageView, Options.getOptions());
			// A tap on the image reaches onClick's default branch and toggles the overlay.
			imageView.setOnClickListener(PicBrowseActivity.this);
			// The tag lets onPageSelected find the zoom view and reset it.
			v.setTag(imageView);
			container.addView(v);
			return v;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topBack:
			// If the overlay is hidden, it is shown first, so the top buttons are visible again
			// before the fragment is popped.
			if (detailLayout.getVisibility() != View.VISIBLE)
				showORHideView();
			mainAct.popFragment();
			mainAct.showNormalBar(true);
			break;
		case R.id.topShare:
			doShare();
			break;
		case R.id.topComment:
			doComment();
			break;
		default:
			showORHideView();
			break;
		}

	}

	/**
	 * Shares the current page's image. The link comes from the gallery's share URL, and the news
	 * title serves as both title and text.
	 */
	private void doShare() {
		if (viewPager == null || imgInfos == null || imgInfos.isEmpty())
			return;
		ImgInfo imgInfo = imgInfos.get(viewPager.getCurrentItem());
		String share_url = NewsUrls.getDomainURL(imgBowse != null ? imgBowse.sharepicurl : "");
		String share_title = imgBowse.newstitle;
		String share_text = share_title;
		String share_pic = NewsUrls.getImageURL(imgInfo.getSrc());
		mainAct.doShare(shareNodeId, shareNewsId, share_title, share_text,
				share_url, share_pic);
	}

	/**
	 * Builds a comment-list URL for zhuid with type "5", using "-1" as the default id and token.
	 * It then broadcasts an OPEN_DETAIL intent that carries the URL and display flags.
	 */
	private void doComment() {
		String userId = MyApp.getUserId("-1");
		String userToken = MyApp.getUserToken("-1");
		String url = getCommentUrl(zhuid, "5", "", userId, userToken);
		Intent detailIntent = new Intent("OPEN_DETAIL");
		detailIntent.putExtra("pic", "pic");
		detailIntent.putExtra("zhuid", zhuid);
		detailIntent.putExtra("url", url);
		detailIntent.putExtra("title", "评论");
		detailIntent.putExtra("showShare", false);
		detailIntent.putExtra("showCommentBtn", false);
		detailIntent.putExtra("showCommentView", true);
		detailIntent.putExtra("uploadType", "5");
		detailIntent.putExtra("fromPlayer", false);
		mainAct.sendBroadcast(detailIntent);
	}

	/**
	 * Uses the same conditions as showBtns and onShow: back always, comment only with a zhuid,
	 * share only when allowed.
	 */
	private void showBtnsAnim(Animation animation) {
		mainAct.mTopBack.startAnimation(animation);
		if (!TextUtils.isEmpty(zhuid))
			mainAct.mTopComment.startAnimation(animation);
		if (showShareBtn)
			mainAct.mTopShare.startAnimation(animation);
	}

	/**
	 * Type 1 shows the allowed buttons and any other value hides them; INVISIBLE keeps their
	 * layout space.
	 */
	private void showBtns(int type) {
		mainAct.mTopBack.setVisibility(type == 1 ? View.VISIBLE : View.INVISIBLE);
		mainAct.mTopComment.setVisibility((!TextUtils.isEmpty(zhuid)&&type == 1) ? View.VISIBLE : View.INVISIBLE);
		mainAct.mTopShare.setVisibility((showShareBtn&&type == 1) ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * The visibility of the caption panel decides the direction. On hide, the panel becomes
	 * INVISIBLE and the buttons hide only when the slide-out animation ends. On show, everything
	 * becomes visible at once while the slide-in runs.
	 */
	public void showORHideView() {
		if (detailLayout.getVisibility() == View.VISIBLE) {
			showBtnsAnim(mHideAnimation);
			Animation anim = AnimationUtils.loadAnimation(mainAct,
					R.anim.pic_detail_gone);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					detailLayout.setVisibility(View.INVISIBLE);
					showBtns(0);
				}
			});
			detailLayout.startAnimation(anim);
		} else {
			showBtnsAnim(mShowAnimation);
			showBtns(1);
			Animation anim = AnimationUtils.loadAnimation(mainAct,
					R.anim.pic_detail_show);
			detailLayout.startAnimation(anim);
			detailLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 拼接评论列表地址
	 *
	 * @param userid
	 *            用户id
	 * @param token
	 *            用户token
	 */
	private String getCommentUrl(String zhuid, String type, String yuantie,
			String userid, String token) {
		// Appends the arguments to the comment base URL as query parameters in a fixed order. For
		// example, zhuid "42" with type "5" gives "?zhuid=42&page=1&type=5&yuantie=&userid=..."
		// followed by the token and app id.
		StringBuffer tempUrl = new StringBuffer(NewsUrls.COMMENT_URL);
		tempUrl.append("?zhuid=" + zhuid);
		tempUrl.append("&page=1");
		tempUrl.append("&type=" + type);
		tempUrl.append("&yuantie=" + yuantie);
		tempUrl.append("&userid=" + userid);
		tempUrl.append("&token=" + token);
		tempUrl.append("&appid=0003c");
		return tempUrl.toString();
	}

	/**
	 * Reads a whole file in 1000-byte chunks; it returns null for a null file or if any read step
	 * throws.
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
			while ((n = stream.read(b)) != -1)
				out.write(b, 0, n);
			stream.close();
			out.close();
			return out.toByteArray();
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	public void onShow() {
		// Tells the host which top buttons to show, passing an empty name for any that are not
		// allowed, then clears the title and hides the normal bar.
		mainAct.onFragmentShowing(this, false, "", false, "mTopBack", !TextUtils
				.isEmpty(zhuid) ? "mTopComment" : "", showShareBtn ? "mTopShare"
				: "");
		mainAct.mTopTitle.setText("");
		mainAct.showNormalBar(false);
	}

	@Override
	public void onHide() {

	}

	@Override
	public void switchMode(boolean isNight) {
	}
}
