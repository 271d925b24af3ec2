/*
 * Holds one shared Header. onInit builds a fresh Sys, wraps it in a new Header and reports whether
 * Sys initialised. getHeader returns null until onInit has run.
 */
package com.ralbenia.analytics.data.header;

// 包头单例
public class HeaderInstance {

	// ================================================================================
	// 初始化包头
	// ================================================================================
	public static boolean onInit() {
		Sys sys = new Sys();
		header = new Header(sys);
		// The header is stored before sys.onInit runs, so getHeader returns a header even when
		// this call returns false.
		return sys.onInit();
	}

	public static Header getHeader() {
		return header;
	}

	private static Header header;
}
