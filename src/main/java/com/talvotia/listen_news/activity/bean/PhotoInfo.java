package com.talvotia.listen_news.activity.bean;

/** A photo of the post editor; the editor keeps a field of this type and reads nothing from it. */
public class PhotoInfo {
}
