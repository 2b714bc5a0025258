package com.telrodor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telrodor.PushEnv;
import com.telrodor.app.favorite.UserFavorite;
import com.telrodor.app.feed.FeedDetailActivity;
import com.telrodor.app.feed.FeedHomeActivity;
import com.telrodor.common.SharedPreferencesMgr;
import com.telrodor.common.Util;
import com.telrodor.data.entity.FeedEntity;

import java.util.ArrayList;

/**
 * The launcher: starts the favourites sync, then opens the feed home, or, when started from a push
 * notification (JpushReceiver puts pushContent and isNotification and fills PushEnv), the pushed
 * feed item.
 */
public class InitializeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A stored user's favourites are synced, after the one-time migration of the old ones; off
		// the main thread, as their requests are synchronous.
		if (!Util.isEmpty(SharedPreferencesMgr.getUserName())) {
			final UserFavorite favorite = new UserFavorite(getApplicationContext());
			new Thread() {
				@Override
				public void run() {
					if (!SharedPreferencesMgr.getFavoritorLog()) {
						favorite.readOriginalData();
					}
					favorite.syncAllRecords();
				}
			}.start();
		}
		Intent intent;
		// JpushReceiver fills PushEnv only from a non-empty pushContent.
		if (getIntent().getBooleanExtra("isNotification", false)
				&& !Util.isEmpty(getIntent().getStringExtra("pushContent"))) {
			// FeedDetailActivity appends the item PushEnv.id to the (empty) list and fetches it.
			intent = new Intent(this, FeedDetailActivity.class);
			intent.putExtra("pushFeedDetail", true);
			intent.putExtra("news_position", 0);
			intent.putParcelableArrayListExtra("news_list", new ArrayList<FeedEntity>());
		} else {
			intent = new Intent(this, FeedHomeActivity.class);
		}
		startActivity(intent);
		finish();
	}
}
