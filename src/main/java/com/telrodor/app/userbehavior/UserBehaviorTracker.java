package com.telrodor.app.userbehavior;

import android.content.Context;

import com.telrodor.util.Logs;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends behavior events to Config.BEHAVIORURL through BehaviorPost, one at a time on a worker
 * thread. A failed post is logged and dropped.
 */
public class UserBehaviorTracker {

	/** "<time>_<device id or user name>", renewed by SessionInstance when the App session opens. */
	public static String loginSessionIdentity;

	private static final ExecutorService executor = Executors
			.newSingleThreadExecutor(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "UserBehaviorTracker");
					t.setDaemon(true);
					return t;
				}
			});

	public static void sendPost(Context context, final UserBehaviorEntity entity) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					new BehaviorPost().postBehavior(entity);
				} catch (Exception e) {
					Logs.e("UserBehavior post failed: " + e.toString());
				}
			}
		});
	}

	/**
	 * Posts an event of a screen with the event's own key, e.g. a session's "Open" or "End"
	 * with the session id, or a "Search" with the searched text.
	 */
	public static void sendPost(Context context, String activity, String event,
			String target, String refer, String tag, String mainType,
			String mainKey) {
		UserBehaviorEntity entity = new UserBehaviorEntity(activity, event);
		entity.setDetail(target, refer, tag, mainType, mainKey);
		sendPost(context, entity);
	}
}
