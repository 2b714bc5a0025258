/*
 * Robolectric tests that build the feed home and the screens around it (launcher, department
 * choice) and check what they show and what they post to a local HTTP server. Each test records
 * how many bodies the server holds under a path before acting, then inspects only the later ones.
 * setUp gives every test the same starting state: a "Cardiology" department row with key
 * "dept-cardio" and the preferences naming that department and a user. Tests that need a failing
 * fetch swap the static Config.URL and restore it before the next step. The helpers turn adapter
 * positions into feed rows by skipping the ListView's header and footer views, and wait with Idle
 * polling rather than fixed sleeps where they can.
 */
package com.telrodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.api.android.GBApp.R;
import com.telrodor.activity.InitializeActivity;
import com.telrodor.activity.SetDepartmentActivity;
import com.telrodor.app.feed.FeedHomeActivity;
import com.telrodor.app.research.ResearchPageActivity;
import com.telrodor.app.userbehavior.SessionInstance;
import com.telrodor.common.SharedPreferencesMgr;
import com.telrodor.common.SoapRes;
import com.telrodor.dao.DBFactory;
import com.telrodor.data.entity.FeedEntity;
import com.telrodor.dbhelper.FeedDaoAdapter;

import backend.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Jobs 1 and 2: the launcher opens the feed home; the home's feed, red dots, user bar and exit dialog. */
@RunWith(AppTestRunner.class)
public class FeedHomeTest {

	private Context app;
	/**
	 * Its events(path) list holds the request bodies posted to that path in arrival order; tests
	 * index into it after a recorded size.
	 */
	private StandInServer server;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		server = StandInServer.ensureStarted(AppTestRunner.PORT);
		// The department table maps the name to its key, so a home whose preference says
		// "Cardiology" can send DepartmentKey "dept-cardio", as asserted later.
		DBFactory.getSDCardDbHelper(app).getWritableDatabase().execSQL(
				"insert into Department values (?,?,?)", new Object[] { "dept-cardio", "Cardiology", "" });
		// commit() writes synchronously, so the activities built afterwards read these values.
		prefs().putString("Dept", "Cardiology").putString("UserName", "home-user").commit();
	}

	@Test
	public void launcherOpensFeedHome() {
		// setup() drives the launcher through create, start, resume and visible, so its redirect
		// has already been issued.
		Activity launcher = Robolectric.buildActivity(InitializeActivity.class).setup().get();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(FeedHomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void feedShowsCacheThenServerPagesWithRefreshAndFooter() throws Exception {
		// A cached item goes into the feed table before the home opens, so the home has something
		// to show without the server.
		FeedEntity cached = new FeedEntity("C1");
		cached.setTitle("Cached item");
		// The stamp uses the same "/Date(ms)/" form the invite expiry test builds from a
		// millisecond count.
		cached.setCreatedStamp("/Date(1)/");
		new FeedDaoAdapter(app).insertData(cached);
		// With the server out of reach the cached row shows under the header row and stays.
		String url = Config.URL;
		Config.URL = "http://127.0.0.1:1/Jibo.svc";
		// Bodies from this index on are the ones this test's refresh posts.
		int posted = server.events("/Jibo.svc").size();
		FeedHomeActivity home = Robolectric.buildActivity(FeedHomeActivity.class).setup().get();
		final ListView list = (ListView) home.findViewById(R.id.main_content);
		// The failing fetch is given time to finish before Config.URL is restored, so the later
		// pull reaches the server.
		Idle.forMillis(300);
		Config.URL = url;
		// row() skips the ListView's own header views, so index 0 is the adapter's title row built
		// from the department name.
		assertEquals("Cardiology news feed", row(list, 0).getTitle());
		assertEquals("Cached item", row(list, 1).getTitle());
		assertEquals(2, rows(list));

		// Pull to refresh: the first page from the server (department key from the department table).
		pull(list, 600);
		// The looper clock is moved on so the refresh's delayed work runs.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		// 21 rows are the title row plus the 20 items of the first page, the range the loop below
		// walks.
		waitRows(list, 21);
		assertEquals("Cardiology news feed", row(list, 0).getTitle());
		String body = server.events("/Jibo.svc").get(posted);
		// A first page is asked for with the department key and without a LastRetrievedKey.
		assertTrue(body, body.contains("\"DepartmentKey\":\"dept-cardio\"") && !body.contains("LastRetrievedKey"));
		for (int i = 1; i < 21; i++) {
			assertFalse("other department's item", "F09".equals(row(list, i).getFeedKey()));
		}
		// The footer click waits until the rows are stored, so its fetch starts from a settled
		// table.
		Idle.until(new Callable<Boolean>() {
			public Boolean call() {
				return new FeedDaoAdapter(app).selectData(null).size() == 21;
			}
		});

		// The footer loads the next page after the last key received.
		String last = row(list, 20).getFeedKey();
		footer(list).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		waitRows(list, 24); // 25 items, two of other departments
		assertTrue(lastPosted("LastRetrievedKey").contains("\"LastRetrievedKey\":\"" + last + "\""));

		// The first item opens as the first page of the items: the header row is no page.
		int first = 1 + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
		Intent detail = shadowOf(home).getNextStartedActivity();
		List<FeedEntity> pages = detail.getParcelableArrayListExtra("news_list");
		// The detail gets only items, so the first item sits at page index 0.
		assertEquals(0, detail.getIntExtra("news_position", -1));
		assertEquals(row(list, 1).getFeedKey(), pages.get(0).getFeedKey());
		assertEquals(16, pages.size());
		// The header row is no page: a tap on it opens nothing.
		int title = list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(title, null, list), title, title);
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	/** Pull to refresh and the footer fetch on a worker thread: Android allows no network on the main thread. */
	@Test
	public void refreshAndFooterFetchOffTheMainThread() throws Exception {
		final ListView list = (ListView) Robolectric.buildActivity(FeedHomeActivity.class).setup().get()
				.findViewById(R.id.main_content);
		waitRows(list, 21);
		// Every network step below runs inside connectsOnMain, so a connection opened by any of
		// them on the main thread fails the test.
		assertFalse(connectsOnMain(new Callable<Object>() {
			public Object call() throws Exception {
				pull(list, 600);
				shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
				// Lets the refresh's worker finish before the footer is clicked.
				Idle.forMillis(500);
				footer(list).performClick();
				shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
				waitRows(list, 24);
				return null;
			}
		}));
	}

	/** A department change refetches on a worker thread; the list is told of the rows before it can lay out again. */
	@Test
	public void refetchChangesTheRowsOnlyWithTheirNotice() throws Exception {
		String url = Config.URL;
		Config.URL = "http://127.0.0.1:1/Jibo.svc";
		ActivityController<FeedHomeActivity> c = Robolectric.buildActivity(FeedHomeActivity.class).setup();
		Idle.forMillis(300);
		Config.URL = url;
		// A new department plus pause and resume makes the home fetch again.
		prefs().putString("Dept", "Oncology").commit();
		c.pause().resume();
		// The sleep blocks the main thread, so the worker's result is ready but nothing it posted
		// has run; the layout below passes only if the adapter's rows were not changed from the
		// worker.
		Thread.sleep(1000); // the worker has the page; the main thread has run nothing since
		ListView list = (ListView) c.get().findViewById(R.id.main_content);
		list.layout(0, 0, 480, 800); // throws when the rows changed without notice
		waitRows(list, 21);
	}

	@Test
	public void userBarShowsProfileAndValidationBadge() throws Exception {
		// The time suffix gives a user name no earlier upload used, so the server holds only this
		// test's validation for it.
		String user = "badge-user-" + System.nanoTime();
		String key = uploadCertificate(user);
		prefs().putString("UserName", user).putString("GBName", "Abcdefg").commit();
		ActivityController<FeedHomeActivity> c = Robolectric.buildActivity(FeedHomeActivity.class).setup();
		final FeedHomeActivity home = c.get();
		// A seven-letter name is cut to its first four letters plus "...".
		assertEquals("Abcd...", text(home, R.id.user_name));
		assertEquals("Cardiology", text(home, R.id.user_category));
		// With no invite code set the edition label reads standard.
		assertEquals(app.getString(R.string.standard), text(home, R.id.ivEdition));
		assertEquals(R.drawable.vadition_n, badge(home));
		// Request 709 stores the key of each validation the server holds for the user.
		Idle.until(new Callable<Boolean>() {
			public Boolean call() {
				return !SharedPreferencesMgr.getCheckedCertificateKey().isEmpty();
			}
		});
		assertEquals(key, SharedPreferencesMgr.getCheckedCertificateKey());
		// A stored key alone does not check the badge; the validation must be reviewed.
		assertEquals(R.drawable.vadition_n, badge(home)); // still pending
		// A reviewed (Valid) validation from 709 checks the badge.
		prefs().putString("UserName", "reviewed-doctor").commit();
		// Resuming with the new user sends the validation request again and refreshes the badge.
		c.pause().resume();
		Idle.until(new Callable<Boolean>() {
			public Boolean call() {
				return badge(home) == R.drawable.vadition_c;
			}
		});
	}

	@Test
	public void backShowsExitDialog() {
		FeedHomeActivity home = Robolectric.buildActivity(FeedHomeActivity.class).setup().get();
		// Only a key-down is sent; the home answers it with a dialog instead of finishing.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.exit_app_msg), message(dialog));
		assertFalse(home.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs what the positive button posted, after which the home is finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
	}

	@Test
	public void departmentChoiceStoresNameAndHomeRefetchesWithItsKey() throws Exception {
		// The literal string "null" makes the home start the department choice, passing its own
		// class name as clazzName.
		prefs().putString("Dept", "null").commit();
		ActivityController<FeedHomeActivity> c = Robolectric.buildActivity(FeedHomeActivity.class).setup();
		Intent next = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(SetDepartmentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(FeedHomeActivity.class.getName(), next.getStringExtra("clazzName"));
		Idle.forMillis(300);
		// Taken after the home's first requests, so only bodies posted after the pick are
		// searched.
		final int posted = server.events("/Jibo.svc").size();
		SetDepartmentActivity choice = Robolectric.buildActivity(SetDepartmentActivity.class, next).setup().get();
		pick(choice, "Cardiology");
		assertEquals("Cardiology", SharedPreferencesMgr.getDept());
		assertTrue(choice.isFinishing());
		// When clazzName names the home, the choice finishes and opens nothing; the home refetches
		// on resume.
		assertNull(shadowOf(choice).getNextStartedActivity());
		c.pause().resume();
		Idle.until(new Callable<Boolean>() {
			public Boolean call() {
				List<String> events = server.events("/Jibo.svc");
				// The later bodies are joined into one string so a single contains check covers
				// them all.
				return events.subList(posted, events.size()).toString().contains("\"DepartmentKey\":\"dept-cardio\"");
			}
		});

		// Picked on the way to Research: that screen opens next.
		choice = Robolectric.buildActivity(SetDepartmentActivity.class, new Intent(app, SetDepartmentActivity.class)
				.putExtra("clazzName", ResearchPageActivity.class.getName())).setup().get();
		pick(choice, "Cardiology");
		assertEquals(ResearchPageActivity.class.getName(),
				shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void redDotsAddStoredAndServerCountsAndStoredFlagKeepsThem() throws Exception {
		// No stamp stored: the default stamp is sent and the server's counts turn both dots on.
		ListView menu = redDotMenu();
		// With no stamp stored the request carries "2012-01-01" as FromStamp.
		assertTrue(lastPosted("FromStamp").contains("\"FromStamp\":\"2012-01-01\""));
		assertTrue(dot(menu, 2) && dot(menu, 6));
		assertTrue(SharedPreferencesMgr.getRedSpotNews() && SharedPreferencesMgr.getRedSpotPaper());
		// After the counts arrive the stored stamp is the server's "/Date(" value, which
		// redDotMenu waits for.
		assertTrue(SharedPreferencesMgr.getRedSpotModuleDate().startsWith("/Date("));

		// Nothing new on the server and nothing stored: no dots.
		prefs().putString("RedSpotModuleDate", "2099-01-01").putBoolean("RedSpotNews", false)
				.putBoolean("RedSpotPaper", false).commit();
		menu = redDotMenu();
		assertFalse(dot(menu, 2) || dot(menu, 6));

		// A stored count adds to the server's, a stored flag keeps its dot.
		prefs().putString("RedSpotModuleDate", "2099-01-01").putInt("RedSpotNewsNum", 1)
				.putBoolean("RedSpotPaper", true).commit();
		menu = redDotMenu();
		assertTrue(dot(menu, 2) && dot(menu, 6));
		// Rows 3 and 7 show that only rows 2 and 6 carry dots here.
		assertFalse(dot(menu, 3) || dot(menu, 7));
	}

	@Test
	public void expiredInviteCodeFallsBackToStandardEdition() {
		// A far-future expiry keeps the code, so the edition reads professional.
		prefs().putString("InviteCode", "CODE1").putString("InviteCodeExpiredDate", "2099-12-31").commit();
		ActivityController<FeedHomeActivity> c = Robolectric.buildActivity(FeedHomeActivity.class).setup();
		assertEquals(app.getString(R.string.professional), text(c.get(), R.id.ivEdition));
		assertEquals("CODE1", SharedPreferencesMgr.getInviteCode());

		// Expiry one minute in the past, in the "/Date(ms)/" form: on resume the edition drops to
		// standard and the code is cleared to "".
		prefs().putString("InviteCodeExpiredDate", "/Date(" + (System.currentTimeMillis() - 60000) + ")/").commit();
		c.pause().resume();
		assertEquals(app.getString(R.string.standard), text(c.get(), R.id.ivEdition));
		assertEquals("", SharedPreferencesMgr.getInviteCode());

		// An empty or unreadable expiry date clears the code too.
		for (String date : new String[] { "", "30/06/2020" }) {
			prefs().putString("InviteCode", "CODE1").putString("InviteCodeExpiredDate", date).commit();
			c.pause().resume();
			// The date is the assertion message, so a failure names which expiry value kept the
			// code.
			assertEquals(date, app.getString(R.string.standard), text(c.get(), R.id.ivEdition));
		}
	}

	@Test
	public void noNetworkShowsDialog100InsteadOfRequest() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is a disconnected Wi-Fi one, so the home sees no connection.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		// The count before opening proves below that no validation request was sent.
		int sent = server.events("/Health.svc/Validation").size();
		Robolectric.buildActivity(FeedHomeActivity.class).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.no_network_msg), message(dialog));
		assertEquals(sent, server.events("/Health.svc/Validation").size());
	}

	// ------------------------------------------------------------------ helpers

	private SharedPreferences.Editor prefs() {
		// The same file SharedPreferencesMgr reads, so values written here come back through its
		// getters, as with InviteCode and Dept.
		return app.getSharedPreferences("gbapp_settings", Context.MODE_PRIVATE).edit();
	}

	/** Feed rows (header row included) the list's adapter holds, without the pull header and footer views. */
	/** The last body posted to /Jibo.svc that names the field. */
	private String lastPosted(String field) {
		List<String> events = server.events("/Jibo.svc");
		// Searches from the newest body back, so the latest request naming the field wins.
		for (int i = events.size() - 1; i >= 0; i--) {
			if (events.get(i).contains("\"" + field + "\"")) {
				return events.get(i);
			}
		}
		// An empty result makes the callers' contains checks fail instead of throwing.
		return "";
	}

	private static void waitRows(final ListView list, final int n) throws Exception {
		Idle.until(new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends only on an exact count, so a list that overshoots n keeps it
				// waiting.
				return rows(list) == n;
			}
		});
	}

	/** Runs the step and tells whether it opened a connection on the main thread. */
	static boolean connectsOnMain(Callable<?> step) throws Exception {
		// A one-element array lets the anonymous selector set the flag from inside.
		final boolean[] onMain = { false };
		ProxySelector old = ProxySelector.getDefault();
		// HttpURLConnection asks the default ProxySelector for each connection on the connecting
		// thread, so select() sees which thread connects; NO_PROXY keeps connections direct.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				// Or-assignment keeps the flag true once any connection came from the main
				// looper's thread.
				onMain[0] |= Looper.getMainLooper().isCurrentThread();
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			step.call();
		} finally {
			// Restored in finally, so a failing step does not leave the selector installed for
			// later tests.
			ProxySelector.setDefault(old);
		}
		return onMain[0];
	}

	private static int rows(ListView list) {
		// Example: 23 adapter items with one header and one footer view give 21 rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static FeedEntity row(ListView list, int i) {
		return (FeedEntity) list.getAdapter().getItem(i + list.getHeaderViewsCount());
	}

	private static View footer(ListView list) {
		ListAdapter a = list.getAdapter();
		// The adapter's last position is the footer view; its footer_content child is the part
		// that takes the click.
		return a.getView(a.getCount() - 1, null, list).findViewById(R.id.footer_content);
	}

	private static void pull(ListView list, int dy) {
		// Measuring and laying out at 480 by 800 gives the list real bounds, so the touch events
		// below land inside it.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// With dy 600 the moves go to 10, 60, up to 560 in 50-pixel steps, then the up event lands
		// at 600.
		for (int y = 10; y <= dy; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, dy, 0));
	}

	/** Opens the home and waits for the red dot counts, fetched off the main thread, to reach its menu. */
	private static ListView redDotMenu() throws Exception {
		ListView menu = menu(Robolectric.buildActivity(FeedHomeActivity.class).setup().get());
		Idle.until(new Callable<Boolean>() {
			public Boolean call() {
				// The stamp turns to the "/Date(" form only after the counts are handled; the
				// extra 100 ms lets the menu redraw.
				return SharedPreferencesMgr.getRedSpotModuleDate().startsWith("/Date(");
			}
		});
		Idle.forMillis(100);
		return menu;
	}

	private static ListView menu(Activity home) {
		return (ListView) home.findViewById(R.id.left_menu_content);
	}

	private static boolean dot(ListView menu, int i) {
		// getView builds the row afresh from the adapter, so the dot's visibility reflects the
		// current counts.
		return menu.getAdapter().getView(i, null, menu).findViewById(R.id.ivNewsTips).getVisibility() == View.VISIBLE;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int badge(Activity a) {
		// getCreatedFromResId gives the drawable resource the badge was built from, compared to
		// vadition_n or vadition_c.
		return shadowOf(((ImageView) a.findViewById(R.id.ivCheck)).getDrawable()).getCreatedFromResId();
	}

	/** Taps the row of the department name on the department choice. */
	private static void pick(Activity choice, String name) {
		// The department list is the first child of the choice screen's content view.
		ListView list = (ListView) ((ViewGroup) choice.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(list.getAdapter().getItem(i))) {
				// Only the position matters to the click handler here, so no row view is passed.
				list.performItemClick(null, i, i);
				return;
			}
		}
		// A missing name fails the test at once rather than leaving nothing picked.
		throw new AssertionError("no department " + name);
	}

	private static String message(Dialog d) {
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	/** Puts a practice-certificate validation for the user on the server (request 706's form); gives its key. */
	private static String uploadCertificate(String user) throws Exception {
		// Posts straight to the validation URL, without the app, so the server holds a validation
		// before the home asks.
		HttpURLConnection c = (HttpURLConnection) new URL(SoapRes.URLValidation).openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		OutputStream out = c.getOutputStream();
		out.write(("{\"Key\":\"0\",\"RequestDetail\":{\"userId\":\"" + user + "\",\"qualificationLicenseNumber\":\"1\","
				+ "\"licensePhotoBase64\":\"AAAA\",\"key\":\"\"}}").getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		// The "\A" delimiter makes the Scanner read the whole reply as one token.
		String reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		// The validation's key comes back under Data.Key; the test later expects the home to store
		// this same key.
		String key = new org.json.JSONObject(reply).getJSONObject("Data").getString("Key");
		assertNotNull(key);
		return key;
	}
}
