package com.telrodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telrodor.activity.InitializeActivity;
import com.telrodor.app.favorite.UserFavorite;
import com.telrodor.common.Constant;
import com.telrodor.common.SharedPreferencesMgr;
import com.telrodor.data.entity.FavoriteEntity;
import com.telrodor.data.entity.SearchHistoryEntity;
import com.telrodor.dbhelper.FavoriteDao;
import com.telrodor.dbhelper.SearchHistoryDao;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import backend.StandInServer;

/**
 * Favourites (save and upload, delete and upload, sync from the server, migration of the
 * old favourite tables) and the status rules of UserFavorite rows.
 */
@RunWith(AppTestRunner.class)
public class UserFavoriteTest {

	private StandInServer server;
	private Application app;
	/** Each test has its own user, as the server keeps favourites for the whole run. */
	private String user;
	private NetworkInfo network;

	@Before
	public void setUp() {
		server = StandInServer.ensureStarted(AppTestRunner.PORT);
		app = RuntimeEnvironment.getApplication();
		user = "doc-" + UUID.randomUUID();
		network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		app.getSharedPreferences("gbapp_settings", Context.MODE_PRIVATE).edit().putString("UserName", user).commit();
	}

	/** The offline test takes the network away; the next test must find it again. */
	@After
	public void restoreNetwork() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
	}

	@Test
	public void savedAndDeletedFavouritesUploadAndSyncToAnotherDevice() throws Exception {
		UserFavorite fav = new UserFavorite(app);
		fav.saveAndUploadRecord(Constant.FAV_DRUG, "D1", "aspirin");
		fav.saveAndUploadRecord(Constant.FAV_PAPER, "P1");
		assertTrue(fav.isExist(Constant.FAV_DRUG, "D1"));
		List<JSONObject> sent = waitForUploads(2);
		JSONObject drug = find(sent, "D1");
		assertEquals(row("D1").get("GBPKey"), drug.getString("Key"));
		assertEquals("Drug", drug.getString("PreferenceKey"));
		assertEquals("aspirin", drug.getString("Ref"));
		assertEquals("normal", drug.getString("State"));

		fav.delAndUploadRecord(Constant.FAV_PAPER, "P1");
		assertFalse(fav.isExist(Constant.FAV_PAPER, "P1"));
		JSONObject deleted = waitForUploads(3).get(2);
		assertEquals("deleted", deleted.getString("State"));
		assertEquals(row("P1").get("GBPKey"), deleted.getString("Key"));

		// Another device of the same user: nothing stored, then a full sync.
		new FavoriteDao(app).delete("UserFavorite", null, null);
		fav.syncAllRecords();
		JSONObject query = new JSONObject(last(server.events("/Jibo.svc"))).getJSONObject("RequestDetail");
		assertEquals(user, query.getString("UserId"));
		assertTrue(query.getBoolean("IncludeDeleted"));
		assertEquals(drug.getString("Key"), row("D1").get("GBPKey"));
		assertEquals("synced", row("D1").get("Status"));
		assertEquals("aspirin", row("D1").get("Reference"));
		assertTrue(fav.isExist(Constant.FAV_DRUG, "D1"));
		assertEquals("deleted", row("P1").get("Status"));
		assertFalse("a favourite deleted elsewhere stays deleted", fav.isExist(Constant.FAV_PAPER, "P1"));
	}

	/** created, updated and synced rows count as favourites, deleted ones don't; rows are per user. */
	@Test
	public void statusRulesDecideWhatCountsAsFavourite() throws Exception {
		UserFavorite fav = new UserFavorite(app);
		fav.saveRecord("k1", Constant.FAV_DRUG, "St John's wort", user, "");
		assertEquals("created", row("St John's wort").get("Status"));
		assertTrue(fav.isExist(Constant.FAV_DRUG, "St John's wort"));
		fav.updateRecord(Constant.FAV_DRUG, "St John's wort");
		assertEquals("updated", row("St John's wort").get("Status"));
		assertTrue(fav.isExist(Constant.FAV_DRUG, "St John's wort"));
		assertEquals("k1", fav.updateOrDelRecord(Constant.FAV_DRUG, "St John's wort", false));
		assertEquals("deleted", row("St John's wort").get("Status"));
		assertFalse(fav.isExist(Constant.FAV_DRUG, "St John's wort"));
		assertFalse("another function is another favourite", fav.isExist(Constant.FAV_CALC, "St John's wort"));

		// A server record with the key of a local row replaces it rather than adding one.
		fav.saveRecord("k2", Constant.FAV_CALC, "C7", user, "");
		fav.syncDataRecord(entity("k2", Constant.FAV_CALC, "C7", "0"));
		assertEquals("synced", row("C7").get("Status"));
		assertEquals(1, count("C7"));
		// A server record without a key gets one of its own.
		fav.syncDataRecord(entity("", Constant.FAV_CALC, "C8", "0"));
		assertEquals(36, row("C8").get("GBPKey").length());
		// The next sync finds that row again, and a deletion on the server reaches it.
		fav.syncDataRecord(entity("", Constant.FAV_CALC, "C8", "1"));
		assertEquals(1, count("C8"));
		assertFalse(fav.isExist(Constant.FAV_CALC, "C8"));

		// Favourites belong to the user who saved them.
		fav.saveRecord("k3", Constant.FAV_NEWS, "N1", "someone-else", "");
		assertFalse(fav.isExist(Constant.FAV_NEWS, "N1"));
	}

	/** Without a network the favourite is kept locally and not sent; the next full upload sends it. */
	@Test
	public void offlineSaveIsKeptAndMigrationUploadsEverythingOnce() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		UserFavorite fav = new UserFavorite(app);
		fav.saveAndUploadRecord(Constant.FAV_FEED, "F05");
		assertTrue(fav.isExist(Constant.FAV_FEED, "F05"));
		Idle.forMillis(300);
		assertEquals(0, uploads().size());

		// The old favourite tables and the interaction search history of an earlier version.
		FavoriteDao dao = new FavoriteDao(app);
		dao.excuteSql("insert into NewsCollection (newsId, userName) values (?,?)", new Object[] { "N1", user });
		dao.excuteSql("insert into ResearchCollection (researchId, userName) values (?,?)", new Object[] { "R1", user });
		dao.excuteSql("insert into TabCalc (calcId, userName) values (?,?)", new Object[] { "C1", user });
		dao.excuteSql("insert into TabDrug (drugId, userName) values (?,?)", new Object[] { "D1", user });
		SearchHistoryDao history = new SearchHistoryDao(app);
		for (String drug : new String[] { "warfarin", "aspirin" }) {
			SearchHistoryEntity entry = new SearchHistoryEntity();
			entry.setCategory("interaction");
			entry.setTitle(drug);
			entry.setIsLatest("1");
			history.insertSearchHistory(app, entry);
		}

		// Two starts of the launcher: the first migrates the old favourites, each one syncs.
		for (int start = 1; start <= 2; start++) {
			Robolectric.buildActivity(InitializeActivity.class).setup();
			waitForSyncs(start);
		}
		assertTrue(fav.isExist(Constant.FAV_NEWS, "N1"));
		assertTrue(fav.isExist(Constant.FAV_PAPER, "R1"));
		assertTrue(fav.isExist(Constant.FAV_CALC, "C1"));
		assertTrue(fav.isExist(Constant.FAV_DRUG, "D1"));
		assertEquals(new HashSet<String>(Arrays.asList("warfarin", "aspirin")), fav.getInteractionRecord());
		assertTrue(app.getSharedPreferences("gbapp_settings", Context.MODE_PRIVATE).getBoolean("FavoritorLog", false));

		// One upload, once, holds every stored row, the offline one included.
		List<JSONObject> sent = uploads();
		assertEquals(6, sent.size());
		assertEquals(row("F05").get("GBPKey"), find(sent, "F05").getString("Key"));
		assertEquals("created", find(sent, "N1").getString("State"));
		assertEquals(user, find(sent, "R1").getString("UserId"));
	}

	// ------------------------------------------------------------------ helpers

	private FavoriteEntity entity(String key, String function, String value, String status) {
		FavoriteEntity e = new FavoriteEntity();
		e.setUserId(user);
		e.setReference("");
		e.setGBPKey(key);
		e.setFunction(function);
		e.setValue(value);
		e.setStatus(status);
		e.setDealtime("1700000000000");
		return e;
	}

	/** The stored row of the value (the first one). */
	private Map<String, String> row(String value) {
		Cursor c = new FavoriteDao(app).getCursor("select * from UserFavorite where Value = ?", new String[] { value });
		Map<String, String> row = new HashMap<String, String>();
		if (c.moveToFirst()) {
			for (int i = 0; i < c.getColumnCount(); i++) {
				row.put(c.getColumnName(i), c.getString(i));
			}
		}
		c.close();
		return row;
	}

	private int count(String value) {
		Cursor c = new FavoriteDao(app).getCursor("select * from UserFavorite where Value = ?", new String[] { value });
		int n = c.getCount();
		c.close();
		return n;
	}

	private static String last(List<String> list) {
		return list.get(list.size() - 1);
	}

	/** The favourites of this test's user that the app uploaded, in order. */
	private List<JSONObject> uploads() throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (String body : server.events("/Jibo.svc")) {
			Object detail = new JSONObject(body).opt("RequestDetail");
			if (detail instanceof JSONArray && body.contains(user)) {
				for (int i = 0; i < ((JSONArray) detail).length(); i++) {
					found.add(((JSONArray) detail).getJSONObject(i));
				}
			}
		}
		return found;
	}

	private List<JSONObject> waitForUploads(final int count) throws Exception {
		Idle.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return uploads().size() >= count;
			}
		});
		return uploads();
	}

	/** Waits for the count of full syncs (QueryUserPreference) asked for this test's user. */
	private void waitForSyncs(final int count) throws Exception {
		Idle.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				int syncs = 0;
				for (String body : server.events("/Jibo.svc")) {
					if (body.contains("\"IncludeDeleted\"") && body.contains(user)) {
						syncs++;
					}
				}
				return syncs >= count;
			}
		});
	}

	private static JSONObject find(List<JSONObject> sent, String value) throws Exception {
		for (JSONObject item : sent) {
			if (value.equals(item.getString("PreferenceValue"))) {
				return item;
			}
		}
		throw new AssertionError("no upload of " + value);
	}
}
