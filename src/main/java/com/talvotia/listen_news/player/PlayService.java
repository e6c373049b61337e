/*
 * Runs news audio playback as an Android service: one MediaPlayer is built by initPlayer, loaded
 * by setSource and driven by play, pause, stop and seekTo, while the static state field holds
 * PlayState values. A Timer reports the playing position to a caller-supplied Handler, and
 * MediaPlayer callbacks report duration and errors the same way. Completion plays a short sound,
 * then asks MyApplication._player to advance, and notifyHandle updates the foreground notification
 * built in setForeground.
 */
package com.talvotia.listen_news.player;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AsyncPlayer;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.talvotia.listen_news.MainActivity;
import com.talvotia.listen_news.MyApplication;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.alarm.AlarmService;

import java.io.FileInputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 新闻随身听播放服务类
 */
@SuppressLint("NewApi")
public class PlayService extends Service implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener {
	private String TAG = PlayService.class.getSimpleName();
	/**
	 * 播放器对象
	 */
	private MediaPlayer player;
	/**
	 * 播放器当前状态
	 */
	public static int state = 0;
	/**
	 * 播放源地址
	 */
	private String source;
	/**
	 * 处理播放器消息
	 */
	private Handler handler;

	public Notification notification;
	
	public NotificationManager noti_manager;
	
	public RemoteViews views;

	/**
	 * Separate asynchronous player used only for the completion sound, so it does not disturb the
	 * main MediaPlayer.
	 */
	private AsyncPlayer aPlayer;

	/**
	 * The timer field is initialized before this body runs, so scheduling here is valid. After
	 * 3000 ms, and then every 1500 ms, the timer thread sends message 1 with the current position,
	 * but only while a handler and player exist and state is PLAYING.
	 */
	public PlayService() {
		// 每隔1.5秒发送消息获取当前播放位置
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				if (handler != null && player != null && state == PlayState.PLAYING) {
					handler.sendMessage(handler.obtainMessage(
							1, player.getCurrentPosition()));
				}
			}
		}, 3000, 1500);
	}
	
	/**
	 * Bound to the Looper of the thread that constructs the service. Messages 0 and 2 set the
	 * content text and pause icon (2 keeps the old text when obj is null), 1 shows the play icon,
	 * and 3 restores the idle text with the play icon. Each re-posts with id 8211, the id given to
	 * startForeground, so that notification is replaced in place; nothing happens if setForeground
	 * never ran.
	 */
	public Handler notifyHandle = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if((notification != null) && (noti_manager != null)){
				switch (msg.what) {
				case 0:
					notification.contentView.setTextViewText(R.id.remote_content,(String)msg.obj);
					notification.contentView.setImageViewResource(R.id.remote_player_controle,R.drawable.pause);
					noti_manager.notify(8211,notification);
					break;
				case 1://停止播放
					notification.contentView.setImageViewResource(R.id.remote_player_controle,R.drawable.play);
					noti_manager.notify(8211,notification);
					break;
				case 2://开始播放
					if(msg.obj != null){
						notification.contentView.setTextViewText(R.id.remote_content,(String)msg.obj);
					}
					notification.contentView.setImageViewResource(R.id.remote_player_controle,R.drawable.pause);
					noti_manager.notify(8211,notification);
					break;
				case 3://结束播放
					notification.contentView.setTextViewText(R.id.remote_content,"新闻随身听运行中......");
					notification.contentView.setImageViewResource(R.id.remote_player_controle,R.drawable.play);
					noti_manager.notify(8211,notification);
					break;
				default:
					break;
				}
			}
		};
	};

	@Override
	public void onCreate() {
		super.onCreate();
		noti_manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// setForeground, and with it the notification, is skipped when AlarmService.IsRunning
		// returns 2.
		int state = AlarmService.IsRunning(this);
		System.out.println("--Service----onCreate------");
		System.out.println("IsRunning-------" + state);
		if(state != 2){
			setForeground();
		}
		if (aPlayer == null) {
			aPlayer = new AsyncPlayer("service-aPlayer");
		}
	}
	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new binder whose getService returns this same service.
		return new MyBinder();
	}

	public class MyBinder extends Binder {
		public PlayService getService() {
			return PlayService.this;
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		System.out.println("--Service----onUnbind------");
		try {
			if (player != null) {
				// A player that is neither playing nor paused is released without stop. Any
				// exception still releases the player, so later calls find it null.
				if (player.isPlaying() || state == PlayState.PAUSE)
					player.stop();
				player.release();
				player = null;
			}
		} catch (Exception e) {
			Log.d(TAG, "PlayService unbindService error: "+e.getMessage());
			if(player != null){
				player.release();
				player = null;
			}
		}
		return super.onUnbind(intent);
	}

	/**
	 * 开始播放
	 */
	public void play() {
		try {
			// With no player, start throws, the catch creates a fresh player with no source and
			// state stays IDLE, so setSource must run before play can succeed.
			player.start();
			state = PlayState.PLAYING;
		} catch (Exception e) {
			if (player != null) {
				player.reset();
			} else {
				initPlayer();
			}
			state = PlayState.IDLE;
		}
	}

	/**
	 * 停止播放
	 */
	public void stop() {
		try {
			player.stop();
			state = PlayState.STOP;
			System.out.println("设置播放状态为stop.......");
		} catch (Exception e) {
			if (player != null) {
				player.reset();
			} else {
				initPlayer();
			}
			state = PlayState.IDLE;
		}
	}

	/**
	 * 暂停播放
	 */
	public void pause() {
		try {
			// Failure follows the same recovery as play: reset or create the player and fall back
			// to IDLE.
			player.pause();
			state = PlayState.PAUSE;
		} catch (Exception e) {
			if (player != null) {
				player.reset();
			} else {
				initPlayer();
			}
			state = PlayState.IDLE;
		}
	}

	/**
	 * 跳转到指定播放位置 播放进度条拖动时调用
	 * 
	 * @param msec
	 */
	public void seekTo(int msec) {
		try {
				// On failure state is taken from isPlaying rather than forced to IDLE; with no
				// player one is created and state is left at the IDLE that initPlayer sets.
				player.seekTo(msec);
		} catch (Exception e) {
			if (player != null) {
				if (player.isPlaying()) {
					state = PlayState.PLAYING;
				} else {
					state = PlayState.IDLE;
				}
			} else {
				initPlayer();
			}
		}
	}

	/**
	 * 设置播放源
	 * 
	 * @param path
	 */
	public void setSource(String path) {
		FileInputStream fin = null;
		boolean closeFin = false;
		try {
			// 设置播放路径前，先重置播放器
			if (player == null) {
				initPlayer();
			} else {
				player.reset();
				state = PlayState.IDLE;
			}
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(path);
			player.prepare(); // 所播放的内容需要缓冲，应先调用prepare()使播放器进入准备状态
			// prepare() blocks until ready; state stays IDLE afterwards, so play must be called to
			// start, and source is stored only when loading succeeded.
			state = PlayState.IDLE;
			this.source = path;
		} catch (Exception e) {
			if (player != null) {
				player.reset();
			} else {
				initPlayer();
			}
			state = PlayState.IDLE;
		}  finally {
			if (closeFin) {
				try {
					fin.close();
				} catch (Exception e) {
				}
			}
		}
		
		// Runs whether loading succeeded or not, so a playing alarm sound is stopped whenever a
		// new source is set.
		if (MyApplication.alarm_player != null && MyApplication.alarm_player.isPlaying()) {
			MyApplication.alarm_player.stop();
		}
	}

	/**
	 * 获取当前的播放资源
	 * 
	 * @return
	 */
	public String getSource() {
		return this.source;
	}

	/**
	 * 获取当前状态
	 * 
	 * @return
	 */
	public int getState() {
		return state;
	}

	/**
	 * 获取当前播放总时长
	 * 
	 * @return
	 */
	public int getDuration() {
		// Reports 0 unless the player is actively playing, so a paused item reads as 0.
		return this.player != null && this.player.isPlaying() ? this.player.getDuration()  : 0;
	}

	/**
	 * 设置处理器
	 * 
	 * @param handler
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 获取处理器
	 * 
	 * @return
	 */
	public Handler getHandler() {
		return this.handler;
	}

	// ------------------------- MediaPlayer 接口实现 ----------------------
	/** 当播放准备就绪时执行 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		try {
			// Sends message 0 with the duration in milliseconds to the handler after rewinding to
			// the start.
			mp.seekTo(0);
		} catch (Exception e) {
		}
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(0,
					mp.getDuration()));
		}

	}

	/** 当播放有错误时执行 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (handler != null) {
			handler.sendEmptyMessage(-1);
		}
		if (player != null) {
			player.reset();
		} else {
			initPlayer();
		}
		state = PlayState.IDLE;
		// 播放出错提示
		if (MyApplication._player.currentIndex == 1
				|| MyApplication._player.getItemTotal() == 1) {
			// The toast appears only when the player's currentIndex is 1 or it holds exactly one
			// item.
			Toast toast = Toast.makeText(this, "音频数据错误,请收听其他新闻!",Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	/** 当播放完毕时执行，播放提示音后切到下一条 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		state = PlayState.STOP;
		if (aPlayer == null) {
			aPlayer = new AsyncPlayer("service-aPlayer");
		}
		aPlayer.play(this, Uri.parse("android.resource://" + this.getPackageName() + "/2131034115"), false, 3);
		
		// A single 1500 ms countdown gives the sound time to play; onFinish then records the
		// finished index as previousIndex and moves the shared player to the next item.
		new CountDownTimer(1500, 1500) {
			@Override
			public void onTick(long millisUntilFinished) {
			}
			@Override
			public void onFinish() {
				MyApplication._player.previousIndex = MyApplication._player.currentIndex;
				MyApplication._player.next();
			}
		}.start();
	}
	
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Log.d(TAG, "onVideoSizeChanged..........");
	};
	// ------------------------- MediaPlayer 接口实现结束
	// ----------------------------------

	private void initPlayer() {
		player = new MediaPlayer();
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		player.setOnPreparedListener(this);
		player.setOnVideoSizeChangedListener(this);
		state = PlayState.IDLE;
	}

	private Timer timer = new Timer();

	public void onDestroy() {
		System.out.println("--Service----onDestroy------");
		// Cancelling the timer stops the position messages before the player is released.
		timer.cancel();
		if (player != null) {
			player.release();
			player = null;
		}
		this.stopForeground(true);
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	public void setForeground() {
		notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.when = System.currentTimeMillis();
		// Below API level 14 the standard notification layout is used, so the custom control
		// buttons exist only from 14 on.
		if (Build.VERSION.SDK_INT < 14) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("notification-data", 8211);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,intent, Intent.FLAG_ACTIVITY_NEW_TASK);
			notification.setLatestEventInfo(this, "新闻随身听", "新闻随身听正在运行 ......",pendingIntent);
		}else{
			views = new RemoteViews(getPackageName(),R.layout.notification_remoteview_layout);
			notification.contentView = views;
			// 定义调整到主页面Intent
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("notification-data",8211);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,intent, Intent.FLAG_ACTIVITY_NEW_TASK);
			views.setOnClickPendingIntent(R.id.romote_view_icon, pendingIntent);
			views.setOnClickPendingIntent(R.id.remote_title, pendingIntent);
			views.setOnClickPendingIntent(R.id.remote_content, pendingIntent);
			// 定义播放按钮
			Intent notification_intent = new Intent("listen_news_notification");
			notification_intent.putExtra("notify_action", "playorpause");
			PendingIntent notification_pending = PendingIntent.getBroadcast(this, 0, notification_intent, 0);
			views.setOnClickPendingIntent(R.id.remote_player_controle, notification_pending);
			// 定义下一首按钮
			Intent notification_next = new Intent("listen_news_next");
			notification_next.putExtra("notify_action", "next");
			PendingIntent notification_pending_next = PendingIntent.getBroadcast(this, 0, notification_next, 0);
			views.setOnClickPendingIntent(R.id.remote_player_next, notification_pending_next);
		}
		// Id 8211 is the one notifyHandle reposts, which is how its updates reach this
		// notification.
		startForeground(8211, notification);// 设置当前进程为前台进程
	}
}
