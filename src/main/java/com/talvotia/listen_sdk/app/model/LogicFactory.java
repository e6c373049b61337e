/*
 * Maps each LogicType to its result class. cover, initConfig and specialDetails become Gson-parsed
 * DataResults; the rest keep raw text as JsonResults. Application calls this on its worker thread
 * with the fetched reply.
 */
package com.talvotia.listen_sdk.app.model;

import com.talvotia.listen_sdk.frame.interfaces.ILogicObj;

/**
 * Makes the result object of each data type from the server's reply.
 */
public class LogicFactory {

	public enum LogicType {
		cover, genTieShu, initConfig, newsFanPaoZou, newsList, newsMedia, newsMediaDM,
		specialDetails, speciallist, todayRecomment
	}

	public static ILogicObj createLogicObj(LogicType type, String reply) {
		switch (type) {
		case cover:
			return new CoverResult(reply);
		case initConfig:
			return new UrlConfigResult(reply);
		case specialDetails:
			return new SpecialDetailsResult(reply);
		case genTieShu:
			return new GenTieShuResult(reply);
		case newsFanPaoZou:
			return new NewsFanPaoZouResult(reply);
		case newsList:
			return new NewsListResult(reply);
		case newsMedia:
			return new NewsMediaResult(reply);
		case newsMediaDM:
			return new NewsMediaDMResult(reply);
		case speciallist:
			return new SpecialListResult(reply);
		case todayRecomment:
			return new TodayRecommentResult(reply);
		// Every current constant has a case, so this is reached only by a constant added without
		// one. Application catches the exception, and it becomes onApplicationError.
		default:
			throw new IllegalArgumentException(String.valueOf(type));
		}
	}
}
