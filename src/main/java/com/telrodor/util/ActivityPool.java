package com.telrodor.util;

import android.app.Activity;

import com.telrodor.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's open screens, kept by BaseActivity's lifecycle: one entry per screen class, and the
 * screen in front.
 */
public class ActivityPool {

	private static ActivityPool instance = new ActivityPool();

	private static Activity activityOnScreen;

	/** Open screens by class; a later screen of the same class replaces the earlier one. */
	public Map<Class<?>, BaseActivity> activityMap = new HashMap<Class<?>, BaseActivity>();

	/**
	 * Screens about to hand over to a screen outside BaseActivity (e.g. the feedback form). Their
	 * next stop is not taken for the app leaving the foreground; the mark is used up by that stop.
	 */
	public Map<Class<?>, Boolean> activityBlackList = new HashMap<Class<?>, Boolean>();

	public static ActivityPool getInstance() {
		return instance;
	}

	/** The screen last resumed, or null once it is destroyed. */
	public static Activity getActivityOnScreen() {
		return activityOnScreen;
	}

	public static void setActivityOnScreen(Activity activity) {
		activityOnScreen = activity;
	}

	public void add(BaseActivity activity) {
		activityMap.put(activity.getClass(), activity);
	}

	public void remove(BaseActivity activity) {
		if (activityMap.get(activity.getClass()) == activity) {
			activityMap.remove(activity.getClass());
		}
		if (activityOnScreen == activity) {
			activityOnScreen = null;
		}
	}

	/** Finishes every open screen. */
	public void finishAll() {
		for (BaseActivity activity : new ArrayList<BaseActivity>(activityMap.values())) {
			activity.finish();
		}
	}
}
