package com.pelnevel.android.lyyd.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import common.core.Constants;

import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import school.SchoolServer;

/** The school server stand-in for tests, and waiting for the app's background work. */
public final class TestServer {
	private static SchoolServer server;

	/** Starts the server once, on a free port, and points the app at it. */
	public static SchoolServer start() throws Exception {
		if (server == null) {
			server = new SchoolServer(0, Paths.get("stubs/server/school/school-data.tsv"));
		}
		Constants.BASE_URL = "https://127.0.0.1:" + server.port();
		return server;
	}

	/** Lets the AsyncTasks queued so far finish, and the main looper handle their results, until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 50; i++) {
			FutureTask<Object> marker = new FutureTask<>(() -> null);
			AsyncTask.SERIAL_EXECUTOR.execute(marker);// runs after the tasks queued before it
			marker.get(10, TimeUnit.SECONDS);
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
		}
		throw new AssertionError("the condition never held");
	}

	public static void drain() throws Exception {
		waitFor(() -> true);
	}
}
