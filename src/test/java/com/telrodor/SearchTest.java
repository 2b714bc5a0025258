package com.telrodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.api.android.GBApp.R;
import com.telrodor.activity.DrugReferenceListActivity1;
import com.telrodor.activity.TabCalcList_NewActivity;
import com.telrodor.app.feed.ToolsActivity;
import com.telrodor.app.interact.InitDb;
import com.telrodor.app.news1.NewsSearchActivity;
import com.telrodor.app.research.SearchPageActivity;
import com.telrodor.app.search.PullListView;
import com.telrodor.app.search.SearchActivity;

import com.telrodor.common.Constant;
import com.telrodor.common.SoapRes;
import com.telrodor.dao.DBFactory;
import com.telrodor.dbhelper.MySqlLiteHelper;

import backend.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The search screen, its four tabs, suggestions, paging and history. */
@RunWith(AppTestRunner.class)
public class SearchTest {

	private Context app;
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		// Config and SoapRes are loaded again by GBApplication for each test
		app = RuntimeEnvironment.getApplication();
		server = StandInServer.ensureStarted(AppTestRunner.PORT);
		// the reference database jibo.db is filled through InitDb's file loading, as the app does
		new File(Constant.DATA_PATH_GBADATA, DBFactory.SDCard_DB_NAME).delete();
		load("DrugList", "D1||Aspirin||A-CN", "D2||Aspirin Plus||AP-CN", "D3||Ibuprofen||I-CN");
		load("SearchDictionary", "D1||aspirin", "D1||asp", "D2||aspirin plus", "D3||ibuprofen");
		load("calc_searchtag", "7||BMI calculator||bmi body mass", "7||BMI calculator||bmi index",
				"9||eGFR||kidney");
	}

	@Test
	public void suggestionsOpenTheirTabsScreenAndHistoryReopensThem() throws Exception {
		SearchActivity search = openSearch();
		EditText box = (EditText) search.findViewById(R.id.searchBox);
		PullListView list = (PullListView) search.findViewById(R.id.listView);

		// drug tab: suggestions from jibo.db; picking one opens the drug screen and stores history
		box.setText("asp");
		wait(list, 2);
		assertEquals(Arrays.asList("Aspirin", "Aspirin Plus"), shown(list));
		list.performItemClick(null, 1, 1);
		assertOpened(search, DrugReferenceListActivity1.class, "Aspirin");

		// news tab: titles from QueryFeed with Keyword; submitting opens the news search screen
		box.setText("");
		int posted = server.events("/Jibo.svc").size();
		search.findViewById(R.id.news_text).performClick();
		box.setText("safety alert");
		wait(list, 6);
		assertEquals(6, shown(list).size());
		for (String title : shown(list)) {
			assertTrue(title, title.toLowerCase().contains("safety alert"));
		}
		List<String> bodies = server.events("/Jibo.svc");
		JSONObject detail = new JSONObject(bodies.get(bodies.size() - 1)).getJSONObject("RequestDetail");
		assertTrue(bodies.size() > posted);
		assertEquals("safety alert", detail.getString("Keyword"));
		box.onEditorAction(EditorInfo.IME_ACTION_UNSPECIFIED);
		assertOpened(search, NewsSearchActivity.class, "safety alert");
		assertEquals(Arrays.asList("drug:Aspirin", "news:safety alert"), history());

		// the screen opened again: empty text shows each tab's history; a row reopens its search
		SearchActivity again = openSearch();
		PullListView list2 = (PullListView) again.findViewById(R.id.listView);
		Idle.until(isShown(list2, Arrays.asList("Aspirin")));
		again.findViewById(R.id.news_text).performClick();
		Idle.until(isShown(list2, Arrays.asList("safety alert")));
		list2.performItemClick(null, 1, 1);
		assertOpened(again, NewsSearchActivity.class, "safety alert");
	}

	@Test
	public void calcNewsAndResearchSuggestionsPageAndPick() throws Exception {
		SearchActivity search = openSearch();
		EditText box = (EditText) search.findViewById(R.id.searchBox);
		PullListView list = (PullListView) search.findViewById(R.id.listView);

		// calc: repeated tags give one row, shown without its "id#" prefix, picked with it
		search.findViewById(R.id.calc_text).performClick();
		box.setText("bmi");
		wait(list, 1);
		assertEquals(Arrays.asList("BMI calculator"), shown(list));
		list.performItemClick(null, 1, 1);
		assertOpened(search, TabCalcList_NewActivity.class, "7#BMI calculator");
		assertTrue(history().contains("cal:7#BMI calculator"));
		SearchActivity again = openSearch(); // its calc history row shows without the id
		again.findViewById(R.id.calc_text).performClick();
		Idle.until(isShown((PullListView) again.findViewById(R.id.listView), Arrays.asList("BMI calculator")));

		// news footer: the next page continues after the last key of the previous page
		box.setText("");
		search.findViewById(R.id.news_text).performClick();
		box.setText("e");
		wait(list, 20);
		List<String> first = shown(list);
		View footer = footer(list);
		footer.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Idle.until(new Callable<Boolean>() {
			public Boolean call() {
				return shown(list).size() > 20;
			}
		});
		assertEquals(first, shown(list).subList(0, 20));
		assertTrue(!first.contains(shown(list).get(20)));

		// research, last as its empty second page shows nothing to wait on: 509 with start 0, titles in
		// the server's order (Top, then date)
		box.setText("");
		search.findViewById(R.id.research_text).performClick();
		box.setText("blood pressure");
		wait(list, 2);
		assertEquals(Arrays.asList("Blood pressure targets and falls in adults over eighty",
				"Nurse-led clinics and diabetes control"), shown(list));
		assertTrue(lastResearchQuery().contains("'start':'0'"));
		// footer loads go on after the typed search's page: start 20, then 40; no row repeats
		for (final String start : Arrays.asList("'start':'20'", "'start':'40'")) {
			footer.performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Idle.until(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					return lastResearchQuery().contains(start);
				}
			});
			Idle.forMillis(300);
			assertEquals(2, shown(list).size());
		}
		list.performItemClick(null, 2, 2);
		assertOpened(search, SearchPageActivity.class, "Nurse-led clinics and diabetes control");
		// a phrase in double quotes reaches the server as typed, its apostrophe escaped for the query
		box.setText("\"children's blood pressure\"");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Idle.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return lastResearchQuery().contains("'q':'Title:'\"children\\'s blood pressure\"' OR Abstract:'\"children\\'s blood pressure\"' '");
			}
		});
	}

	@Test
	public void newsLookupLeavesTheMainThreadFree() throws Exception {
		// a device refuses network calls on the main thread; here a server that answers after 1.5 s
		// shows whether the main thread waits for it
		final ServerSocket slow = new ServerSocket(0);
		new Thread() {
			public void run() {
				try {
					Socket s = slow.accept();
					Thread.sleep(1500);
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes());
					s.close();
				} catch (Exception e) {
				}
			}
		}.start();
		SearchActivity search = openSearch();
		Config.URL = "http://127.0.0.1:" + slow.getLocalPort() + "/Jibo.svc";
		search.findViewById(R.id.news_text).performClick();
		((EditText) search.findViewById(R.id.searchBox)).setText("safety");
		long start = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(System.currentTimeMillis() - start < 1000);
		Idle.forMillis(1500);
		slow.close();
	}

	@Test
	public void lookupsDebouncedCancelledAndFailedReplies() throws Exception {
		SearchActivity search = openSearch();
		EditText box = (EditText) search.findViewById(R.id.searchBox);
		PullListView list = (PullListView) search.findViewById(R.id.listView);

		// no suggestions: picking a row starts nothing and stores nothing
		box.setText("zzzz");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		list.performItemClick(null, 1, 1);
		assertNull(shadowOf(search).getNextStartedActivity());
		assertEquals(new ArrayList<String>(), history());
		box.setText("");

		// news keystrokes within the interval run one lookup only, for the last text
		search.findViewById(R.id.news_text).performClick();
		int posted = server.events("/Jibo.svc").size();
		box.setText("s");
		box.setText("sa");
		box.setText("safety");
		wait(list, 6);
		List<String> bodies = server.events("/Jibo.svc");
		assertEquals(posted + 1, bodies.size());
		assertEquals("safety", new JSONObject(bodies.get(posted)).getJSONObject("RequestDetail").getString("Keyword"));
		List<String> safety = shown(list);
		assertEquals(6, safety.size());

		// a news reply with IsSuccess false (the address does not serve QueryFeed) keeps the rows
		Config.URL = SoapRes.URLValidation;
		int failed = server.events("/Health.svc/Validation").size();
		box.setText("safety alert");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Idle.until(posted("/Health.svc/Validation", failed + 1));
		Idle.forMillis(300);
		assertEquals(failed + 1, server.events("/Health.svc/Validation").size());
		assertEquals(safety, shown(list));

		// cleared text cancels the pending lookup: nothing is posted and the history shows
		box.setText("heart");
		box.setText("");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(failed + 1, server.events("/Health.svc/Validation").size());
		assertEquals(posted + 1, server.events("/Jibo.svc").size());
		assertEquals(new ArrayList<String>(), shown(list));

		// research: rows for a keyword, then a failed 509 reply leaves no stale rows behind
		search.findViewById(R.id.research_text).performClick();
		box.setText("statin");
		wait(list, 1);
		SoapRes.URLRESEARCH = SoapRes.URLValidation;
		box.setText("troponin");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Idle.until(isShown(list, new ArrayList<String>()));
		assertEquals(failed + 2, server.events("/Health.svc/Validation").size());
	}

	private SearchActivity openSearch() {
		Activity tools = Robolectric.buildActivity(ToolsActivity.class).setup().get();
		tools.findViewById(R.id.bt_search).performClick();
		Intent intent = shadowOf(tools).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	private void load(String table, String... lines) throws Exception {
		File file = new File(app.getCacheDir(), table + ".txt");
		Writer w = new OutputStreamWriter(new FileOutputStream(file), "GBK");
		for (String line : lines) {
			w.write(line + "\n");
		}
		w.close();
		new InitDb(app, file.getPath());
	}

	/** Lets the lookup posted one interval later run, then waits for rows rows. */
	private static void wait(final PullListView list, final int rows) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Idle.until(new Callable<Boolean>() {
			public Boolean call() {
				return shown(list).size() >= rows;
			}
		});
	}

	private static Callable<Boolean> isShown(final PullListView list, final List<String> rows) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return rows.equals(shown(list));
			}
		};
	}

	/** The footer's clickable content, as the list holds it. */
	private static View footer(PullListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter.getView(adapter.getCount() - 1, null, list).findViewById(R.id.footer_content);
	}

	/** The texts of the rows the list shows (header and footer left out). */
	private static List<String> shown(PullListView list) {
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(text(adapter.getView(i, null, list)));
		}
		return rows;
	}

	private static String text(View v) {
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			return ((TextView) v).getText().toString();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = text(((ViewGroup) v).getChildAt(i));
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	private static void assertOpened(Activity from, Class<?> screen, String searchText) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		assertEquals(searchText, next.getStringExtra(SearchActivity.SEARCH_TEXT));
	}

	/** The stored search history as category:title, oldest first. */
	private List<String> history() {
		SQLiteDatabase db = new MySqlLiteHelper(app, MySqlLiteHelper.VERSION).getReadableDatabase();
		Cursor c = db.rawQuery("select category, title from SearchHistory order by searchTime, rowid", null);
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext()) {
			rows.add(c.getString(0) + ":" + c.getString(1));
		}
		c.close();
		return rows;
	}

	private Callable<Boolean> posted(final String path, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return server.events(path).size() == count;
			}
		};
	}

	private String lastResearchQuery() throws Exception {
		List<String> bodies = server.events("/Journal.svc/Research");
		return new JSONObject(bodies.get(bodies.size() - 1)).getJSONObject("RequestDetail").getString("strSearch");
	}
}
