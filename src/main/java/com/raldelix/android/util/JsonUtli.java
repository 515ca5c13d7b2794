/*
 * Reads a JSON response string that carries "status", "msg" and "data" fields. It pulls "data" out
 * as an object or an array and maps it to bean objects with one shared Gson instance. Parse errors
 * are printed and turned into null, false or a shorter list, so callers see no exceptions.
 */
package com.raldelix.android.util;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtli {
	private Gson gson = new Gson();

	/**
	 * 返回msg
	 * 
	 * @Title: getMsg
	 * @param json
	 * @return
	 */
	public String getMsg(String json) {
		String msg = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			msg = jsonObject.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * True only when "status" reads as the string "1". A missing key or bad JSON gives false, the
	 * same as a failed status.
	 */
	public boolean getStatus(String json) {

		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");
			if ("1".equals(status)) {
				return true;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * getData从data里面取数据
	 * 
	 */

	public JSONObject getData(String json) {
		// Null when the text is not JSON, when "data" is absent or null, or when "data" is not an
		// object.
		JSONObject data;
	
		try {
			JSONObject jsonObject = new JSONObject(json);
			data = jsonObject.getJSONObject("data");
		} catch (JSONException e) {
			data = null;
			e.printStackTrace();

		}

		return data;
	}
	/**
	 * getData从data里面取数组
	 * 
	 */

	public JSONArray getDatas(String json) {
		// Same as getData, but "data" must be a JSON array.
		JSONArray data;

		try {
			JSONObject jsonObject = new JSONObject(json);
			data = jsonObject.getJSONArray("data");
		} catch (JSONException e) {
			data = null;
			e.printStackTrace();

		}

		return data;
	}

	/**
	 * JsonObject返回一个Object
	 * 
	 * @param jsonobject
	 * @param clazz
	 * @return
	 */
	public Object getBean(JSONObject jsonobject, Class clazz) {
		if (jsonobject == null) {
			return null;
		}
		// Re-serialises the object to text so that Gson can map it onto the given class.
		return gson.fromJson(jsonobject.toString(), clazz);

	}

	/**
	 * JsonArray返回一个<Object>
	 * 
	 * @param jsonarray
	 * @param clazz
	 * @return
	 */
	public List<Object> getBeanlist(JSONArray jsonarray, Class clazz) {
		// Never returns null; a null array gives an empty list.
		List<Object> objects = new ArrayList<Object>();
		if (jsonarray == null) {
			return objects;
		}
		try {
			// A JSONException ends the loop but keeps what was already mapped. For example, with
			// three elements where index 1 is not an object, the list holds only element 0.
			for (int i = 0; i < jsonarray.length(); i++) {

				JSONObject jsonobject = jsonarray.getJSONObject(i);
				String json = jsonobject.toString();
				objects.add(gson.fromJson(json, clazz));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return objects;
	}
}
