/*
 * Lazily builds one DefaultHttpClient with a pooling connection manager and hands that same client
 * to every caller. The synchronized getter keeps two threads from creating two clients.
 */
package common.net;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * 全应用共用一个 HttpClient，服务器的会话 cookie 因此在各次请求间保留
 */
public class HttpClientManager {
	private static DefaultHttpClient httpClient;

	public static synchronized DefaultHttpClient getHttpClient() {
		if (httpClient == null) {
			// 连接池：后台任务可以同时发出请求
			httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());
		}
		return httpClient;
	}
}
