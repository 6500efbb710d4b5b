/*
 * Converts org.json objects and arrays into Java maps and lists one level deep; nested objects and
 * arrays stay as org.json values. The String overloads parse first and throw JSONException on
 * malformed text.
 */
package common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 转换。嵌套的值保持 org.json 的对象，toString() 仍是 JSON；JSON 的 null 转为 null。
 */
public class JsonUtil {

	public static Map<String, Object> json2Map(String json) throws JSONException {
		return json2Map(new JSONObject(json));
	}

	public static Map<String, Object> json2Map(JSONObject json) {
		// Key order from the JSON is not kept, since the result is a HashMap.
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// isNull is true for JSON null, so it becomes Java null, which a HashMap accepts.
			// Example: {"a":1,"b":null} gives a mapped to 1 and b mapped to null.
			map.put(key, json.isNull(key) ? null : json.opt(key));
		}
		return map;
	}

	/**
	 * 元素不是对象时抛出 JSONException
	 */
	public static List<Map<String, Object>> jsonArray2List(JSONArray array) throws JSONException {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < array.length(); i++) {
			// An element that is not an object makes getJSONObject throw.
			list.add(json2Map(array.getJSONObject(i)));
		}
		return list;
	}

	public static List<Map<String, Object>> jsonArray2List(String json) throws JSONException {
		return jsonArray2List(new JSONArray(json));
	}

	public static List<String> jsonArray2ListString(JSONArray array) throws JSONException {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			// getString turns non-string elements into text; for example, [1,"a"] gives "1" and
			// "a".
			list.add(array.getString(i));
		}
		return list;
	}
}
