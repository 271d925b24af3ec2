/*
 * Carries one message body for a session: its message id, session id, session start and end times,
 * and lists of count events and page events. toJson nests each event's own JSON into arrays under
 * evs and pvs. MessageManage builds these messages and fills at most one of the two lists, with a
 * single entry.
 */
package com.ralbenia.analytics.data.message;

import com.ralbenia.common.ConsoleLog;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Message {

	public Message() {}

	// ================================================================================
	// getter and setter about all key value of Message
	// ================================================================================
	public void setId(String id) { this.id = id; }
	public String getId() { return id; }
	public void setSid(String sid) { this.sid = sid; }
	public String getSid() { return sid; }
	public void setSs(Long ss) { this.ss = ss; }
	public Long getSs() { return ss; }
	/**
	 * se is set only by MessageManage.addPauseEvent, so other messages have no "se" key.
	 */
	public void setSe(Long se) { this.se = se; }
	public Long getSe() { return se; }
	public void setEvs(LinkedList<CountEvent> evs) { this.evs = evs; }
	public LinkedList<CountEvent> getEvs() { return evs; }
	public void setPvs(LinkedList<PageEvent> pvs) { this.pvs = pvs; }
	public LinkedList<PageEvent> getPvs() { return pvs; }

	// ================================================================================
	// 用JSON返回本对象
	// ================================================================================
	public JSONObject toJson() {
		// Null fields are omitted. A list that is present but empty still yields an empty array.
		// Any exception is logged and the partly built object is returned.
		JSONObject msgObj = new JSONObject();
		try {
			if (id != null) {
				msgObj.put("id", id);
			}
			if (sid != null) {
				msgObj.put("sid", sid);
			}
			if (ss != null) {
				msgObj.put("ss", ss);
			}
			if (se != null) {
				msgObj.put("se", se);
			}
			if (evs != null) {
				JSONArray eventJsons = new JSONArray();
				// Each event serialises itself. A null element would throw inside this loop, which
				// ends serialisation at that point through the catch below.
				for (CountEvent event : this.evs) {
					eventJsons.put(event.toJson());
				}
				msgObj.put("evs", eventJsons);
			}
			if (pvs != null) {
				JSONArray peventJsons = new JSONArray();
				for (PageEvent pevent : this.pvs) {
					peventJsons.put(pevent.toJson());
				}
				msgObj.put("pvs", peventJsons);
			}
		} catch (Exception e) {
			ConsoleLog.error("run error: " + e.getMessage());
			ConsoleLog.error("run error: " + e.getStackTrace());
		}
		return msgObj;
	}

	// ================================================================================
	// 私有变量
	// ================================================================================
	// 消息ID
	private String id;
	// 会话ID
	private String sid;
	// 会话启动(session start)的时间戳
	private Long ss;
	// 会话结束(session end)的时间戳
	private Long se;
	// 自定义事件
	private LinkedList<CountEvent> evs;
	// 页面事件
	private LinkedList<PageEvent> pvs;
}
