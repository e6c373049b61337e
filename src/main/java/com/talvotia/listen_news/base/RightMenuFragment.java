/*
 * Builds the personal-settings screen: a header with the login avatar and name, a version label,
 * and a grid of nine fixed menu entries that open activities, push fragments or start and pause an
 * offline download. onCreateView inflates the layout, fills the item list, starts the avatar fetch
 * and registers two broadcast receivers, which onDestroyView unregisters. While this fragment is
 * on top it sets the news-detail top margin to zero, and it restores 48dp otherwise. The download
 * entry binds OfflineDownloadServer on first use; the service then reports through size and
 * progress, which post to the shared handler and rewrite that entry's label as a percentage.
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
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.alarm.AlarmListActivity;
import com.talvotia.listen_news.alarm.AlarmUtil;
import com.talvotia.listen_news.interfaces.IDownloadStatus;
import com.talvotia.listen_news.rightmenu.AboutusFragment;
import com.talvotia.listen_news.rightmenu.CacheManagerFragment;
import com.talvotia.listen_news.rightmenu.FeedbackFragment;
import com.talvotia.listen_news.rightmenu.JPushActivity;
import com.talvotia.listen_news.fragment.PersonRecommendFragment;
import com.talvotia.listen_news.rightmenu.WeiboFragment;
import com.talvotia.listen_news.rightmenu.net.HttpFileUtils;
import com.talvotia.listen_news.rightmenu.net.NetUtils;
import com.talvotia.listen_news.rightmenu.useraction.UserLoginActivity;
import com.talvotia.listen_news.rightmenu.useraction.UserSpaceActivity;
import com.talvotia.listen_news.rightmenu.useraction.utils.PicUtil;
import com.talvotia.listen_news.server.OfflineDownloadServer;
import com.talvotia.listen_news.utils.AppSettings;
import com.talvotia.listen_news.utils.NewsConstants;
import com.talvotia.listen_news.utils.NewsUtil;
import com.talvotia.listen_news.utils.Options;
import com.talvotia.listen_news.view.OtherGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 此类是个人设置模块
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class RightMenuFragment extends BaseFragment implements OnClickListener, IDownloadStatus
{

	private LinearLayout login_ll;
	private ImageView login;
	private TextView second_menu_login_text;
	private OtherGridView gridView;

	private Adapter adapter;
	private View mView;
	private ArrayList<ManagerItem> ManagerItemList = new ArrayList<ManagerItem>();
	// Bound to the looper of the thread that constructs the fragment; download callbacks, getData
	// and the delayed label resets all post through it.
	private Handler handler = new Handler();
	// Stays null until onServiceConnected runs; the null check in the download branch decides
	// between binding the service and calling start or stop on it directly.
	private OfflineDownloadServer downloadServer;
	private TextView right_version;

	private ImageButton topBack;

	// Total reported by size(); it stays -1 until then, and progress divides by it.
	private int size = -1;

	// These serve both as item ids and as list positions, so they must follow the order of
	// itemName and itemResourceid.
	private final int JPUSH_SETTING = 0;
	private final int ALARM_SETTING = 1;
	private final int COLLECTION_SETTING = 2;
	private final int DOWNLOAD_SETTING = 3;
	private final int CACHE_SETTING = 4;
	private final int SHARE_SETTING = 5;
	private final int FEEDBACK_SETTING = 6;
	private final int RECOMMAND_SETTING = 7;
	private final int ABOUTUS_SETTING = 8;
	// Set when the user pauses, so progress callbacks that arrive afterwards do not overwrite the
	// restored label with a percentage; it is cleared whenever a download is started.
	private boolean isStopDownload = false;

	@Override
	public void start() {

	}

	@Override
	public void onHide() {

	}

	@Override
	public void onShow() {

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mainAct.setNewsDetailTopMargin(NewsUtil.dip2px(mainAct, 48));
		// Both receivers are registered once in each onCreateView, so every created view needs
		// this matching unregister.
		mainAct.unregisterReceiver(mRefreshUserIconReceiver);
		mainAct.unregisterReceiver(mRefreshAlarmReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.right_activity, null);
		// Zeroed while this screen shows and set back to 48dp in onDestroyView.
		mainAct.setNewsDetailTopMargin(0);

		topBack = (ImageButton) mView.findViewById(R.id.topBack);
		login_ll = (LinearLayout) mView.findViewById(R.id.login_ll);
		login = (ImageView) mView.findViewById(R.id.second_menu_login);
		second_menu_login_text = (TextView) mView.findViewById(R.id.second_menu_login_text);
		right_version = (TextView) mView.findViewById(R.id.right_version);
		gridView = (OtherGridView) mView.findViewById(R.id.gridView);

		topBack.setOnClickListener(this);
		// Only the avatar image reacts to taps; the surrounding row has no listener.
		login_ll.setOnClickListener((OnClickListener) null);
		login.setOnClickListener(this);

		adapter = new Adapter();
		gridView.setAdapter(adapter);
		getData();
		refreshUserIcon();

		// !! 设置版本
		right_version.setText("当前版本：" + MyApp.VERSION_NAME);

		// !! 注册广播
		mRefreshUserIconReceiver = new RefreshUserIconReceiver();
		IntentFilter mFilter = new IntentFilter("REFRESH_ICON");
		mainAct.registerReceiver(mRefreshUserIconReceiver, mFilter);

		mRefreshAlarmReceiver = new RefreshAlarmReceiver();
		IntentFilter mFilter1 = new IntentFilter("REFRESH_ALARM");
		mainAct.registerReceiver(mRefreshAlarmReceiver, mFilter1);

		// The callback receives the fragment now showing; the margin is written only when it
		// differs from the wanted value.
		mainAct.setPopPushInterface(new MainAct.PopPushInterface()
		{
			@Override
			public void isShow(Fragment nowFmt) {
				// 当前显示该界面时去掉新闻详情顶部边距，否则恢复
				if (nowFmt == RightMenuFragment.this)
				{
					if (mainAct.getNewsDetailTopMargin() != 0)
						mainAct.setNewsDetailTopMargin(0);
				} else
				{
					if (mainAct.getNewsDetailTopMargin() == 0)
						mainAct.setNewsDetailTopMargin(NewsUtil.dip2px(mainAct, 48));
				}
			}
		});
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Applied on every resume, so a night-mode change made elsewhere shows when the user
		// returns.
		switchMode(AppSettings.NIGHT_MODE);
	}

	/**
	 * 获取列表数据
	 */
	public void getData() {
		// Items are built on a worker thread, and setAlarmText is then posted through handler, so
		// the alarm label is rewritten only after the list holds all nine entries.
		new Thread(new Runnable() {

			@Override
			public void run() {
				getDataFromLocal();
				handler.post(new Runnable() {

					@Override
					public void run() {
						setAlarmText();
					}
				});
			}
		}).start();
		adapter.notifyDataSetChanged();

	}

	/**
	 * 加载本地菜单项
	 */
	public void getDataFromLocal() {
		// Appends nine items, one per entry of the two arrays, each with id equal to its index and
		// type "0" so the adapter shows a drawable. Calling it again appends a second set of nine.
		for (int i = 0; i < 9; i++) {
			ManagerItem item = new ManagerItem();
			item.setId(i);
			item.setName(itemName[i]);
			item.setResourceid(itemResourceid[i]);
			item.setType("0");
			ManagerItemList.add(item);
		}

	}

	private String[] itemName = { "推送设置", "闹铃", "收藏", "离线下载", "缓存管理", "账号分享设置", "意见反馈", "推荐码", "关于我们" };
	private int[] itemResourceid = { R.drawable.push, R.drawable.clock, R.drawable.fav, R.drawable.download,
			R.drawable.cache, R.drawable.accountshare, R.drawable.echo, R.drawable.rec, R.drawable.abus };

	// Time of the last accepted tap on the download entry.
	private long mClickTime = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.topBack:
			mainAct.popFragment();
			break;

		case R.id.second_menu_login:

			Intent it;
			// Treated as logged in only when user info exists and its id is neither empty nor
			// "-1"; otherwise the login screen opens.
			if (MyApp.mUserInfo != null && !TextUtils.isEmpty(MyApp.mUserInfo.getUserid())
					&& !MyApp.mUserInfo.getUserid().equals("-1"))
				it = new Intent(mainAct, UserSpaceActivity.class);
			else
				it = new Intent(mainAct, UserLoginActivity.class);
			startActivity(it);
			break;
		}
	}

	/**
	 * 菜单选项
	 * 
	 * @param item {void}
	 */
	public void openManagerDetails(ManagerItem item) {
		// Only built-in items of type "0" are dispatched, matching the id against the setting
		// constants.
		if (item.getType().equals("0"))
		{
			switch (item.getId())
			{
			case JPUSH_SETTING:			// 推送设置
				Intent pushIntent = new Intent(mainAct, JPushActivity.class);
				startActivity(pushIntent);
				break;
			case ALARM_SETTING:			// 闹钟界面
				Intent alarmIntent = new Intent(mainAct, AlarmListActivity.class);
				startActivity(alarmIntent);
				mainAct.overridePendingTransition(R.anim.push_right_in, R.anim.anim_null);
				break;
			case COLLECTION_SETTING:	// 收藏界面
				// Relaunches MainAct with OpenFavoriteFLAG set to "true" instead of pushing a
				// fragment, with no transition animation.
				Intent mainIntent = new Intent();
				mainIntent.setClass(mainAct, MainAct.class);
				mainIntent.putExtra(MainAct.OpenFavoriteFLAG, "true");
				startActivity(mainIntent);
				mainAct.overridePendingTransition(R.anim.anim_null, R.anim.anim_null);
				break;
			case DOWNLOAD_SETTING:		// 离线下载

				// Taps closer than one second apart are ignored; for example, a tap at 5000 ms is
				// accepted, one at 5800 ms is dropped (800 is not above 1000), and one at 6100 ms
				// is accepted.
				if ((System.currentTimeMillis() - mClickTime) > 1000)
				{

					mClickTime = System.currentTimeMillis();
					NewsConstants.showLog("DOWNLOAD_SETTING");

					// A tap during an active download pauses it, and the label returns to "离线下载"
					// 100 ms later.
					if (downloadServer != null && downloadServer.isDownLoad())
					{
						downloadServer.stopDownload();
						toast("暂停下载");
						isStopDownload = true;
						// 延时设置状态
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								ManagerItemList.get(DOWNLOAD_SETTING).setName("离线下载");
								adapter.notifyDataSetChanged();
							}
						}, 100);
					} else
					{

						// Already bound: Wi-Fi starts at once, mobile data asks for confirmation
						// first, and no network shows a toast. If a network is available but
						// neither the Wi-Fi nor the mobile check passes, the tap does nothing.
						if (downloadServer != null)
						{
							if (NetUtils.isNetworkAvailable(mainAct))
							{
								if (NetUtils.isWifiAvailable(mainAct))
								{
									toast("开始下载");
									isStopDownload = false;
									downloadServer.startDownload();

									handler.postDelayed(new Runnable() {

										@Override
										public void run() {
											// "0.0%" shows as the starting value until the first
											// progress callback arrives.
											ManagerItemList.get(DOWNLOAD_SETTING).setName("0.0%");
											adapter.notifyDataSetChanged();
										}
									}, 100);

								} else if (NetUtils.CheckNetworkState3G(mainAct))
								{
									Dialog alertDialog = new AlertDialog.Builder(mainAct)
											.setTitle("提示")
											.setMessage("您使用的2G、3G移动流量，是否继续下载")
											.setPositiveButton("确定", new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
													isStopDownload = false;
													downloadServer.startDownload();
													dialog.dismiss();
												}
											})
											.setNegativeButton("取消", null)
											.create();
									alertDialog.show();
								}
							} else
							{
								toast("无网络请连接网络");
							}
						} else
						{
							if (NetUtils.isNetworkAvailable(mainAct))
							{
								if (NetUtils.isWifiAvailable(mainAct))
								{
									toast("开始下载");
									isStopDownload = false;
									Intent intent1 = new Intent(mainAct, OfflineDownloadServer.class);
									// BIND_AUTO_CREATE creates the service if needed; the download
									// itself starts in onServiceConnected, not here.
									mainAct.bindService(intent1, connection, Context.BIND_AUTO_CREATE);

									handler.postDelayed(new Runnable() {

										@Override
										public void run() {
											ManagerItemList.get(DOWNLOAD_SETTING).setName("0.0%");
											adapter.notifyDataSetChanged();
										}
									}, 100);
								} else if (NetUtils.CheckNetworkState3G(mainAct))
								{
									Dialog alertDialog = new AlertDialog.Builder(mainAct)
											.setTitle("提示")
											.setMessage("您使用的2G、3G移动流量，是否继续下载")
											.setPositiveButton("确定", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													toast("开始下载");
													Intent intent = new Intent(mainAct, OfflineDownloadServer.class);
													mainAct.bindService(intent, connection, Context.BIND_AUTO_CREATE);
													dialog.dismiss();
												}
											})
											.setNegativeButton("取消", null)
											.create();
									alertDialog.show();
								}
							} else
							{
								toast("无网络请连接网络");
							}
						}
					}
				}
				break;
			case CACHE_SETTING:			// 缓存管理
				mainAct.pushFragment(new CacheManagerFragment());
				break;
			case SHARE_SETTING:			// 账号分享设置
				mainAct.pushFragment(new WeiboFragment());
				break;
			case FEEDBACK_SETTING:		// 意见反馈
				mainAct.pushFragment(new FeedbackFragment());
				break;
			case RECOMMAND_SETTING:		// 推荐码
				mainAct.pushFragment(new PersonRecommendFragment());
				break;
			case ABOUTUS_SETTING:		// 关于我们
				mainAct.pushFragment(new AboutusFragment());
				break;
			default:
				break;
			}

		}

	}

	// On connect it checks the binder type, keeps the service, registers this fragment as its
	// status listener and starts the download, so each bind path starts downloading in this one
	// place. A disconnect leaves downloadServer set.
	private ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (service instanceof OfflineDownloadServer.MyBinder)
			{
				OfflineDownloadServer.MyBinder binder = (OfflineDownloadServer.MyBinder) service;
				if (binder.getOfflineDownload() instanceof OfflineDownloadServer)
				{
					RightMenuFragment.this.downloadServer = binder.getOfflineDownload();
					RightMenuFragment.this.downloadServer.setDownloadStatus(RightMenuFragment.this);
					RightMenuFragment.this.downloadServer.startDownload();
				}
			}
		}
	};

	// getView inflates a new row on every call and does not reuse convertView; the item is stored
	// as the row's tag so the click handler opens the entry for that row.
	public class Adapter extends BaseAdapter {
		private TextView item_text;
		private ImageView item_image;

		@Override
		public int getCount() {
			return ManagerItemList == null ? 0 : ManagerItemList.size();
		}

		@Override
		public ManagerItem getItem(int position) {
			// Returns null when the list is empty; otherwise the position indexes the list
			// directly.
			return ((ManagerItemList == null || ManagerItemList.size() == 0) ? null : ManagerItemList.get(position));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = LayoutInflater.from(mainAct).inflate(R.layout.manager_item, null);
			item_text = (TextView) view.findViewById(R.id.item_text);
			item_image = (ImageView) view.findViewById(R.id.item_image);

			ManagerItem item = getItem(position);
			item_text.setText(item.getName());
			// Built-in items show their drawable; any other type loads imageUrl through
			// ImageLoader with rounded options and a loading placeholder.
			if (item.getType().equals("0"))
			{
				item_image.setImageResource(item.getResourceid());
			} else
			{
				ImageLoader.getInstance().displayImage(item.getImageUrl(), item_image,
						Options.getRoundListOptions(R.drawable.loading_195x130));
			}

			view.setTag(item);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ManagerItem item = (ManagerItem) v.getTag();
					openManagerDetails(item);
				}
			});
			return view;
		}
	}

	class RefreshUserIconReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			// A "type" extra of "LOGOUT" resets the header without touching the network; any other
			// broadcast, including one without the extra, fetches the avatar again.
			String type = intent.getStringExtra("type");
			if (!TextUtils.isEmpty(type) && type.equals("LOGOUT"))
				logoutRefresh();
			else refreshUserIcon();
		}

	}

	/**
	 * 个人中心登陆登出按钮设置
	 */
	public void refreshUserIcon() {
		// This handler is created on the calling thread, the UI thread from onCreateView or the
		// receiver, so handleMessage can touch views. It receives the bitmap, or null, from the
		// worker below.
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The nickname shows when it is present; otherwise the header falls back to the
				// login prompt.
				if (MyApp.mUserInfo != null && MyApp.mUserInfo.getNickname() != null)
					second_menu_login_text.setText(MyApp.mUserInfo.getNickname());
				else second_menu_login_text.setText("立即登录");
				Bitmap bit = (Bitmap) msg.obj;
				if (bit != null)
				{
					// The downloaded avatar is drawn with rounded corners of radius 8.
					bit = PicUtil.getRoundedCornerBitmap(bit, 8);
					login.setImageBitmap(bit);
				} else
				{
					login.setImageResource(R.drawable.login);
				}
			}
		};
		new Thread() {

			@Override
			public void run() {
				// The head image is fetched over the network off the UI thread. A message is always
				// sent; its bitmap is null when there is no URL, the fetch fails, or it returns null.
				Bitmap bit = null;
				if (MyApp.mUserInfo != null && MyApp.mUserInfo.getHead_img() != null)
					try
					{
						bit = HttpFileUtils.getHttpBitmap(MyApp.mUserInfo.getHead_img());
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				Message msg = new Message();
				msg.obj = bit;
				handler.sendMessage(msg);
			}
		}.start();

	}

	/**
	 * 个人中心登出按钮设置
	 */
	public void logoutRefresh() {
		// Resets the header directly on the calling thread with the default icon and login prompt;
		// no fetch takes place.
		login.setImageResource(R.drawable.login);
		second_menu_login_text.setText("立即登录");
	}

	@Override
	public void comleteItemId(String selection) {

	}

	@Override
	public void switchMode(boolean isNight) {
		// Does nothing before onCreateView has set mView; only the background resource changes
		// with the mode.
		if (mView != null)
		{
			mView.setBackgroundResource(isNight ? R.color.night_fmt_background : R.color.fmt_background);
			if (isNight)
			{
				getResources().getColor(R.color.night_news_read_none);
			} else
			{
				getResources().getColor(R.color.news_read_none);
			}
		}
	}

	@Override
	public void progress(final int schedule) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Percentage of schedule over size, for example 50 of 200 gives 25.0, which
				// "###.0" formats as "25.0%". Values above 100 are capped, and negative ones
				// return early, as with any positive schedule while size is still -1 (5 / -1 gives
				// -500).
				float result = ((float) schedule / size) * 100;
				if (result > 100) result = 100;
				if (result < 0) return;
				DecimalFormat df2 = new DecimalFormat("###.0");
				// After a pause, the label is left alone, but the completion check below still
				// runs.
				if (!isStopDownload)
				{
					ManagerItemList.get(DOWNLOAD_SETTING).setName(df2.format(result) + "%");
					adapter.notifyDataSetChanged();
				}
				// On exact completion a toast shows, and one second later the label returns to
				// "离线下载".
				if (schedule == size)
				{
					Toast.makeText(mainAct, "离线下载完毕", Toast.LENGTH_SHORT).show();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							ManagerItemList.get(DOWNLOAD_SETTING).setName("离线下载");
							adapter.notifyDataSetChanged();
						}
					}, 1000);
				}
			}
		});
	}

	@Override
	public void size(final int size) {
		// Stored on the calling thread before posting, so progress callbacks that follow already
		// divide by the new total.
		this.size = size;
		handler.post(new Runnable() {

			@Override
			public void run() {
				// A total of zero means nothing to download, and only the "no updates" toast
				// shows.
				if (size == 0)
				{
					Toast.makeText(mainAct, "暂无更新", Toast.LENGTH_SHORT).show();
					return;
				}
			}
		});
	}

	/**
	 * 闹钟刷新广播接收者
	 */
	class RefreshAlarmReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			setAlarmText();
		}

	}

	/**
	 * 设置闹钟菜单项文字
	 */
	public void setAlarmText() {
		// Any result other than "下个闹钟" is split on commas and its second field becomes the label;
		// for example, "x,y" gives "y". The sentinel restores the default "闹铃".
		String str = AlarmUtil.next_alarm(mainAct);
		if (!str.equals("下个闹钟"))
		{
			ManagerItemList.get(ALARM_SETTING).setName(str.split(",")[1]);
			adapter.notifyDataSetChanged();
		} else
		{
			ManagerItemList.get(ALARM_SETTING).setName("闹铃");
			adapter.notifyDataSetChanged();
		}
	}

	// Both receivers are created and registered in onCreateView and unregistered in onDestroyView.
	private RefreshUserIconReceiver mRefreshUserIconReceiver;
	private RefreshAlarmReceiver mRefreshAlarmReceiver;

}
