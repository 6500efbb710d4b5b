/*
 * Lazily created singleton that only stores a Context passed to init. newInstance is synchronized,
 * so concurrent first calls still share one instance.
 */
package common.core;

import android.content.Context;

/**
 * 会话管理，全应用一个实例
 */
public class SessionManager {
	private static SessionManager instance;
	private Context context;

	public static synchronized SessionManager newInstance() {
		if (instance == null) {
			instance = new SessionManager();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}
}
