/*
 * Builds local folder paths and remote JSON addresses as string constants, all computed once when
 * the class initializes. Each folder path appends a fixed subpath to the external storage root, so
 * a root R gives R + "/xfzb/img/news/" for NEWSIMGDIR. Remote addresses chain from
 * Url.PaperBaseUrl through BASEURLTwo and then BASEURL, so every derived field must be declared
 * after the field it reads, or it would not compile. The fields are plain static assignments, so
 * reassigning BASEURL or BASEURLTwo at runtime leaves every address already built unchanged.
 */
package com.talravel.common;

import android.os.Environment;

import com.talravel.http.Url;

/**
 * 接口URL参数
 */
public class UrlConstant {

	/**
	 * 新闻图片文件夹
	 */
	public static final String NEWSIMGDIR = Environment
			.getExternalStorageDirectory() + "/xfzb/img/news/";

	/**
	 * 电子报图片文件夹
	 */
	public static final String PAPERIMGDIR = Environment
			.getExternalStorageDirectory() + "/xfzb/img/paper/";

	/**
	 * 图集图片文件夹
	 */
	public static final String ATLASIMGDIR = Environment
			.getExternalStorageDirectory() + "/xfzb/img/atlas/";
	/**
	 * 下载根目录
	 */
	public static final String DOWNLOAD_ROOT_CATALOG = Environment
			.getExternalStorageDirectory() + "/xfzb/download/";

	/**
	 * 收藏文件夹
	 */
	public static final String COLLECTDIR = Environment
			.getExternalStorageDirectory() + "/xfzb/collect/";
	
	/**
	 * 视频文件夹
	 */
	public static final String VODIODIR = Environment
			.getExternalStorageDirectory() + "/xfzb/video/";

	/**
	 * 本地文件夹
	 */
	public static final String MyBASEURL = Environment
			.getExternalStorageDirectory() + "/xfzb/";

	/**
	 * 接口轮询时间（毫秒）
	 */
	public static final int POLLINGTIME = 1000 * 30;
	/**
	 * 接口基链接
	 */
	public static String BASEURLTwo = Url.PaperBaseUrl + "apphtml/phone/";
	/**
	 * 接口基链接
	 */
	public static String BASEURL = BASEURLTwo;

	/***********************************************************************
	 * **************** 版本信息路径 *****************
	 ***********************************************************************/
	public static String VERSION = BASEURL + "version.json";
	/***********************************************************************
	 * **************** 电子报相关路径 *****************
	 ***********************************************************************/
	public static String FIGURESUPDATEBASEURL = BASEURLTwo
			+ "zgldbzb/paper/calendar/";// 期刊名，期数期号，期刊url

	/**
	 * Holds the same string as FIGURESUPDATEBASEURL; the two names share one calendar prefix.
	 */
	public static String FIGURESBASEURL = BASEURLTwo
			+ "zgldbzb/paper/calendar/";// 期刊名，期数期号，期刊url
	/**
	 * 封面图下载路径
	 */
	public static String FigureDownCover0 = BASEURLTwo + "zgldbzb/paper/";

	/**
	 * Cover prefixes 0 to 3 each put a different path segment under BASEURLTwo, all ending in
	 * "paper/".
	 */
	public static String FigureDownCover1 = BASEURLTwo + "zgshbz/paper/";

	public static String FigureDownCover2 = BASEURLTwo + "rlzyshbz/paper/";

	public static String FigureDownCover3 = BASEURLTwo + "fgzk/paper/";
	
	/**
	 * Calendar index for the first segment; the groups numbered 1, 2 and 3 below repeat the same
	 * four-field layout for the other segments.
	 */
	public static String CALENDARURL = BASEURLTwo + "zgldbzb/paper/calendar/index.json";// 日历接口

	/**
	 * Same directory as CALENDARURL, with index_update.json in place of index.json.
	 */
	public static String CALENDARUPDATEURL = BASEURLTwo
			+ "zgldbzb/paper/calendar/index_update.json";// 日历接口

	/**
	 * Takes BASEURL's value once, at class initialization. The base ends with a slash, while
	 * PAPERURLSUFFIX begins with one.
	 */
	public static String PAPERURLBASE = BASEURL;// 期刊二级页面链接
	public static String PAPERURLSUFFIX = "/json/data.json";
	public static String FIGURESUPDATEBASEURL1 = BASEURLTwo
			+ "zgshbz/paper/calendar/";// 期刊名，期数期号，期刊url

	public static String FIGURESBASEURL1 = BASEURLTwo
			+ "zgshbz/paper/calendar/";// 期刊名，期数期号，期刊url
	// 期历
	public static String CALENDARURL1 = BASEURLTwo
			+ "zgshbz/paper/calendar/index.json";// 日历接口

	public static String CALENDARUPDATEURL1 = BASEURLTwo
			+ "zgshbz/paper/calendar/index_update.json";// 日历接口

	public static String FIGURESUPDATEBASEURL2 = BASEURLTwo
			+ "rlzyshbz/paper/calendar/";// 期刊名，期数期号，期刊url

	public static String FIGURESBASEURL2 = BASEURLTwo
			+ "rlzyshbz/paper/calendar/";// 期刊名，期数期号，期刊url
	// 期历
	public static String CALENDARURL2 = BASEURLTwo
			+ "rlzyshbz/paper/calendar/index.json";// 日历接口

	public static String CALENDARUPDATEURL2 = BASEURLTwo
			+ "rlzyshbz/paper/calendar/index_update.json";// 日历接口
	
	
	
	
	
	public static String FIGURESUPDATEBASEURL3 = BASEURLTwo
			+ "fgzk/paper/calendar/";// 期刊名，期数期号，期刊url

	public static String FIGURESBASEURL3 = BASEURLTwo
			+ "fgzk/paper/calendar/";// 期刊名，期数期号，期刊url
	// 期历
	public static String CALENDARURL3 = BASEURLTwo
			+ "fgzk/paper/calendar/index.json";// 日历接口

	public static String CALENDARUPDATEURL3 = BASEURLTwo
			+ "fgzk/paper/calendar/index_update.json";// 日历接口

	/**
	 * Full and update variants differ only in these tails: ".json" versus "_update.json", and
	 * "/json/data.json" versus "/data_update.json", which also drops the json directory.
	 */
	public static String FIGURESUPDATEBASEURLSUFFIX = "_update.json";
	public static String FIGURESBASEURLSUFFIX = ".json";
	public static String PAPERUPDATEURLSUFFIX = "/data_update.json";

	/***********************************************************************
	 * **************** 新闻相关路径 *****************
	 ***********************************************************************/
	public static String HOMEUPDATE = BASEURL + "home_update_24.json";
	/**
	 * Home and news addresses come in pairs, each *UPDATE field adding "_update" to its plain
	 * partner. For the home pair it goes before "_24", giving home_24.json and
	 * home_update_24.json.
	 */
	public static String HOME = BASEURL + "home_24.json";
	/**
	 * News files sit under news/ in four directories (info, depth, spot and futures), and each
	 * file has a plain and an _update variant.
	 */
	public static String EXCLUSIVEUPDATE = BASEURL
			+ "news/info/exclusive_update.json";
	public static String EXCLUSIVE = BASEURL + "news/info/exclusive.json";
	public static String DOMESTICUPDATE = BASEURL
			+ "news/info/domestic_update.json";
	public static String DOMESTIC = BASEURL + "news/info/domestic.json";
	public static String INTERNATIONALUPDATE = BASEURL
			+ "news/info/international_update.json";
	public static String INTERNATIONAL = BASEURL
			+ "news/info/international.json";
	public static String POLICYUPDATE = BASEURL
			+ "news/info/policy_update.json";
	public static String POLICY = BASEURL + "news/info/policy.json";
	public static String OBSERVEUPDATE = BASEURL
			+ "news/depth/observe_update.json";
	public static String OBSERVE = BASEURL + "news/depth/observe.json";
	public static String PERSONALITYUPDATE = BASEURL
			+ "news/depth/personality_update.json";
	public static String PERSONALITY = BASEURL
			+ "news/depth/personality.json";
	public static String MACROUPDATE = BASEURL + "news/depth/macro_update.json";
	public static String MACRO = BASEURL + "news/depth/macro.json";
	public static String PRICEUPDATE = BASEURL + "news/spot/price_update.json";
	public static String PRICE = BASEURL + "news/spot/price.json";
	public static String ANALYSISUPDATE = BASEURL
			+ "news/spot/analysis_update.json";
	public static String ANALYSIS = BASEURL + "news/spot/analysis.json";
	public static String WHOLESALEUPDATE = BASEURL
			+ "news/spot/wholesale_update.json";
	public static String WHOLESALE = BASEURL
			+ "news/spot/wholesale.json";
	public static String ORGANUPDATE = BASEURL
			+ "news/spot/organ_update.json";
	public static String ORGAN = BASEURL + "news/spot/organ.json";
	/**
	 * The futures files reuse the names international and domestic from info/, but the different
	 * directory keeps the full paths distinct.
	 */
	public static String INTERNATIONALFUTURESUPDATE = BASEURL
			+ "news/futures/international_update.json";
	public static String INTERNATIONALFUTURES = BASEURL
			+ "news/futures/international.json";
	public static String DOMESTICFUTURESUPDATE = BASEURL
			+ "news/futures/domestic_update.json";
	public static String DOMESTICFUTURES = BASEURL
			+ "news/futures/domestic.json";

}
