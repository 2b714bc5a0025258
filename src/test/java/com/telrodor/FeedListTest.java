package com.telrodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.api.android.GBApp.R;
import com.telrodor.app.feed.FeedDetailActivity;
import com.telrodor.app.feed.FeedListActivity;
import com.telrodor.app.feed.FeedListAdapter;
import com.telrodor.data.entity.FeedEntity;
import com.telrodor.dbhelper.FeedDaoAdapter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import backend.StandInServer;

/**
 * The feed list (cached rows, then the server's page, footer paging, a row opens the detail)
 * and the paging rule: LastRetrievedKey is the last row's key, a new list starts from the top.
 */
@RunWith(AppTestRunner.class)
public class FeedListTest {

	private static final String FEED_URL = "/Jibo.svc";
	private StandInServer server;

	@Before
	public void setUp() {
		server = StandInServer.ensureStarted(AppTestRunner.PORT);
	}

	@Test
	public void newsListShowsCachedRowsThenServerPageAndRowOpensDetail() throws Exception {
		FeedDaoAdapter cache = new FeedDaoAdapter(RuntimeEnvironment.getApplication());
		cache.insertData(feed("C1", "0", "Cached news"));
		cache.insertData(feed("C2", "2", "Cached alert"));
		int sent = queries().size();

		// The side menu's News entry sends this intent.
		ActivityController<FeedListActivity> c = Robolectric.buildActivity(FeedListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FeedListActivity.class).putExtra("type", "News"));
		FeedListActivity activity = c.create().get();
		final ListView list = (ListView) activity.findViewById(R.id.main_content);
		assertEquals(Collections.singletonList("C1"), keys(list));
		assertEquals("News", ((TextView) activity.findViewById(R.id.txt_header_title)).getText().toString());

		c.start().resume().visible();
		Idle.until(new Callable<Boolean>() {
			public Boolean call() {
				return keys(list).size() == 13;
			}
		});
		List<String> shown = keys(list);
		assertEquals("F01", shown.get(0));
		assertEquals("F24", shown.get(12));
		assertFalse("a refresh replaces the cached rows", shown.contains("C1"));
		JSONObject first = queries().get(sent);
		assertEquals("News", first.getString("Type"));
		assertEquals(20, first.getInt("Count"));
		assertFalse(first.has("LastRetrievedKey"));
		// The page went into the cache, next to the cached row it replaced on screen.
		List<FeedEntity> cachedNews = cache.selectData(Collections.singletonMap("Type", "0"));
		assertEquals(14, cachedNews.size());

		// The footer asks for the rows after the last one shown; there are none, so nothing changes.
		clickFooter(list);
		waitForQueries(sent + 2);
		assertEquals("F24", queries().get(sent + 1).getString("LastRetrievedKey"));
		Idle.forMillis(300);
		assertEquals(shown, keys(list));

		// A tap on the second row opens its detail with the rows around it.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(FeedDetailActivity.class.getName(), next.getComponent().getClassName());
		ArrayList<FeedEntity> passed = next.getParcelableArrayListExtra("news_list");
		assertEquals(13, passed.size());
		int position = next.getIntExtra("news_position", -1);
		assertEquals("F03", passed.get(position).getFeedKey());
		assertTrue(next.getBooleanExtra("isNews", false));
		assertFalse(next.getBooleanExtra("isSafetyAlert", true));
	}

	/**
	 * The all-feeds list (the type 31 link's fallback, no type) pages by the last row's key,
	 * appends each page, keeps the key when a page comes back empty, and hands the detail a
	 * window of the rows around the tapped one.
	 */
	@Test
	public void footerPagesByLastRowKeyAndRowClickPassesWindow() throws Exception {
		int sent = queries().size();
		FeedListActivity activity = Robolectric.buildActivity(FeedListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FeedListActivity.class)).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.main_content);
		waitForRows(list, 20);
		assertFalse(queries().get(sent).has("Type"));

		clickFooter(list);
		waitForRows(list, 25);
		assertEquals("F20", queries().get(sent + 1).getString("LastRetrievedKey"));
		List<String> all = keys(list);
		for (int i = 0; i < 25; i++) {
			assertEquals(String.format("F%02d", i + 1), all.get(i));
		}

		clickFooter(list);
		waitForQueries(sent + 3);
		assertEquals("F25", queries().get(sent + 2).getString("LastRetrievedKey"));
		Idle.forMillis(300);
		clickFooter(list);
		waitForQueries(sent + 4);
		assertEquals("an empty page keeps the key", "F25", queries().get(sent + 3).getString("LastRetrievedKey"));
		assertEquals(all, keys(list));

		// List position 21 is row F21 (the header is position 0); the window runs from list position 6
		// (21 - 15) to the end, as 21 + 15 is past it.
		list.performItemClick(list.getAdapter().getView(21, null, list), 21, 21);
		Intent next = shadowOf(activity).getNextStartedActivity();
		ArrayList<FeedEntity> passed = next.getParcelableArrayListExtra("news_list");
		assertEquals(19, passed.size());
		assertEquals("F07", passed.get(0).getFeedKey());
		assertEquals("F21", passed.get(next.getIntExtra("news_position", -1)).getFeedKey());
		assertFalse(next.getBooleanExtra("isNews", true));

		// A new list (a refresh) starts from the top again.
		int before = queries().size();
		Robolectric.buildActivity(FeedListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FeedListActivity.class)).setup();
		waitForQueries(before + 1);
		assertFalse(queries().get(before).has("LastRetrievedKey"));
	}

	/** The footer tapped before the first page arrives asks for the first page too; the list shows it once. */
	@Test
	public void footerBeforeFirstReplyShowsTheFirstPageOnce() throws Exception {
		int sent = queries().size();
		ActivityController<FeedListActivity> c = Robolectric.buildActivity(FeedListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FeedListActivity.class).putExtra("type", "News")).create();
		ListView list = (ListView) c.get().findViewById(R.id.main_content);
		clickFooter(list);
		c.start().resume().visible();
		waitForQueries(sent + 2);
		Idle.forMillis(500);
		assertEquals(13, keys(list).size());
	}

	/** A recycled row of a row without a picture shows the picture of the next row. */
	@Test
	public void recycledRowShowsThePictureOfItsNewRow() {
		FeedListAdapter adapter = new FeedListAdapter(RuntimeEnvironment.getApplication());
		for (String layout : new String[] { "big_img", "little_img" }) {
			FeedEntity bare = feed("B", "0", "no picture");
			FeedEntity pictured = feed("P", "0", "picture");
			bare.setLayout(layout);
			pictured.setLayout(layout);
			pictured.setImageUrl("http://127.0.0.1:1/p.png");
			adapter.setList(Arrays.asList(bare, pictured));
			View row = adapter.getView(0, null, null);
			assertSame(row, adapter.getView(1, row, null));
			assertEquals(layout, View.VISIBLE, row.findViewById(R.id.ivPicture).getVisibility());
		}
	}

	private static FeedEntity feed(String key, String type, String title) {
		FeedEntity f = new FeedEntity(key);
		f.setType(type);
		f.setTitle(title);
		f.setCreatedStamp("/Date(1800000000000)/");
		return f;
	}

	private static List<String> keys(ListView list) {
		FeedListAdapter adapter = (FeedListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> keys = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			keys.add(((FeedEntity) adapter.getItem(i)).getFeedKey());
		}
		return keys;
	}

	private static void clickFooter(ListView list) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		adapter.getView(adapter.getCount() - 1, null, list).findViewById(R.id.footer_content).performClick();
	}

	private static void waitForRows(final ListView list, final int rows) throws Exception {
		Idle.until(new Callable<Boolean>() {
			public Boolean call() {
				return keys(list).size() == rows;
			}
		});
	}

	private void waitForQueries(final int count) throws Exception {
		Idle.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return queries().size() >= count;
			}
		});
	}

	/** The RequestDetail of every QueryFeed the list sent (not the home's or the search's: none run here). */
	private List<JSONObject> queries() throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (String body : server.events(FEED_URL)) {
			JSONObject detail = new JSONObject(body).optJSONObject("RequestDetail");
			if (detail != null && detail.has("OrderDesc")) {
				found.add(detail);
			}
		}
		return found;
	}
}
