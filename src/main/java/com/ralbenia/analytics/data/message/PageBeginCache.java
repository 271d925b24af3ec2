/*
 * Maps page ids to the time their begin was recorded, so that a later page end can measure the
 * span. The map holds at most 100 entries, and every access locks on the class.
 */
package com.ralbenia.analytics.data.message;

import com.ralbenia.common.Common;
import com.ralbenia.common.ConsoleLog;

import java.util.HashMap;
import java.util.Map;

// 缓存本页面的启动的页面的时间(最多缓存相应数量的页面)
public class PageBeginCache {

	// ================================================================================
	// 清空所有已经存储的时间
	// ================================================================================
	public static void clear() {
		synchronized (PageBeginCache.class) {
			pageCache.clear();
		}
	}

	// ================================================================================
	// 存储页面启动时间
	// ================================================================================
	public static void saveStartTime(String key) {
		synchronized (PageBeginCache.class) {
			// When full, a new begin is dropped instead of evicting anything. While there is room,
			// a repeated begin for the same page replaces its earlier start time.
			if (pageCache.size() < MAX_PAGECACHE_NUM) {
				pageCache.put(key, Common.currentTime());
			} else {
				ConsoleLog.debug("saveStartTime(): page cache is full");
			}
		}
	}

	// ================================================================================
	// 取出并移除页面启动时间
	// ================================================================================
	public static Long popStartTime(String key) {
		Long startTime = null;
		synchronized (PageBeginCache.class) {
			// Get and remove run under one lock, so two concurrent pops of the same page cannot
			// both receive its start time.
			startTime = pageCache.get(key);
			if (startTime != null) {
				pageCache.remove(key);
			} else {
				ConsoleLog.debug("popStartTime(): page cache no pageId=" + key);
			}
		}
		return startTime;
	}

	// ================================================================================
	// 静态成员
	// ================================================================================
	// 使用HashMap,可以方便地根据key存取数据
	private static final Map<String, Long> pageCache = new HashMap<String, Long>();
	/**
	 * The limit counts distinct pages waiting for their end; the 101st distinct begin is ignored
	 * until an entry is popped or the cache is cleared.
	 */
	private static final int MAX_PAGECACHE_NUM = 100;
}
