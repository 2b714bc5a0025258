package com.telrodor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telrodor.PushEnv;
import com.telrodor.app.feed.FeedDetailActivity;
import com.telrodor.app.feed.FeedHomeActivity;
import com.telrodor.common.Util;
import com.telrodor.data.entity.FeedEntity;

import java.util.ArrayList;

/**
 * The launcher: opens the feed home, or, when started from a push notification (JpushReceiver
 * puts pushContent and isNotification and fills PushEnv), the pushed feed item.
 */
public class InitializeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
