/*
 * WebView download listener that hands every download URL to the system as an ACTION_VIEW intent;
 * it does not use the user agent, disposition, MIME type or length.
 */
package common.net;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 捕获 WebView 中的附件下载，交给能打开该链接的应用
 */
public class MyWebViewDownLoadListener implements DownloadListener {
	private Context context;

	public MyWebViewDownLoadListener(Context context) {
		this.context = context;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		// If no installed app can view the URL, startActivity throws ActivityNotFoundException out
		// of this callback.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
