/*
 * Drives the message detail activity through Robolectric against a local school server. Each test
 * opens it with a dataId extra and waits with TestServer.waitFor until the background load has
 * reached the views. It then checks the title, the error page or the WebView HTML, and how the
 * screen closes. setUp starts the server, or reuses it, before each test, so Constants.BASE_URL
 * points at it before the activity sends its request.
 */
package com.pelnevel.android.lyyd.app.activities;

import static com.pelnevel.android.lyyd.app.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelnevel.android.lyyd.app.AppTestRunner;
import com.pelnevel.android.lyyd.app.R;
import com.pelnevel.android.lyyd.app.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The message detail screen against the school server stand-in. */
@RunWith(AppTestRunner.class)
public class IMsgVCTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
	}

	/** The server's message shows with its title and HTML; the back arrow closes the screen. */
	@Test
	public void showsMessageAndBackArrowCloses() throws Exception {
		IMsgVC vc = open("m1");
		TextView title = vc.findViewById(R.id.title_text);
		// The title is filled only after the request returns, so the test polls instead of
		// asserting at once.
		waitFor(() -> "期末考试安排".equals(title.getText().toString()));
		assertEquals(View.GONE, vc.findViewById(R.id.errorpage).getVisibility());
		assertTrue(shadowOf((WebView) vc.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("期末考试于下周一开始"));

		vc.findViewById(R.id.img_back).performClick();
		assertTrue(vc.isFinishing());
	}

	/** An id the server doesn't hold shows the error page; the Back key closes the screen. */
	@Test
	public void unknownMessageShowsErrorPageAndBackKeyCloses() throws Exception {
		IMsgVC vc = open("m9");
		waitFor(() -> vc.findViewById(R.id.errorpage).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, vc.findViewById(R.id.title_text).getVisibility());
		assertEquals(View.GONE, vc.findViewById(R.id.webview).getVisibility());

		vc.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(vc.isFinishing());
	}

	/** A download from the page goes to a viewer of its link. */
	@Test
	public void downloadOpensViewer() throws Exception {
		IMsgVC vc = open("m1");
		WebView page = vc.findViewById(R.id.webview);
		waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		// The same link string is looked for in the page and then fed to the download listener, so
		// the viewer intent's data can be compared with it exactly.
		String link = "https://127.0.0.1:18080/attachment/kaoshi.xls";
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(link));

		// Calling the registered DownloadListener directly does what the WebView would do when a
		// download starts from the page.
		shadowOf(page).getDownloadListener().onDownloadStart(link, "", "attachment", "application/vnd.ms-excel", 2048);
		Intent viewer = shadowOf(vc).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(link, viewer.getDataString());
	}

	private static IMsgVC open(String dataId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMsgVC.class).putExtra("dataId", dataId);
		// setup() runs create, start and resume, which begins the activity's load; callers still
		// have to wait for its result.
		return Robolectric.buildActivity(IMsgVC.class, intent).setup().get();
	}
}
