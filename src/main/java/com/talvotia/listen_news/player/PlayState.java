package com.talvotia.listen_news.player;

/**
 * 播放器状态
 */
public interface PlayState {
	/**
	 * 空闲状态
	 */
	public static final int IDLE = 0;
	/**
	 * 播放状态
	 */
	public static final int PLAYING = 1;
	/**
	 * 暂停状态
	 */
	public static final int PAUSE = 2;
	/**
	 * 停止状态
	 */
	public static final int STOP = 3;
}
