/*
 * Drives playback of a news play queue. It keeps the current item and its position in the shared
 * PlayQueue singleton, starts and stops the global PlayService in MainActivity._ps, and reports
 * each change as numbered messages to context.playViewHandler and, with the title, to the
 * service's notifyHandle. Service state 1 means playing and 2 paused; other values are handled as
 * neither. Each path that starts a new item stops the service first if it is in state 1 or 2, then
 * calls setSource and play in that order. The insert, append and addAll methods hold the queue
 * near 100 items and shift currentIndex so it keeps pointing at the same item.
 */
package com.talvotia.listen_news.player;

import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.talvotia.listen_news.MainActivity;
import com.talvotia.listen_news.MyApplication;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.utils.FileUtils;
import com.talvotia.listen_news.utils.MyConstants;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public final class Player {

	/**
	 * Item being played or last chosen; reset() and the end-of-queue branch of next() set it to
	 * null.
	 */
	private PlayItem current;

	private PlayQueue playQueue;

	/**
	 * Only stored and returned through its getter and setter here.
	 */
	private int progress;

	/**
	 * -1 means nothing has been started; playOrPause() uses that value to choose playFromFront().
	 */
	public int currentIndex = -1;
    /**
     * Passed by next() to removeplayItem_And_updataplaylist, which does nothing while it stays
     * below 0, as its initial -1 is.
     */
    public int previousIndex=-1;
	public  MainActivity context = null;

	public Player(final MainActivity context) {
		this.context = context;
		// The queue comes from a singleton, so every Player built this way works on the same list.
		this.playQueue = PlayQueue.getInstance();
	}

	
	/**
	 * 功能:播放所有内容
	 * 描述: 从头播放播放列表
	 * @return 是否重新开始播放
	 */
	public boolean playFromFront() {
		// An empty queue sends message 3 and returns false without touching the service.
		if (getItemTotal() == 0) {
			if (context != null)
				context.playViewHandler.sendEmptyMessage(3);
			return false;
		}
		boolean flag = false;
		// MainActivity._ps is used without a null check, so the service must be set before this
		// runs.
		PlayService ps = MainActivity._ps;
		// 播放状态: 1 播放中, 2 暂停
		if (currentIndex == 0 && ps.getState() == 2) {
			ps.play();
			if (context != null)
			    context.playViewHandler.sendEmptyMessage(8);
		} else {
			if (ps.getState() == 1
					|| ps.getState() == 2) {
				ps.stop();
			}
			// 设置当前播放项
			currentIndex = 0;
			// Restarts at index 0; the old current item is replaced.
			current = playQueue.get(currentIndex);
			
			//判断以下本地缓存是否存在
			File file=new File(current.getAudioName());
			// A local file at the item's audio path wins; only without it is the remote URL used.
			if(file.exists()){
				// 准备播放服务
				ps.setSource(current.getAudioName());
			}else{
				
				//判端是否从服务器获取新闻音频地址。
				String audio_url=current.getAudioUrl();
				// A URL not starting with "http" is treated as relative and prefixed with the
				// configured default audio domain. A missing URL is handed on as it is.
				if (audio_url != null && !audio_url.startsWith("http")) {
					audio_url = MyApplication._config.getAudiodomain().getDft()+audio_url;
				}
				ps.setSource(audio_url);
			}
			ps.play();
			if (context != null) {
				context.playViewHandler.sendMessage(Message.obtain(
						context.playViewHandler, 4,
						current));
				// The notification gets message 2 with the title, separate from the UI message.
				MainActivity._ps.notifyHandle.sendMessage(Message.obtain(
						 MainActivity._ps.notifyHandle,
						2, current.getTitle()));
			}
			// Only a fresh start returns true; the resume branch above leaves flag false.
			flag = true;
		}
		return flag;
	}
	
	
	/**
	 * 播放指定项
	 * @param item 播放的项
	 * @return  
	 */
	public boolean play(PlayItem item) {
		currentIndex = playQueue.indexOf(item);
		current = item;
		PlayService ps = MainActivity._ps;
		if (ps.getState() == 1
				|| ps.getState() == 2) {
			ps.stop();
		}
		// 准备播放服务
		ps.setSource(item.getAudioName());
		// 开始播放
		ps.play();
		if (context != null) {
			context.playViewHandler.sendMessage(Message.obtain(context.playViewHandler, 5, current));
			MainActivity._ps.notifyHandle.sendMessage(Message.obtain( MainActivity._ps.notifyHandle, 2, current.getTitle()));
		}
		return true;
	}
	/**
	 * Starts current only when the service is neither playing nor paused; otherwise does nothing,
	 * yet still returns true. current must be non-null.
	 */
	public boolean play() {
		PlayService ps = MainActivity._ps;
		if (ps.getState() != 1 && ps.getState() != 2) {
			ps.setSource(current.getAudioName());
			ps.play();
			if (context != null) {
				context.playViewHandler.sendMessage(Message.obtain(context.playViewHandler, 6, current));
				MainActivity._ps.notifyHandle.sendMessage(Message.obtain( MainActivity._ps.notifyHandle, 2, current.getTitle()));
			}
		}
		return true;
	}
	

	/**
	 * 播放控制
	 */
	public boolean playOrPause() {
		// Four outcomes: never started → playFromFront(); playing → pause; paused → resume; any
		// other state → message 9 and false.
		boolean flag = true;
		// 如果尚未播放过,则播放所有
		if (currentIndex == -1) {
		    flag =  playFromFront();
		} else {
			PlayService ps = MainActivity._ps;
			// 暂停
			if (ps.getState() == 1) {
				ps.pause();
				if (context != null)
					context.playViewHandler.sendEmptyMessage(7);
			} else // 播放
			if (ps.getState() == 2) {	
				//停掉闹钟
				if (MyApplication.alarm_player != null
						&& MyApplication.alarm_player.isPlaying()) {
					MyApplication.alarm_player.stop();
				}
				ps.play();
				if (context != null)
					context.playViewHandler.sendEmptyMessage(8);
			} else {
				flag = false;
				if (context != null)
				context.playViewHandler.sendEmptyMessage(9);
			}
		}
		return flag;
	}

	/**
	 * 下一首
	 */
	public boolean next() {
		boolean flag = false;
		// Advanced first and checked against the size afterwards.
		currentIndex++;
		//已到队尾
		if (currentIndex >= getItemTotal()) {
			// Rolled back to the last valid index, e.g. size 5: 4 → 5 → back to 4.
			currentIndex--;
			current = null;
			if (context != null) {
				context.playViewHandler.sendEmptyMessage(10);
				MainActivity._ps.notifyHandle.sendEmptyMessage(3);
				//将播放过的新闻删除，然后修正mainlist界面
				removeplayItem_And_updataplaylist(previousIndex);
			}
		} else {
			// 设置当前播放项
			current = playQueue.get(currentIndex);
			// An item counts as downloaded only if a file named by its nid exists under
			// PATH_CACHE_AC.
			String contentpath=MyConstants.PATH_CACHE_AC+File.separator+current.getNid();
			File file=new File(contentpath);
			if(!file.exists()){
				// 0 is View.VISIBLE, so the list is refreshed and the toast shown only while the
				// list container is on screen.
				if(context.playerListViewUtil.playerlistContainer.getVisibility()==0){
				context.playerListViewUtil.updateUi();
					// The toast is posted through the handler so it runs on that handler's thread.
					context.playViewHandler.post(new Runnable()
	    			{
	    				public void run() {
	    					Toast toast= Toast.makeText(context, "新闻未下载", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
	    				}
	    			});
				}
				// Recursion skips an undownloaded item; each call moves one step further, so it
				// stops at the tail branch or at the first downloaded item. The outer call still
				// returns its own false.
				next();
			}else{
			PlayService ps = MainActivity._ps;
			if (ps.getState() == 1
					|| ps.getState() == 2) {
				ps.stop();
			}
			// Plays the audio path directly, with no remote URL fallback.
			ps.setSource(current.getAudioName());
			ps.play();
			flag = true;
			if (context != null) {
				context.playViewHandler.sendMessage(Message.obtain(
						context.playViewHandler, 11,
						current));
				ps.notifyHandle.sendMessage(Message.obtain(
						ps.notifyHandle,
						2, current.getTitle()));
				//将播放过的新闻删除，然后修正mainlist界面
			removeplayItem_And_updataplaylist(previousIndex);
			}
		   }
		}
		return flag;
	}

	/**
	 * 插入新闻并播放
	 */
	public boolean insert(PlayItem item) {
		boolean flag = false;
		if (item == null) {
			if (context != null) {
				
				context.playViewHandler.post(new Runnable()
				{
					public void run() {
						Toast toast=Toast.makeText(context, context.getResources().getString(R.string.msg_err_play), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				});				
			}
		} else {
			// Items are matched by nid, so a new object for a news already queued takes the branch
			// below.
			PlayItem toItem = playQueue.searchByNid(item.getNid());
			if (toItem == null) {// 没有该项 新插入
				// New nid: the item goes right after the current one and becomes current.
				current = item;
                //设置插入项索引
				item.setIndex(currentIndex + 1);
				// 判断播放队列容量
				if (getItemTotal() >= 100) {
					// 判断当前项的位置：尾部或非尾部
					if (currentIndex >= 99) {
						// With 100 or more items nothing is shifted: a current index of 99 or more
						// overwrites slot 99; otherwise the slot after current is overwritten,
						// e.g. index 10 → slot 11 is replaced and currentIndex becomes 11.
						playQueue.replaceAt(99, item);
						currentIndex = 99;
					} else {
						playQueue.replaceAt(++currentIndex, item);
					}
				} else {
					// Below capacity the item is inserted after current and later items move back
					// one.
					playQueue.insert(item, ++currentIndex);
				}
				PlayService ps = MainActivity._ps;
				if (ps.getState() == 1
						|| ps.getState() == 2) {
					ps.stop();
				}
				// 准备播放服务
				if (current.getAudioUrl() != null
						&& !current.getAudioUrl().equals("")) {
					
				    //判断以下本地缓存是否存在
					File file=new File(current.getAudioName());
					// Without a non-empty audio URL nothing is played, but the UI is still told
					// and true is returned.
					if(file.exists()){
						ps.setSource(current.getAudioName());
					}else{
						
						//判端是否从服务器获取新闻音频地址。
						String audio_url=current.getAudioUrl();
						// Unlike the other branches, a URL of four characters or fewer is passed
						// through unprefixed.
						if(audio_url.length()>4){
							if (!audio_url.substring(0, 4).equals("http")) {
								audio_url = MyApplication._config.getAudiodomain().getDft()+audio_url;
							}
						}
						ps.setSource(audio_url);
					}
					// 开始播放
					ps.play();
				}
				//将插入后的插入项后面播放列表序号更新
				playQueue.updateItemIndex(currentIndex-1, getItemTotal());
				if (context != null){
					 context.playViewHandler.sendMessage(Message.obtain( context.playViewHandler, 12, current));
					 MainActivity._ps.notifyHandle.sendMessage( Message.obtain(
								MainActivity._ps.notifyHandle,  2, current.getTitle()));
				}
				flag = true;
			} else {// 有该项,上移 换位
				// Existing nid: handled by where it sits relative to current.
				int index = playQueue.indexOf(toItem);
				// Already next in line: only currentIndex moves; the queue is unchanged and true
				// returns at once.
				if (index == (currentIndex+1)) { // 下一首
					currentIndex = index;
					current = toItem;
					current.setIndex(index);
					PlayService ps = MainActivity._ps;
					if (ps.getState() == 1
							|| ps.getState() == 2) {
						ps.stop();
					}
					  //判断以下本地缓存是否存在
					File file=new File(current.getAudioName());
					if(file.exists()){
						ps.setSource(current.getAudioName());
					}else{
						
						//判端是否从服务器获取新闻音频地址。
						String audio_url=current.getAudioUrl();
						if (audio_url != null && !audio_url.startsWith("http")) {
							audio_url = MyApplication._config.getAudiodomain().getDft()+audio_url;
						}
						ps.setSource(audio_url);
					}
					// 开始播放
					ps.play();

					if (context != null){
						context.playViewHandler.sendMessage(Message.obtain( context.playViewHandler, 12,current));
						MainActivity._ps.notifyHandle.sendMessage( Message.obtain(
								MainActivity._ps.notifyHandle,  2, current.getTitle()));
						}
					return true;
				} else if (index > currentIndex) { // 当前项之后
					// Removing first is fine because index > currentIndex, so the slot after
					// current is unaffected; e.g. current 3, item at 7 → removed, reinserted at 4,
					// currentIndex 4, and indexes 3–7 renumbered.
					playQueue.removeAt(index);
					toItem.setIndex(currentIndex+1);
					playQueue.insert(toItem, ++currentIndex);
                    current = toItem;
					PlayService ps = MainActivity._ps;
					if (ps.getState() == 1
							|| ps.getState() == 2) {
						ps.stop();
					}
					  //判断以下本地缓存是否存在
					File file=new File(current.getAudioName());
					if(file.exists()){
						ps.setSource(current.getAudioName());
					}else{
						
						//判端是否从服务器获取新闻音频地址。
						String audio_url=current.getAudioUrl();
						if (audio_url != null && !audio_url.startsWith("http")) {
							audio_url = MyApplication._config.getAudiodomain().getDft()+audio_url;
						}
						ps.setSource(audio_url);
					}
					// 开始播放
					ps.play();
					
					//更新项索引
					playQueue.updateItemIndex(currentIndex, index);
					if (context != null){
						context.playViewHandler.sendMessage(Message.obtain( context.playViewHandler, 12,current));
						MainActivity._ps.notifyHandle.sendMessage( Message.obtain(
								MainActivity._ps.notifyHandle,  2, current.getTitle()));
					}
				} else if (index < currentIndex) {// 当前项之前
					// Removing an earlier item shifts the old current one left, so inserting at
					// the unchanged currentIndex puts the item just after it; e.g. current 5, item
					// at 2 → old current now at 4, item at 5.
					playQueue.removeAt(index);
					toItem.setIndex(currentIndex);
					playQueue.insert(toItem, currentIndex);
                   current=toItem;
					PlayService ps = MainActivity._ps;
					if (ps.getState() == 1
							|| ps.getState() == 2) {
						ps.stop();
					}
					  //判断以下本地缓存是否存在
					File file=new File(current.getAudioName());
					if(file.exists()){
						ps.setSource(current.getAudioName());
					}else{
						
						//判端是否从服务器获取新闻音频地址。
						String audio_url=current.getAudioUrl();
						if (audio_url != null && !audio_url.startsWith("http")) {
							audio_url = MyApplication._config.getAudiodomain().getDft()+audio_url;
						}
						ps.setSource(audio_url);
					}
					// 开始播放
					ps.play();
					
					//更新项索引
					playQueue.updateItemIndex(index, currentIndex);
					if (context != null){
						context.playViewHandler.sendMessage(Message.obtain( context.playViewHandler, 12,current));
						MainActivity._ps.notifyHandle.sendMessage( Message.obtain(
								MainActivity._ps.notifyHandle,  2, current.getTitle()));
					}
				} else { // 插入后无变化
					// The item is the current one: playing → only a toast; paused → resume;
					// otherwise reload its source and play.
					toItem.setIndex(currentIndex);
					PlayService ps = MainActivity._ps;
					if (ps.getState() == 1) {
					    // Shown directly rather than posted through the handler as the other
					    // toasts are.
					    Toast toast=Toast.makeText(context,context.getResources().getString(R.string.msg_player_insert_item_is_playing), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else if (ps.getState() == 2) {
						ps.play();
					} else {
						  //判断以下本地缓存是否存在
						File file=new File(current.getAudioName());
						if(file.exists()){
							ps.setSource(current.getAudioName());
						}else{
							
							//判端是否从服务器获取新闻音频地址。
							String audio_url=current.getAudioUrl();
							if (audio_url != null && !audio_url.startsWith("http")) {
								audio_url = MyApplication._config.getAudiodomain().getDft()+audio_url;
							}
							ps.setSource(audio_url);
						}
						
						ps.play();
						
						if (context != null){
							context.playViewHandler.sendMessage(Message.obtain( context.playViewHandler, 12,current));
							MainActivity._ps.notifyHandle.sendMessage( Message.obtain(
									MainActivity._ps.notifyHandle,  2, current.getTitle()));
						}
					}
				}
				// Every branch except the early return for the next item ends here with true.
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 插入队列 1.播放第一项 2.容量保证
	 * 
	 * @return
	 */
	public boolean insert(List<PlayItem> list) {
		// A null or empty list changes nothing and returns false.
		if (list == null || list.size() == 0)
			return false;
		// The block goes right after the current item, and its first element becomes current.
		currentIndex++;
		boolean b = playQueue.insert( currentIndex, list);
		//插入后的播放列表清空超过100的部分；插入项到了队尾时，先删队首已播放的项
		while (getItemTotal() > 100) {
			// While over 100: when nothing follows the inserted block, the head is dropped and
			// currentIndex shifts back; otherwise the tail is dropped. E.g. size 98, current 97 →
			// 98, 5 inserted → 103 ≤ 98+5, so three head items go and currentIndex ends at 95.
			if (currentIndex > 0 && getItemTotal() <= currentIndex + list.size()) {
				playQueue.removeAt(0);
				currentIndex--;
			} else {
				playQueue.removeAt(getItemTotal() - 1);
			}
		}
		//将插入后的插入项后面播放列表序号更新
		playQueue.updateItemIndex(currentIndex, getItemTotal());
		current = playQueue.get(currentIndex);
		PlayService ps = MainActivity._ps;
		if (ps.getState() == 1
				|| ps.getState() == 2) {
			ps.stop();
		}
		// Plays the audio path directly, with no remote URL fallback.
		ps.setSource(current.getAudioName());
		
		ps.play();
	
		//将插入后的插入项前面播放列表序号更新
		playQueue.updateItemIndex(currentIndex-1, getItemTotal());
		// Only the UI is told here; no notification message is sent.
		if (context != null)
			context.playViewHandler.sendMessage(Message.obtain( context.playViewHandler,
					11, current));
		return b;
	}

	/**
	 * 添加 播放队列
	 * 
	 * @param list
	 * @return
	 */
	public boolean append(List<PlayItem> list) {
		PlayService ps = MainActivity._ps;
		if (list == null || list.size() == 0)
			return false;
		// A list of 100 or more replaces the queue. When playing, the current item stays at the
		// head at index 0; otherwise the index goes back to -1. The result is then cut to 100.
		if (list.size() >= 100) {
			if (ps.getState() == 1) {
				currentIndex=0;
				playQueue.clear();
				playQueue.addFront(current);
			} else {
				currentIndex = -1;
				playQueue.clear();
			}
			playQueue.addAll(list);
			while(getItemTotal()>100){
				playQueue.removeAt(getItemTotal()-1);
			}
			playQueue.updateItemIndex(0, getItemTotal());
		} else {

			//当前队尾的index
			int tailIndex=getItemTotal();
			// 剩余容量
			int rest = (100 - tailIndex);
			// Too little room for the list: what is dropped depends on how far playback has gone.
			if (rest < list.size()) {
				// With nothing or only the first item played, no head item is removed before
				// adding the list at the tail.
				if (currentIndex == -1 || currentIndex == 0) {
					while ((100 - getItemTotal()) > list.size()) {
						playQueue.removeAt(getItemTotal() - 1);
					}
				    //重新获取新的队尾的index
					tailIndex=getItemTotal();
					playQueue.addAll(list);
					//将队尾之前的播放列表序号更新
					playQueue.updateItemIndex(tailIndex-1, getItemTotal());
				} else if (currentIndex == 1) {
					// One played item: it is dropped and the tail is trimmed until free space
					// exceeds the list size. E.g. size 100, 5 new → 99 → trimmed to 94 → 99 after
					// adding; the current item is now at 0.
					playQueue.removeAt(0);
					while ((100 - getItemTotal()) <= list.size()) {
						playQueue.removeAt(getItemTotal() - 1);
					}
					//重新获取新的队尾的index
					tailIndex=getItemTotal();
					playQueue.addAll(list);
					//将队尾之前的播放列表序号更新
					playQueue.updateItemIndex(tailIndex-1, getItemTotal());
					currentIndex=0;
					current = playQueue.get(currentIndex);
				} else {
					// Further along: head items go through removeTo and the tail is trimmed as
					// above; the current item is then read at index 1.
					playQueue.removeTo(currentIndex - 1);
					while ((100 - getItemTotal()) <= list.size()) {
						playQueue.removeAt(getItemTotal() - 1);
					}
					//重新获取新的队尾的index
					tailIndex=getItemTotal();
					playQueue.addAll(list);
					//将队尾之前的播放列表序号更新
					playQueue.updateItemIndex(tailIndex-1, getItemTotal());
					currentIndex=1;
					current = playQueue.get(currentIndex);
				}
			} else {
				// Enough room: a plain append at the tail.
				playQueue.append(list);
				//将队尾之前的播放列表序号更新
				playQueue.updateItemIndex(tailIndex-1, getItemTotal());
			}
		}

		return true;
	}

	/**
	 * 移除 播放项
	 * 
	 * @param item
	 * @return
	 */
	public boolean removeItem(PlayItem item) {
		// The queue is changed but currentIndex is not adjusted here.
		return playQueue.remove(item);
	}

	/**
	 * 添加 播放项
	 * 
	 * @param item
	 * @return
	 */
	public boolean append(PlayItem item) {
		if (item == null) {
			if (context != null) {
				context.playViewHandler.post(new Runnable()
				{
					public void run() {
						Toast toast=Toast.makeText(context, context.getResources().getString(R.string.msg_err_play), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				});
			}
			return false;
		}
		// Existing nid: the entry is moved to the tail unless already there, and the passed object
		// replaces it.
		PlayItem existing=playQueue.searchByNid(item.getNid());
		if(existing!=null){
			int index=playQueue.indexOf(existing);
			//不是队尾
			if(index!=getItemTotal()-1){
				playQueue.removeAt(index);
				playQueue.append(item);
				playQueue.updateItemIndex(index, getItemTotal());
				// 当前项的位置随移动修正
				if (index < currentIndex) {
					currentIndex--;
				} else if (index == currentIndex) {
					currentIndex = getItemTotal() - 1;
				}
			}
		}else{
			// Full queue: cut to 100, then slot 99 is overwritten rather than grown.
			if (getItemTotal() >= 100) {
				while(getItemTotal()>100){
					playQueue.removeAt(getItemTotal()-1);
				}
				playQueue.replaceAt(99, item);
			} else {
				    return playQueue.append(item);
			}
		    
		}
		
		return true;
	}

	/**
	 * 添加新闻
	 * 
	 * @param items
	 */
	public void addAll(List<PlayItem> items) {
		if (items == null || items.isEmpty()) {
			return;
		}
		for (PlayItem item : items) {
			// Nids already queued are skipped.
			PlayItem existing=playQueue.searchByNid(item.getNid());
			if(existing==null){
			if ( getItemTotal() >= 100) {
				while (getItemTotal() > 100) {
					// Over 100, head items are removed; while playing, index 1 goes instead so the
					// head item stays. currentIndex is not adjusted.
					if (getPlayState() == 1)
						playQueue.removeAt(1);
					else
						playQueue.removeAt(0);
				}

				playQueue.replaceAt(99, item);
			} else {
				playQueue.append(item);
			}
		  }
		}

		// After adding, a paused service resumes (only with a context); state 3 or 0, which
		// includes no service, restarts from the top.
		if (getPlayState() == 2) {
			if (context != null) {
				PlayService ps= MainActivity._ps;
				ps.play();
				context.playViewHandler.sendEmptyMessage(8);
			}
		} else if (getPlayState() == 3
				|| getPlayState() == 0) {
			// 从头播放
			playFromFront();
		}

	}

	/**
	 * 清空队列
	 */
	public void clear() {
		// Only the queue is emptied; current and currentIndex keep their values.
		this.playQueue.clear();
	}
   
	/**
	 * 设置全局音频
	 */
	public void setGlobalData(LinkedList<PlayItem> data) {
		// A null or empty list leaves the existing queue in place.
		if(data!=null&&data.size()>0)
		this.playQueue.setPlayerQueue(data);
	}
	/**
	 * 返回全局音频
	 */

	public LinkedList<PlayItem> getGlobalData() {
		return this.playQueue.getPlayerQueue();
	}

	public PlayQueue getPlayQueue() {
		return playQueue;
	}

	public void setPlayQueue(PlayQueue playQueue) {
		this.playQueue = playQueue;
	}

	public PlayItem getCurrent() {
		return current;
	}

	public void setCurrent(PlayItem current) {
		this.current = current;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	/**
	 * Queue size, used by every capacity check against 100.
	 */
	public int getItemTotal() {
		return playQueue.size();
	}

	/**
	 * 添加播放项到队首
	 */
	public boolean addFront(PlayItem item) {
		return playQueue.addFront(item);
	}
   
	/**
	 * 添加播放项队伍到队首
	 */
	public boolean addFront(List<PlayItem> items) {
		return playQueue.addFront(items);
	}

	/**
	 * 停止并重置当前播放状态
	 */
	public void reset() {
		// The queue is kept; only playback and the position are cleared, with message 13 to the
		// UI.
		PlayService ps = MainActivity._ps;
		int pstate = ps.getState();
		if (pstate == 1
				|| pstate == 2)
			ps.stop();

		current = null;
		currentIndex = -1;
		if (context != null)
			context.playViewHandler.sendEmptyMessage(13);
	}

	/**
	 * 根据nid查找播放项
	 */
	public PlayItem searchByNid(String nid) {
		return playQueue.searchByNid(nid);
	}
    
	/**
	 * 获取播放服务的状态
	 * @return
	 */
	public int getPlayState(){
		// Returns 0 when the service is missing or getState throws; the error is logged with a
		// timestamp to logcat and to a file.
		int state=0;
		if(MainActivity._ps==null){
			state= 0;
		}else{
			try {
			state=MainActivity._ps.getState();
			} catch (Exception e) {
               String log=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date())+" :  "+"获取状播放状态时发送错误: "+e.getMessage();
               Log.d("Player", log);
				FileUtils.log2file(log);
			}
		}
		return state;     
		
	}
	
	/**
	 * 确保有容量 以供存入一个新数据
	 * 
	 * @param item
	 * @return
	 */
	@Deprecated
	private boolean ensureCapacity(final PlayItem item) {
		// Acts only when the queue is full and the nid is new: with index -1 or 0 it shows a
		// full-list toast and returns false; otherwise head items are removed through removeTo and
		// the index is reset to 0 or 1.
		boolean flag = true;
		// 该项存在于列表,因此不会越界
		if (getItemTotal() >= 100 && searchByNid(item.getNid()) == null) {
			if (currentIndex == -1 || currentIndex == 0) {
				flag = false;
				if (context != null) {
					context.playViewHandler.post(new Runnable() {
						public void run() {
							Toast toast=Toast.makeText(context, context.getResources().getString(R.string.msg_pl_full), Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					});
				}
			} else if (currentIndex == 1) {
				playQueue.removeTo(1);
				currentIndex = 0;
				playQueue.get(currentIndex);
			} else {
				playQueue.removeTo(currentIndex - 1);
				currentIndex = 1;
				current = playQueue.get(currentIndex);
			}
		}
		return flag;
	}

	public void setContext(MainActivity context) {
		this.context = context;
	}

	public MainActivity getContext() {
		return context;
	}
	
	
	/**
	 * 将播放过的新闻列表将其删除，然后修正mainlist界面
	 */
	 public void  removeplayItem_And_updataplaylist(int index){
		     // Negative indexes, such as the initial previousIndex, are ignored.
		     if(index>=0){
		    	 // Adjusts the position on the global MyApplication._player rather than on this
		    	 // instance.
		    	 if(index<MyApplication._player.getCurrentIndex()){
		 			MyApplication._player.setCurrentIndex(MyApplication._player.getCurrentIndex()-1);
		 		}
		    	 PlayItem playeditem_remove=null;
					// The index is looked up in the adapter's list, not the queue; the item is
					// then removed from both.
					if(index<context.playerListViewUtil._adapter.data.size()){
						playeditem_remove=context.playerListViewUtil._adapter.data.get(index);
		    	 }
						if(playeditem_remove!=null){
								removeItem(playeditem_remove);
								//移除
								context.playerListViewUtil._adapter.data.remove(playeditem_remove);
								}
								//修改列表
								if(context.playerListViewUtil.playerlistContainer.getVisibility()==0)
					context.playerListViewUtil.updateUi1();
		     }
	     } 
}
