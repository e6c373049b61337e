/*
 * Runs the right-hand menu screen. Each row either pushes a settings fragment onto the main
 * activity and closes this screen, opens the login or user-space screen, or starts an offline
 * download. The first download tap binds OfflineDownloadServer; its connection callback keeps the
 * service, registers this activity as its IDownloadStatus listener and starts downloading, and
 * later taps call startDownload directly. The service reports back through size, start and
 * progress, which post their view updates through the shared handler. onCreate creates the
 * "REFRESH_ICON" receiver, which reloads or clears the avatar and nickname, and the repeating
 * timer; onDestroy unregisters the receiver and cancels the timer.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

@SuppressLint({"InflateParams","HandlerLeak"})
public class MenuRightActivity extends BaseFragmentActivity implements View.OnClickListener, IDownloadStatus {

	private LinearLayout mView;
	private ImageView login;
	private RelativeLayout share_account, user_setting, assist_setting,auto_download, clean_cache, feedback;
	// Shared with setSize; cancelled in onDestroy so its repeating task stops with the activity.
	private Timer timer = new Timer();
	// Built while the activity is constructed, so runnables posted here from the download
	// callbacks run on that thread and may touch views.
	private Handler handler = new Handler();
	// Item total from the size callback, used by progress as the divisor; it stays -1 until that
	// callback arrives.
	private int size = -1;
	private TextView right_version;
	private ViewParent SecondMenuViewParent;
	private MenuRightScrollView right_scroll_view;
	private TextView scaleTv,second_menu_login_text;
	private RefreshUserIconReceiver mRefreshUserIconReceiver;

    private TextView tv1,tv2,tv3,tv4,tv5,tv6,tv7,tv8,tv9,tv10;
    private View line_1,line_2,line_3,line_4,line_5,line_6,line_7;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call at the end of onCreate.
		unregisterReceiver(mRefreshUserIconReceiver);
		timer.cancel();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.right_fragment);

		mView = (LinearLayout) findViewById(R.id.second_menu);

		login = (ImageView) findViewById(R.id.second_menu_login);
		share_account = (RelativeLayout) findViewById(R.id.second_menu_share_account);
		user_setting = (RelativeLayout) findViewById(R.id.second_menu_user_setting);
		assist_setting = (RelativeLayout) findViewById(R.id.second_menu_assist_setting);
		auto_download = (RelativeLayout) findViewById(R.id.second_menu_auto_download);
		clean_cache = (RelativeLayout) findViewById(R.id.second_menu_clean_cache);
		feedback = (RelativeLayout) findViewById(R.id.second_menu_feedback);
		right_version = (TextView) findViewById(R.id.right_version);
		right_scroll_view = (MenuRightScrollView) findViewById(R.id.right_scroll_view);

        tv1 = (TextView) findViewById(R.id.right_tv1);
        tv2 = (TextView) findViewById(R.id.right_tv2);
        tv3 = (TextView) findViewById(R.id.right_tv3);
        tv4 = (TextView) findViewById(R.id.right_tv4);
        tv5 = (TextView) findViewById(R.id.right_tv5);
        tv6 = (TextView) findViewById(R.id.right_tv6);
        tv7 = (TextView) findViewById(R.id.right_tv7);
        tv8 = (TextView) findViewById(R.id.right_tv8);
        tv9 = (TextView) findViewById(R.id.right_tv9);
        tv10 = (TextView) findViewById(R.id.right_tv10);

        line_1 = findViewById(R.id.right_line_1);
        line_2 = findViewById(R.id.right_line_2);
        line_3 = findViewById(R.id.right_line_3);
        line_4 = findViewById(R.id.right_line_4);
        line_5 = findViewById(R.id.right_line_5);
        line_6 = findViewById(R.id.right_line_6);
        line_7 = findViewById(R.id.right_line_7);

		right_version.setText("当前版本："+MyApp.VERSION_NAME);
		scaleTv = (TextView) findViewById(R.id.second_menu_scale_tv);
		second_menu_login_text = (TextView) findViewById(R.id.second_menu_login_text);
		login.setOnClickListener(this);
		user_setting.setOnClickListener(this);
		assist_setting.setOnClickListener(this);
		auto_download.setOnClickListener(this);
		clean_cache.setOnClickListener(this);
		feedback.setOnClickListener(this);
		share_account.setOnClickListener(this);
		user_setting.setOnClickListener(this);
		// Starts the periodic cache-size task on the timer.
		setSize();

		// Fills the header from the current MyApp.mUserInfo before any broadcast arrives.
		refreshUserIcon();
		//注册这个接收器
		mRefreshUserIconReceiver = new RefreshUserIconReceiver();
		// Senders put a "type" extra on this action; "LOGOUT" clears the header and anything else
		// reloads it.
		IntentFilter mFilter = new IntentFilter("REFRESH_ICON");
		registerReceiver(mRefreshUserIconReceiver, mFilter);
	}

	@Override
	public void onResume(){
		super.onResume();
		// Reapplied on every resume, so a night-mode change made on another screen takes effect
		// when the user returns.
		switchMode(AppSettings.NIGHT_MODE);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.second_menu_login:
			Intent loginIntent;
			// A user counts as logged in only when user info exists and its id is neither empty
			// nor "-1"; otherwise the login screen opens.
			if(MyApp.mUserInfo!=null&&!TextUtils.isEmpty(MyApp.mUserInfo.getUserid())&&!MyApp.mUserInfo.getUserid().equals("-1")){
					loginIntent = new Intent(this, UserSpaceActivity.class);
				}else{
					loginIntent = new Intent(this, UserLoginActivity.class);
				}
				startActivity(loginIntent);
			break;
		case R.id.second_menu_share_account:
			// The fragment is shown by the main activity, and this menu closes right after handing
			// it over.
			MyApp.mainAct.pushFragment(new WeiboFragment());
			finish();
			break;
		case R.id.second_menu_user_setting:
			MyApp.mainAct.pushFragment(new PreferFragment());
			finish();
			// Called after finish so the closing uses the slide-in animation instead of the
			// default one.
			overridePendingTransition(R.anim.push_right_in, R.anim.anim_null);
			break;
		case R.id.second_menu_assist_setting:
			MyApp.mainAct.pushFragment(new AssistFragment());
			finish();
			break;
		case R.id.second_menu_clean_cache:
			MyApp.mainAct.pushFragment(new CacheManagerFragment());
			finish();
			break;
		case R.id.second_menu_auto_download:
			// A non-null service means an earlier tap already bound it, so the download is
			// restarted on it without binding again.
			if (downloadServer != null) {
				if (NetUtils.isNetworkAvailable(this)) {
					if (NetUtils.isWifiAvailable(this)) {
						downloadServer.startDownload();
					} else {
						// Off Wi-Fi, a confirmation dialog appears only when CheckNetworkState3G
						// is true; otherwise the tap does nothing.
						if (NetUtils.CheckNetworkState3G(this)) {
							Dialog alertDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您使用的2G、3G移动流量，是否继续下载").setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									downloadServer.startDownload();
									dialog.dismiss();
								}
							}).setNegativeButton("取消", null).create();
							alertDialog.show();
						}
					}
				} else {
					toast("无网络请连接网络");
				}
				// Returning here keeps the bind path below from running for an already bound
				// service.
				return;
			}
			if (NetUtils.isNetworkAvailable(this)) {
				if (NetUtils.isWifiAvailable(this)) {
					Intent intent = new Intent(this, OfflineDownloadServer.class);
					// No download starts here; onServiceConnected starts it once the bind
					// completes.
					bindService(intent, connection, BIND_AUTO_CREATE);// 绑定服务
				} else {
					if (NetUtils.CheckNetworkState3G(this)) {
						Dialog alertDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您使用的2G、3G移动流量，是否继续下载").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(MenuRightActivity.this, OfflineDownloadServer.class);
								bindService(intent, connection, BIND_AUTO_CREATE);// 绑定服务
								dialog.dismiss();
							}
						}).setNegativeButton("取消", null).create();
						alertDialog.show();
					}
				}
			} else {
				toast("无网络请连接网络");
			}
			break;
		case R.id.second_menu_feedback:
			MyApp.mainAct.pushFragment(new FeedbackFragment());
			finish();
			break;
		default:
			break;
		}
	}
	// Schedules a task that first runs after 1000 ms and then every 10000 ms on the timer thread,
	// turns FileUtils.File_Room() into a string and hands it to sizeHandler as msg.obj.
	public void setSize() {
		if (this != null) {
			timer.schedule(new TimerTask(){
				@Override
				public void run() {
					String size = new StringBuilder().append(FileUtils.File_Room()).toString();
					Message msg = Message.obtain();
					msg.obj = size;
					sizeHandler.sendMessage(msg);
				}
                       }, 1000, 10000);
		}
	}
	// On a background thread, deletes each entry directly inside NewsConstants.CACHE_AUDIO, or the
	// path itself if it is a plain file; any exception is caught and dropped.
	private void delDir(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					File file = new File(NewsConstants.CACHE_AUDIO);
					if(file.exists()){
						if(file.isDirectory()){
							for(File f:file.listFiles()){
								f.delete();
							}
						}else{
							file.delete();
						}
					}
				}catch (Exception e){
				}
			}
		}).start();
	}
	// TODO 缓存大小相关
	private Double sumSiz;
	// Receives the cache-size string sent from the timer task in setSize.
	private Handler sizeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String obj = (String) msg.obj;
		};
	};

	// 更新登录用户的昵称和头像

	public void refreshUserIcon() {
		// Created on the thread that calls refreshUserIcon, so its view updates run there. It
		// shows the nickname or "立即登录", then the avatar rounded with an 8f corner radius, or the
		// default login drawable when the bitmap is null.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(MyApp.mUserInfo!=null&&MyApp.mUserInfo.getNickname()!=null){
					second_menu_login_text.setText(MyApp.mUserInfo.getNickname());
				}else{
					second_menu_login_text.setText("立即登录");
				}
				Bitmap bit = (Bitmap) msg.obj;
				if (bit != null) {
					Bitmap rounded = PicUtil.getRoundedCornerBitmap(bit, 8f);
					login.setImageBitmap(rounded);
				} else {
					login.setImageResource(R.drawable.login);
				}
			}
		};

		// Fetches the avatar over HTTP off the calling thread. A message is sent only when user
		// info and a head image URL exist, so without a URL the nickname is not refreshed either.
		new Thread() {
			@Override
			public void run() {
				if (MyApp.mUserInfo != null  && MyApp.mUserInfo.getHead_img() != null) {
					Bitmap bit = HttpFileUtils.getHttpBitmap(MyApp.mUserInfo.getHead_img());
					Message msg = new Message();
					msg.obj = bit;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	// Resets the header to the default icon and "立即登录" without touching MyApp.mUserInfo.
	public void logoutRefresh(){
		login.setImageResource(R.drawable.login);
		second_menu_login_text.setText("立即登录");
	}
//消息广播，用于更新头像
	class RefreshUserIconReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing or empty type falls through to refreshUserIcon, the same as any value
			// other than "LOGOUT".
			String type = intent.getStringExtra("type");
			if(!TextUtils.isEmpty(type)&&type.equals("LOGOUT")){
				logoutRefresh();
			}else{
				refreshUserIcon();
			}

		}
	}

	// Null until onServiceConnected stores it; onClick uses this to choose between binding and
	// calling startDownload directly.
	private OfflineDownloadServer downloadServer;
	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Both type checks must pass, or the service is not kept and no download starts.
			if (service instanceof OfflineDownloadServer.MyBinder) {
				OfflineDownloadServer.MyBinder myBinder = (OfflineDownloadServer.MyBinder) service;
				if (myBinder.getOfflineDownload() instanceof OfflineDownloadServer) {
					downloadServer = myBinder.getOfflineDownload();
					// The listener is set before startDownload, so the first size and start
					// callbacks already reach this activity.
					downloadServer.setDownloadStatus(MenuRightActivity.this);
					downloadServer.startDownload();
				}
			}
		}
	};

	@Override
	public void progress(final int current) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Percentage of items done; for example, current 10 of size 40 gives 10 / 40 * 100
				// = 25.
				float result = (float) current / (float) size * 100;
				// The ".0" keeps one decimal place, so 25 is shown as "25.0%".
				DecimalFormat df2 = new DecimalFormat("###.0");
				scaleTv.setText(df2.format(result) + "%");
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
	public void size(final int size) {
		// Stored on the calling thread before the post, so progress calls made after this one
		// divide by the new total.
		this.size = size;
		handler.post(new Runnable() {

			@Override
			public void run() {
				// A total of zero means there is nothing to fetch: a "暂无更新" toast appears and the
				// scale jumps to "100%".
				if (size == 0) {
					Toast.makeText(MenuRightActivity.this, "暂无更新", Toast.LENGTH_SHORT).show();
					scaleTv.setText("100%");
				}
			}
		});
	}

	@Override
	public void comleteItemId(String itemId) {// 下载完成的一条数据id
	}

	// Back closes the menu with the slide-out animation and consumes the event.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(R.anim.anim_null, R.anim.push_right_out);
			return true;
		}
		// Other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void switchMode(boolean mode) {
		// Skips the restyle when the views have not been bound yet.
		if(mView != null){
            mView.setBackgroundResource(mode?R.color.night_fmt_background:R.color.fmt_background);
            // Every text view gets the same day or night color, chosen by mode.
            setTextViewColor(mode?getResources().getColor(R.color.night_news_read_none):getResources().getColor(R.color.news_read_none) ,second_menu_login_text,right_version, scaleTv, tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10);

            // The seven divider lines are passed to updateLineBackgroundDrawable.
            updateLineBackgroundDrawable(line_1,line_2,line_3,line_4,line_5,line_6,line_7);
        }
	}

}
