/*
 * Exercises the Application subclass directly: its startup config fetch, the home app order
 * upload, logout, the WebView session cookie and the error log. MyApplication keeps the user,
 * login flag, app list and sort string in static fields shared by every test, so logOut resets
 * them after each one. TestServer.start has to run before any call that reaches the network, so
 * that BASE_URL points at the local server.
 */
package com.pelnevel.android.lyyd.app.application;

import static com.pelnevel.android.lyyd.app.TestServer.drain;
import static com.pelnevel.android.lyyd.app.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;

import com.pelnevel.android.lyyd.app.AppTestRunner;
import com.pelnevel.android.lyyd.app.TestServer;
import com.pelnevel.android.lyyd.app.activities.HomeVC;
import com.pelnevel.android.lyyd.app.activities.IndexVC;
import com.pelnevel.android.lyyd.app.activities.PersonVC;
import com.pelnevel.android.lyyd.app.bean.ApplicationInfo;
import com.pelnevel.android.lyyd.app.bean.UserInfo;
import com.pelnevel.android.lyyd.app.services.appmanger.PublicServiceBLImpl;

import common.core.Constants;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import school.SchoolServer;

@RunWith(AppTestRunner.class)
public class MyApplicationTest {
	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

	@After
	public void logOut() {
		MyApplication.IS_REGISTER = false;
		MyApplication.user = new UserInfo();
		MyApplication.homeAppList = new ArrayList<ApplicationInfo>();
		MyApplication.homeAppSorts = "";
	}

	/** The app starts from the manifest, takes its server from the resources or the log_msg prefs, fetches its config, and the launcher opens. */
	@Test
	public void startsWithServerConfigAndLauncher() throws Exception {
		// This is checked before TestServer.start rewrites BASE_URL, so it shows what the
		// manifest-started app took at startup.
		assertEquals("https://127.0.0.1:18080", Constants.BASE_URL);

		SchoolServer server = TestServer.start();
		// commit writes synchronously, so onCreate sees both keys and builds BASE_URL from https,
		// this host and this port.
		MyApplication.sharedPreferences.edit().putString("base_host", "localhost")
				.putString("base_port", String.valueOf(server.port())).commit();
		app.onCreate();
		assertEquals("https://localhost:" + server.port(), Constants.BASE_URL);
		// configMap is filled by a background request, so the test polls until the school name
		// from the server appears.
		waitFor(() -> MyApplication.configMap != null && "示范学校".equals(MyApplication.configMap.get("schoolName")));

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(IndexVC.class.getName(), launch.getComponent().getClassName());
		Robolectric.buildActivity(IndexVC.class, launch).setup();
		assertEquals(HomeVC.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** A changed home app order is sent for the logged-in user and kept by the server; an unchanged one is not sent. */
	@Test
	public void savesChangedAppOrderOnly() throws Exception {
		SchoolServer server = TestServer.start();
		MyApplication.IS_REGISTER = true;
		// The stored order puts oa first, but the list puts mail first. The order built from the
		// list, each gndm with its index joined by commas, is mail:0,oa:1, which differs and so is
		// sent.
		MyApplication.homeAppSorts = "oa:0,mail:1";
		MyApplication.user.setZgh("zhangwei");
		MyApplication.homeAppList = apps("mail", "oa");
		// Mode 3 takes the saving path of saveAppSort; the logout test below uses mode 1.
		app.saveAppSort(app, 3);
		waitFor(() -> "mail:0,oa:1".equals(server.sorts.get("zhangwei")));

		// The list oa,mail gives oa:0,mail:1, which the test expects to count as unchanged, so
		// nothing may reach the server for this user.
		MyApplication.user.setZgh("wangqiang");
		MyApplication.homeAppList = apps("oa", "mail");
		app.saveAppSort(app, 3);
		// drain lets the queued tasks finish, because waiting on a condition can't show that
		// something was never sent.
		drain();
		assertFalse(server.sorts.containsKey("wangqiang"));
	}

	/** Logout resets the push alias and has the person screen clear the login and close. */
	@Test
	public void logoutResetsAliasAndLogin() {
		MyApplication.IS_REGISTER = true;
		MyApplication.user.setZgh("zhangwei");
		MyApplication.mUserPreferences.edit().putString("userName", "zhangwei").commit();
		PersonVC person = Robolectric.buildActivity(PersonVC.class).setup().get();

		app.saveAppSort(person, 1);
		assertEquals("vister", MyApplication.sharedPreferences.getString("alias", ""));
		assertFalse(MyApplication.IS_REGISTER);
		assertEquals("", MyApplication.user.getZgh());
		assertTrue(MyApplication.mUserPreferences.getAll().isEmpty());
		assertTrue(person.isFinishing());
	}

	/** The server's session cookie reaches the WebView for BASE_URL; leaving the app clears it. */
	@Test
	public void sessionCookieReachesWebView() throws Exception {
		TestServer.start();
		// getAppConfig must have finished by the next line, since getSession is expected to copy
		// the resulting JSESSIONID into the CookieManager at once.
		new PublicServiceBLImpl(null, app).getAppConfig();
		MyApplication.getSession(app);
		assertTrue(CookieManager.getInstance().getCookie(Constants.BASE_URL).contains("JSESSIONID="));

		app.onTerminate();
		// After onTerminate the manager holds no cookie for BASE_URL, so getCookie gives null
		// rather than an empty string.
		assertNull(CookieManager.getInstance().getCookie(Constants.BASE_URL));
	}

	/** The error log holds the exception's trace and its cause's. */
	@Test
	public void errorLogHoldsCauses() {
		// The cause is nested so the test shows the log follows getCause, not only the top trace.
		String log = app.getErrorLog(new RuntimeException("outer", new IllegalStateException("inner")));
		assertTrue(log.contains("RuntimeException: outer"));
		assertTrue(log.contains("IllegalStateException: inner"));
	}

	private static List<ApplicationInfo> apps(String... codes) {
		List<ApplicationInfo> list = new ArrayList<ApplicationInfo>();
		for (String code : codes) {
			ApplicationInfo app = new ApplicationInfo();
			app.setGndm(code);
			list.add(app);
		}
		return list;
	}
}
