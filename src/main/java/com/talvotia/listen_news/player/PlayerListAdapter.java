/*
 * Shows the play queue as list rows, each with a title and a status button whose label and colour
 * depend on the download queue and the audio cache directory. The adapter keeps its own copy of
 * the highlighted row index. It reads that index from playListView at construction and again after
 * every row bind, and writes it back when a deletion shifts it. Deleting a row updates the global
 * player, the list, the nav title and the saved session, in that order.
 */
package com.talvotia.listen_news.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotia.listen_news.MyApplication;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.utils.FileUtils;
import com.talvotia.listen_news.utils.MyConstants;

import java.io.File;
import java.util.List;

@SuppressLint("ViewHolder")
public class PlayerListAdapter extends BaseAdapter {
	private PlayerListViewUtil playListView;
	private Context context;
	public List<PlayItem> data;
	/**
	 * Index of the highlighted row. It is refreshed from playListView at the end of each getView,
	 * so a click compares against the value seen when the rows were last drawn.
	 */
	private int currentIndex;

	public PlayerListAdapter(PlayerListViewUtil playListView, List<PlayItem> data) {
		super();
		this.playListView = playListView;
		this.context = playListView.getActivity();
		this.data = data;
		this.currentIndex = playListView.getCurrentPlayingIndex();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public PlayItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Recycled rows carry their ViewHolder in the tag, so findViewById runs only when a row is
		// first inflated.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.player_list_item_layout, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.playerlist_item_name);
			holder.btn_delete = (Button) convertView.findViewById(R.id.playerlist_item_btn);
			convertView.setTag(holder);
		}

		final PlayItem item = data.get(position);
		holder.tv_name.setText(item.getTitle() );

		// The cached audio file for an item is named by its nid inside PATH_CACHE_AC.
		String fp = MyConstants.PATH_CACHE_AC + File.separator + item.getNid();
		File f = new File(fp);
		// A queued download takes precedence over an existing file and shows a green "downloading"
		// label. Otherwise an existing file shows the delete styling, and no file shows a red
		// "failed" label; the button deletes the row in every state.
		if (MyApplication._dQueue.contains(item.getNid())) {
			holder.btn_delete.setText("下载中");
			holder.btn_delete.setBackgroundColor(Color.TRANSPARENT);
			holder.btn_delete.setTextColor(Color.GREEN);
		} else {
			if (f.exists()) {
				holder.btn_delete.setText("删除");
				holder.btn_delete.setBackgroundResource(R.drawable.btn_playlist_delete);
				holder.btn_delete.setTextColor(Color.argb(255, 00, 119, 120));
			} else {
				holder.btn_delete.setText("失败");
				holder.btn_delete.setBackgroundColor(Color.TRANSPARENT);
				holder.btn_delete.setTextColor(Color.RED);
			}
		}

		// The listener is set again on every bind because a recycled row shows a different
		// position and item.
		holder.btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The highlighted row cannot be removed; the user only gets a centred toast.
				if(currentIndex == position){
					Toast t = Toast.makeText(context, context.getResources().getString(R.string.msg_pl_delete_item_is_playing), Toast.LENGTH_SHORT);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
				}else{
					// The player's index is shifted down before removal when an earlier row goes,
					// so it still points at the same item. For example, with playing index 3,
					// deleting row 1 gives 2.
					if (position < MyApplication._player.getCurrentIndex()) {
						MyApplication._player.setCurrentIndex(MyApplication._player.getCurrentIndex() -1);
					}
					MyApplication._player.removeItem(item);
					data.remove(item);
					// The local copy is shifted the same way and pushed back to playListView, so
					// the highlight stays on the same item.
					if(currentIndex > position){
						currentIndex --;
						playListView.setCurrentPlayingIndex(currentIndex );
					}
					// After the list shrinks, the rows are redrawn, the count in the title is
					// refreshed and the remaining queue is persisted.
					PlayerListAdapter.this.notifyDataSetChanged();
					playListView.updateNavTitle();
					FileUtils.saveSession(context, MyApplication._player.getGlobalData());
				}
			}
		});

		// A value of -1 means nothing is playing, so every row gets the plain background.
		if (playListView.getCurrentPlayingIndex() == -1) {
			convertView.setBackgroundResource(R.drawable.bg_null_background);
		} else if (position == playListView.getCurrentPlayingIndex()) {
			convertView.setBackgroundResource(R.drawable.bg_playlist_item_selected);
		} else {
			convertView.setBackgroundResource(R.drawable.bg_null_background);
		}
		currentIndex = playListView.getCurrentPlayingIndex();
		setPadding(convertView);
		return convertView;
	}

	public void setPadding(View v) {
		// Horizontal padding scales with _dp using integer maths, and top and bottom padding are
		// kept. For example, 480 gives 480*20/160 = 60 on each side, and 240 gives 240*10/160 =
		// 15.
		if (MyApplication._dp > 300) {
			v.setPadding(MyApplication._dp * 20 / 160, v.getPaddingTop(), MyApplication._dp * 20 / 160,
					v.getPaddingBottom());
		} else {
			v.setPadding(MyApplication._dp * 10 / 160, v.getPaddingTop(), MyApplication._dp * 10 / 160,
					v.getPaddingBottom());
		}
	}

	class ViewHolder {
		TextView tv_name;
		Button btn_delete;

	}
}
