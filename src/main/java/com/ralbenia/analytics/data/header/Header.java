/*
 * Builds the packet header from an operating-system info object and renders it as JSON under the
 * key "sys". If building the JSON throws, the error is logged and the JSONObject is still
 * returned, possibly empty.
 */
package com.ralbenia.analytics.data.header;

import com.ralbenia.common.ConsoleLog;

import org.json.JSONObject;

// 包头
public class Header {

	public Header(Sys sys) {
		this.sys = sys;
	}

	// ================================================================================
	// 用JSON返回本对象
	// ================================================================================
	public JSONObject toJson() {
		JSONObject headerObj = new JSONObject();
		try {
			headerObj.put("sys", sys.toJson());
		} catch (Exception e) {
			ConsoleLog.error("run error: " + e.getMessage());
			ConsoleLog.error("run error: " + e.getStackTrace());
		}
		return headerObj;
	}

	// 操作系统信息
	private Sys sys;
}
