package com.telrodor.app.research;

import android.app.Activity;
import android.content.Intent;

import com.telrodor.base.src.EntityObj;

/**
 * Opens a research item's detail screen.
 */
public class DetailItemClickListener {

	/**
	 * Starts PaperDetailActivity for the entity: extra "key" is its key, "from" and "search_text"
	 * carry where it was opened from and the search keyword (either may be null).
	 */
	public static void openResearch(Activity activity, EntityObj entity, String from, String searchText) {
		Intent intent = new Intent(activity, PaperDetailActivity.class);
		intent.putExtra("key", entity.key);
		intent.putExtra("from", from);
		intent.putExtra("search_text", searchText);
		activity.startActivity(intent);
	}
}
