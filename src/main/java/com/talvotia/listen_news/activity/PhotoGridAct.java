/*
 * Shows a grid of local images that the user can pick from and sends the picks back to the
 * activity that started it. Each time the screen resumes, a background thread collects images from
 * a custom folder and then from the MediaStore. The results are posted to the main-thread handler,
 * which swaps them into the fields the adapter reads. Grid cell 0 is a camera tile, and cell n
 * shows image n-1. Tapping an image toggles it in mSelectedList, up to maxCount. "OK" either
 * returns that list at once (fromEdit) or opens the review panel, where send() returns typed text
 * plus image markers and paths.
 */
package com.talvotia.listen_news.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotia.interviewtool.act.RecordVedioAct;
import com.talvotia.interviewtool.util.InterviewUtils;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.activity.bean.FileBean;
import com.talvotia.listen_news.base.MainAct;
import com.talvotia.listen_news.base.MyApp;
import com.talvotia.listen_news.interfaces.IViewHide;
import com.talvotia.listen_news.libs.facemood.FaceRelativeLayout2;
import com.talvotia.listen_news.utils.ImageUtil;
import com.talvotia.listen_news.utils.NewsUtil;
import com.talvotia.listen_news.utils.Options;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 类说明：所有图片展示页面
 */
public class PhotoGridAct extends Activity implements IViewHide {

	private ImageButton btn_back;
	private GridView mGridView;
	private TextView tvOk;
	/**
	 * Rebuilt on every resume; only the main thread writes it. MyAdapter reads it with a one-cell
	 * offset for the camera tile.
	 */
	private ArrayList<FileBean> mFileList = new ArrayList<FileBean>();
	/**
	 * Absolute paths in the same order as mFileList. It doubles as the de-duplication set when
	 * MediaStore rows are merged after the folder files.
	 */
	private ArrayList<String> pathList = new ArrayList<String>();
	private MyAdapter mAdapter;
	/**
	 * Starts as the "fileList" extra when one is passed, so earlier picks stay checked after the
	 * reload in onResume.
	 */
	private ArrayList<FileBean> mSelectedList = new ArrayList<FileBean>();
	private int maxCount;
	private FaceRelativeLayout2 review;

	/**
	 * True while the review panel is open. Back, touch and the back button check it so the panel
	 * closes before the screen does.
	 */
	private boolean mFrameLayoutShowing = false;
	private EditText mEditTextContent;
	private Button mBtnSend;
	
	private GridView mSmallGridView;
	private boolean fromEdit = false;//是否从编辑界面进入

	/**
	 * Set on the grid and on every cell. While the panel is open, a touch closes it, clears the
	 * draft text and returns true. Returning true consumes the event, so the cell's click listener
	 * does not fire for that tap.
	 */
	View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean consumeEvent = false;
			if (mFrameLayoutShowing) {
				showBtn(true);
				mFrameLayoutShowing = false;
				review.hideSoftInput(mEditTextContent);
				mEditTextContent.setText("");
				review.setVisibility(View.GONE);
				consumeEvent = true;
			}
			return consumeEvent;

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_grid_act);

		btn_back = (ImageButton) findViewById(R.id.photo_grid_btn_back);
		mGridView = (GridView) findViewById(R.id.gridView);
		tvOk = (TextView) findViewById(R.id.photo_grid_tv_ok);
		review = (FaceRelativeLayout2) findViewById(R.id.dialog_review);
		// Registers this activity as the panel's IViewHide, so the panel can close itself through
		// userHide().
		this.review.setmIViewHide(this);
		mBtnSend = (Button) findViewById(R.id.face_btn_send);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		mSmallGridView = (GridView) findViewById(R.id.small_gridView);
		mSmallGridView.setVisibility(View.VISIBLE);
		// Listeners are set before processLogic reads the extras. Nothing in them reads maxCount
		// or fromEdit until a click arrives.
		setListener();
		processLogic();
	}

	/**
	 * Hides the back and OK buttons while the review panel covers the grid, and shows them again
	 * when it closes.
	 */
	private void showBtn(boolean show) {
		btn_back.setVisibility(show ? View.VISIBLE : View.GONE);
		tvOk.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private void setListener() {
		mGridView.setOnTouchListener(mOnTouchListener);
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fling and touch-scroll set isscrolling, which makes getView skip decoding
				// bitmaps that are not cached. Idle clears it and calls loadIcon to fill the cells
				// now on screen.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					isscrolling = true;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					isscrolling = false;
					loadIcon();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					isscrolling = true;
					break;

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While the panel is open, the back button does nothing; touching the grid or
				// pressing the hardware back key closes the panel instead.
				if (!mFrameLayoutShowing) {
					finish();
				}

			}
		});

		tvOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// From the edit screen, the current selection is returned at once, even if it is
				// empty. Otherwise at least one image is needed before the panel opens with a
				// six-cell thumbnail strip and the keyboard.
				if(fromEdit){
					if (mSelectedList == null) {
						mSelectedList = new ArrayList<FileBean>();
					}
					Intent intent = new Intent(PhotoGridAct.this, MainAct.class);
					intent.putExtra("selectedList", mSelectedList);
					setResult(RESULT_OK, intent);
					finish();
				}else{
					if (mSelectedList == null || mSelectedList.size() == 0) {
						toast("请选择图片");
						return;
					}

					showBtn(false);
					mSmallGridView.setAdapter(new MySmallAdapter(mSelectedList));
					review.setVisibility(View.VISIBLE);
					mFrameLayoutShowing = true;

					review.showSoftInput(mEditTextContent);
				}
				
			}
		});
		
		mBtnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	public void processLogic() {
		mAdapter = new MyAdapter();
		mGridView.setAdapter(mAdapter);
		Intent intent = getIntent();
		// Defaults to 0 when the extra is missing. Every tap on an unchecked image then hits the
		// limit toast, because mSelectedList.size() < 0 is never true.
		maxCount = intent.getIntExtra("maxCount", 0);
		Serializable obj = intent.getSerializableExtra("fileList");
		if (obj != null && obj instanceof ArrayList) {
			mSelectedList = (ArrayList<FileBean>) obj;
		}
		fromEdit = intent.getBooleanExtra("fromEdit", false);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Decoding a folder listing and querying MediaStore stay off the main thread. Both
		// initData's post and the one below go to the same main-thread handler from this thread.
		// initData's post is queued first, so the fields are already filled when the checked flags
		// are restored.
		new Thread(new Runnable() {

			@Override
			public void run() {
				initData();

				handler.post(new Runnable() {

					@Override
					public void run() {
						if (mSelectedList.size() > 0) {
							// Marks the entries of the rebuilt list that match each previously
							// selected bean, using indexOf, so the check icons show again after
							// the reload.
							for (FileBean fb : mSelectedList) {
								int index = mFileList.indexOf(fb);
								if (index >= 0) {
									mFileList.get(index).isChecked = true; // 将具体项的状态设成true
								}
							}
						}
						mAdapter.notifyDataSetChanged();

					}
				});

			}
		}).start();

	}

	private void send() {
		review.hideSoftInput(mEditTextContent);
		
		ArrayList<String> paths = new ArrayList<String>();
		// The result text is the converted message text followed by one NewsUtil image marker per
		// selected file name. For example, two picks give the text plus two markers, in selection
		// order.
		String sendText = NewsUtil.getSendContent(mEditTextContent.getText()
				.toString());
		StringBuffer sendImageSB = new StringBuffer();
		File file = null;
		for (FileBean fb : mSelectedList) {
			paths.add(fb.path);
			file = new File(fb.path);
			sendImageSB.append(NewsUtil.getSendImage(file.getName()));
		}
		String neirong = sendText + sendImageSB.toString();
		
		Intent intent = null;
		// Both branches target MainAct. The only difference is that a caller from the news detail
		// screen gets its "uploadType" extra echoed back.
		boolean fromNewsDetail = getIntent().getBooleanExtra("fromNewsDetail", false);
		if(fromNewsDetail){
			intent = new Intent(PhotoGridAct.this, MainAct.class);
			String uploadType = getIntent().getStringExtra("uploadType");
			intent.putExtra("uploadType", uploadType);
		} else {
			intent = new Intent(PhotoGridAct.this, MainAct.class);
		}

		intent.putExtra("neirong", neirong);
		intent.putExtra("paths", paths);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void initData() {

		// Both lists are rebuilt from scratch on every resume. pathList keeps the same order as
		// mFileList so that it can be handed to the browser as is.
		// The lists are built locally here and handed over to the fields on the UI thread.
		final ArrayList<FileBean> mFileList = new ArrayList<FileBean>();
		final ArrayList<String> pathList = new ArrayList<String>();
		
		// ==== 首先加载自定义文件夹的内容 ====
		String dirPath = InterviewUtils.PATH_IMAGE;
		// Folder images come first, newest first by FileComparator. Only names ending in png or
		// jpg, in any case, are kept.
		File mDir = new File(dirPath);
		if (mDir != null && mDir.exists()) {
			File[] files = mDir.listFiles();
			if (files != null) {
				ArrayList<File> list = new ArrayList<File>();
				for (int i = 0; i < files.length; i++) {
					list.add(files[i]);
				}
				// 对本地文件按照修改时间降序
				Collections.sort(list, new FileComparator());

				if (files != null && files.length > 0) {
					for (File file : list) {
						String fileName = file.getName().toLowerCase(Locale.getDefault());
						if (!(TextUtils.isEmpty(fileName)) &&
								(fileName.endsWith("png") || fileName.endsWith("jpg"))) {
							mFileList.add(new FileBean(file.getAbsolutePath(), file.lastModified() + ""));
							pathList.add(file.getAbsolutePath());
						}
					}
				}
			}
		}
		
		// ==== 然后加载相册的内容 ====
		Cursor mCursor = null;
		ContentResolver crThumb = getContentResolver();
		Uri uriImage = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] projection = {MediaStore.Images.Media.DATA,MediaStore.Images.Media.DATE_ADDED};
		String sortOrder = MediaStore.Images.Media.DATE_ADDED + " desc";
		// Gallery rows are sorted by DATE_ADDED, newest first. A row is skipped if its path is
		// empty, the file no longer exists, or the path was already added from the custom folder.
		mCursor = crThumb.query(uriImage, projection, null, null, sortOrder);
		while (mCursor != null && !mCursor.isClosed() && mCursor.moveToNext()) {
			String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
			// Folder beans store lastModified in milliseconds, while gallery beans store
			// DATE_ADDED as returned by the cursor. The two time values in FileBean come from
			// different sources.
			String added_str = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)) + "";
			System.out.println("path=" + path + ",added_str=" + added_str);
			if (!TextUtils.isEmpty(path)  && !TextUtils.isEmpty(added_str) && (new File(path)).exists() && !pathList.contains(path)) {
				FileBean bean = new FileBean(path, added_str);
				mFileList.add(bean);
				pathList.add(path);
			}
		}
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
		// Copies the local lists into the fields on the main thread, so the adapter never sees a
		// half-built list.
		handler.post(new Runnable() {

			@Override
			public void run() {
				PhotoGridAct.this.mFileList.clear();
				PhotoGridAct.this.mFileList.addAll(mFileList);
				PhotoGridAct.this.pathList.clear();
				PhotoGridAct.this.pathList.addAll(pathList);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Orders files newest first by lastModified. With times 200 and 100, compare(100-file,
	 * 200-file) returns 1, so the 200 file sorts ahead.
	 */
	public class FileComparator implements Comparator<File> {
		@Override
		public int compare(File file1, File file2) {
			if (file1.lastModified() < file2.lastModified()) {
				return 1;
			} else if (file1.lastModified() > file2.lastModified()) {
				return -1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * Below API 14 only a toast is shown. Otherwise the recording screen opens. New pictures show
	 * up through the reload in onResume when this screen comes back.
	 */
	public void openCamera() {
		if (MyApp.SDK_VERSION < 14) {
			Toast.makeText(getApplicationContext(), "系统版本过低，无法启动相机！",
					Toast.LENGTH_LONG).show();
			return;
		}

		Intent intent = new Intent(PhotoGridAct.this, RecordVedioAct.class);
		startActivity(intent);

	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One extra cell for the camera tile at position 0.
			return mFileList.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position < mFileList.size() ? mFileList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			if (convertView != null) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			} else {
				view = View.inflate(getApplicationContext(),
						R.layout.photo_grid_item, null);
				holder = new ViewHolder();
				holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
				holder.iv_status = (ImageView) view.findViewById(R.id.iv_status);
				holder.rl = (RelativeLayout) view.findViewById(R.id.photo_grid_item_rl);
				view.setTag(holder);
			}

			// Touch listeners are set on every bind so a tap on any cell can close the open review
			// panel first.
			holder.iv_icon.setOnTouchListener(mOnTouchListener);
			holder.rl.setOnTouchListener(mOnTouchListener);

			// The camera tile hides the check overlay and tags its icon with index 0 and an empty
			// path. loadIcon and the click handler tell it apart by that index.
			if (position == 0) {
				holder.iv_status.setVisibility(View.GONE);
				holder.rl.setVisibility(View.GONE);
				holder.iv_icon.setTag(new ImageTag(position, ""));
				holder.iv_icon.setImageResource(R.drawable.bg_take_photo);
			} else {
				holder.iv_status.setVisibility(View.VISIBLE);
				holder.rl.setVisibility(View.VISIBLE);

				FileBean bean = mFileList.get(position -1);
				holder.rl.setTag(bean);
				// Toggles the bean held in the tag. Unchecking always works. Checking needs room
				// under maxCount and a bean not already in the list. The grid is then redrawn so
				// the check icon follows isChecked.
				holder.rl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FileBean mFileBean = (FileBean) v.getTag();
						if (mFileBean.isChecked) {
							mFileBean.isChecked = false;
							mSelectedList.remove(mFileBean);
						} else {
							if (mSelectedList.size() < maxCount) {
								if (!mSelectedList.contains(mFileBean)) {
									mFileBean.isChecked = true;
									mSelectedList.add(mFileBean);
								} else {
									toast("不能重复选择！");
								}
							} else {
								toast("当前最多只能选择" + maxCount + "项");
							}
						}
						mAdapter.notifyDataSetChanged();
					}
				});
				// The placeholder is set first so a recycled view does not keep showing the
				// previous cell's bitmap while this one loads.
				holder.iv_icon.setImageResource(R.drawable.loading_195x130);
				holder.iv_icon.setTag(new ImageTag(position, bean.path));

				String imagePath = bean.path;
				// A weak entry whose bitmap was already collected is removed and decoded again. An
				// image that is not cached is decoded only when the grid is not scrolling;
				// otherwise loadIcon fills it in when scrolling stops.
				if (imageCache != null && imageCache.containsKey(imagePath)) {
					WeakReference<Bitmap> weakReference = imageCache
							.get(imagePath);
					Bitmap bitmap = weakReference.get();
					if (bitmap != null) {
						holder.iv_icon.setImageBitmap(bitmap);
					} else {
						imageCache.remove(imagePath);
						Bitmap b = null;
						b = ImageUtil.getImageFromLocal2(imagePath);
						if (b != null) {
							holder.iv_icon.setImageBitmap(b);
							imageCache.put(imagePath, new WeakReference<Bitmap>(
									b));
						}
					}
				} else {
					if (!isscrolling) {
						Bitmap b = null;
						b = ImageUtil.getImageFromLocal2(imagePath);
						if (b != null) {
							FadeInBitmapDisplayer.animate(holder.iv_icon, 500);
							holder.iv_icon.setImageBitmap(b);
							imageCache.put(imagePath, new WeakReference<Bitmap>(
									b));
						}

					}

				}
				holder.iv_status
						.setImageResource(bean.isChecked ? R.drawable.icon_grid_checked
								: R.drawable.icon_grid_normal);
			}

			holder.iv_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Object obj = v.getTag();
					if (obj != null && obj instanceof ImageTag) {
						ImageTag imgTag = (ImageTag) obj;
						if (imgTag.index == 0) {
							// Taps on the camera tile within 2000 ms of the previous tap are
							// ignored, and each ignored tap still resets the timer. Taps at 0,
							// 1500 and 3000 ms open the camera only once, because the third tap is
							// 1500 ms after the second.
							if (System.currentTimeMillis() - mClickTime > 2000L) {
								mClickTime = System.currentTimeMillis();
								openCamera();
							} else {
								mClickTime = System.currentTimeMillis();
							}

						} else {
							Intent intent = new Intent(PhotoGridAct.this,
									LocalPicBrowseAct.class);
							// Passes the grid position from the ImageTag together with the whole
							// path list to the browser screen.
							intent.putExtra("item", imgTag.index);
							intent.putExtra("pathList", pathList);
							startActivity(intent);

						}
					}
				}
			});

			return view;
		}
	}

	/**
	 * Time of the last camera-tile tap, used for the 2000 ms guard.
	 */
	private long mClickTime = 0l;

	private static class ViewHolder {
		ImageView iv_icon;
		ImageView iv_status;
		RelativeLayout rl;
	}

	public void toast(String message) {
		Toast.makeText(PhotoGridAct.this, message,
				Toast.LENGTH_SHORT).show();
	}
	
	public void toast(int resId) {
		Toast.makeText(PhotoGridAct.this, resId, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onBackPressed() {
		// Hides the keyboard before the default back handling finishes the activity.
		review.hideSoftInput(mEditTextContent);
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			review.hideSoftInput(mEditTextContent);
			// While the panel is open, back only closes it and consumes the key. Otherwise the
			// default handling runs, which ends in onBackPressed.
			if (mFrameLayoutShowing) {
				showBtn(true);
				mFrameLayoutShowing = false;
				review.setVisibility(View.GONE);
				return true;
			}else{
				review.hideSoftInput(mEditTextContent);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void userHide() {
		review.hideSoftInput(mEditTextContent);
		review.setVisibility(View.GONE);
		mFrameLayoutShowing = false;
		showBtn(true);
	}
	
	private boolean isscrolling;
	/**
	 * Path to a weak bitmap. Entries may be cleared by GC at any time, so every reader checks for
	 * null and decodes again.
	 */
	private HashMap<String, WeakReference<Bitmap>> imageCache = new HashMap<String, WeakReference<Bitmap>>();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Bitmaps still reachable from the cache are recycled when the screen is destroyed.
		releaseBitmap();
	}

	/**
	 * Runs when scrolling goes idle. It walks the grid's child views and gives each image cell its
	 * cached or freshly decoded bitmap. Children that are null, or whose tag is not a ViewHolder,
	 * are skipped. Any exception is printed and ends the pass.
	 */
	public void loadIcon() {
		try {

			int count = mGridView.getChildCount();
			for (int i = 0; i <= count; i++) {

				View mView = mGridView.getChildAt(i);
				if (mView == null) {
					continue;
				}

				Object tag = mView.getTag();
				if (tag == null) {
					continue;
				} else if (tag == null || tag instanceof ViewHolder) {
					ViewHolder holder = (ViewHolder) tag;

					ImageView icon = holder.iv_icon;
					if (icon == null) {
						continue;
					}

					Object obj = icon.getTag();
					if (obj != null && obj instanceof ImageTag) {
						ImageTag imgTag = (ImageTag) obj;
						if (imgTag.index == 0) {
							icon.setImageResource(R.drawable.bg_take_photo);
						} else {
							String thumbUrl = imgTag.path;
							Bitmap b = null;
							if (imageCache != null
									&& imageCache.containsKey(thumbUrl)) {
								WeakReference<Bitmap> weakReference = imageCache
										.get(thumbUrl);
								Bitmap bitmap = weakReference.get();
								if (bitmap != null) {
									icon.setImageBitmap(bitmap);
								} else {
									imageCache.remove(thumbUrl);
									b = ImageUtil.getImageFromLocal2(thumbUrl);
									if (b != null) {
										icon.setImageBitmap(b);
										FadeInBitmapDisplayer.animate(icon, 500);
										imageCache
												.put(thumbUrl,
														new WeakReference<Bitmap>(
																b));
									}
								}
							} else {
								b = ImageUtil.getImageFromLocal2(thumbUrl);
								if (b != null) {
									icon.setImageBitmap(b);
									FadeInBitmapDisplayer.animate(icon, 500);
									imageCache.put(thumbUrl,
											new WeakReference<Bitmap>(b));
								}
							}
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recycles each bitmap that is still alive, empties the cache, sets the field to null and asks
	 * for a GC.
	 */
	public void releaseBitmap() {
		if (imageCache != null) {
			for (Map.Entry<String, WeakReference<Bitmap>> entry : imageCache
					.entrySet()) {
				Bitmap bitmap = entry.getValue().get();
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
			imageCache.clear();
			imageCache = null;
			System.gc();
		}
	}

	/**
	 * Icon tag giving the grid position and image path. Index 0 marks the camera tile, whose path
	 * is empty.
	 */
	public class ImageTag {
		public int index;
		public String path;

		public ImageTag(int index, String path) {
			this.index = index;
			this.path = path;
		}
	}
	
	/**
	 * Used only to post Runnables to the main thread; handleMessage does nothing. It is created
	 * with the activity, so it binds to the main looper.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message fromThreadmsg) {
		}
	};
	
	/**
	 * 类说明：已选图片的缩略图
	 */
	public class MySmallAdapter extends BaseAdapter {

		private ArrayList<FileBean> mList;
		
		public MySmallAdapter(ArrayList<FileBean> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			// Always six cells. Cells past the end of the list get no image request and keep
			// whatever the layout or a recycled view shows.
			return 6;
		}

		@Override
		public Object getItem(int position) {
			return mList.size() > position ? mList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			SmallViewHolder holder = null;
			if (convertView != null) {
				view = convertView;
				holder = (SmallViewHolder) view.getTag();
			} else {
				view = View.inflate(getApplicationContext(), R.layout.photo_small_grid_item, null);
				holder = new SmallViewHolder();
				holder.iv_icon = (ImageView) view.findViewById(R.id.small_iv_icon);
				view.setTag(holder);
			}

			if(mList.size() > position){
				FileBean bean = mList.get(position);
				ImageLoader.getInstance().displayImage(
						"file://" + bean.path, holder.iv_icon,
						Options.getOptions(R.drawable.loading_195x130));
			}

			return view;
		}
	}
	
	private static class SmallViewHolder {
		ImageView iv_icon;
	}

}
