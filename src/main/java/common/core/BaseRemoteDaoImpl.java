/*
 * Client layer for the server API. An instance is bound to one module, base path and module id,
 * and each call posts the given map as a UTF-8 form to
 * BASE_URL/module/basePath/moduleId/actionName on the shared HttpClient. getResult parses the body
 * through Result.getResult. getList and getMap go through getData, which keeps data only when the
 * reply code is 0, and then keep it only if it has the expected type. Calls run on the calling
 * thread and block until the reply arrives.
 */
package common.core;

import android.content.Context;
import android.os.Handler;

import common.net.HttpClientManager;
import common.net.Result;
import common.net.ResultObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 访问服务器接口：参数以表单提交到 BASE_URL/module/basePath/moduleId/actionName。
 * uiHandler 只是保存，不向它发送消息。
 */
public class BaseRemoteDaoImpl {
	protected Handler uiHandler;
	protected Context context;
	private String module;
	private String basePath;
	private String moduleId;
	/**
	 * The last path segment, read by every request until it is changed; setActionName must come
	 * before the request it names.
	 */
	private String actionName;

	public BaseRemoteDaoImpl(Handler uiHandler, Context context, String module, String basePath, String moduleId) {
		this.uiHandler = uiHandler;
		this.context = context;
		this.module = module;
		this.basePath = basePath;
		this.moduleId = moduleId;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	/**
	 * 请求当前 action，返回解析后的结果；请求失败时为 null
	 */
	public ResultObject getResult(Map<String, Object> params) {
		try {
			// Example: module mobileapi, basePath protect, moduleId appmanager and action sort
			// give BASE_URL/mobileapi/protect/appmanager/sort.
			HttpPost post = new HttpPost(Constants.BASE_URL + "/" + module + "/" + basePath + "/" + moduleId + "/" + actionName);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			// params must not be null, since its entry set is read directly.
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// String.valueOf turns each value into text, so a null value is sent as the text
				// null and a nested map as its toString form.
				pairs.add(new BasicNameValuePair(entry.getKey(), String.valueOf(entry.getValue())));
			}
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			HttpResponse response = HttpClientManager.getHttpClient().execute(post);
			// The whole body is read as UTF-8 text and handed to Result.getResult.
			return Result.getResult(EntityUtils.toString(response.getEntity(), "UTF-8"));
		} catch (IOException e) {
			// Only IOException is caught and turned into null; any other exception reaches the
			// caller.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * code 为 0 时返回 data 列表，否则为 null
	 */
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> getList(Map<String, Object> params) {
		Object data = getData(params);
		// instanceof is false for null, so missing data or data that is not a list both give null.
		return data instanceof List ? (List<Map<String, Object>>) data : null;
	}

	/**
	 * code 为 0 时返回 data 对象，否则为 null
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getMap(Map<String, Object> params) {
		Object data = getData(params);
		// A data value that is a list rather than an object also gives null here.
		return data instanceof Map ? (Map<String, Object>) data : null;
	}

	/**
	 * 请求成功且 code 为 0 时的 data，否则为 null
	 */
	private Object getData(Map<String, Object> params) {
		ResultObject result = getResult(params);
		// Example: a reply with code 0 returns its data as is; a reply with code 1 returns null
		// whatever data it holds.
		return result != null && result.getCode() == 0 ? result.getData() : null;
	}
}
