/*
 * Binds a column's news stories to rows that show an image, a title, an optional badge and two
 * buttons that drive the app-wide player in MyApplication. The headset button jumps to the story
 * if the player already holds it; otherwise it builds a PlayItem ordered after the current one and
 * inserts it. The plus button appends a PlayItem instead. Both buttons decide whether to download
 * audio from the network state and the wifi-only setting, then save the player's list with
 * FileUtils.saveSession. Row backgrounds mark the current story and stories already in the
 * playlist.
 */
package com.talvotia.listen_news.newspaper;

import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotia.listen_news.MainActivity;
import com.talvotia.listen_news.MyApplication;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.entity.Column;
import com.talvotia.listen_news.entity.News;
import com.talvotia.listen_news.imgcaches.MyImageView;
import com.talvotia.listen_news.imgcaches.PicUtil;
import com.talvotia.listen_news.net.NetUtils;
import com.talvotia.listen_news.player.PlayItem;
import com.talvotia.listen_news.task.DownloadAudioForInsertTask;
import com.talvotia.listen_news.task.DownloadAudioTask;
import com.talvotia.listen_news.utils.FileUtils;
import com.talvotia.listen_news.utils.MyConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewsPagerListGeneralAdapter extends MyBaseAdapter<News> {

	/**
	 * Replaced wholesale by setList; the positions used by getView and the click handlers index
	 * into whichever list is current.
	 */
	private ArrayList<News> list;
	private MainActivity context;

	private LayoutInflater inflater;
	/**
	 * The column the stories belong to; its class id and class name go into every PlayItem this
	 * adapter builds.
	 */
	private Column _column;

	public NewsPagerListGeneralAdapter(MainActivity context, Column column) {
		list = new ArrayList<News>();
		this.context = context;
		this._column = column;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds a row's subviews and is stored as the row's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	class ViewHolder_General {
		MyImageView img;
		TextView title;

		ImageView articletip;

		LinearLayout contant;

		ImageView addplayitem;
		ImageView playnew;
	}

	/**
	 * Shared by getView and every click handler, so it holds whichever story was bound or clicked
	 * last; the handlers reload it from list.get(index) before use instead of trusting it.
	 */
	private News _new = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder_General holder;

		if (convertView == null) {
			holder = new ViewHolder_General();
			convertView = inflater.inflate(R.layout.newslist_item_general, null);
			holder.img = (MyImageView) convertView.findViewById(R.id.newslist_item_img);
			holder.title = (TextView) convertView.findViewById(R.id.newslist_item_title);
			holder.articletip = (ImageView) convertView.findViewById(R.id.newslist_item_acticle_tip);
			holder.contant = (LinearLayout) convertView.findViewById(R.id.newslist_item_linear);
			holder.addplayitem = (ImageView) convertView.findViewById(R.id.newslist_item_add_playitem);
			holder.playnew = (ImageView) convertView.findViewById(R.id.newslist_item_play_news);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder_General) convertView.getTag();
		}

		final int index = position;

		if (null != _new) {
			_new = null;
		}
		_new = list.get(index);

		// The image URL is the first configured image domain followed by the story's relative
		// path, with a placeholder shown until the image loads.
		PicUtil.showImageAsyn(holder.img, MyApplication._config.getImagedomain().getFirst() + _new.getImgurl(), R.drawable.default_165x110);

		holder.title.setText(_new.getTitle());

		String icon_str = _new.getIcontype();

		// Hidden first because a recycled row may still show the previous story's badge; only icon
		// types 1 to 4 turn it back on, and null, empty or other values leave it hidden.
		holder.articletip.setVisibility(View.GONE);

		if (null != icon_str && !icon_str.equals("")) {

			if (icon_str.equals("1")) {
				holder.articletip.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.article_tip_special));
				holder.articletip.setVisibility(View.VISIBLE);
			} else if (icon_str.equals("2")) {
				holder.articletip.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.article_tip_promotion));
				holder.articletip.setVisibility(View.VISIBLE);
			} else if (icon_str.equals("3")) {
				holder.articletip.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.article_tip_hot));
				holder.articletip.setVisibility(View.VISIBLE);
			} else if (icon_str.equals("4")) {
				holder.articletip.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.article_tip_live));
				holder.articletip.setVisibility(View.VISIBLE);
			}
		}

		holder.playnew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reloads the story from the captured index, since by now _new may point at
				// another row.
				_new = list.get(index);

				PlayItem it = MyApplication._player.searchByNid(_new.getId());
				if (null != it) {

					PlayItem currentItem = MyApplication._player.getCurrent();
					if (null != currentItem) {
						if (currentItem.getNid().equals(it.getNid())) {
							// 1 = playing, 2 = paused
							if (MyApplication._player.getPlayState() == 1) {

								Toast t = Toast.makeText(context, context.getResources().getString(R.string.msg_player_insert_item_is_playing),
										Toast.LENGTH_SHORT);
								t.setGravity(Gravity.CENTER, 0, 0);
								t.show();

								return;

							} else if (MyApplication._player.getPlayState() == 2) {
								MyApplication._player.playOrPause();
								return;
							}
						}
					}

					// When the player is neither playing nor paused, previousIndex keeps whatever
					// value it last had, and that value is what gets passed on for removal below.
					if (MyApplication._player.getPlayState() == 1 || MyApplication._player.getPlayState() == 2) {
						MyApplication._player.previousIndex = MyApplication._player.currentIndex;
					}

					/* 删除已存在的播放项 */
					MyApplication._player.removeplayItem_And_updataplaylist(MyApplication._player.previousIndex);

					MyApplication._player.play(it);

					notifyDataSetChanged();

				} else {

					// 如果是流量模式下，无法下载音频
					// 如果是流量模式下并且文件已下载的话，把文件插入到播放列表中
					// 如果是无网络下，并是以前下载过的文件则可以插入到播放列表，不是的话则不会插入
					// 目前只有两种下载情况：wifi和非流量模式
					boolean isDownload = false;
					boolean hasfile = true;
					Column column = _column;
					// Cached audio lives under PATH_CACHE_AC, named by the story id; whether that
					// file exists decides if the item can be added without a download.
					String filepath = MyConstants.PATH_CACHE_AC + File.separator + _new.getId();
					File file = new File(filepath);
					int dstate = 0;
					DownloadAudioForInsertTask task2 = null;

					// Example: on mobile data with the wifi-only setting on and no cached file,
					// isDownload stays false and hasfile becomes false, so nothing is inserted and
					// no task is made. With a cached file, hasfile stays true and the item is
					// inserted with dstate 1.
					if (NetUtils.isWifiAvailable(context)) {
						isDownload = true;
					} else if (NetUtils.isNetworkAvailable(context)) {
						if (MyApplication._appSettings.downloadResourceOnlyWifi) {
							Toast.makeText(context, "仅wifi网络下可以下载音频", Toast.LENGTH_SHORT).show();
							if (!file.exists()) {
								hasfile = false;
								Toast t = Toast.makeText(context, context.getResources().getString(R.string.msg_net_wifi_only), Toast.LENGTH_SHORT);
								t.setGravity(Gravity.CENTER, 0, 0);
								t.show();
							}
						} else {
							isDownload = true;
						}
					} else {
						if (!file.exists()) {
							hasfile = false;
							Toast t = Toast.makeText(context, context.getResources().getString(R.string.msg_net_not_available), Toast.LENGTH_SHORT);
							t.setGravity(Gravity.CENTER, 0, 0);
							t.show();
						}
					}
					// dstate is 1 for a cached file, 2 when a download is allowed and the id is
					// already in _dQueue, and 0 otherwise. A download task is built whenever the
					// file is missing and a download is allowed, even when the id is already
					// queued.
					if (!file.exists()) {
						if (isDownload) {
							task2 = new DownloadAudioForInsertTask(_new, false);
							if (MyApplication._dQueue.contains(_new.getId())) {
								dstate = 2;
							} else {
								dstate = 0;
							}
						}
					} else {
						dstate = 1;
					}
					// The order value comes from getCurrentIndex() before the index reset below,
					// one past the current item.
					PlayItem item = new PlayItem(0, column.getClassid(), _new.getId(), dstate, _new.getTitle(), filepath, _new.getAudiourl(),
							MyApplication._player.getCurrentIndex() + 1, _new.getTitleurl(), column.getClassname());

					if (isDownload || hasfile) {

						// 0 = stopped, 3 = completed
						if (0 == MyApplication._player.getPlayState() || 3 == MyApplication._player.getPlayState()) {
							// After a stop or completion both indices become -1, so the removal
							// below receives -1 as the previous index.
							MyApplication._player.previousIndex = -1;
							MyApplication._player.currentIndex = -1;
						}

						if (MyApplication._player.getPlayState() == 1 || MyApplication._player.getPlayState() == 2) {
							MyApplication._player.previousIndex = MyApplication._player.currentIndex;
						}

						/* 原生插入 */
						MyApplication._player.insert(item);
						/* 删除已存在的播放项 */
						MyApplication._player.removeplayItem_And_updataplaylist(MyApplication._player.previousIndex);
					}

					// This download is started directly with priority 9, while the plus button
					// hands its task to _audioThreadPool instead.
					if (null != task2) {
						task2.setPriority(9);
						task2.start();
					}

					notifyDataSetChanged();
					// The player's whole list is written to the session after every tap that
					// reaches this point, including taps where nothing was inserted.
					FileUtils.saveSession(context, MyApplication._player.getGlobalData());
				}

			}
		});

		holder.addplayitem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				_new = list.get(index);

				// Checks the play queue rather than the player, and shows a message instead of
				// adding a story twice.
				PlayItem it = MyApplication._player.getPlayQueue().searchByNid(_new.getId());
				if (null != it) {
					Toast t = Toast.makeText(context, context.getResources().getString(R.string.msg_nl_exists_one), Toast.LENGTH_SHORT);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
				} else {

					boolean isDownload = false;
					boolean hasfile = true;
					

					Column column = _column;
					String filepath = MyConstants.PATH_CACHE_AC + File.separator + _new.getId();
					File file = new File(filepath);
					int dstate = 0;
					DownloadAudioTask task = null;

					// Uses the same network rules as the headset button: wifi allows a download,
					// mobile data allows one unless the wifi-only setting is on, and with no
					// network only a cached file can be added.
					if (NetUtils.isWifiAvailable(context)) {
						// 下载资源
						// 下载音频
						isDownload = true;

					} else if (NetUtils.isNetworkAvailable(context)) {

						if (MyApplication._appSettings.downloadResourceOnlyWifi) {
							Toast.makeText(context, "仅wifi网络下可以下载音频", Toast.LENGTH_SHORT).show();
							if (!file.exists()) {
								hasfile = false;
								Toast t = Toast.makeText(context, context.getResources().getString(R.string.msg_net_wifi_only), Toast.LENGTH_SHORT);
								t.setGravity(Gravity.CENTER, 0, 0);
								t.show();
							}
						} else {
							isDownload = true;
						}
					}

					else {
						if (!file.exists()) {
							hasfile = false;
							Toast t = Toast.makeText(context, context.getResources().getString(R.string.msg_net_not_available), Toast.LENGTH_SHORT);
							t.setGravity(Gravity.CENTER, 0, 0);
							t.show();
						}
					}
					// Unlike the headset path, a task is created only when the id is not already
					// in _dQueue, and then dstate is 2; an id already queued gets dstate 0 and no
					// new task.
					if (!file.exists()) {
						if (isDownload) {
							if (!MyApplication._dQueue.contains(_new.getId())) {
								task = new DownloadAudioTask(_new, false);
								dstate = 2;
							} else {
								dstate = 0;
							}
						}
					} else {
						dstate = 1;
					}

					// Takes the player's item total as its order value; with three items already
					// held, the new item gets 3.
					PlayItem item = new PlayItem(0, column.getClassid(), _new.getId(), dstate, _new.getTitle(), filepath, _new.getAudiourl(),
							MyApplication._player.getItemTotal(), _new.getTitleurl(), column.getClassname());

					if (isDownload || hasfile) {
						MyApplication._player.append(item);
					}

					if (null != task) {
						MyApplication._audioThreadPool.put(task);
					}

					notifyDataSetChanged();
					FileUtils.saveSession(context, MyApplication._player.getGlobalData());

				}

			}
		});

		/*
		 * 设置选中条目背景
		 */
		if (null != MyApplication._player) {
			if (null == MyApplication._player.getCurrent()) {
				// This resets convertView itself and also holder.contant, which the branches below set.
				convertView.setBackgroundResource(0);
				holder.contant.setBackgroundResource(0);
				holder.playnew.setBackgroundResource(R.drawable.sl_edit_headset);
				holder.addplayitem.setBackgroundResource(R.drawable.sl_edit_plus);
			} else {

				PlayItem item = MyApplication._player.getCurrent();

				// Matches by news id against _new, which at this point is the story bound above.
				if (item.getNid().equals(_new.getId())) {
					holder.contant.setBackgroundResource(R.drawable.bg_news_item_selected);
					holder.playnew.setBackgroundResource(R.drawable.ic_headset_pressed);
					holder.addplayitem.setBackgroundResource(R.drawable.ic_edit_plus_pressed);
				} else {
					holder.contant.setBackgroundResource(0);
					holder.playnew.setBackgroundResource(R.drawable.sl_edit_headset);
					holder.addplayitem.setBackgroundResource(R.drawable.sl_edit_plus);
				}
			}

			/*
			 * 是否已添加到播放列表中
			 */
			boolean inPlaylist = false;
			// Scans every item the player holds, so binding a row costs time in proportion to the
			// playlist length.
			List<PlayItem> pis = MyApplication._player.getGlobalData();
			if (null != pis && pis.size() > 0) {
				for (PlayItem pi : pis) {
					if (pi.getNid().equals(_new.getId())) {
						inPlaylist = true;
						break;
					}
				}
			}
			// Runs after the highlight branch, so a story in the playlist shows the pressed plus
			// image even when it is not the current one.
			if (inPlaylist) {
				holder.addplayitem.setBackgroundResource(R.drawable.ic_edit_plus_pressed);
			}

		}

		return convertView;
	}

	@Override
	public void setList(ArrayList<News> list) {
		this.list = list;
	}

	@Override
	public ArrayList<News> getList() {
		return this.list;
	}

}
