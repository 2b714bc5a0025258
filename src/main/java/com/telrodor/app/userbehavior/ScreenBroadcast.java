/*
 * Keeps two sets of contexts shared with AppListener: those whose sessions were ended at
 * screen-off, and those reopened at screen-on. AppListener.addInstance then consumes the reopened
 * ones. Both transitions are skipped while AppListener.activityOnKeyHome is set, because the home
 * path has already ended the sessions.
 */
package com.telrodor.app.userbehavior;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telrodor.GBApplication;
import com.telrodor.util.Logs;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Ends the open behavior sessions when the screen goes off and reopens them
 * when it comes back on.
 */
public class ScreenBroadcast extends BroadcastReceiver{

	/**
	 * Filled on screen-off with each context whose session was open, the application included, and
	 * drained on screen-on.
	 */
	public static Set<Context>  screenSilence = new HashSet<>();
	public static Set<Context>  screencopy_HomeHandle = new HashSet<>();

	@Override
	public void onReceive(Context context, Intent intent) {
		if(Intent.ACTION_SCREEN_OFF.equals(intent.getAction())){
			if(isAppRunning(context)){//app running
				if(AppListener.activityOnKeyHome == null){ // not at home screen
					for(Map.Entry<String,SessionInstance> en : SessionInstance.stringid_sessioninstan.entrySet() ){
						if(en.getValue().getAction() == SessionInstance.START){
							// The app session is skipped here and ended once after the loop, after
							// all activity sessions.
							if(!(en.getValue().context instanceof GBApplication))
								SessionInstance.getInstance(en.getValue().context,SessionInstance.END).upload();
							screenSilence.add(en.getValue().context);
						}
					}
					SessionInstance.getInstance(GBApplication.getInstance(),SessionInstance.END).upload();
				}
			}
		}else if(Intent.ACTION_SCREEN_ON.equals(intent.getAction())){
			Logs.i("================ screen on");
			if(AppListener.activityOnKeyHome == null){// not at home screen
				// The app session is reopened only if screen-off actually ended something.
				if(screenSilence.size() > 0)
					SessionInstance.getInstance(GBApplication.getInstance(),SessionInstance.START).upload();// reopen the app session
				for (Iterator<Context> iterator = screenSilence.iterator(); iterator.hasNext();) {
					Context contxt =  iterator.next();
					// Finished activities and non-activity contexts, such as the application, are
					// not reopened.
					if(contxt != null && contxt instanceof Activity && !(((Activity)contxt).isFinishing()))
						SessionInstance.getInstance(contxt,SessionInstance.START).upload();// reopen the acty session
				}
				screencopy_HomeHandle.addAll(screenSilence);
				screenSilence.clear();
			}
		}
	}

	
	
	
	private boolean isAppRunning(Context context ){
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		String MY_PKG_NAME = "com.api.android.GBApp"; 
		// Scans up to 100 tasks and reports the app as running only when some task has both its
		// top and base activity in the fixed package.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
		if (list != null && list.size() > 0) {
			for (ActivityManager.RunningTaskInfo taskinfo : list) {
				if (taskinfo.topActivity.getPackageName().equals(MY_PKG_NAME)
						&& taskinfo.baseActivity.getPackageName().equals(
								MY_PKG_NAME)) {
					return true;
				}
			}
		}
		return false;
	}

}
