/*
 * Holds one incoming push message parsed from a JSON string, with getters and setters for most
 * fields. setMsgFromJson fills the fields from whichever keys are present. Keys that are absent
 * leave a field unchanged, so reusing an instance merges a new message over the old values. The
 * send time and expiry fields have no setters, so they can only be filled from JSON.
 */
package com.ralbenia.push.client;

import com.ralbenia.common.ConsoleLog;

import org.json.JSONObject;

public class PushMsgRecv {
	private String app_key;
	private String msg_id;
	private String msg_title;
	private String msg_params;
	private String token;
	private String notification_id;
	private String msg_extra;
	private Long send_time;
	private Long msgExpire_value;

    /**
     * Returns true when the whole string parsed and every present key was read. It returns false
     * after logging when the string is not a JSON object or a value cannot be read as the expected
     * type.
     */
    public boolean setMsgFromJson(String msg) {
        try{
            JSONObject json = new JSONObject(msg);
            if(json.has("app_key")) {
                this.app_key = json.getString("app_key");
            }
            if(json.has("msg_id")) {
                this.msg_id = json.getString("msg_id");
            }
			if(json.has("msg_title")) {
				this.msg_title = json.getString("msg_title");
			}
			if(json.has("msg_params")) {
				this.msg_params = json.getString("msg_params");
			}
			if(json.has("token")) {
				this.token = json.getString("token");
			}
			if(json.has("notification_id")) {
				this.notification_id = json.getString("notification_id");
			}
			if(json.has("msg_extra")) {
				this.msg_extra = json.getString("msg_extra");
			}
			// send_time and msgExpire_value are read as longs and boxed, so they stay null when
			// their keys are missing.
			if(json.has("send_time")) {
				this.send_time = json.getLong("send_time");
			}
			if(json.has("msgExpire_value")) {
				this.msgExpire_value = json.getLong("msgExpire_value");
			}
		}
		catch (Exception e){
			ConsoleLog.error("run error: " + e.getMessage());
			ConsoleLog.error("run error: " + e.getStackTrace());
			// Fields assigned before the failing key keep their new values, so a false result can
			// leave the object partly updated.
			return false;
		}

		return true;
    }

	public void setAppKey(String appKey) {
		this.app_key = appKey;
	}

	public String getAppKey() {
		return this.app_key;
	}

	public void setMsgId(String msgId) {
		this.msg_id = msgId;
	}

	public String getMsgId() {
		return this.msg_id;
	}

	public void setMsgTitle(String msgTitle) {
		this.msg_title = msgTitle;
	}

	public String getMsgTitle() {
		return this.msg_title;
	}

	public void setMsgParams(String msgParams) {
		this.msg_params = msgParams;
	}

	public String getMsgParams() {
		return this.msg_params;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return this.token;
	}

	public void setNotificationId(String notificationId) {
		this.notification_id = notificationId;
	}

	public String getNotificationId() {
		return this.notification_id;
	}

	public void setMsgExtra(String msgExtra) {
		this.msg_extra = msgExtra;
	}

	public String getMsgExtra() {
		return this.msg_extra;
	}

	public Long getSendTime() {
		return this.send_time;
	}

	public Long getMsgExpireValue() {
		return this.msgExpire_value;
	}
}
