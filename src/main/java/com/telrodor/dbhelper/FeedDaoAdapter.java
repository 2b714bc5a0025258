/*
 * Caches feeds in the Feed table of the app's database and reads them back through BaseSqlAdapter.
 * insertData binds all nineteen columns of a FeedEntity, and selectData builds a filtered query
 * with whereClause, then rebuilds each entity from its row.
 */
package com.telrodor.dbhelper;

import android.content.Context;
import android.database.Cursor;

import com.telrodor.data.entity.FeedEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The feed cache: the rows last received from the server, one per FeedKey.
 */
public class FeedDaoAdapter extends BaseSqlAdapter {

	public FeedDaoAdapter(Context context) {
		// The helper is always built at MySqlLiteHelper.VERSION, so this adapter opens the same
		// database as the other adapters.
		mDbHelper = new MySqlLiteHelper(context, MySqlLiteHelper.VERSION);
	}

	/**
	 * Stores the feed, replacing the cached row with the same FeedKey.
	 */
	public void insertData(FeedEntity feed) {
		// This overload lets an SQLException reach the caller. The column list and the values
		// array must stay in the same order, nineteen entries each, since values bind by position.
		excuteSql("insert or replace into Feed (FeedKey, Body, Title, ImageUrl, SourceUrl, "
				+ "SourceName, Summary, Type, CultureInfo, Remark, Layout, Sequence, DepartmentKey, "
				+ "DepartmentType, Reference, Tag, CreatedStamp, LastUpdatedStamp, State) "
				+ "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { feed.getFeedKey(), feed.getBody(), feed.getTitle(),
						feed.getImageUrl(), feed.getSourceUrl(), feed.getSourceName(),
						feed.getSummary(), feed.getType(), feed.getCultureInfo(), feed.getRemark(),
						feed.getLayout(), feed.getSequence(), feed.getDepartmentKey(),
						feed.getDepartmentType(), feed.getReference(), feed.getTag(),
						feed.getCreatedStamp(), feed.getLastUpdatedStamp(), feed.getState() });
	}

	/**
	 * The cached feeds whose columns equal the given values (all feeds for null), newest first.
	 */
	public List<FeedEntity> selectData(Map<String, String> wheres) {
		List<String> args = new ArrayList<String>();
		// whereClause appends to args in the same order as it writes each ?, so the array built
		// below binds correctly; a null map adds no where part.
		String sql = "select * from Feed" + whereClause(wheres, args)
				+ " order by CreatedStamp desc";
		List<FeedEntity> list = new ArrayList<FeedEntity>();
		Cursor c = getCursor(sql, args.toArray(new String[args.size()]));
		try {
			while (c.moveToNext()) {
				// Columns are found by name because the query uses select *, so the table's column
				// order does not matter here.
				FeedEntity feed = new FeedEntity(c.getString(c.getColumnIndex("FeedKey")));
				feed.setBody(c.getString(c.getColumnIndex("Body")));
				feed.setTitle(c.getString(c.getColumnIndex("Title")));
				feed.setImageUrl(c.getString(c.getColumnIndex("ImageUrl")));
				feed.setSourceUrl(c.getString(c.getColumnIndex("SourceUrl")));
				feed.setSourceName(c.getString(c.getColumnIndex("SourceName")));
				feed.setSummary(c.getString(c.getColumnIndex("Summary")));
				feed.setType(c.getString(c.getColumnIndex("Type")));
				feed.setCultureInfo(c.getString(c.getColumnIndex("CultureInfo")));
				feed.setRemark(c.getString(c.getColumnIndex("Remark")));
				feed.setLayout(c.getString(c.getColumnIndex("Layout")));
				feed.setSequence(c.getString(c.getColumnIndex("Sequence")));
				feed.setDepartmentKey(c.getString(c.getColumnIndex("DepartmentKey")));
				feed.setDepartmentType(c.getString(c.getColumnIndex("DepartmentType")));
				feed.setReference(c.getString(c.getColumnIndex("Reference")));
				feed.setTag(c.getString(c.getColumnIndex("Tag")));
				feed.setCreatedStamp(c.getString(c.getColumnIndex("CreatedStamp")));
				feed.setLastUpdatedStamp(c.getString(c.getColumnIndex("LastUpdatedStamp")));
				feed.setState(c.getString(c.getColumnIndex("State")));
				list.add(feed);
			}
		} finally {
			// Closing in finally frees the cursor even when a read throws; the helper itself stays
			// open.
			c.close();
		}
		// Returns an empty list, never null, when no row matches.
		return list;
	}
}
