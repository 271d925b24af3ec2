/*
 * Collects facts about the device's operating system and turns them into a JSON object. The facts
 * are the OS name, release version, a root flag, short time-zone name, language, country and the
 * default WebView user-agent. onInit has to run first, because it fills the fields through
 * initValues. Before that, toJson returns an empty object, since every key is skipped while its
 * field is null. jb is written to JSON only if it is non-null, and nothing in this class assigns
 * it.
 */
package com.ralbenia.analytics.data.header;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.ralbenia.analytics.config.AnalyticsConfig;
import com.ralbenia.common.ConsoleLog;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

// 操作系统信息
public class Sys {

	public Sys() {
	}
	
	// ================================================================================
	// 初始化本对象
	// ================================================================================
	public boolean onInit() {
		// The try also covers creating the WebView, so any failure is logged and onInit returns
		// false. If initValues throws partway through, the fields assigned before that point keep
		// their values.
		try {
			Context context = AnalyticsConfig.getAppContext();
			// This WebView is created only so initValues can read the default user-agent string
			// from its settings, then destroyed.
			WebView wv = new WebView(context);
			initValues(wv);
			wv.destroy();
			return true;
		} catch (Exception e) {
			ConsoleLog.error("run error: " + e.getMessage());
			ConsoleLog.error("run error: " + e.getStackTrace());
		}
		return false;
	}

	// ================================================================================
	// 赋默认值
	// ================================================================================
	private void initValues(WebView wv) {
		// 操作系统
		os = "Android";
		// 操作系统版本
		osv = Build.VERSION.RELEASE;
		// 是否越狱
		pr = isRoot() ? 1 : 0;
		// 时区
		tz = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
		// 语言
		lng = Locale.getDefault().getLanguage();
		// 地区
		ctry = Locale.getDefault().getCountry();
		// user-agent
		ua = wv.getSettings().getUserAgentString();
	}

	// ================================================================================
	// 判断是否已被Root
	// ================================================================================
	private static boolean isRoot() {
		// Returns true when an su binary exists at either of the two system paths; initValues
		// stores the result in pr as 1 or 0.
		return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
	}

	// ================================================================================
	// 用JSON返回本对象
	// ================================================================================
	public JSONObject toJson() {
		// A null field is left out instead of being written as JSON null. If a put throws, the
		// error is logged and the object built so far is still returned.
		JSONObject sysObj = new JSONObject();
		try {
			// 操作系统
			if (os != null) {
				sysObj.put("os", os);
			}
			// 操作系统版本
			if (osv != null) {
				sysObj.put("osv", osv);
			}
			// 是否越狱
			if (pr != null) {
				sysObj.put("pr", pr);
			}
			// 是否越狱
			if (jb != null) {
				sysObj.put("jb", jb);
			}
			// 时区
			if (tz != null) {
				sysObj.put("tz", tz);
			}
			// 语言
			if (lng != null) {
				sysObj.put("lng", lng);
			}
			// 地区
			if (ctry != null) {
				sysObj.put("ctry", ctry);
			}
			// user-agent
			if (ua != null) {
				sysObj.put("ua", ua);
			}
		} catch (Exception e) {
			ConsoleLog.error("run error: " + e.getMessage());
			ConsoleLog.error("run error: " + e.getStackTrace());
		}
		return sysObj;
	}

	// ================================================================================
	// 私有变量
	// ================================================================================
	private String os;
	private String osv;
	/**
	 * Boxed so that "not yet initialised" (null, key omitted) stays distinct from 0 (not rooted).
	 */
	private Integer pr;
	private Integer jb;
	private String tz;
	private String lng;
	private String ctry;
	private String ua;
}
