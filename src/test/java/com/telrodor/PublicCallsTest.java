/*
 * Calls the app's database helpers, parsers and view utilities directly, each checked by what it
 * stores or returns. setUp opens both databases, the reference one from DBFactory and the app's
 * own from MySqlLiteHelper, and empties the tables the tests write, so fixed keys and counts see
 * only the current test's rows. textFile and column are the write and read sides of the import and
 * query checks. The SQL-builder test passes values holding quotes and text shaped like injected
 * clauses. The search-bar tests run subclasses of BaseSearchActivity_bak that build in code the
 * views the bar looks up.
 */
package com.telrodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.api.android.GBApp.R;
import com.telrodor.activity.BaseSearchActivity_bak;
import com.telrodor.adapter.AssociateAdapter;
import com.telrodor.adapter.SearchHistoryAdapter;
import com.telrodor.app.interact.InitDb;
import com.telrodor.app.invite.ViewUtil;
import com.telrodor.app.news1.NewsSearchActivity;
import com.telrodor.dao.DBFactory;
import com.telrodor.data.entity.LoginEntity;
import com.telrodor.dbhelper.FavoriteDao;
import com.telrodor.dbhelper.Formula2Adapter;
import com.telrodor.dbhelper.Formula2Dao;
import com.telrodor.dbhelper.MySqlLiteHelper;
import com.telrodor.dbhelper.SearchTipsAdapter;
import com.telrodor.dbhelper.UpLoadDataAdapter;
import com.telrodor.entity.Formula2;
import com.telrodor.entity.ManufutureBrandInfo;
import com.telrodor.net.async.parser.LoginParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/**
 * Public calls nothing in the app reaches yet, each run as a caller would; then the SQL
 * builders' quoting and InitDb's batches.
 */
@RunWith(AppTestRunner.class)
public class PublicCallsTest {

	private Application app;
	/**
	 * The reference database, with the drug list, search dictionary, calculator, formula and
	 * interaction tables.
	 */
	private SQLiteDatabase jibo;
	/**
	 * The app's own database, with its formula, log, favourite and search-history tables.
	 */
	private SQLiteDatabase own;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		jibo = DBFactory.getSDCardDbHelper(app).getWritableDatabase();
		// These tables are emptied first, so each test's fixed ids and row counts see only its own
		// inserts.
		for (String t : new String[] { "DrugList", "SearchDictionary", "calc_searchtag", "formula2", "DrugInteraction",
				"DrugInteractionRelationship", "DrugProduct" }) {
			jibo.delete(t, null, null);
		}
		own = new MySqlLiteHelper(app, MySqlLiteHelper.VERSION).getWritableDatabase();
		for (String t : new String[] { "formula2", "Log", "UserFavorite", "StoreSearchHistory" }) {
			own.delete(t, null, null);
		}
	}

	/**
	 * Writes the text as GBK into the cache directory and returns the file; the file's base name
	 * is the table InitDb fills, as DrugProduct.txt shows.
	 */
	private File textFile(String name, String text) throws Exception {
		File f = new File(app.getCacheDir(), name);
		Writer w = new OutputStreamWriter(new FileOutputStream(f), "GBK");
		w.write(text);
		w.close();
		return f;
	}

	/**
	 * Reads the first column of each row as a string, in cursor order; the tests pack several
	 * fields into that column by joining them with ||.
	 */
	private static List<String> column(SQLiteDatabase db, String sql) {
		List<String> list = new ArrayList<String>();
		Cursor c = db.rawQuery(sql, null);
		while (c.moveToNext()) {
			list.add(c.getString(0));
		}
		c.close();
		return list;
	}

	@Test
	public void initDbLoadsATextFileAndClearsTheInteractionTables() throws Exception {
		// Fields are split on '||'; the first row's manufacturer holds a quote that must survive
		// the insert, and the second row's manufacturer is empty.
		new InitDb(app, textFile("DrugProduct.txt", "P1||D1||Aspirin||阿司匹林||O'Brien Labs\nP2||D2||Ibuprofen||布洛芬||\n").getPath());
		new InitDb(app, textFile("DrugInteraction.txt", "I1||D1||D2||High||Bleeding risk\n").getPath());
		assertEquals(Arrays.asList("Aspirin|阿司匹林|O'Brien Labs", "Ibuprofen|布洛芬|"),
				column(jibo, "select ProductNameEN||'|'||ProductNameCN||'|'||ManufacturerName from DrugProduct order by ProductID"));
		// The stored interaction row gains a CultureInfo of en-US that is not in the file.
		assertEquals(Arrays.asList("Bleeding risk en-US"), column(jibo, "select Description||' '||CultureInfo from DrugInteraction"));
		jibo.execSQL("insert into DrugInteractionRelationship values ('D1','I1')");
		// The one-argument constructor empties the three interaction tables.
		new InitDb(app);
		for (String t : new String[] { "DrugInteraction", "DrugInteractionRelationship", "DrugProduct" }) {
			assertEquals(t, 0, DatabaseUtils.queryNumEntries(jibo, t));
		}
	}

	@Test
	public void initDbBatches() throws Exception {
		// 10001 rows, the third one bad, then an empty line and a row after it. The first batch
		// (rows 1 to 9999) fails as a whole; rows 10000, 10001 and the one after the empty line form
		// the last batch.
		StringBuilder sb = new StringBuilder();
		// Row 3 gets a third field, and that one bad row makes its whole batch fail.
		for (int i = 1; i <= 10001; i++) {
			sb.append("D").append(i).append("||I").append(i).append(i == 3 ? "||extra\n" : "\n");
		}
		sb.append("\nDX||IX\n");
		new InitDb(app, textFile("DrugInteractionRelationship.txt", sb.toString()).getPath());
		// Sorted as text, the order is D10000, D10001, DX; none of rows 1 to 9999 remain, because
		// the failure rolls back the whole first batch.
		assertEquals(Arrays.asList("D10000", "D10001", "DX"), column(jibo, "select DrugID from DrugInteractionRelationship order by DrugID"));
	}

	@Test
	public void formula2DaoAndAdapter() {
		// Formula2Dao writes to the app's own database.
		Formula2Dao dao = new Formula2Dao(app);
		dao.insertInfo(new Formula2(1, "BMI", 2));
		dao.insertInfo(new Formula2(2, "Child's dose", 3));
		dao.insertInfo(new Formula2(1, "Duplicate id", 9)); // rolled back, nothing thrown
		List<Formula2> all = dao.getAllInfos();
		assertEquals(2, all.size());
		// Rows come back in id order, so index 1 is id 2.
		assertEquals("Child's dose", all.get(1).getName());
		assertEquals(3, all.get(1).getCategoryId());
		// delete takes the id as a string.
		dao.delete("1");
		assertEquals(Arrays.asList("2"), column(own, "select id from formula2"));

		// The adapter works on the reference database's formula2; one failing row keeps none of its list.
		Formula2Adapter adapter = new Formula2Adapter(app);
		adapter.insertInfos(new ArrayList<Formula2>(Arrays.asList(new Formula2(5, "GFR", 1), new Formula2(6, "Child-Pugh", 1))));
		// Id 5 already exists, so this second list keeps nothing, and APGAR is missing afterwards.
		adapter.insertInfos(new ArrayList<Formula2>(Arrays.asList(new Formula2(7, "APGAR", 1), new Formula2(5, "Again", 1))));
		assertEquals(6, adapter.getFormulaIDByName("Child-Pugh"));
		assertEquals(-1, adapter.getFormulaIDByName("APGAR"));
		// A name with no row, including an empty name, gives -1.
		assertEquals(-1, adapter.getFormulaIDByName(""));
	}

	@Test
	public void insertLog() {
		UpLoadDataAdapter adapter = new UpLoadDataAdapter(app);
		// Six values fill userName, licenseNumber, page_ID, DetailID, DetailIdName and Demo and
		// return 1; seven values return 0 and insert nothing.
		assertEquals(1, adapter.insertLog(new String[] { "ann", "L-1", "page", "D7", "Aspirin", "demo" }));
		assertEquals(0, adapter.insertLog(new String[] { "a", "b", "c", "d", "e", "f", "one too many" }));
		assertEquals(Arrays.asList("ann L-1 page D7 Aspirin demo"),
				column(own, "select userName||' '||licenseNumber||' '||page_ID||' '||DetailID||' '||DetailIdName||' '||Demo from Log"));
	}

	@Test
	public void loginParser() {
		String sponsor = "{\"Key\":\"S1\",\"Name\":\"Acme\",\"AssignTo\":\"ann\",\"Code\":\"INV1\",\"Tag\":\"T\","
				+ "\"AssignStamp\":\"2024-01-01\",\"ExpireStamp\":\"2025-01-01\",\"State\":\"Active\",\"AdvertisementImage\":\"ad.png\"}";
		// The reply holds one full sponsor followed by one with only Key; the first sponsor is
		// read, a null HospitalThirdPartyId becomes an empty string, and the unknown field is
		// ignored.
		String reply = "{\"IsSuccess\":\"true\",\"PushTags\":[\"t1\",\"t2\"],\"Data\":{\"AccountName\":\"ann@x\",\"UserName\":\"Ann\","
				+ "\"DetailDepartmentName\":\"Cardiology\",\"OfficeTel\":\"123\",\"HospitalThirdPartyId\":null,\"LicenseNumber\":\"L-9\","
				+ "\"Unknown\":\"x\",\"Sponsors\":[" + sponsor + ",{\"Key\":\"S2\"}]}}";
		LoginEntity login = new LoginParser().parseJSON(reply);
		assertEquals(Arrays.asList("ann@x", "Ann", "Cardiology", "123", "", "L-9"), Arrays.asList(login.getRegisteredName(),
				login.getNickName(), login.getDepartment(), login.getExtension(), login.getHospitalID(), login.getLicenseNumber()));
		assertEquals(Arrays.asList("S1", "Acme", "INV1", "2025-01-01", "Active"), Arrays.asList(login.getSponsorKey(),
				login.getSponsorName(), login.getInviteCode(), login.getInviteCodeExpiredDate(), login.getSponsorState()));
		// The tags come back as the text of the JSON array.
		assertEquals("[\"t1\",\"t2\"]", login.getTags());
		// An IsSuccess of false, or a null Data, gives null.
		assertNull(new LoginParser().parseJSON("{\"IsSuccess\":\"false\",\"Data\":{}}"));
		assertNull(new LoginParser().parseJSON("{\"IsSuccess\":\"true\",\"Data\":null,\"PushTags\":[]}"));
		// no PushTags: read without tags; no IsSuccess, or a sponsor short of a field: null, not the last login
		LoginParser parser = new LoginParser();
		assertEquals("Ann", parser.parseJSON("{\"IsSuccess\":\"true\",\"Data\":{\"UserName\":\"Ann\"}}").getNickName());
		assertNull(parser.parseJSON("{\"Data\":{}}"));
		assertNull(parser.parseJSON(reply.replace(sponsor + ",", "")));
	}

	@Test
	public void manufutureBrandInfoPaserJson() {
		ManufutureBrandInfo info = new ManufutureBrandInfo("B1");
		info.brandName = "Kept";
		// paserJson keeps the non-empty spec fields in order, turns a null adr into an empty
		// string, and leaves brandName alone because the JSON has no brand field.
		info.otherInfo = "{\"spec1\":\"10 mg\",\"spec2\":\"\",\"spec3\":\"20 mg\",\"adr\":null,\"dosing\":\"once daily\",\"manufacturer_name_en\":\"Acme\"}";
		info.paserJson();
		assertEquals(Arrays.asList("10 mg", "20 mg"), info.getSpecList());
		assertEquals(Arrays.asList("", "once daily", "Acme", "Kept"), Arrays.asList(info.adr, info.dosing, info.manufacturer_name_en, info.brandName));
		// Bad JSON changes nothing.
		info.otherInfo = "not json";
		info.paserJson();
		assertEquals(Arrays.asList("10 mg", "20 mg"), info.getSpecList());
	}

	@Test
	public void viewUtil() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(activity);
		LinearLayout inner = new LinearLayout(activity);
		// Two views share id 7, one nested a level down, so the search must walk into child
		// groups.
		View a = new View(activity), b = new View(activity);
		a.setId(7);
		b.setId(7);
		root.addView(a);
		root.addView(inner);
		inner.addView(b);
		List<View> found = new ArrayList<View>();
		// Views are collected in tree order, the direct child before the nested one.
		ViewUtil.findViewByIds(root, 7, found);
		assertEquals(Arrays.asList(a, b), found);
		assertSame(b, ViewUtil.findViewById(inner, 7));
		// The view passed in is not itself matched, even though it has the id.
		assertNull(ViewUtil.findViewById(a, 7));

		ListView list = new ListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("row")));
		activity.setContentView(list);
		// Measure and layout give the list a child row; without them getChildAt(0) would be null.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		View row = list.getChildAt(0);
		// For a view whose parent is the list, the call returns that same view.
		assertSame(row, ViewUtil.findListViewByItemView(row));
		assertNull(ViewUtil.findListViewByItemView(b)); // not inside a list
	}

	@Test
	public void associateAdapterFilterKeepsItsRows() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The row for '12#Aspirin' shows only Aspirin; the part before # is not displayed.
		final AssociateAdapter adapter = new AssociateAdapter(activity, Arrays.asList("12#Aspirin", "Ibuprofen"));
		// changed[0] counts onChanged and changed[1] counts onInvalidated; Filter publishes
		// results on the main thread, so the test idles until a count moves.
		final int[] changed = new int[2];
		adapter.registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				changed[0]++;
			}

			public void onInvalidated() {
				changed[1]++;
			}
		});
		// A filter text that matches nothing still keeps both rows and reports a change.
		adapter.getFilter().filter("zzz");
		Idle.until(new Callable<Boolean>() {
			public Boolean call() {
				return changed[0] == 1;
			}
		});
		assertEquals(2, adapter.getCount());
		assertEquals("Aspirin", ((TextView) adapter.getView(0, null, null).findViewById(R.id.txt_search_item)).getText().toString());
		// With an empty list, a null filter reports invalidation and leaves a count of 0.
		adapter.setList(new ArrayList<String>());
		adapter.getFilter().filter(null);
		Idle.until(new Callable<Boolean>() {
			public Boolean call() {
				return changed[1] == 1;
			}
		});
		assertEquals(0, adapter.getCount());
	}

	@Test
	public void sqlBuildersQuoteValues() {
		// Text shaped to widen a quoted WHERE clause; if it matched rows, the value would have
		// been pasted into the SQL unquoted.
		String inject = "' OR 1=1 OR Value like '";
		FavoriteDao fav = new FavoriteDao(app);
		Map<String, String> row = new HashMap<String, String>();
		row.put("GBPKey", "k1");
		row.put("UserId", "u'1");
		row.put("Function", "Feed");
		row.put("Value", "O'Neil");
		row.put("Status", "new");
		assertTrue(fav.insertData(row));
		// The exact quoted values find the row, and the injection-shaped value finds nothing.
		assertTrue(fav.selectDataExist("Feed", "O'Neil", "u'1"));
		assertFalse(fav.selectDataExist("Feed", inject, "u'1"));
		// Reference is stored as comma-separated text, and selectInteractionData splits it into a
		// set.
		assertTrue(fav.updateData(Collections.singletonMap("Reference", "it's,b"), Collections.singletonMap("GBPKey", "k1")));
		assertEquals(new java.util.HashSet<String>(Arrays.asList("it's", "b")), fav.selectInteractionData("Feed", "O'Neil", "u'1"));
		// This returns true yet removes nothing: the key is still found by the next lookup.
		assertTrue(fav.delData(Collections.singletonMap("Value", inject)));
		assertEquals("k1", fav.selectDataKey(Collections.singletonMap("Value", "O'Neil")));
		assertTrue(fav.delData(Collections.singletonMap("Value", "O'Neil")));
		// An empty string means no row was found.
		assertEquals("", fav.selectDataKey(Collections.singletonMap("GBPKey", "k1")));

		// Doubled quotes are SQL escapes, so the stored names contain single quotes.
		jibo.execSQL("insert into formula2 values (1, 'Children''s dose', 1), (2, 'BMI', 1)");
		jibo.execSQL("insert into calc_searchtag values ('7', 'Child''s BMI', 'child''s'), ('8', 'GFR', 'kidney')");
		jibo.execSQL("insert into DrugList values ('D1', 'Aspirin', 'A-CN'), ('D2', 'Heparin', 'H-CN')");
		jibo.execSQL("insert into SearchDictionary values ('D1', 'o''brien'), ('D2', 'hep')");
		SearchTipsAdapter tips = new SearchTipsAdapter(app, 9);
		// The name is matched by substring: "n's d" falls inside "Children's dose".
		assertEquals(Arrays.asList("Children's dose"), tips.selectCalculater("n's d"));
		// The tag column is searched and results come back as id#name; "d's" matches the tag
		// child's.
		assertEquals(Arrays.asList("7#Child's BMI"), tips.selectCalculaterByTag("d's"));
		// The match runs against SearchDictionary, and with zh-CN the result carries DrugList's
		// third column.
		assertEquals("A-CN", tips.selectDrugNameByPinyin("o'b", "zh-CN").get(0).drugName);
		assertEquals(1, tips.selectCountDrugNameByPinyin("o'b"));
		String likeInject = "' OR 1=1 OR name like '";
		// Every lookup given the injection-shaped text returns nothing, so the sum is 0.
		assertEquals(0, tips.selectCalculater(likeInject).size() + tips.selectCalculaterByTag(likeInject).size()
				+ tips.selectDrugNameByPinyin(likeInject, "en-US").size() + tips.selectCountDrugNameByPinyin(likeInject));
		Formula2Adapter formulas = new Formula2Adapter(app);
		assertEquals(1, formulas.getFormulaIDByName("Children's dose"));
		assertEquals(-1, formulas.getFormulaIDByName("x' OR '1'='1"));
	}

	/** A screen on the older search bar, with the views the bar looks up (no layout holds them). */
	public static class OldSearchScreen extends BaseSearchActivity_bak {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			LinearLayout root = new LinearLayout(this);
			int[] buttons = { R.id.imgbtn_home, R.id.imgbtn_searchDropDown, R.id.imgbtn_search };
			for (int id : buttons) {
				ImageButton b = new ImageButton(this);
				b.setId(id);
				root.addView(b);
			}
			AutoCompleteTextView edit = new AutoCompleteTextView(this);
			edit.setId(R.id.actv_searchEdit);
			root.addView(edit);
			View panel = new View(this);
			panel.setId(R.id.history_panel);
			root.addView(panel);
			setContentView(root);
			super.onCreate(savedInstanceState);
		}
	}

	@Test
	public void olderSearchBar() throws Exception {
		// Three drugs, two of them starting with asp, so the wait below ends at two suggestions.
		jibo.execSQL("insert into DrugList values ('D1', 'Aspirin', 'A-CN'), ('D2', 'asparaginase', 'B-CN'), ('D3', 'Heparin', 'H-CN')");
		jibo.execSQL("insert into SearchDictionary values ('D1', 'aspirin'), ('D2', 'asparaginase'), ('D3', 'heparin')");
		final OldSearchScreen screen = Robolectric.buildActivity(OldSearchScreen.class).setup().get();
		final AutoCompleteTextView edit = screen.mSearchEdit;
		assertEquals(screen.getString(R.string.drug), edit.getHint().toString());
		// Typing gives the matching drug names from the reference database, sorted ignoring case.
		edit.setText("asp");
		Idle.until(new Callable<Boolean>() {
			public Boolean call() {
				// The lookup runs off the main thread; the wait ends once the suggestion adapter
				// holds both matches.
				return edit.getAdapter() instanceof AssociateAdapter && edit.getAdapter().getCount() == 2;
			}
		});
		// Sorted ignoring case, asparaginase comes before Aspirin.
		assertEquals(Arrays.asList("asparaginase", "Aspirin"), Arrays.asList(edit.getAdapter().getItem(0), edit.getAdapter().getItem(1)));

		// Picking "news" in the drop-down, then searching, opens the news search with the text.
		int from = TrackingTest.behaviorEvents().size();
		screen.findViewById(R.id.imgbtn_searchDropDown).performClick();
		// Item 1 of the drop-down is news, and its hint replaces the drug hint.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(screen.getString(R.string.hint_news), edit.getHint().toString());
		// The surrounding spaces are trimmed before the text goes into the intent and the tracking
		// event.
		edit.setText(" flu ");
		screen.findViewById(R.id.imgbtn_search).performClick();
		android.content.Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(NewsSearchActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("flu", next.getStringExtra(BaseSearchActivity_bak.SEARCH_TEXT));
		TrackingTest.awaitEvent(from, "News", "Search", "flu");

		// An empty field shows the stored keywords with the clear row last; picking that row clears them.
		edit.setText("");
		ListAdapter history = edit.getAdapter();
		assertTrue(history instanceof SearchHistoryAdapter);
		assertEquals(Arrays.asList("flu", screen.getString(R.string.clearhistory)), Arrays.asList(history.getItem(0), history.getItem(1)));
		// Position 1 is the clear row, since only one keyword is stored.
		edit.getOnItemClickListener().onItemClick(null, null, 1, 1);
		assertEquals(0, edit.getAdapter().getCount());
	}

	/** The older search bar whose lookup for "as" waits until the test lets it go. */
	public static class HeldSearchScreen extends OldSearchScreen {
		/**
		 * The latch is static and counted down once; after that, every await passes straight
		 * through.
		 */
		static final CountDownLatch held = new CountDownLatch(1);

		@Override
		public void getDrugNameByPinyin(String data, String local) {
			try {
				if (data.equals("as")) {
					// Holds the "as" lookup on its own thread until countDown, so the "aspi"
					// lookup finishes first.
					held.await();
				}
			} catch (InterruptedException e) {
			}
			super.getDrugNameByPinyin(data, local);
		}
	}

	@Test
	public void olderSearchBarShowsTheLastTextsDrugs() throws Exception {
		jibo.execSQL("insert into DrugList values ('D1', 'Aspirin', 'A-CN'), ('D2', 'asparaginase', 'B-CN')");
		jibo.execSQL("insert into SearchDictionary values ('D1', 'aspirin'), ('D2', 'asparaginase')");
		AutoCompleteTextView edit = Robolectric.buildActivity(HeldSearchScreen.class).setup().get().mSearchEdit;
		// typed quickly: the lookup for "as" is slower than the one for "aspi"
		edit.setText("as");
		edit.setText("aspi");
		// Gives the "aspi" lookup time to finish before the "as" lookup is released.
		Thread.sleep(300);
		HeldSearchScreen.held.countDown();
		Idle.forMillis(500);
		// Only Aspirin matches "aspi"; the "as" result would hold two rows, and because it
		// finishes later it is not shown.
		assertEquals(1, edit.getAdapter().getCount());
		assertEquals("Aspirin", edit.getAdapter().getItem(0));
	}
}
