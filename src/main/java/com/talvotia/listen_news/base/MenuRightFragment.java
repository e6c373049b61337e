/*
 * Builds the right-hand slide menu and drives its actions. onCreateView inflates the layout, wires
 * the rows to open the login or user-space activity or to push a settings fragment through
 * MainAct, and starts a cache-size timer, an avatar load and the current theme. The auto-download
 * row checks the network and either starts an already bound OfflineDownloadServer or binds it
 * first, and the service then reports size, start and progress back through the IDownloadStatus
 * methods. A REFRESH_ICON broadcast reloads or resets the avatar and nickname, and a rightward
 * fling on the scroll view closes the secondary menu.
 */
package com.talvotia.listen_news.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.interfaces.IDownloadStatus;
import com.talvotia.listen_news.rightmenu.AssistFragment;
import com.talvotia.listen_news.rightmenu.CacheManagerFragment;
import com.talvotia.listen_news.rightmenu.FeedbackFragment;
import com.talvotia.listen_news.rightmenu.PreferFragment;
import com.talvotia.listen_news.rightmenu.WeiboFragment;
import com.talvotia.listen_news.rightmenu.net.HttpFileUtils;
import com.talvotia.listen_news.rightmenu.net.NetUtils;
import com.talvotia.listen_news.rightmenu.useraction.UserLoginActivity;
import com.talvotia.listen_news.rightmenu.useraction.UserSpaceActivity;
import com.talvotia.listen_news.rightmenu.useraction.utils.FileUtils;
import com.talvotia.listen_news.rightmenu.useraction.utils.PicUtil;
import com.talvotia.listen_news.server.OfflineDownloadServer;
import com.talvotia.listen_news.utils.AppSettings;
import com.talvotia.listen_news.utils.NewsConstants;
import com.talvotia.listen_news.view.MenuRightScrollView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 类描述：右侧侧滑
 * 
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class MenuRightFragment extends BaseFragment implements
		View.OnClickListener, GestureDetector.OnGestureListener, IDownloadStatus {
	// Root view inflated in onCreateView; switchMode does nothing while it is still null.
	private View mView;

	private RelativeLayout user_setting, // 用户设置
			assist_setting, // 收听辅助
			auto_download, // 自动下载
			clean_cache, // 清理缓存
			feedback, // 意见反馈
			share_account; // 分享账号
	private ImageView login; //头像和登陆名字之间的点击间隙

	private LayoutInflater inflater;
	private MainAct mainAct;
	private ViewParent SecondMenuViewParent;
	private RefreshUserIconReceiver mRefreshUserIconReceiver;
	private MenuRightScrollView right_scroll_view;

	private TextView second_menu_login_text; // 已登录的用户名
	// Replaced by setSize on every call and cancelled in onDestroyView, so at most one size task
	// runs at a time.
	private Timer timer = new Timer();
	// Bound to the looper of the thread that creates the fragment; the download callbacks post
	// through it so that the TextView updates run there rather than on the service's calling
	// thread.
	private Handler handler = new Handler();
	private TextView scaleTv;// 显示进度
	private Double sumSiz;

	// Total item count from the last size() callback, -1 until the service reports one; progress
	// divides by it.
	private int size = -1;
	// Null until onServiceConnected stores the bound service; the auto-download click uses it to
	// choose between starting at once and binding first.
	private OfflineDownloadServer downloadServer;

	private TextView right_version;
	private TextView tv1;
	private View line_1;
	private TextView tv2;
	private View line_2;
	private TextView tv3;
	private View line_3;
	private TextView tv4;
	private View line_4;
	private TextView tv5;
	private View line_5;
	private TextView tv6;
	private View line_6;
	private TextView tv7;
	private View line_7;
	private TextView tv8;
	private TextView tv9;
	private TextView tv10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity must be a MainAct, or this cast throws; onClick and onFling rely on
		// this reference.
		mainAct = (MainAct) getActivity();
		mRefreshUserIconReceiver = new RefreshUserIconReceiver();
		IntentFilter mFilter = new IntentFilter("REFRESH_ICON");
		// Registered here and unregistered in onDestroy rather than around the view, so broadcasts
		// keep arriving while the fragment exists, even between views.
		mainAct.registerReceiver(mRefreshUserIconReceiver, mFilter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mainAct.unregisterReceiver(mRefreshUserIconReceiver);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the periodic cache-size task so it does not outlive the view.
		timer.cancel();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This fragment is the gesture listener, so only onFling can report a gesture as handled.
		mGestureDetector = new GestureDetector(this);
		mView = inflater.inflate(R.layout.right_fragment, null);
		login = (ImageView) mView.findViewById(R.id.second_menu_login);
		share_account = (RelativeLayout) mView
				.findViewById(R.id.second_menu_share_account);
		user_setting = (RelativeLayout) mView
				.findViewById(R.id.second_menu_user_setting);
		assist_setting = (RelativeLayout) mView
				.findViewById(R.id.second_menu_assist_setting);
		auto_download = (RelativeLayout) mView
				.findViewById(R.id.second_menu_auto_download);
		clean_cache = (RelativeLayout) mView
				.findViewById(R.id.second_menu_clean_cache);
		feedback = (RelativeLayout) mView.findViewById(R.id.second_menu_feedback);
		right_version = (TextView) mView.findViewById(R.id.right_version);
		right_scroll_view = (MenuRightScrollView) mView
				.findViewById(R.id.right_scroll_view);
		tv1 = (TextView) mView.findViewById(R.id.right_tv1);
		tv2 = (TextView) mView.findViewById(R.id.right_tv2);
		tv3 = (TextView) mView.findViewById(R.id.right_tv3);
		tv4 = (TextView) mView.findViewById(R.id.right_tv4);
		tv5 = (TextView) mView.findViewById(R.id.right_tv5);
		tv6 = (TextView) mView.findViewById(R.id.right_tv6);
		tv7 = (TextView) mView.findViewById(R.id.right_tv7);
		tv8 = (TextView) mView.findViewById(R.id.right_tv8);
		tv9 = (TextView) mView.findViewById(R.id.right_tv9);
		tv10 = (TextView) mView.findViewById(R.id.right_tv10);
		
		line_1 = (View) mView.findViewById(R.id.right_line_1);
		line_2 = (View) mView.findViewById(R.id.right_line_2);
		line_3 = (View) mView.findViewById(R.id.right_line_3);
		line_4 = (View) mView.findViewById(R.id.right_line_4);
		line_5 = (View) mView.findViewById(R.id.right_line_5);
		line_6 = (View) mView.findViewById(R.id.right_line_6);
		line_7 = (View) mView.findViewById(R.id.right_line_7);
		
		right_version.setText("当前版本：" + MyApp.VERSION_NAME);
		scaleTv = (TextView) mView.findViewById(R.id.second_menu_scale_tv);
		second_menu_login_text = (TextView) mView
				.findViewById(R.id.second_menu_login_text);
		login.setOnClickListener(this);
		user_setting.setOnClickListener(this);
		assist_setting.setOnClickListener(this);
		auto_download.setOnClickListener(this);
		clean_cache.setOnClickListener(this);
		feedback.setOnClickListener(this);
		share_account.setOnClickListener(this);
		user_setting.setOnClickListener(this);
		
		// Only the scroll view gets the touch listener, so the fling-to-close gesture works over
		// the scrollable area.
		setOnTouchListener(right_scroll_view);
		setSize();
		refreshUserIcon();
		// Must come after every view lookup above, since switchMode recolours those views.
		switchMode(AppSettings.NIGHT_MODE);
		return mView;
	}



	// Accepts any number of views and skips null ones, such as a lookup that found no view.
	private void setOnTouchListener(View... views) {
		for (View mv : views) {
			if (mv != null)
				mv.setOnTouchListener(mTouchListener);
		}
	}

	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The event counts as consumed only when the detector reports it handled; otherwise
			// the scroll view's own touch handling still runs.
			boolean flag = mGestureDetector.onTouchEvent(event);
			return flag;
		}
	};

	@Override
	public void onClick(View v) {
		// Clicks before onCreate has set the activity are ignored.
		if (mainAct == null)
			return;
		switch (v.getId()) {
		// A missing user, an empty user id or the id "-1" all count as logged out and open the
		// login screen.
		case R.id.second_menu_login: {
			Intent it;
			// 头像,用户中心 userid判断是否登录

			if (MyApp.mUserInfo == null
					|| TextUtils.isEmpty(MyApp.mUserInfo.getUserid())
					|| MyApp.mUserInfo.getUserid().equals("-1"))
				it = new Intent(mainAct, UserLoginActivity.class);
			else
				it = new Intent(mainAct, UserSpaceActivity.class);
			mainAct.startActivity(it);
		}
			break;
		case R.id.second_menu_share_account:
			mainAct.pushFragment(new WeiboFragment());
			break;
		case R.id.second_menu_user_setting:
			mainAct.pushFragment(new PreferFragment());
			break;
		case R.id.second_menu_assist_setting:
			mainAct.pushFragment(new AssistFragment());
			break;
		case R.id.second_menu_clean_cache:
			mainAct.pushFragment(new CacheManagerFragment());
			break;
		case R.id.second_menu_auto_download:
			// With a bound service the download starts here; without one, binding happens first
			// and onServiceConnected starts the download.
			if (downloadServer != null) {
				//判断是否有网络  wifi 移动网络  还有没网络状况
				if (NetUtils.isNetworkAvailable(mainAct)) {
					// Wi-Fi starts at once and mobile data asks for confirmation first; if the
					// network is up but neither check passes, the click does nothing.
					if (NetUtils.isWifiAvailable(mainAct)) {
						downloadServer.startDownload();
					} else if (NetUtils.CheckNetworkState3G(mainAct)) {
						Dialog alertDialog = new AlertDialog.Builder(mainAct).setTitle("提示")
										.setMessage("您使用的2G、3G移动流量，是否继续下载")
										.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {  
													public void onClick(DialogInterface dialog, int which) {
														downloadServer.startDownload();
														dialog.dismiss();
													}
												})
										.setNegativeButton("取消", null).create();
						alertDialog.show();
					}
				} else {
					toast("无网络请连接网络");
				}
			} else {
				//启动服务先判断网络，wifi,3g,和无网的判断
				if (NetUtils.isNetworkAvailable(mainAct)) {
					if (NetUtils.isWifiAvailable(mainAct)) {
						Intent intent = new Intent(mainAct,
								OfflineDownloadServer.class);
						// BIND_AUTO_CREATE creates the service if needed; the connection callback
						// then keeps the reference.
						mainAct.bindService(intent, connection,Context.BIND_AUTO_CREATE);
					} else if (NetUtils.CheckNetworkState3G(mainAct)) {
						Dialog alertDialog = new AlertDialog.Builder(mainAct)
								.setTitle("提示")
								.setMessage("您使用的2G、3G移动流量，是否继续下载")
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												Intent intent = new Intent(mainAct, OfflineDownloadServer.class);
												mainAct.bindService(intent, connection,Context.BIND_AUTO_CREATE);
												dialog.dismiss();
											}
										}).setNegativeButton("取消", null).create();
						alertDialog.show();
					}
				} else {
					toast("无网络请连接网络");
				}
			}
			break;
		case R.id.second_menu_feedback:
			mainAct.pushFragment(new FeedbackFragment());
			break;
		}
	}

	/**
	 * 计算缓存大小
	 */
	public void setSize() {
		// Does nothing before onCreate has set mainAct.
		if (mainAct != null) {
			timer.cancel();
			// A cancelled Timer cannot schedule again, so a fresh one replaces it.
			timer = new Timer();
			// The task runs on the timer's own thread, first after 1 second and then every 10
			// seconds, and hands the size string to sizeHandler.
			timer.schedule(new TimerTask() {
								@Override
								public void run() {
									String size = FileUtils.File_Room() + "";
									Message msg = Message.obtain();
									msg.obj = size;
									sizeHandler.sendMessage(msg);
								}
							}, 1000, 10000);
		}
	}

	// Runs on a new thread; only the entries directly inside the audio cache folder are deleted,
	// and the folder itself stays. Any exception is caught and ignored.
	private void delDir() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file;
				try {
					file = new File(NewsConstants.CACHE_AUDIO);
					if (file.exists()) {
						if (file.isDirectory()) {
							File[] files = file.listFiles();
							for (File file2 : files) {
								file2.delete();
							}
						} else {
							file.delete();
						}
					}
				} catch (Exception e) {
				}
			}
		}).start();
	}
	// Receives on its own looper the cache-size string sent by the setSize task.
	private Handler sizeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String obj = (String) msg.obj;
		}
	};

	public void refreshUserIcon() {
		// Created on the calling thread, so the label and image updates below run there, away from
		// the worker thread that loads the bitmap.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Shows the nickname when one exists, and the login prompt otherwise.
				if (MyApp.mUserInfo != null
						&& null != MyApp.mUserInfo.getNickname()) {
					second_menu_login_text.setText(MyApp.mUserInfo
							.getNickname());
				} else {
					second_menu_login_text.setText("立即登录");
				}
				Bitmap bit = (Bitmap) msg.obj;
				if (bit != null) {
					// 设置圆角
					Bitmap rounded = PicUtil.getRoundedCornerBitmap(bit, 8);
					login.setImageBitmap(rounded);
				} else {
					login.setImageResource(R.drawable.second_menu_login_clicked);
				}
			}
		};
		// The bitmap is fetched over HTTP on this worker thread, and only the result goes to the
		// handler.
		new Thread() {
			public void run() {
				// When there is no head image URL, a null bitmap is sent, so the nickname label
				// is updated and the avatar falls back to the default drawable.
				Bitmap bit = null;
				if (MyApp.mUserInfo != null
						&& null != MyApp.mUserInfo.getHead_img()) {
					bit = HttpFileUtils.getHttpBitmap(MyApp.mUserInfo
							.getHead_img());
				}
				Message msg = new Message();
				msg.obj = bit;
				handler.sendMessage(msg);
			}
		}.start();
	}

	// Resets the avatar and label at once, without loading anything over the network.
	public void logoutRefresh() {
		login.setImageResource(R.drawable.second_menu_login_clicked);
		second_menu_login_text.setText("立即登录");
	}

	// A "type" extra of "LOGOUT" resets the menu; any other value, or no extra at all, reloads the
	// user's icon and name.
	class RefreshUserIconReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String type = intent.getStringExtra("type");
			if (!TextUtils.isEmpty(type) && type.equals("LOGOUT")) {
				logoutRefresh();
			} else {
				refreshUserIcon();
			}
		}
	}

	public GestureDetector mGestureDetector;
	// A fling must move more than 100 pixels to the right; because the speed limit is 0, any
	// nonzero horizontal velocity passes.
	public final static int FLING_MIN_DISTANCE = 100;
	public final static int FLING_MIN_VELOCITY = 0;

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Either event can be null, for example when the detector never saw the down event.
		if (e1 == null || e2 == null)
			return false;
		boolean result = false;
		// Example: down at x=50 and up at x=200 gives 150, which is above 100, so the content is
		// shown if the secondary menu is open.
		float x = e2.getX() - e1.getX();
		if (x > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			// 从左往右滑动
			if (mainAct.mSlidingMenu.isMenuShowing()
					&& mainAct.mSlidingMenu.isSecondaryMenuShowing()) {
				mainAct.mSlidingMenu.showContent();
				result = true;
			}
		}
		return result;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	// Links the bound service back to this fragment; disconnection changes nothing, and
	// downloadServer keeps its last value.
	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Both instanceof checks leave downloadServer unset if the binder or the service is of
			// another type.
			if (service instanceof OfflineDownloadServer.MyBinder) {
				OfflineDownloadServer.MyBinder myBinder = (OfflineDownloadServer.MyBinder) service;
				if (myBinder.getOfflineDownload() instanceof OfflineDownloadServer) {
					downloadServer = myBinder.getOfflineDownload();
					// The listener is set before starting so that the first size and start
					// callbacks reach this fragment.
					downloadServer.setDownloadStatus(MenuRightFragment.this);
					downloadServer.startDownload();
				}
			}
		}
	};

	@Override
	public void size(final int size) {
		this.size = size;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (size == 0) {
					Toast.makeText(mainAct, "暂无更新", Toast.LENGTH_SHORT).show();
					scaleTv.setText("100%");
				}
			}
		});
	}

	@Override
	public void start() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				scaleTv.setText("0%");
			}
		});
	}

	@Override
	public void progress(final int i) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Example: i=3 and size=8 give 37.5, shown as "37.5%"; the pattern keeps one
				// decimal place and drops a leading zero below 1.
				float result = (float) i / size * 100;
				DecimalFormat df2 = new DecimalFormat("###.0");
				scaleTv.setText(df2.format(result) + "%");
			}
		});
	}

	// Completed item ids are not used by this menu.
	@Override
	public void comleteItemId(final String id) {
	}
	
	// Showing and hiding the menu need no work here.
	@Override
	public void onShow() {
		
	}
	@Override
	public void onHide() {
		
	}
	
	@Override
	public void switchMode(boolean isNight) {
		// Before onCreateView there are no views to recolour, so the theme is applied there once
		// they exist.
		if(mView != null){
			mView.setBackgroundResource(isNight ? R.color.night_fmt_background : R.color.fmt_background);
			setTextViewColor(isNight ? getResources().getColor(R.color.night_news_read_none) : getResources().getColor(R.color.news_read_none),
					second_menu_login_text,right_version,scaleTv,tv1,tv2,tv3,tv4,tv5,tv6,tv7,tv8,tv9,tv10);
			updateLineBackgroundDrawable(line_1,line_2,line_3,line_4,line_5,line_6,line_7);
		}
	}
}
