/*
 * Keeps one process-wide playback list of PlayItem objects, created by the static initializer and
 * reached through getInstance. Every public method is synchronized on that instance, and items are
 * matched by nid for lookups, moves and state updates. Front insertions renumber each item's index
 * so PlayItem ordering follows list position, and a forward move inside insert also updates
 * MyApplication._player's current index.
 */
package com.talvotia.listen_news.player;

import com.talvotia.listen_news.MyApplication;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 播放队列<br>
 * 一.音频播放类PlayService<br>
 * 二.客户端播放队列列表<br>
 * 1.添加播放项：<br>
 * 2.删除播放项（含删除当前正在播放播放项）：<br>
 * 3.[播放、 暂停，、下一首、上一首]其中自动播放和手动播放都要向播放列表中插入、添加等操作，如果播放项存在则操作这个播放项，否则插入
 * 4.发消息播放列表界面监听者：如果播放列表界面显示更新播放列表显示<br>
 * 5.点击播放列表界面某一项切歌<br>
 * <br>
 * 三.播放项监听者<br>
 * 1.播放列表界面<br>
 * 2.音频播放通知栏界面<br>
 * 3.收听新闻界面<br>
 */

@SuppressWarnings("hiding")
public final class PlayQueue {

	/**
	 * Static, so the list is shared by the whole process; setPlayerQueue can swap it for another
	 * list.
	 */
	private static LinkedList<PlayItem> queue;
	private static PlayQueue instance = null;
	static {
		System.out.println("static-PlayQueue 被加载............");
		instance = new PlayQueue();
	}

	/**
	 * 单例
	 */
	private PlayQueue() {
		queue = new LinkedList<PlayItem>();

	}

	/**
	 * 获得播放队列单例
	 */
	public synchronized static PlayQueue getInstance() {
		return instance;
	}

	/**
	 * 在队列的指定位置处 添加一个新元素.如果此位置之后的索引向后移动
	 * 
	 * @param item
	 *            新元素
	 * @param location
	 *            新元素的索引
	 * @return 操作是否成功，位置超出范围（location < 0 || location > size()）时返回false
	 */
	public synchronized boolean insert(PlayItem item, int location) {
		boolean flag = false;
		// Bounds match LinkedList.add: location may equal size to append; anything else returns
		// false without changes.
		if (item != null && location >= 0 && location <= queue.size()) {
			PlayItem compare = searchByNid(item.getNid());
			if (compare != null) {
				int compareIndex = queue.indexOf(compare);
				// When an item with the same nid exists, that existing object is moved and the
				// passed item is dropped. A forward move targets location - 1 because removal
				// shifts later items left: in [A,B,C], moving B to 3 gives [A,C], then [A,C,B],
				// and current index 2. Equal positions change nothing but still return true.
				if (compareIndex < location) {
					remove(compare);
					queue.add(location - 1, compare);
					MyApplication._player.setCurrentIndex(location - 1);
				} else if (compareIndex > location) {
					remove(compare);
					queue.add(location, compare);
				}
			} else {
				queue.add(location, item);
			}
			flag = true;
		}
		return flag;
	}

	/**
	 * 向队列添加<br>
	 * 1.队列为空时，直接添加<br>
	 * 2.location<队列长度 从location 的位置开始，从左到右添加<br>
	 * 3.location>=队列长度 追加到队列末尾<br>
	 * 
	 * @param location
	 * @param items
	 * @return 操作是否成功
	 */
	public synchronized boolean insert(int location, List<PlayItem> items) {
		boolean flag = false;
		if (items != null && items.size() != 0 && items.size() >= 0) {
			// 1.队列为空时，直接添加
			if (queue.isEmpty()) {
				this.addAll(items);
			} else {
				int size = items.size();
				// Each addFirst puts the next item ahead of the previous one, so the batch ends up
				// reversed: [a,b] into [X] gives [b,a,X].
				if (location == 0) {
					for (int i = 0; i < size; i++) {
						queue.addFirst(items.get(i));
					}
				} else if (location < queue.size()) {
					for (int i = 0; i < size; i++) {
						// Advancing location keeps the batch in its given order starting at
						// location.
						queue.add(location++, items.get(i));
					}
				} else {
					queue.addAll(items);
				}
			}
			flag = true;
		}
		return flag;
	}

	/**
	 * 追加到队列末尾
	 * 
	 * @param item
	 * @return 操作是否成功
	 */
	public synchronized boolean append(PlayItem item) {
		queue.addLast(item);
		return true;
	}

	/**
	 * 根据NID查找PlayItem,采用顺序查找方式返回<br>
	 * 
	 * @param nid
	 * @return PlayItem对象，如果没有找到返回null
	 */
	public synchronized PlayItem searchByNid(String nid) {
		if (nid == null || nid.equals("")) {
			return null;
		} else {
			int size = queue.size();
			for (int i = 0; i < size; i++) {
				if (queue.get(i).getNid().equals(nid)) {
					return queue.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * 返回此列表中首次出现的指定元素的索引，或如果此列表不包含元素，则返回 -1
	 * 
	 * @param item
	 *            查找的item
	 * @return 元素索引或-1
	 */
	public synchronized int indexOf(PlayItem item) {
		return queue.indexOf(item);
	}

	/**
	 * 追加到队列末尾
	 * 
	 * @param items
	 * @return 操作是否成功
	 */
	public synchronized boolean append(List<PlayItem> items) {
		boolean flag = false;
		if (items != null && items.size() != 0) {
			flag = queue.addAll(items);
		}
		return flag;
	}

	/**
	 * 删除一个播放项
	 * 
	 * @param nid
	 * @return 被删除的播放项，没有找到返回null
	 */
	public synchronized PlayItem remove(String nid) {
		if (nid == null || "".equals(nid)) {
			return null;
		} else {
			PlayItem item = null;
			Iterator<PlayItem> iterator = queue.iterator();
			while (iterator.hasNext()) {
				PlayItem next = iterator.next();
				if (next.getNid().equals(nid)) {
					// The loop breaks right after removing through the list, so the iterator is
					// never advanced after the change.
					boolean removed = queue.remove(next);
					if (removed)
						item = next;
					break;
				}
			}
			return item;
		}
	}

	/**
	 * 删除一个播放项
	 * 
	 * @param item
	 * @return 操作是否成功
	 */
	public synchronized boolean remove(PlayItem item) {
		return queue.remove(item);
	}

	/**
	 * 替换指定位置的播放项
	 * 
	 * @param index
	 *            播放项索引
	 * @param newItem
	 *            新播放项
	 * @return 操作是否成功
	 */
	public synchronized boolean replaceAt(int index, PlayItem newItem) {
		// LinkedList.set throws IndexOutOfBoundsException for an index outside the list; otherwise
		// this reports true.
		queue.set(index, newItem);
		return true;
	}

	/**
	 * 返回指定位置上的播放项
	 * 
	 * @param index
	 *            索引
	 * @return 播放项
	 */
	public synchronized PlayItem get(int index) {
		// Out-of-range indexes, including negative ones, give null instead of an exception.
		return index < 0 || index >= queue.size() ? null : queue.get(index);
	}

	/**
	 * 清空所有的播放项
	 */
	public synchronized void clear() {
		queue.clear();
	}

	/**
	 * 将指定集合中的所有元素追加到此列表的尾部
	 * 
	 * @param items
	 *            播放项集合
	 * @return 操作是否成功
	 */
	public synchronized boolean addAll(List<PlayItem> items) {
		return queue.addAll(items);
	}

	/**
	 * 返回播放队列
	 * 
	 * @return 队列
	 */
	public synchronized LinkedList<PlayItem> getPlayerQueue() {
		// Returns the live list, so changes made through it reach the queue without going through
		// these synchronized methods.
		return queue;
	}

	/**
	 * 赋予播放队列
	 */
	public synchronized void setPlayerQueue(LinkedList<PlayItem> data) {
		queue = data;
	}

	/**
	 * 获取队列大小
	 * 
	 * @return size
	 */
	public synchronized int size() {
		return queue.size();
	}

	/**
	 * 通过NID更新播放项d_state,采用顺序查找方式<br>
	 * 
	 * @param nid
	 * @return 查找是否成功
	 */
	public synchronized boolean updateDstateByNid(String nid, int dState) {
		PlayItem item = searchByNid(nid);
		if (item == null) {
			return false;
		}
		item.setD_state(dState);
		return true;
	}

	public synchronized PlayItem removeAt(int index) {
		return queue.remove(index);
	}

	/**
	 * 添加到队列首位置
	 * 
	 * @param item
	 * @return
	 */
	public synchronized boolean addFront(PlayItem item) {
		// A new nid goes to the front; an existing one at another position is removed and the
		// passed item takes the front; one already at position 0 is left untouched. After a change
		// every item is renumbered from 0.
		PlayItem compare = searchByNid(item.getNid());
		if (compare == null) {
			queue.addFirst(item);
			updateItemIndex(0, queue.size() - 1);
		} else {
			int indexOf = indexOf(compare);
			if (indexOf != 0) {
				removeAt(indexOf);
				queue.addFirst(item);
				updateItemIndex(0, queue.size() - 1);
			}
		}
		return true;
	}

	/**
	 * 添加到队列首位置
	 * 
	 * @param items
	 * @return
	 */
	public synchronized boolean addFront(List<PlayItem> items) {
		boolean result = false;
		if (items != null && items.size() != 0) {
			// Items are pushed to the front one by one, so the last item in the list ends up
			// first.
			for (PlayItem item : items) {
				addFront(item);
			}
			result = true;
		}
		return result;
	}

	/**
	 * Walks from the head and sets each item's index to its position for positions fromIndex
	 * through toIndex, stopping after toIndex; an out-of-range bound or an empty list changes
	 * nothing. For size 3 and range 0..2 the indexes become 0, 1, 2.
	 */
	public synchronized void updateItemIndex(int fromIndex, int toIndex) {
		int i = 0;
		int size = queue.size();
		if (fromIndex >= 0 && toIndex < size && size != 0) {
			Iterator<PlayItem> it = queue.iterator();
			while (it.hasNext()) {
				PlayItem pi = it.next();
				if (i >= fromIndex)
					pi.setIndex(i);
				if (i >= toIndex)
					return;
				i++;
			}
		}
	}

	public synchronized boolean removeTo(int index) {
		// Removes the first index items; values below 1 return false, and a value above the size
		// makes removeFirst throw NoSuchElementException once the list is empty.
		if (index < 1)
			return false;
		else {
			for (int i = 0; i < index; i++) {
				queue.removeFirst();
			}
		}
		return true;
	}
}
