package com.ralbenia.analytics.config;

import android.content.Context;

/**
 * SDK settings. The collection server's host is set by the app before AIOAnalytics.onInit.
 */
public class AnalyticsConfig
{
	private static Context appContext;
	/* 服务器地址, 如 http://127.0.0.1:8080 */
	private static String srvHost;
	private static final String SRV_URL = "/analytics";
	private static final String VERSION = "1.0.0";
	private static final String PLATFORM = "Android";

	public static void onInit(Context context)
	{
		appContext = context;
	}

	public static Context getAppContext() { return appContext; }
	public static void setSrvHost(String host) { srvHost = host; }
	public static String getSrvHost() { return srvHost; }
	public static String getSrvUrl() { return SRV_URL; }
	public static String getVersion() { return VERSION; }
	public static String getPlatform() { return PLATFORM; }
}
