package com.telrodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.aphidmobile.flip.FlipViewController;
import com.api.android.GBApp.R;
import com.telrodor.activity.AccountManagerActivity;
import com.telrodor.app.account.Validation;
import com.telrodor.app.favorite.UserFavorite;
import com.telrodor.app.feed.FeedDetailActivity;
import com.telrodor.app.feed.FeedHomeActivity;
import com.telrodor.app.feed.FeedListActivity;
import com.telrodor.common.Constant;
import com.telrodor.common.SharedPreferencesMgr;
import com.telrodor.data.entity.FeedEntity;
import com.telrodor.dbhelper.HistoryAdapter;
import com.umeng.fb.FeedbackAgent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.StandInServer;

/**
 * The feed detail and its counters: the page counter and end labels, the font size cycle.
 * Every detail is opened by the intent a News list row click sends.
 */
@RunWith(AppTestRunner.class)
public class FeedDetailTest {

	private StandInServer server;

	@Before
	public void setUp() {
		server = StandInServer.ensureStarted(AppTestRunner.PORT);
		ShadowAlertDialog.reset();
	}

	@Test
	public void rowOpensDetailWithFetchedBodyHistoryAndFavourite() throws Exception {
		int fetches = fetched().size();
		final FeedDetailActivity detail = openFromNewsList(1);
		assertEquals("1/13", text(detail, R.id.currpage));
		assertEquals(Color.WHITE, ((TextView) detail.findViewById(R.id.prepage)).getCurrentTextColor());
		assertEquals("News", text(detail, R.id.txt_header_title));

		// The list row has no body, so the full item is fetched and shown with its header.
		waitForBody(detail, "Blood pressure targets");
		assertEquals("F01", fetched().get(fetches));
		assertEquals("New guidance on blood pressure targets in older adults", text(detail, R.id.detail_title));
		assertTrue(viewed().contains("F01"));

		// Favourite on: stored and uploaded; off: marked deleted and uploaded under the same key.
		int uploads = requests("\"PreferenceValue\":\"F01\"").size();
		View favour = detail.findViewById(R.id.tgbtn_2nd);
		favour.performClick();
		assertEquals(R.drawable.btn_favorite_select, shadowOf(favour.getBackground()).getCreatedFromResId());
		assertTrue(new UserFavorite(detail).isExist(Constant.FAV_FEED, "F01"));
		JSONObject on = waitForRequest("\"PreferenceValue\":\"F01\"", uploads);
		favour.performClick();
		assertEquals(R.drawable.btn_favorite_normal, shadowOf(favour.getBackground()).getCreatedFromResId());
		assertFalse(new UserFavorite(detail).isExist(Constant.FAV_FEED, "F01"));
		JSONObject off = waitForRequest("\"PreferenceValue\":\"F01\"", uploads + 1);
		JSONObject onItem = on.getJSONArray("RequestDetail").getJSONObject(0);
		JSONObject offItem = off.getJSONArray("RequestDetail").getJSONObject(0);
		assertEquals("Feed", onItem.getString("PreferenceKey"));
		assertEquals("normal", onItem.getString("State"));
		assertEquals("deleted", offItem.getString("State"));
		assertEquals(onItem.getString("Key"), offItem.getString("Key"));
	}

	/** A flip fetches the new page, counts it, stores it as viewed and shows its favourite state. */
	@Test
	public void flipUpdatesCounterEndLabelsHistoryAndFavouriteState() throws Exception {
		FeedDetailActivity detail = openFromNewsList(12);
		// The opening page's own fetch is let in first.
		waitForBody(detail, "Home readings predicted");
		new UserFavorite(detail).saveRecord("k-F24", Constant.FAV_FEED, "F24", SharedPreferencesMgr.getUserName(), "");
		assertEquals("12/13", text(detail, R.id.currpage));
		assertEquals(Color.BLACK, ((TextView) detail.findViewById(R.id.nextpage)).getCurrentTextColor());

		fling(detail, -1);
		assertEquals("13/13", text(detail, R.id.currpage));
		assertEquals(Color.WHITE, ((TextView) detail.findViewById(R.id.nextpage)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) detail.findViewById(R.id.prepage)).getCurrentTextColor());
		waitForBody(detail, "vitamin D deficiency");
		assertTrue(viewed().contains("F24"));
		assertEquals(R.drawable.btn_favorite_select,
				shadowOf(detail.findViewById(R.id.tgbtn_2nd).getBackground()).getCreatedFromResId());

		fling(detail, -1); // past the last page: nothing happens
		assertEquals("13/13", text(detail, R.id.currpage));
		fling(detail, 1);
		assertEquals("12/13", text(detail, R.id.currpage));
		assertEquals(Color.BLACK, ((TextView) detail.findViewById(R.id.nextpage)).getCurrentTextColor());
		assertEquals(R.drawable.btn_favorite_normal,
				shadowOf(detail.findViewById(R.id.tgbtn_2nd).getBackground()).getCreatedFromResId());
	}

	@Test
	public void fontButtonCyclesFourSizesAndWraps() throws Exception {
		FeedDetailActivity detail = openFromNewsList(1);
		waitForBody(detail, "Blood pressure targets");
		int[] expected = { 25, 32, 38, 19, 25 };
		for (int size : expected) {
			detail.findViewById(R.id.btn_3rd).performClick();
			assertEquals(size, web(detail).getSettings().getDefaultFontSize());
		}
	}

	@Test
	public void shareOffersTargetsAndFeedbackOpensFormAboutTheItem() throws Exception {
		FeedDetailActivity detail = openFromNewsList(1);
		waitForBody(detail, "Blood pressure targets");
		detail.findViewById(R.id.btn_share).performClick();
		ShadowAlertDialog targets = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(4, targets.getItems().length);
		targets.clickOnItem(2); // by email: text and link
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(shared, shared.startsWith("[New guidance on blood pressure targets in older adults]"));
		assertTrue(shared, shared.endsWith("newsid=F01"));

		detail.findViewById(R.id.btn_1st).performClick();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		FeedbackAgent agent = new FeedbackAgent(detail);
		assertEquals("New guidance on blood pressure targets in older adults", agent.getUserInfo().getRemark().get("title"));
		assertEquals("Feed", agent.getUserInfo().getRemark().get("type"));
	}

	/** Share before the page's body has arrived offers the targets all the same. */
	@Test
	public void shareBeforeTheBodyArrivesOffersTargets() {
		ArrayList<FeedEntity> pages = new ArrayList<FeedEntity>(Arrays.asList(new FeedEntity("F01")));
		FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FeedDetailActivity.class).putParcelableArrayListExtra("news_list", pages))
				.create().start().get();
		detail.findViewById(R.id.btn_share).performClick();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** gbi links jump by pType; any other link goes to a viewer; a link tap is not also a page tap. */
	@Test
	public void linksJumpByPTypeAndPageTapTogglesHeader() throws Exception {
		FeedDetailActivity detail = openFromNewsList(1);
		waitForBody(detail, "Blood pressure targets");

		Intent news = follow(detail, "gbi://jump/News/pType/20/nID/F04");
		assertEquals(FeedDetailActivity.class.getName(), news.getComponent().getClassName());
		ArrayList<FeedEntity> list = news.getParcelableArrayListExtra("news_list");
		assertEquals("F04", list.get(0).getFeedKey());
		assertTrue(news.getBooleanExtra("isNews", false));
		assertTrue(follow(detail, "gbi://jump/Alert/pType/21/nID/F02").getBooleanExtra("isSafetyAlert", false));
		assertEquals(Validation.class.getName(),
				follow(detail, "gbi://jump/Validation/pType/30/nID/0").getComponent().getClassName());
		assertEquals(AccountManagerActivity.class.getName(),
				follow(detail, "gbi://jump/Account/pType/30/nID/0").getComponent().getClassName());
		assertEquals(FeedHomeActivity.class.getName(),
				follow(detail, "gbi://jump/Home/pType/99/nID/0").getComponent().getClassName());
		assertEquals(FeedListActivity.class.getName(),
				follow(detail, "gbi://jump/Feed/pType/31/nID/").getComponent().getClassName());
		Intent viewer = follow(detail, "http://news.example.org/bp-targets");
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("http://news.example.org/bp-targets", viewer.getDataString());

		View header = detail.findViewById(R.id.header_panel);
		tap(web(detail));
		assertEquals(View.GONE, header.getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.counterfeitContent).getVisibility());
		tap(web(detail));
		assertEquals(View.VISIBLE, header.getVisibility());
		// A tap that lands on a link opens the link and leaves the header as it is.
		WebView web = web(detail);
		touch(web, MotionEvent.ACTION_DOWN);
		touch(web, MotionEvent.ACTION_UP);
		follow(detail, "gbi://jump/Home/pType/99/nID/0");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(View.VISIBLE, header.getVisibility());

		// The linked item's own screen leaves this screen's pages as they are.
		Robolectric.buildActivity(FeedDetailActivity.class, news).setup();
		fling(detail, -1);
		assertEquals("2/13", text(detail, R.id.currpage));
	}

	/** A flip before the opening page's reply: that reply stays on its own page. */
	@Test
	public void openingReplyAfterAFlipStaysOnItsPage() throws Exception {
		FeedEntity next = new FeedEntity("F03");
		next.setBody("<p>troponin</p>"); // a page that has its body already
		ArrayList<FeedEntity> pages = new ArrayList<FeedEntity>(Arrays.asList(new FeedEntity("F01"), next));
		ActivityController<FeedDetailActivity> c = Robolectric.buildActivity(FeedDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FeedDetailActivity.class).putParcelableArrayListExtra("news_list", pages))
				.create();
		fling(c.get(), -1);
		c.start().resume().visible();
		Idle.forMillis(300);
		waitForBody(c.get(), "troponin");
		fling(c.get(), 1);
		waitForBody(c.get(), "Blood pressure targets");
	}

	/** A flip fetches its page on a worker thread: Android allows no network on the main thread. */
	@Test
	public void flipFetchesOffTheMainThread() throws Exception {
		final FeedDetailActivity detail = openFromNewsList(1);
		waitForBody(detail, "Blood pressure targets");
		assertFalse(FeedHomeTest.connectsOnMain(new Callable<Object>() {
			public Object call() throws Exception {
				fling(detail, -1);
				waitForBody(detail, "troponin");
				return null;
			}
		}));
	}

	/** A flip whose fetch fails still shows and counts the list's page. */
	@Test
	public void flipWithoutServerKeepsTheListPage() throws Exception {
		FeedDetailActivity detail = openFromNewsList(1);
		waitForBody(detail, "Blood pressure targets");
		String url = Config.URL;
		Config.URL = "http://127.0.0.1:1/Jibo.svc";
		try {
			fling(detail, -1);
		} finally {
			Config.URL = url;
		}
		assertEquals("2/13", text(detail, R.id.currpage));
	}

	// ------------------------------------------------------------------ helpers

	/** Opens the News list, waits for the server's page and taps the row at the list position. */
	private static FeedDetailActivity openFromNewsList(int position) throws Exception {
		FeedListActivity list = Robolectric.buildActivity(FeedListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FeedListActivity.class).putExtra("type", "News"))
				.setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.main_content);
		Idle.until(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter().getCount() == 15; // header, 13 News rows, footer
			}
		});
		rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
		Intent intent = shadowOf(list).getNextStartedActivity();
		return Robolectric.buildActivity(FeedDetailActivity.class, intent).setup().get();
	}

	private static WebView web(FeedDetailActivity detail) {
		return (WebView) ((FlipViewController) detail.findViewById(R.id.filpview)).getSelectedView().findViewById(100);
	}

	private static void waitForBody(final FeedDetailActivity detail, final String text) throws Exception {
		Idle.until(new Callable<Boolean>() {
			public Boolean call() {
				WebView web = web(detail);
				return web.getVisibility() == View.VISIBLE && shadowOf(web).getLastLoadDataWithBaseURL() != null
						&& String.valueOf(shadowOf(web).getLastLoadDataWithBaseURL().data).contains(text);
			}
		});
	}

	private static String text(FeedDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	/** A sideways fling on the page: direction -1 moves left (next page), 1 right (previous). */
	private static void fling(FeedDetailActivity detail, int direction) throws Exception {
		View flip = detail.findViewById(R.id.filpview);
		long t = SystemClock.uptimeMillis();
		float x = direction < 0 ? 400 : 50;
		flip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300, 0));
		for (int i = 1; i <= 3; i++) {
			flip.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + direction * 100 * i, 300, 0));
		}
		flip.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + direction * 350, 300, 0));
		Idle.forMillis(100);
	}

	private static void touch(View view, int action) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, 100, 0));
	}

	/** A tap on the page: down and up in place, then the 500 ms the page waits for a link. */
	private static void tap(View web) {
		touch(web, MotionEvent.ACTION_DOWN);
		touch(web, MotionEvent.ACTION_UP);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/** Hands a link to the page's WebViewClient as the WebView does on a tap, and returns the screen it opens. */
	private static Intent follow(FeedDetailActivity detail, String url) {
		WebView web = web(detail);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(detail).getNextStartedActivity();
	}

	private static List<String> viewed() {
		HistoryAdapter history = new HistoryAdapter(RuntimeEnvironment.getApplication(), 1, "mysqllite.db");
		Cursor c = history.getCursor("select itemId from ViewHistory where colID = ?", new String[] { "4" });
		List<String> ids = new ArrayList<String>();
		while (c.moveToNext()) {
			ids.add(c.getString(0));
		}
		c.close();
		return ids;
	}

	/** The Jibo.svc requests whose body contains the text. */
	private List<JSONObject> requests(String contains) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (String body : server.events("/Jibo.svc")) {
			if (body.contains(contains)) {
				found.add(new JSONObject(body));
			}
		}
		return found;
	}

	/** The keys asked for by GetFeedInfoByKey, whose RequestDetail is the key itself. */
	private List<String> fetched() throws Exception {
		List<String> keys = new ArrayList<String>();
		for (String body : server.events("/Jibo.svc")) {
			Object detail = new JSONObject(body).opt("RequestDetail");
			if (detail instanceof String) {
				keys.add((String) detail);
			}
		}
		return keys;
	}

	private JSONObject waitForRequest(final String contains, final int index) throws Exception {
		Idle.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return requests(contains).size() > index;
			}
		});
		return requests(contains).get(index);
	}
}
