package com.telrodor.app.umengfb;

import android.app.Activity;

import com.telrodor.common.SharedPreferencesMgr;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the feedback service's screen with what the feedback is about.
 */
public class UmengFB {

	/**
	 * @param title title of the item the feedback is about ("" when none)
	 * @param type  where it was opened from, e.g. "Feed" or "Other"
	 */
	public static void popFeedBack(String title, String type, Activity activity) {
		FeedbackAgent agent = new FeedbackAgent(activity);
		UserInfo info = new UserInfo();
		Map<String, String> contact = new HashMap<String, String>();
		contact.put("user", SharedPreferencesMgr.getUserName());
		info.setContact(contact);
		Map<String, String> remark = new HashMap<String, String>();
		remark.put("title", title);
		remark.put("type", type);
		info.setRemark(remark);
		agent.setUserInfo(info);
		agent.startFeedbackActivity();
	}
}
