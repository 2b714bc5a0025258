/*
 * Reads per-module update counts from a reply holding IsSuccess, ServerTime and Data.UpdateSummary
 * into a FeedRedPointEntity. It also stores ServerTime through SharedPreferencesMgr.
 */
package com.telrodor.net.async.parser;

import com.telrodor.common.SharedPreferencesMgr;
import com.telrodor.data.entity.FeedRedPointEntity;
import com.telrodor.net.async.BaseParser;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedRedPointParser extends BaseParser<FeedRedPointEntity> {
	private FeedRedPointEntity feed;
	private URL url;

	public FeedRedPointEntity parseJSON(String str) {
		FeedRedPointEntity redPoint = null;
		try {

			JSONObject root = new JSONObject(str);

			String Isok = root.getString("IsSuccess");
			if (!"true".equals(Isok) || "null".equals(root.optString("Data"))) {
				return null;
			}
			// ServerTime is saved before Data is read, so it is kept even when the counts fail to
			// parse. Each count is read with getInt after the entity is made, so a missing one
			// returns the entity with only the earlier counts set.
			String serverTime = root.getString("ServerTime");
			SharedPreferencesMgr.setRedSpotModuleDate(serverTime);
			JSONObject objData = root.getJSONObject("Data");
			JSONObject obj = objData.getJSONObject("UpdateSummary");
			redPoint = new FeedRedPointEntity();
			redPoint.setNews(obj.getInt("News"));
			redPoint.setAppNotice(obj.getInt("AppNotice"));
			redPoint.setSafetyAlert(obj.getInt("SafetyAlert"));
			redPoint.setJournalSubscription(obj.getInt("JournalSubscription"));
			redPoint.setGuideline(obj.getInt("Guideline"));
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return redPoint;
	}
}
