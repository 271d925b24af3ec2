/*
 * Describes one page visit (page id, start time s, end time e), serialised into a Message's pvs
 * array. MessageManage fills it at page end from the cached begin time and the current time.
 */
package com.ralbenia.analytics.data.message;

import com.ralbenia.common.ConsoleLog;

import org.json.JSONObject;

public class PageEvent {

	public PageEvent() {}

	// ================================================================================
	// getter and setter about all key value of PageEvent
	// ================================================================================
	public void setId(String id) { this.id = id; }
	public String getId() { return id; }
	public void setS(Long s) { this.s = s; }
	public Long getS() { return s; }
	public void setE(Long e) { this.e = e; }
	public Long getE() { return e; }

	// ================================================================================
	// 用JSON返回本对象
	// ================================================================================
	public JSONObject toJson() {
		// Null fields are omitted. The catch variable is named ex because e already names the
		// end-time field.
		JSONObject peventObj = new JSONObject();
		try {
			if (id != null) {
				peventObj.put("id", id);
			}
			if (s != null) {
				peventObj.put("s", s);
			}
			if (e != null) {
				peventObj.put("e", e);
			}
		} catch (Exception ex) {
			ConsoleLog.error("run error: " + ex.getMessage());
			ConsoleLog.error("run error: " + ex.getStackTrace());
		}
		return peventObj;
	}

	// ================================================================================
	// 本页面事件的私有成员变量
	// ================================================================================
	// 页面ID
	private String id;
	// 页面开始时间戳
	private Long s;
	// 页面结束时间戳
	private Long e;
}
