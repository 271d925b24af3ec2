/*
 * Builds the JSON body of an outgoing reply from four string fields set through setters. toJson
 * writes only the fields that are non-null, so unset fields are left out rather than sent as
 * nulls. An object with nothing set yields an empty JSON object.
 */
package com.ralbenia.push.client;

import com.ralbenia.common.ConsoleLog;

import org.json.JSONObject;

public class PushMsgReply {
    private String app_key;
    private String token;
    private String msg_id;
    private String module;

    public void setAppKey(String appKey) {
        this.app_key = appKey;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setMsgId(String msgId) {
        this.msg_id = msgId;
    }

    public void setModule(String module) {
        this.module = module;
    }

    /**
     * Builds a new JSONObject on each call, so later setter calls do not change an object already
     * returned.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try{
            if(this.app_key != null)
            {
                json.put("app_key", this.app_key);
            }

            if(this.token != null)
            {
                json.put("token", this.token);
            }

            if(this.msg_id != null)
            {
                json.put("msg_id", this.msg_id);
            }

            if(this.module != null)
            {
                json.put("module", this.module);
            }
        }
        catch (Exception e){
			ConsoleLog.error("run error: " + e.getMessage());
			ConsoleLog.error("run error: " + e.getStackTrace());
        }

        return json;
    }
}
