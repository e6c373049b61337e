package com.talvotia.listen_news.imgcaches;

/**
 * The older main screen's image loader (MainActivity.imgLoader); the column lists load their
 * pictures through PicUtil.
 */
public class AsynImageLoader {
}
