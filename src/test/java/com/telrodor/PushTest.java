package com.telrodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.api.android.GBApp.R;
import com.telrodor.activity.InitializeActivity;
import com.telrodor.app.feed.FeedDetailActivity;
import com.telrodor.app.feed.FeedHomeActivity;
import com.telrodor.app.jpush.JpushReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

/**
 * A push reaches JpushReceiver, fills PushEnv, is tracked, and opening it shows the pushed feed item.
 */
@RunWith(AppTestRunner.class)
public class PushTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		PushEnv.id = null;
		PushEnv.nType = null;
		PushEnv.pType = null;
		PushEnv.msgId = null;
		PushEnv.isOpened = false;
		JPushInterface.openedMsgIds.clear();
	}

	private static Intent push(String action, String extra) {
		Intent i = new Intent(action);
		if (extra != null) {
			i.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		}
		return i;
	}

	@Test
	public void openedPushShowsThePushedFeedItem() throws Exception {
		int from = TrackingTest.behaviorEvents().size();
		String extra = "{\"pType\":\"20\",\"nType\":\"0\",\"nID\":\"F03\",\"msgId\":\"push-1\"}";
		// Delivered as the push service does: a broadcast to the receiver the manifest declares.
		app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, extra));
		Idle.until(new Callable<Boolean>() {
			public Boolean call() {
				return "F03".equals(PushEnv.id);
			}
		});
		assertEquals("20", PushEnv.pType);
		assertEquals("0", PushEnv.nType);
		assertEquals("push-1", TrackingTest.awaitEvent(from, "JpushReceiver", "receive").getString("CustomizedField3"));

		app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED, extra).putExtra(JPushInterface.EXTRA_MSG_ID, "jm-1"));
		Idle.until(new Callable<Boolean>() {
			public Boolean call() {
				return PushEnv.isOpened;
			}
		});
		assertEquals("push-1", TrackingTest.awaitEvent(from, "JpushReceiver", "open").getString("CustomizedField3"));
		assertEquals(Arrays.asList("jm-1"), JPushInterface.openedMsgIds);
		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals(InitializeActivity.class.getName(), launch.getComponent().getClassName());
		assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		InitializeActivity launcher = Robolectric.buildActivity(InitializeActivity.class, launch).setup().get();
		Intent detail = shadowOf(launcher).getNextStartedActivity();
		assertEquals(FeedDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(launcher.isFinishing());
		final FeedDetailActivity screen = Robolectric.buildActivity(FeedDetailActivity.class, detail).setup().get();
		// The item named by nID is fetched from the server and its header shown on the page.
		Idle.until(new Callable<Boolean>() {
			public Boolean call() {
				TextView title = (TextView) screen.findViewById(R.id.detail_title);
				return title != null && title.getText().toString().startsWith("Rapid troponin tests");
			}
		});
	}

	@Test
	public void extrasParsing() throws Exception {
		JpushReceiver receiver = new JpushReceiver();
		// Keys match in any case, values may be JSON numbers, unknown keys are ignored.
		receiver.onReceive(app, push(JPushInterface.ACTION_MESSAGE_RECEIVED,
				"{\"PTYPE\":21,\"ntype\":\"2\",\"NID\":\"F02\",\"msgid\":\"m-7\",\"other\":\"x\"}"));
		assertEquals(Arrays.asList("21", "2", "F02", "m-7"), Arrays.asList(PushEnv.pType, PushEnv.nType, PushEnv.id, PushEnv.msgId));
		// A later payload resets the keys it lacks instead of keeping the last push's values.
		receiver.onReceive(app, push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"nID\":\"F05\"}"));
		assertEquals(Arrays.asList("", "", "F05", ""), Arrays.asList(PushEnv.pType, PushEnv.nType, PushEnv.id, PushEnv.msgId));
		// No extra (or an empty one) leaves PushEnv as it was.
		receiver.onReceive(app, push(JPushInterface.ACTION_REGISTRATION_ID, null).putExtra(JPushInterface.EXTRA_MSG_ID, "r"));
		receiver.onReceive(app, push(JPushInterface.ACTION_MESSAGE_RECEIVED, ""));
		assertEquals("F05", PushEnv.id);
		// Bad JSON (not JSON, or JSON that is not an object) throws before PushEnv is touched and
		// before an opened push starts anything.
		for (String bad : new String[] { "not json {", "[1,2]" }) {
			try {
				receiver.onReceive(app, push(JPushInterface.ACTION_NOTIFICATION_OPENED, bad));
				fail("accepted " + bad);
			} catch (RuntimeException expected) {
				// the receiver gives up on this push
			}
		}
		assertEquals("F05", PushEnv.id);
		assertFalse(PushEnv.isOpened);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void launcherOpensHomeUnlessStartedByAPushWithContent() throws Exception {
		Intent plain = new Intent(app, InitializeActivity.class);
		Intent noContent = new Intent(app, InitializeActivity.class).putExtra("isNotification", true);
		Intent notFromPush = new Intent(app, InitializeActivity.class).putExtra("pushContent", "{\"nID\":\"F01\"}");
		for (Intent start : new Intent[] { plain, noContent, notFromPush }) {
			InitializeActivity launcher = Robolectric.buildActivity(InitializeActivity.class, start).setup().get();
			assertEquals(FeedHomeActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
