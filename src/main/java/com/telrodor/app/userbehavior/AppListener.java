/*
 * Keeps the set of visible BaseActivity instances and ends the behavior sessions when that set
 * empties. removeInstance sends END for the last activity and then for the app, and remembers that
 * activity so handleResume can reopen both when it returns. PageActivity instances are never
 * tracked.
 */
package com.telrodor.app.userbehavior;

import com.telrodor.GBApplication;
import com.telrodor.activity.BaseActivity;
import com.telrodor.v4.pagerui.PageActivity;

import java.util.HashSet;
import java.util.Set;

public class AppListener {

	public static Set<BaseActivity> displayingActivitySum = new HashSet<BaseActivity>();
	public static BaseActivity activityOnKeyHome;

	public static void addInstance(BaseActivity acty) {
		if (displayingActivitySum != null) {
			if(acty instanceof PageActivity){
				return;
			}
			// A context reopened by ScreenBroadcast after screen-on is consumed here once instead
			// of being added to the visible set again.
			if(ScreenBroadcast.screencopy_HomeHandle.contains(acty))
				ScreenBroadcast.screencopy_HomeHandle.remove(acty);
			else
				displayingActivitySum.add(acty);
		}
	}

	public static void handleResume(BaseActivity acty) {
		if(activityOnKeyHome != null && activityOnKeyHome == acty){
			SessionInstance.getInstance(GBApplication.getInstance(),SessionInstance.START).upload();// reopen the app session
			SessionInstance.getInstance(acty, SessionInstance.START).upload();// reopen the acty session
			activityOnKeyHome = null;
		}
	}
	public static void removeInstance(BaseActivity acty) {
		if (displayingActivitySum != null) {

			displayingActivitySum.remove(acty);
			
			if (displayingActivitySum.size() == 0) {
				// Marks the app as left; ScreenBroadcast skips its screen-off and screen-on work
				// while this is set.
				activityOnKeyHome = acty;
				SessionInstance.getInstance(acty,SessionInstance.END).upload();// when acty onstop
				SessionInstance.getInstance(GBApplication.getInstance(),SessionInstance.END).upload(); // when home onstop
			}
		}
	}

	


}
