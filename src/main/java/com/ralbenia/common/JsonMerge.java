/*
 * Deep-merges one JSON object into another in place. For each key of newJson, an absent key is
 * copied, two arrays are concatenated, two objects are merged recursively, and any other pairing
 * takes newJson's value. An exception stops the merge and is only logged, which leaves oldJson
 * partly updated.
 */
package com.ralbenia.common;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonMerge {

	/**
	 * json合并
	 * 
	 * @param oldJson
	 *            目标json, 合并结果存在此
	 * @param newJson
	 *            被合并到目标的json
	 */
	@SuppressWarnings("unchecked")
	public static void merge(JSONObject oldJson, JSONObject newJson) {
		try {
			Iterator<String> iterators = newJson.keys();
			while (iterators.hasNext()) {
				String key = iterators.next();
				Object oldObject = oldJson.opt(key);
				Object newObject = newJson.opt(key);
				// JSON null is stored as JSONObject.NULL rather than null, so this skip applies
				// only when opt finds no value.
				if (newObject == null) {
					continue;
				}
				if (oldObject == null) {
					oldJson.put(key, newJson.get(key));
					continue;
				}
				// Example: old [1,2] and new [3] leave [1,2,3]; the old array is appended in
				// place, so the put only stores the same array again.
				if (oldObject instanceof JSONArray && newObject instanceof JSONArray) {
					JSONArray oldJsonArray = (JSONArray) oldObject;
					JSONArray newJsonArray = (JSONArray) newObject;
					for (int i = 0; i < newJsonArray.length(); i++) {
						oldJsonArray.put(newJsonArray.get(i));
					}
					oldJson.put(key, oldJsonArray);
					continue;
				}
				if(oldObject instanceof JSONObject && newObject instanceof JSONObject){
					JSONObject oldJSONObject = (JSONObject)oldObject;
					JSONObject newJSONObject = (JSONObject)newObject;
					merge(oldJSONObject, newJSONObject);
					oldJson.put(key, oldJSONObject);
					continue;
				}
				
				// Mixed types, such as an old array with a new string, are replaced outright by
				// the new value.
				oldJson.put(key, newJson.get(key));
			}
		}
		catch(Exception e){
			ConsoleLog.error("run error: " + e.getMessage());
			ConsoleLog.error("run error: " + e.getStackTrace());
		}
	}
}
