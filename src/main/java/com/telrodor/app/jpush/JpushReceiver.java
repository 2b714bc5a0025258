/*
 * Handles JPush broadcasts by first copying fields from the message's JSON extras into the static
 * PushEnv fields, then branching on the intent action. Only the notification-received and
 * notification-opened actions have handling. A received notification is logged as a behaviour
 * event carrying the message id. An opened one is logged to Umeng and the behaviour tracker,
 * launches InitializeActivity with the raw payload, sets PushEnv.isOpened and reports the open
 * back to JPush. The parse runs before the branch, so the msgId sent by either branch belongs to
 * the current payload.
 */
package com.telrodor.app.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrodor.PushEnv;
import com.telrodor.activity.InitializeActivity;
import com.telrodor.app.userbehavior.UserBehaviorEntity;
import com.telrodor.app.userbehavior.UserBehaviorTracker;
import com.telrodor.common.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class JpushReceiver extends BroadcastReceiver {
	public static String TAG="JpushReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// EXTRA_EXTRA carries the custom JSON payload attached to the push.
		String pushContent=bundle.getString(JPushInterface.EXTRA_EXTRA);
		getExtras(pushContent);
		Log.i(TAG, "onReceive - tag" + pushContent);
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			// The message id goes in the third slot of the behaviour array; the first two are
			// null.
			UserBehaviorTracker.sendPost(context, new UserBehaviorEntity(TAG, "receive", new String[] { null, null, PushEnv.msgId }));
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			HashMap<String, String> map = new HashMap<String, String>();
	    	map.put("deviceToken", Util.getDeviceId(context));
	    	map.put("platform", "android");
	    	map.put("pID", PushEnv.msgId);
	    	MobclickAgent.onEvent(context, "PushEvent",map);
	    	UserBehaviorTracker.sendPost(context, new UserBehaviorEntity(TAG, "open", new String[] { null, null, PushEnv.msgId }));
			// FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a receiver's
			// non-Activity context.
			Intent i = new Intent(context, InitializeActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("pushContent", pushContent);
			i.putExtra("isNotification", true);
			PushEnv.isOpened = true;
			context.startActivity(i);
			JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}
	/**
	 * Resets the four PushEnv fields to empty strings, then copies values from the top-level JSON
	 * object, matching keys case-insensitively; nID fills PushEnv.id, and unknown keys are
	 * ignored. For example {"msgId":"7","pType":"2"} sets msgId "7" and pType "2" and leaves nType
	 * and id empty. Each value is read with getAsString, so it must be a JSON primitive. When
	 * Util.isEmpty reports the content empty, no reset happens and earlier values remain.
	 */
	private void getExtras(String pushContent) {
		if (!Util.isEmpty(pushContent)) {
			JsonParser jp = new JsonParser(); 
			JsonElement je = jp.parse(pushContent);
			JsonObject jo = je.getAsJsonObject();
			PushEnv.pType = "";
			PushEnv.nType = "";
			PushEnv.id = "";
			PushEnv.msgId = "";
			Set<Map.Entry<String, JsonElement>> set = jo.entrySet();
			Iterator<Map.Entry<String, JsonElement>> i = set.iterator();
			while (i.hasNext()) {
				Map.Entry<String, JsonElement> entry = i.next();
				String key = entry.getKey();
				String val = entry.getValue().getAsString();
				if ("pType".equalsIgnoreCase(key)) {
					PushEnv.pType = val;
				} else if ("nType".equalsIgnoreCase(key)) {
					PushEnv.nType = val;
				} else if ("nID".equalsIgnoreCase(key)) {
					PushEnv.id = val;
				} else if ("msgId".equalsIgnoreCase(key)) {
					PushEnv.msgId = val;
				}
			}
		}
	}
}
