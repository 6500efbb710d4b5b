package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Crashlytics 1.x, which is not served here: start() only logs; no crash is reported.
 */
public class Crashlytics {

	public static void start(Context context) {
		Log.i("Crashlytics", "crash reporting is not available here");
	}
}
