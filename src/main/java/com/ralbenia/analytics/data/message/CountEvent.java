/*
 * Holds one counted event (an id, a timestamp, optional string attributes and an optional count)
 * and turns it into the JSON object that Message puts into its evs array.
 */
package com.ralbenia.analytics.data.message;

import com.ralbenia.common.ConsoleLog;

import java.util.Map;

import org.json.JSONObject;

public class CountEvent {

	public CountEvent() {}

	// ================================================================================
	// getter and setter about all key value of CountEvent
	// ================================================================================
	public void setId(String id) { this.id = id; }
	public String getId() { return id; }
	public void setTs(Long ts) { this.ts = ts; }
	public Long getTs() { return ts; }
	/**
	 * The map is stored by reference and only read when toJson runs, so changes the caller makes
	 * to it before then appear in the output.
	 */
	public void setPs(Map<String, String> ps) { this.ps = ps; }
	public Map<String, String> getPs() { return ps; }
	/**
	 * Only the three-argument MessageManage.addEvent sets val; events from the other overloads
	 * omit the "val" key.
	 */
	public void setVal(Integer val) { this.val = val; }
	public Integer getVal() { return val; }

	// ================================================================================
	// 用JSON返回本对象
	// ================================================================================
	public JSONObject toJson() {
		// Each key is written only when its field is non-null. ps is copied entry by entry into a
		// nested object, so an empty map gives "ps":{}. A failing put is logged and the partial
		// object is returned.
		JSONObject eventObj = new JSONObject();
		try {
			if (id != null) {
				eventObj.put("id", id);
			}
			if (ts != null) {
				eventObj.put("ts", ts);
			}
			if (ps != null) {
				JSONObject psJsons = new JSONObject();
				for (Map.Entry<String,String> entry : this.ps.entrySet()) {
					psJsons.put(entry.getKey(), entry.getValue());
				}
				eventObj.put("ps", psJsons);
			}
			if (val != null) {
				eventObj.put("val", val);
			}
		} catch (Exception e) {
			ConsoleLog.error("run error: " + e.getMessage());
			ConsoleLog.error("run error: " + e.getStackTrace());
		}
		return eventObj;
	}

	// ================================================================================
	// 私有变量
	// ================================================================================
	// 事件ID
	private String id;
	// 事件发生的时间戳
	private Long ts;
	// 事件参数
	private Map<String, String> ps;
	// 计数
	private Integer val;
}
