/*
 * Parses a JSON response string into a ResultObject, always copying code and msg, and converting
 * the data field only when code is 0. The data field becomes a map, a list of maps or a string.
 * Empty input and any parse failure, including a missing or non-integer code, return null instead
 * of throwing.
 */
package common.net;

import android.text.TextUtils;
import android.util.Log;

import common.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Result {

	public static ResultObject getResult(String response) {
		try {
			Log.e("Result", response);
			if (TextUtils.isEmpty(response)) {
				return null;
			}
			// Line breaks are flattened to spaces before parsing; getInt below throws when code is
			// absent, and the outer catch turns that into a null return.
			JSONObject json = new JSONObject(response.replaceAll("\r|\n", " "));
			ResultObject resultObject = new ResultObject();
			int code = json.getInt("code");
			String msg = json.optString("msg");
			resultObject.setCode(code);
			resultObject.setMsg(msg);
			if (resultObject.getCode() == 0) {
				Object object = json.opt("data");
				if (object != null && !"null".equals(object)
						&& !"{}".equals(object)) {
					if (object instanceof JSONObject) {
						Map<String, Object> map = JsonUtil.json2Map(json
								.getJSONObject("data"));
						resultObject.setData(map);
					} else if (object instanceof JSONArray) {
						try {
							List<Map<String, Object>> list = JsonUtil
									.jsonArray2List(json.getJSONArray("data"));
							resultObject.setData(list);
						} catch (Exception e) {//按字符串数组处理，以下标为键
							List<String> list = JsonUtil.jsonArray2ListString(json.getJSONArray("data"));
							List<Map<String, Object>> maplist = new ArrayList<Map<String,Object>>();
							for(int i = 0 ;i < list.size() ;i++){
								Map<String, Object> map = new HashMap<String, Object>();
								map.put(i+"", list.get(i));
								maplist.add(map);
							}
							resultObject.setData(maplist);
						}
					} else if(object instanceof String){
						resultObject.setData(json.getString("data"));
					}else{
						Log.e("Result", "=============data返回格式错误===============");
					}
				} else {
					Log.e("Result", "==================data返回为空==================");
				}
			}
			return resultObject;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
