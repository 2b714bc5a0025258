/*
 * Holds one reusable session object per reported label and uploads Open or End events for it
 * through UserBehaviorTracker.sendPost. getInstance resolves a context's class name, or a given
 * name, through BehaviorRegistry, then fetches or creates the shared instance and overwrites its
 * action. upload then stamps a time, derives a session id and posts. Callers must call getInstance
 * right before upload, because a shared instance holds whatever action the last getInstance set.
 */
package com.telrodor.app.userbehavior;

import android.content.Context;
import android.text.TextUtils;

import com.telrodor.GBApplication;
import com.telrodor.app.feed.FeedHomeActivity;
import com.telrodor.common.SharedPreferencesMgr;
import com.telrodor.common.Util;
import com.telrodor.util.ActivityPool;
import com.telrodor.util.ComparatorRepo;
import com.telrodor.util.DateUtil;
import com.telrodor.util.Logs;

import java.util.Map;
import java.util.TreeMap;

public class SessionInstance  {

	public static final int START = 0, END = 1, STOP = 2, RESUME = 3;
	public static final String STR_START = "Open";
	public static final String STR_stop = "End";
	private int action;// START, END, STOP or RESUME
	String strAction;
	String stringid;
	String sessionId;
	Long enter,exit;

	private long stoptime,resumetime;

	private Class clazz;

	public Context context;
	/**
	 * Maps each label to its instance. The empty label is never stored, so unregistered contexts
	 * get a fresh instance on each call.
	 */
	public static Map<String, SessionInstance> stringid_sessioninstan = new TreeMap<String, SessionInstance>(
			ComparatorRepo.stringKey);
	public String getStrAction() {
		return strAction;
	}
	public  void setStrAction(String strAction) {
		this.strAction = strAction;
	}
	
	public int getAction(){
		return action;
	}
	public void setAction(int action){
		this.action = action;
	}
	public static SessionInstance getInstance(Context activity, int action) {
		return getInstance(activity, action, null);
	}

	/**
	 * Example: FeedDetailActivity with START looks up Feed and returns the same instance as
	 * FeedHomeActivity. STOP and RESUME skip the registry, so the raw class name becomes the key
	 * and strAction becomes empty.
	 */
	public static SessionInstance getInstance(Context activity, int action, String name) {
		String stringidKey;
		if (name != null) {
			stringidKey = name;
		} else {
			stringidKey = activity.getClass().getName();
		}
		String thisaction = "";
		// Starting the app session also renews the login session identity, before any lookup.
		if(activity == GBApplication.getInstance() && action == START)
			sessionIdentity(activity);
		switch (action) {
		case START:
			stringidKey = BehaviorRegistry.loginRegistry.get(stringidKey);
			thisaction = STR_START;
			break;
		case END:
			thisaction = STR_stop;
			stringidKey = BehaviorRegistry.onstopRegistry.get(stringidKey);
			break;
		}
		if (stringidKey == null) // not registered
			stringidKey = "";
		SessionInstance instance = stringid_sessioninstan.get(stringidKey);
		if (instance == null) {
			instance = new SessionInstance(activity, stringidKey, action);
			if(!stringidKey.equals(""))
				stringid_sessioninstan.put(stringidKey, instance);
		}
		instance.setStrAction(thisaction);
		instance.setAction(action);
		return instance;
	}

	public SessionInstance(Context context, String stringid, int action) {
		this.stringid = stringid;
		this.action = action;
		this.context = context;
	}

	 public static String IS_APP_OPEN = "";
	 void upload(int action, Context context) {
	 // With IS_APP_OPEN empty, this skips only an App session whose strAction is empty, that is,
	 // one last fetched with STOP or RESUME.
	 if(!strAction.equals(IS_APP_OPEN) || !"App".equals(stringid)){
		record(action);
		 if(action == START){
		        MD5Producer producer = new MD5Producer( );
		        // The id hashes the user name joined with the start time. END below uses the
		        // current time instead, so an End event's id differs from its Open.
		        sessionId = producer.md5s(new SharedPreferencesMgr(context).getUserName()+enter);        
		 }else if(action == RESUME){
		        MD5Producer producer = new MD5Producer( );
		        sessionId = producer.md5s(new SharedPreferencesMgr(context).getUserName()+resumetime);        
		 }else if(STR_stop.equals(strAction)){
		        MD5Producer producer = new MD5Producer( );
		        sessionId = producer.md5s(new SharedPreferencesMgr(context).getUserName()+System.currentTimeMillis());        
		 }
			
		Logs.w(stringid+"_"+strAction+"_"+sessionId);
	        UserBehaviorTracker.sendPost(context, stringid,
					strAction, null, null, null, null,
					"" + sessionId);
	 }
	

	
	}

	 static void sessionIdentity(Context activity) {
		// The identity is the current time, an underscore and the device id, or the user name once
		// one is stored.
		if(TextUtils.isEmpty(SharedPreferencesMgr.getUserName()))
		UserBehaviorTracker.loginSessionIdentity = DateUtil.getCurrentLong()
				+ "_" + Util.getDeviceId(activity);
		else
			UserBehaviorTracker.loginSessionIdentity = DateUtil.getCurrentLong()
					+ "_" + SharedPreferencesMgr.getUserName();
			
	}

	 void record(int action) {
		long time = System.currentTimeMillis();
		switch (action) {
		case START:
			enter = time;
			break;
		case END:
			stoptime = time;
			break;
		case STOP:
			stoptime = time;
			break;
		case RESUME:
			resumetime = time;
			break;
		default:
		}
	}

	public void upload() {
		if (stringid != null && !stringid.equals(""))
		upload(getAction(),context);
	}
	void record(){
		record(getAction());
	}
	
	public static void sendEndPost(){
		getInstance(ActivityPool.getInstance().activityMap.get(FeedHomeActivity.class), END).upload();
		getInstance(GBApplication.getInstance(),SessionInstance.END).upload();
	}
}
