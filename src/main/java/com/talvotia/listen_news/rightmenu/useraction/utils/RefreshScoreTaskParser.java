package com.talvotia.listen_news.rightmenu.useraction.utils;

/** Reads the reply the same way as LoginTaskParser.parseSingle. */
public class RefreshScoreTaskParser extends LoginTaskParser {
}
