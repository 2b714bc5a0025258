package com.telrodor.util.tips;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.api.android.GBApp.R;

/**
 * Shows a screen's tips overlay (the view R.id.mask) until the user closes it; closing is
 * remembered in SharedPreferences per screen and tip segment.
 */
public class TipHelper {

	private static final String PREFS = "tips";
	private static SharedPreferences prefs;
	private static String key;
	private static View tipView;

	/** Makes segment n of the activity's tips the current ones. */
	public static void registerTips(Activity activity, int segment) {
		prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		key = activity.getClass().getName() + "." + segment;
		tipView = activity.findViewById(R.id.mask);
	}

	/** Shows the registered tips unless they were closed before. */
	public static void runSegments(Activity activity) {
		tipView.setVisibility(prefs.getBoolean(key, true) ? View.VISIBLE : View.GONE);
	}

	/**
	 * Marks the registered tips: show says whether they appear again on this screen, remember
	 * keeps that choice for later visits.
	 */
	public static void sign(boolean show, boolean remember) {
		if (remember)
			prefs.edit().putBoolean(key, show).commit();
	}

	/** Hides the tips now. */
	public static void disableTipViewOnScreenVisibility() {
		tipView.setVisibility(View.GONE);
	}
}
