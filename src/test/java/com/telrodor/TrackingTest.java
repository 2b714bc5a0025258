package com.telrodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.api.android.GBApp.R;
import com.telrodor.activity.InitializeActivity;
import com.telrodor.app.feed.FeedDetailActivity;
import com.telrodor.app.feed.FeedHomeActivity;
import com.telrodor.app.userbehavior.AppListener;
import com.telrodor.app.userbehavior.ScreenBroadcast;

import com.telrodor.app.userbehavior.UserBehaviorEntity;
import com.telrodor.app.userbehavior.UserBehaviorTracker;
import com.telrodor.data.entity.FeedEntity;
import com.telrodor.util.ActivityPool;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.StandInServer;

/**
 * Usage events reach Config.BEHAVIORURL, and screens open and end their sessions through
 * BaseActivity's lifecycle, AppListener and ScreenBroadcast.
 */
@RunWith(AppTestRunner.class)
public class TrackingTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		AppListener.displayingActivitySum.clear();
		AppListener.activityOnKeyHome = null;
		ScreenBroadcast.screenSilence.clear();
		ScreenBroadcast.screencopy_HomeHandle.clear();
		ActivityPool.getInstance().activityBlackList.clear();
	}

	/** The RequestDetail of every event the stand-in server received, in order. */
	static List<JSONObject> behaviorEvents() throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (String body : StandInServer.ensureStarted(AppTestRunner.PORT).events("/Behavior")) {
			list.add(new JSONObject(new JSONObject(body).getString("jsonString")).getJSONObject("RequestDetail"));
		}
		return list;
	}

	/** Waits for the first event at or after index from with this Activity and Event; returns it. */
	static JSONObject awaitEvent(int from, String activity, String event) throws Exception {
		return awaitEvent(from, activity, event, null);
	}

	/** As above, the event's Key also equal to key unless key is null. */
	static JSONObject awaitEvent(final int from, final String activity, final String event, final String key) throws Exception {
		final JSONObject[] found = new JSONObject[1];
		Idle.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				List<JSONObject> list = behaviorEvents();
				for (int i = from; i < list.size() && found[0] == null; i++) {
					JSONObject o = list.get(i);
					if (activity.equals(o.optString("Activity")) && event.equals(o.optString("Event"))
							&& (key == null || key.equals(o.optString("Key")))) {
						found[0] = o;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/**
	 * The Activity_Event names posted from index from up to a marker event sent once the main looper
	 * (which delivers broadcasts) is idle; the tracker posts in order.
	 */
	private static List<String> sessionsUntilMarker(int from) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		UserBehaviorTracker.sendPost(RuntimeEnvironment.getApplication(), new UserBehaviorEntity("Marker", "marker"));
		awaitEvent(from, "Marker", "marker");
		List<String> names = new ArrayList<String>();
		for (JSONObject o : behaviorEvents().subList(from, behaviorEvents().size())) {
			if ("Marker".equals(o.optString("Activity"))) {
				break;
			}
			names.add(o.optString("Activity") + "_" + o.optString("Event"));
		}
		return names;
	}

	@Test
	public void homeOpensAndEndsItsSessions() throws Exception {
		int from = behaviorEvents().size();
		InitializeActivity launcher = Robolectric.buildActivity(InitializeActivity.class).setup().get();
		ActivityController<FeedHomeActivity> home = Robolectric.buildActivity(FeedHomeActivity.class,
				shadowOf(launcher).getNextStartedActivity()).setup();
		JSONObject open = awaitEvent(from, "Feed", "Open");
		assertEquals(UserBehaviorTracker.loginSessionIdentity, open.getString("LoginSessionIdentity"));
		assertTrue(open.getString("Key").matches("[0-9a-f]{32}"));
		assertEquals("50", open.getString("Application"));
		assertEquals("2", open.getString("Platform"));

		// Leaving the app (the last screen stops) ends the screen's and the app's sessions.
		int mark = behaviorEvents().size();
		home.pause().stop();
		assertEquals(Arrays.asList("Feed_End", "App_End"), sessionsUntilMarker(mark));

		// Coming back reopens the app session (with a new identity) before the screen's.
		String oldIdentity = UserBehaviorTracker.loginSessionIdentity;
		mark = behaviorEvents().size();
		home.restart().resume();
		assertEquals(Arrays.asList("App_Open", "Feed_Open"), sessionsUntilMarker(mark));
		assertNotEquals(oldIdentity, UserBehaviorTracker.loginSessionIdentity);
		assertEquals(UserBehaviorTracker.loginSessionIdentity, awaitEvent(mark, "Feed", "Open").getString("LoginSessionIdentity"));
	}

	@Test
	public void screenOffEndsSessionsOnlyWhileTheAppRuns() throws Exception {
		int from = behaviorEvents().size();
		Robolectric.buildActivity(FeedHomeActivity.class).setup();
		awaitEvent(from, "Feed", "Open");
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);

		// No task of the app running: screen off leaves the sessions open.
		int mark = behaviorEvents().size();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertEquals(new ArrayList<String>(), sessionsUntilMarker(mark));

		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, FeedHomeActivity.class);
		task.baseActivity = new ComponentName(app, InitializeActivity.class);
		shadowOf(am).setTasks(Arrays.asList(task));
		mark = behaviorEvents().size();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertEquals(Arrays.asList("Feed_End", "App_End"), sessionsUntilMarker(mark));

		mark = behaviorEvents().size();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		assertEquals(Arrays.asList("App_Open", "Feed_Open"), sessionsUntilMarker(mark));
		assertTrue(ScreenBroadcast.screenSilence.isEmpty());
	}

	@Test
	public void handingOverToAnOutsideScreenKeepsTheSessionsOpen() throws Exception {
		ArrayList<FeedEntity> list = new ArrayList<FeedEntity>();
		list.add(new FeedEntity("F01"));
		Intent intent = new Intent(app, FeedDetailActivity.class).putExtra("news_position", 0)
				.putParcelableArrayListExtra("news_list", list);
		int mark = behaviorEvents().size();
		ActivityController<FeedDetailActivity> detail = Robolectric.buildActivity(FeedDetailActivity.class, intent).setup();
		awaitEvent(mark, "Feed", "Open");
		// The feedback button opens the feedback screen outside the app's own screens.
		detail.get().findViewById(R.id.btn_1st).performClick();
		detail.pause().stop();
		List<String> names = sessionsUntilMarker(mark);
		assertFalse(names.toString(), names.contains("Feed_End") || names.contains("App_End"));

		// Back from feedback: the session is still open, so none is opened again; the next real
		// stop ends it.
		mark = behaviorEvents().size();
		detail.restart().resume();
		assertFalse(sessionsUntilMarker(mark).contains("Feed_Open"));
		mark = behaviorEvents().size();
		detail.pause().stop();
		assertEquals(Arrays.asList("Feed_End", "App_End"), sessionsUntilMarker(mark));
	}

	@Test
	public void eventPayload() throws Exception {
		int from = behaviorEvents().size();
		String text = "say \"hi\" \\ now";
		UserBehaviorTracker.sendPost(app, new UserBehaviorEntity("Search", "Search", new String[] { text, "", null, "a/b" }));
		JSONObject e = awaitEvent(from, "Search", "Search");
		assertEquals(text, e.getString("CustomizedField1"));
		assertFalse(e.has("CustomizedField2") || e.has("CustomizedField3") || e.has("ServiceVersion") || e.has("UserKey"));
		assertEquals("a/b", e.getString("CustomizedField4"));
		assertTrue(e.has("IpAddress") && e.has("DeviceLocalTime"));
	}
}
