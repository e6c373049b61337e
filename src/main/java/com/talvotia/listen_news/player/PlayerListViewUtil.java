/*
 * Builds and runs the play-queue screen inside MainActivity. initalView binds a ListView, through
 * PlayerListAdapter, to the list returned by MyApplication._player.getGlobalData() and wires its
 * listeners. Tapping a row plays, resumes or switches items, and a long press on an item with no
 * cached audio opens DownloadPlayDialog. Navigation buttons hide the panel or open
 * ClearPlayListDialog. _currentPlayingIndex marks the highlighted row; the click handler, updateUi
 * and the download dialog all change it, and the adapter is refreshed after each change.
 */
package com.talvotia.listen_news.player;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.talvotia.listen_news.MainActivity;
import com.talvotia.listen_news.MyApplication;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.entity.News;
import com.talvotia.listen_news.net.NetUtils;
import com.talvotia.listen_news.newspaper.CoreNewsPagerListFragment;
import com.talvotia.listen_news.newspaper.NewsPagerParentFragment;
import com.talvotia.listen_news.task.DownloadAudioTask;
import com.talvotia.listen_news.utils.FileUtils;
import com.talvotia.listen_news.utils.MyConstants;
import com.talvotia.listen_news.utils.ViewAnimationUtil;
import com.talvotia.listen_news.widget.NavigationView;

import java.io.File;
import java.util.LinkedList;

public class PlayerListViewUtil
{
    private String                  TAG                     = "PlayerListView";
    public LinkedList<PlayItem>     _data;
    public PlayerListAdapter        _adapter;
    public ListView                 listview;
    private MainActivity            _context;
    public LinearLayout             playerlistContainer;
    public View                     view;
    private NavigationView          _nvg;
    /**
     * -1 means no row is current; indexOf in initalView also yields -1 when the player's current
     * item is not in the list.
     */
    private int                     _currentPlayingIndex    = -1;
    /**
     * Self reference so initalView can hand this instance to PlayerListAdapter.
     */
    PlayerListViewUtil              playerListView;

    /**
     * Only stores the activity; no views are resolved until initalView runs.
     */
    public PlayerListViewUtil(MainActivity cc) {
        _context = cc;
        playerListView = this;
    }

    @SuppressWarnings("rawtypes")
    public void initalView() {
        // Views are looked up on the activity, so this must run after its layout with these ids is
        // set; otherwise listview is null and setAdapter throws.
        this.playerlistContainer = (LinearLayout) _context.findViewById(R.id.playerlist_linear);
        this.listview = (ListView) _context.findViewById(R.id.player_listview);
        _nvg = new NavigationView(_context, _context.findViewById(R.id.playerlist_navigationbar));

        // Falls back to an empty list when there is no player or no global data, so the adapter
        // and updateUi always get a non-null list.
        if (MyApplication._player != null && MyApplication._player.getGlobalData() != null) {
            _data = MyApplication._player.getGlobalData();
        } else {
            _data = new LinkedList();
        }

        if (MyApplication._player == null || MyApplication._player.getCurrent() == null || _data == null) {
            _currentPlayingIndex = -1;
        } else {
            // indexOf matches with PlayItem.equals, giving the row of the item the player
            // currently holds.
            _currentPlayingIndex = _data.indexOf(MyApplication._player.getCurrent());
        }

        _adapter = new PlayerListAdapter(playerListView, _data);
        listview.setAdapter(_adapter);
        listview.setDividerHeight(1);
        listview.setDivider(_context.getResources().getDrawable(R.drawable.dd_news_item));
        // The handler always returns true, so the long press is consumed and no ordinary click
        // follows. A dialog opens only when no cached file exists at PATH_CACHE_AC/nid.
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> listview, final View view, int position, long id) {
                final PlayItem pi = _adapter.getItem(position);

                if (pi != null) {
                    File f = new File(MyConstants.PATH_CACHE_AC + File.separator + pi.getNid());

                    if (!f.exists()) {
                        // The News object carries only the item's id and audio url.
                        final News news = new News();
                        news.setId(pi.getNid());
                        news.setAudiourl(pi.getAudioUrl());

                        // position is passed so that confirming the dialog can mark this row as
                        // current.
                        DialogFragment d = new DownloadPlayDialog(news, pi, position);
                        d.show(_context.getSupportFragmentManager(), "downloadPlayDialog");
                    }
                }
                return true;
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                PlayItem item = (PlayItem) listview.getItemAtPosition(arg2); // 获取当前点击项记录
                // Items whose id is still in the download queue cannot be chosen; only a toast is
                // shown.
                if (MyApplication._dQueue.contains(item.getNid())) {
                    Toast t = Toast.makeText(_context, _context.getResources().getString(R.string.msg_pl_file_downloading), Toast.LENGTH_SHORT);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                } else {
                    PlayItem cItem = (PlayItem) MyApplication._player.getCurrent();
                    // Sameness is judged by nid, not by object identity.
                    boolean cPlaying = cItem != null && item.getNid().equals(cItem.getNid());

                    if (cPlaying) {

                        // When _ps reports state 1, a toast is shown and nothing else changes.
                        if (MainActivity._ps.getState() == 1) {
                            Toast t = Toast.makeText(_context, "正在播放", Toast.LENGTH_SHORT);
                            t.setGravity(Gravity.CENTER, 0, 0);
                            t.show();
                            return;
                        } else {
                            // Otherwise a missing cache file only gets the long-press hint toast;
                            // with a file and _ps in state 2, playback resumes and message 8 is
                            // sent to playViewHandler.
                            File f = new File(MyConstants.PATH_CACHE_AC + File.separator + item.getNid());

                            if (!f.exists()) {
                                Toast t = Toast.makeText(_context, "新闻未下载, 长按下载并播放. \n点击\"失败\"进行删除.", Toast.LENGTH_LONG);
                                t.setGravity(Gravity.CENTER, 0, 0);
                                t.show();
                            } else {
                                if (MainActivity._ps.getState() == 2) {
                                    MainActivity._ps.play();
                                    _context.playViewHandler.sendEmptyMessage(8);
                                }
                            }
                            return;
                        }
                    } else {
                        // In player state 0 or 3 both indices are cleared, so no earlier item
                        // counts as previous. In state 1 or 2, currentIndex is saved as
                        // previousIndex before play(item) runs.
                        if (MyApplication._player.getPlayState() == 0
                                        || MyApplication._player.getPlayState() == 3) {
                            MyApplication._player.currentIndex = -1;
                            MyApplication._player.previousIndex = -1;
                        }
                        if (MyApplication._player.getPlayState() == 1
                                        || MyApplication._player.getPlayState() == 2) {
                        	MyApplication._player.previousIndex=MyApplication._player.currentIndex;
                           
                        }
                        MyApplication._player.play(item);
                        
                        // previousIndex is fixed before this call; after it the highlighted row
                        // follows the player's currentIndex, and the title shows the new item
                        // total.
                        MyApplication._player.removeplayItem_And_updataplaylist(MyApplication._player.previousIndex);

                        setCurrentPlayingIndex(MyApplication._player.currentIndex);
                        
                        _nvg.setTitle("播放列表  " + MyApplication._player.getItemTotal());
                        _adapter.notifyDataSetChanged();

                        // Playback is requested even when the file is missing; the toast is only
                        // added afterwards.
                        File file = new File(MyConstants.PATH_CACHE_AC + File.separator + item.getNid());
                        if (!file.exists()) {
                            Toast t = Toast.makeText(_context, "新闻未下载, 长按下载并播放. \n点击\"失败\"进行删除.", Toast.LENGTH_LONG);
                            t.setGravity(Gravity.CENTER, 0, 0);
                            t.show();

                        }
                    }
                }
                return;
            }
        });

        // Back button: hides the list panel, shows the main content and navigation bar, and runs
        // the hide animation.
        _nvg.setOnclickListener(0, new View.OnClickListener()
        {
            @Override
            public void onClick(android.view.View arg0) {
                playerlistContainer.setVisibility(View.GONE);
                _context._contentContainer.setVisibility(View.VISIBLE);
                _context.showNavigationBar();
                ViewAnimationUtil.hidePlayerList(_context.playerListViewUtil.playerlistContainer);
            }
        });
        // Clear button: an empty or null list only gets a toast; otherwise a confirmation dialog
        // opens.
        _nvg.setOnclickListener(3, new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (_data == null || _data.size() == 0) {
                    Toast t = Toast.makeText(_context, _context.getResources().getString(R.string.msg_pl_already_empty), Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                    return;
                }
                DialogFragment dialog = new ClearPlayListDialog();
                dialog.show(_context.getSupportFragmentManager(), "clearPlayListDialog");
            }
        });
        // Only buttons 0 and 3 are shown, and the dividers are set to match.
        _nvg.getBtn0().setVisibility(View.VISIBLE);
        _nvg.getBtn3().setVisibility(View.VISIBLE);
        _nvg.getBtn0().setBackgroundResource(R.drawable.sl_nav_back);
        _nvg.getBtn3().setBackgroundResource(R.drawable.sl_nav_cleanup);

        _nvg.getBtn1().setVisibility(View.GONE);
        _nvg.getBtn2().setVisibility(View.GONE);
        _nvg.showDivider(0);
        _nvg.hideDivider(1);
        _nvg.hideDivider(2);
        _nvg.showDivider(3);
        // With no player the title shows a count of 0.
        if (MyApplication._player == null) {
            _nvg.setTitle("播放列表  0");
        } else {
            _nvg.setTitle("播放列表  " + MyApplication._player.getItemTotal());
        }
    }

    public int getCurrentPlayingIndex() {
        return _currentPlayingIndex;
    }

    public void setCurrentPlayingIndex(int currentPlayingIndex) {
        this._currentPlayingIndex = currentPlayingIndex;
    }

    /**
     * Moves the highlight down one row but never past the last index. For example, with 3 rows, -1
     * becomes 0 and 2 stays 2.
     */
    public void updateUi() {
        if (_currentPlayingIndex < _data.size() - 1) {
            _currentPlayingIndex++;
            _adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Does nothing if called before initalView has created the adapter.
     */
    public synchronized void updateUi1(){
    	if(_adapter!=null){
    		_adapter.notifyDataSetChanged();
    	}
    	
    }
    public void updateNavTitle() {
        // Unlike initalView, this does not check _player for null.
        _nvg.setTitle("播放列表  " + MyApplication._player.getItemTotal());
    }

    public MainActivity getActivity() {
        return _context;
    }

    /**
     * Confirms clearing the whole queue. Static nested class, so it reads _data, _nvg and
     * _adapter from the activity's PlayerListViewUtil instance.
     */
    public static class ClearPlayListDialog extends DialogFragment
    {
        /**
         * The activity must be MainActivity or the cast throws; its playerListViewUtil supplies
         * the list, nav bar and adapter.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            final PlayerListViewUtil outer = ((MainActivity) getActivity()).playerListViewUtil;

            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.text_dialog_title1)
                            .setMessage(R.string.msg_pl_sure_clear)
                            .setPositiveButton(R.string.text_button_ok, new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Playback is stopped first when the player state is 1 or 2.
                    int pstate = MyApplication._player.getPlayState();

                    if (pstate == 1 || pstate == 2) {
                        MainActivity._ps.stop();
                    }
                    // The local list is cleared and the player reset before the session is saved,
                    // so the saved session is taken from the player's data after the reset.
                    outer._data.clear();
                    MyApplication._player.reset();
                    outer._nvg.setTitle("播放列表 0");
                    FileUtils.saveSession(outer._context, MyApplication._player.getGlobalData());
                    outer._adapter.notifyDataSetChanged();
                    MyApplication._player.currentIndex=-1;
                    // If the top fragment is a NewsPagerParentFragment, each entry's "fragment" is
                    // cast to CoreNewsPagerListFragment and refreshed, skipping any whose adapter
                    // is still null.
                    Fragment fg=MainActivity.peekFragment();
                    if(fg instanceof NewsPagerParentFragment){
                    	for(int i=0;i<((NewsPagerParentFragment)fg).fragmentlist.size();i++){
                    		 CoreNewsPagerListFragment f=(CoreNewsPagerListFragment)((NewsPagerParentFragment) fg).fragmentlist.get(i).get("fragment");
                             if(f.adapter!=null){
                            	 f.updateUi();
                             }
                    		
                    	}
                    }
                    
                    dialog.dismiss();
                }
            }).setNegativeButton(R.string.text_button_cancel, new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();
            return dialog;
        }
    }
    /**
     * This is an inner class, so its listeners use the enclosing instance's _context, _adapter and
     * _currentPlayingIndex.
     */
    public class DownloadPlayDialog extends DialogFragment
    {
        /**
         * news feeds the download task, item is what gets played, and position becomes the
         * highlighted row.
         */
        private News     news;
        private PlayItem item;
        private int      position;

        public DownloadPlayDialog(News n, PlayItem item, int position) {
            this.news = n;
            this.item = item;
            this.position = position;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.text_dialog_title1)
                            .setMessage("确定下载并播放 ?")
                            .setPositiveButton(R.string.text_button_ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Wi-Fi always creates a task. Mobile data with the Wi-Fi-only setting only
                    // shows a toast; mobile data otherwise plays a raw sound and then creates the
                    // task. No network only shows a toast.
                    DownloadAudioTask task = null;

                    if (NetUtils.isWifiAvailable(_context)) {
                        task = new DownloadAudioTask(news, true);
                    } else {
                        if (NetUtils.isNetworkAvailable(_context)) {
                            if (MyApplication._appSettings.downloadResourceOnlyWifi) {
                                Toast t = Toast.makeText(_context, _context.getResources().getString(R.string.msg_net_wifi_only), Toast.LENGTH_SHORT);
                                t.setGravity(Gravity.CENTER, 0, 0);
                                t.show();
                            } else {
                                PlayerListViewUtil.this._context.playViewHandler.play(R.raw.a_3g_net1);
                                task = new DownloadAudioTask(news, true);
                            }
                        } else {
                            Toast t = Toast.makeText(_context, _context.getResources().getString(R.string.msg_net_not_available), Toast.LENGTH_SHORT);
                            t.setGravity(Gravity.CENTER, 0, 0);
                            t.show();
                        }
                    }

                    // A created task gets priority 9 and is queued in _audioThreadPool.
                    if (task != null) {
                        task.setPriority(9);
                        MyApplication._audioThreadPool.put(task);
                    }
                    // The row is marked and play(item) is called even when no task was created.
                    _currentPlayingIndex = position;
                    MyApplication._player.play(item);
                    _adapter.notifyDataSetChanged();

                    dialog.dismiss();
                }
            }).setNegativeButton(R.string.text_button_cancel, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();

            return dialog;
        }
    }
}
