package com.talvotia.listen_news.entity;

/**
 * An image of a gallery, as AudioCommon holds a list of them (setImgs/getImgs). No caller reads
 * anything from one, so it has no fields.
 */
public class Img {
}
