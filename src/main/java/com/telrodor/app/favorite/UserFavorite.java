/*
 * Keeps one user's favorites in a local table through FavoriteDao and mirrors them to a remote
 * preference service. Each change is written locally first, as a status-tagged row, and then
 * uploadRecord posts it as a one-item list on a background thread. syncRecord pulls the server's
 * records and merges each into the local table. readOriginalData copies favorites from older
 * tables into this store and uploads all rows. Instances share the static context, and each one
 * reads the user name once, when it is built.
 */
package com.telrodor.app.favorite;

import android.content.Context;
import android.text.TextUtils;

import com.telrodor.Config;
import com.telrodor.common.Constant;
import com.telrodor.common.DeviceInfo;
import com.telrodor.common.SharedPreferencesMgr;
import com.telrodor.common.Util;
import com.telrodor.data.entity.FavoriteEntity;
import com.telrodor.dbhelper.FavoritDataAdapter;
import com.telrodor.dbhelper.FavoriteDao;
import com.telrodor.dbhelper.SearchHistoryDao;
import com.telrodor.net.async.parser.FavoriteParser;
import com.telrodor.net.sync.PostRequest;
import com.telrodor.util.Logs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * this class defined userFavorite
 */
public class UserFavorite {

	/**
	 * Static, so each new instance replaces the context used by every instance for DeviceInfo and
	 * readOriginalData.
	 */
	private static Context context;
	private DeviceInfo deviceInfo;
	/**
	 * Values written to the Status column: created on save, updated or deleted by
	 * updateOrDelRecord, synced or deleted after a server merge.
	 */
	private String CREATED = "created";
	private String DELETED = "deleted";
	private String UPDATED = "updated";
	private String SYNCED = "synced";
	/**
	 * Read once, when the field is initialised, so a later login change is not seen by an existing
	 * instance.
	 */
	private String username = SharedPreferencesMgr.getUserName();
	private FavoriteDao dao;

	public UserFavorite(Context cont) {
		context = cont;

		if (dao == null) {
			dao = new FavoriteDao(context);
		}
	}

	/**
	 * save one record
	 */
	public void saveRecord(String key, String func, String val, String Id,
			String ref) {
		// Epoch milliseconds as a decimal string, stored as the row's Dealtime.
		String Dealtime = System.currentTimeMillis() + "";
		Map<String, String> map = new HashMap<String, String>();
		map.put("UserId", Id);
		map.put("GBPKey", key);
		map.put("Function", func);
		map.put("Value", val);
		map.put("Dealtime", Dealtime);
		map.put("Status", CREATED);
		map.put("Reference", ref);
		dao.insertData(map);
	}

	public void saveAndUploadRecord(String func, String val, String ref) {
		// The same random key goes into the local row and the upload, so the server record and the
		// local row share a key.
		String key = GetUUID();
		saveRecord(key, func, val, username, ref);
		uploadRecord(key, func, val, ref, "normal");
	}

	public Set<String> getInteractionRecord() {
		// FAV_INTERACTION is passed as both function and value, matching the single interaction
		// row that readOriginalData writes.
		return dao.selectInteractionData(Constant.FAV_INTERACTION,
				Constant.FAV_INTERACTION, username);
	}

	public void saveAndUploadRecord(String func, String val) {
		saveAndUploadRecord(func, val, "");

	}

	/**
	 * only update or delete the status of the local record
	 */
	public String updateOrDelRecord(String function, String value,
			boolean forupdate) {
		// if delete/update record, we will update record status
		Map<String, String> setMap = new HashMap<String, String>();
		// The row is flagged rather than removed, so a deletion can still be uploaded and matched
		// by key later.
		if (forupdate) {
			setMap.put("Status", UPDATED);
		} else {
			setMap.put("Status", DELETED);
		}
		Map<String, String> whereMap = new HashMap<String, String>();
		whereMap.put("UserId", username);
		whereMap.put("Function", function);
		whereMap.put("Value", value);
		// The key is read before the update with the same where map, so it belongs to the row
		// being flagged; delAndUploadRecord sends it with state "deleted".
		String key = dao.selectDataKey(whereMap);
		dao.updateData(setMap, whereMap);
		return key;
	}

	public boolean isExist(String function, String value) {
		Map<String, String> whereMap = new HashMap<String, String>();
		whereMap.put("UserId", username);
		whereMap.put("Function", function);
		whereMap.put("Value", value);
		return dao.selectDataExist(whereMap);
	}

	public void updateRecord(String function, String value) {
		updateOrDelRecord(function, value, true);
	}

	public void delAndUploadRecord(String function, String value) {
		String key = updateOrDelRecord(function, value, false);
		uploadRecord(key, function, value, "", "deleted");
	}

	/**
	 * set format data
	 */
	public Map<String, Object> setRecordsData(String key, String func,
			String val, String ref, String state, String writer) {
		Map<String, Object> maps = new HashMap<String, Object>();
		// Wraps the millisecond time in the JSON date form, e.g. 1234 gives "/Date(1234)/".
		maps.put("DeviceLocalLastUpdatedStamp",
				("/Date(" + System.currentTimeMillis()) + ")/");
		maps.put("Key", key);
		maps.put("PreferenceKey", func);
		maps.put("PreferenceValue", val);
		maps.put("Ref", ref);
		maps.put("State", state);
		maps.put("UserId", writer);
		return maps;
	}

	/**
	 * upload records to server
	 * */
	public void uploadRecord(final String key, final String func,
			final String val, final String ref, final String state) {
		// Created lazily on the first upload, from the static context.
		if (deviceInfo == null) {
			deviceInfo = new DeviceInfo(context);
		}

		// With no network nothing is sent and nothing retries here; the local row keeps its
		// status.
		if (deviceInfo.isNetWorkEnable()) {
			new Thread() {
				@Override
				public void run() {
					// Runs on its own thread so the caller is not blocked by the network call.
					uploadRecord(key, func, val, ref, state, username);
				}
			}.start();
		}
	}

	public void uploadRecord(String key, String func, String val, String ref,
			String status, String loginId) {

		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

		// Even a single record is wrapped in a list, because postData sends a batch.
		Map<String, Object> maps = setRecordsData(key, func, val, ref, status,
				loginId);
		dataList.add(maps);
		postData(dataList);
	}

	/**
	 * post request to server
	 */
	public void postData(List<Map<String, Object>> dataList) {
		String postData;
		String postUrl = Util.postUrl(Config.URL, Constant.JiboService,
				"UploadUserPreference");
		// Failures in posting or parsing are only logged; the caller is not told.
		try {
			postData = PostRequest.postRequestByList(postUrl, dataList);
			FavoriteParser parser = new FavoriteParser();
			parser.isResponseOk(postData);
		} catch (Exception e) {
			Logs.e(e.getMessage());
		}
	}

	public List syncRecentkey() {
		return dao.selectRecentKey();
	}

	public void syncAllRecords() {
		// Passes an empty preference key and an empty stamp.
		syncRecord("", "");
	}

	/**
	 * sync records from server
	 */
	public void syncRecord(String keys, String time) {
		String postData;
		String postUrl = Util.postUrl(Config.URL, Constant.JiboService,
				"QueryUserPreference");
		Map<String, Object> query = new HashMap<String, Object>();
		// Asks for deleted records too, so deletions on the server reach the local table as
		// DELETED rows.
		query.put("IncludeDeleted", true);
		query.put("LastSynchronizedStamp", time);
		query.put("PreferenceKey", keys);
		query.put("UserId", username);
		try {
			postData = PostRequest.postRequest(postUrl, query);
			FavoriteParser parser = new FavoriteParser();
			List<FavoriteEntity> favEntitylist = parser
					.parseJSONList(postData);
			// A null or empty result leaves the local table unchanged.
			if (favEntitylist != null && favEntitylist.size() > 0) {
				for (FavoriteEntity fav : favEntitylist) {
					syncDataRecord(fav);
				}
			}
		} catch (Exception e) {
			Logs.e(e.getMessage());
		}
	}

	public void syncDataRecord(FavoriteEntity fav) {

		Map<String, String> setmap = new HashMap<String, String>();
		setmap.put("UserId", fav.getUserId());
		setmap.put("Function", fav.getFunction());
		setmap.put("Value", fav.getValue());
		setmap.put("Reference", fav.getReference());
		// Every merged row is stamped with the local time of the merge, not with a server time.
		setmap.put("Synctime", System.currentTimeMillis() + "");

		// The local row of the record is the one with its key or, for a record without a key, the
		// one of its user, function and value; a deleted row counts too.
		Map<String, String> setwhere = new HashMap<String, String>();
		if (!Util.isEmpty(fav.getGBPKey())) {
			setmap.put("GBPKey", fav.getGBPKey());
			setwhere.put("GBPKey", fav.getGBPKey());
		} else {
			setwhere.put("UserId", fav.getUserId());
			setwhere.put("Function", fav.getFunction());
			setwhere.put("Value", fav.getValue());
		}
		// 1 means delete, other means normal save
		if ("1".equals(fav.getStatus()))
			setmap.put("Status", DELETED);
		else
			setmap.put("Status", SYNCED);

		// The row counts as existing when selectDataKey finds a non-empty key for the where map.
		boolean ifexist = !Util.isEmpty(dao.selectDataKey(setwhere));
		if (ifexist) {
			dao.updateData(setmap, setwhere);
		} else {
			// A server record without a key gets a new random key.
			if (!setmap.containsKey("GBPKey"))
				setmap.put("GBPKey", GetUUID());
			// Only new rows take the server's Dealtime; an existing row keeps its own.
			setmap.put("Dealtime", fav.getDealtime());
			dao.insertData(setmap);
		}
	}

	public void readOriginalData() {
		// Each map entry becomes a new CREATED row with a fresh key, a function constant, the
		// entry key as Value and the entry value in the UserId column.
		FavoritDataAdapter favoritAdpt = new FavoritDataAdapter(context);

		Map<String, String> papersmap = favoritAdpt
				.selectAllResearchCollection();

		Map<String, String> calcmap = favoritAdpt.selectAllTabCalc();
		Map<String, String> drugmap = favoritAdpt.selectAllTabDrug();
		Map<String, String> newsmap = favoritAdpt.selectAllNews();
		SearchHistoryDao searchHist = new SearchHistoryDao(context);
		Set<String> interactionHistory = searchHist.selectSearchHistory(context,
				"interaction", "1");

		for (String key : papersmap.keySet()) {
			saveRecord(GetUUID(), Constant.FAV_PAPER, key, papersmap.get(key),
					"");
		}
		for (String key : calcmap.keySet()) {
			saveRecord(GetUUID(), Constant.FAV_CALC, key, calcmap.get(key), "");
		}
		for (String key : drugmap.keySet()) {
			saveRecord(GetUUID(), Constant.FAV_DRUG, key, drugmap.get(key), "");
		}
		for (String key : newsmap.keySet()) {
			saveRecord(GetUUID(), Constant.FAV_NEWS, key, newsmap.get(key), "");
		}
		// interaction search history is stored as one record, its texts comma-separated as
		// getInteractionRecord reads them
		saveRecord(GetUUID(), Constant.FAV_INTERACTION,
				Constant.FAV_INTERACTION, username, TextUtils.join(",", interactionHistory));

		// Uploads every local row in one request, including the rows just written, before the
		// preference flag is set.
		List<Map<String, Object>> dataList = dao.selectAllRecords();
		postData(dataList);
		SharedPreferencesMgr.setFavoritorLog(true);
	}

	private String GetUUID() {
		// A fresh random UUID string for each record key.
		return UUID.randomUUID().toString();
	}
}
