/*
 * Holds one tracked event as string fields and exposes them only through getters. Every
 * constructor funnels into the four-argument one. That one copies the caller's category, screen,
 * event and params, then records the device and session context at that moment. setDetail can add
 * the target, referrer, tag and main item afterward, before UserBehaviorTracker queues the entity
 * for posting.
 */
package com.telrodor.app.userbehavior;

import com.telrodor.GBApplication;
import com.telrodor.common.SharedPreferencesMgr;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One behavior event. Besides what the caller gives (screen, event, up to eight customized
 * fields), it takes the device's local time and time zone, the culture, the client version, the
 * login session identity and the user when it is created.
 */
public class UserBehaviorEntity {

	private String activityCategory;
	private String activity;
	private String event;
	private String agent;
	private String ipAddress;
	private String mainKey;
	private String mainType;
	private String refer;
	private String requestData;
	private String tag;
	private String target;
	/**
	 * Always eight slots, and slots the caller does not fill stay null, so the matching
	 * getCustomizedField getters return null.
	 */
	private String[] customizedFields = new String[8];

	private String deviceLocalTime;
	private String deviceLocalTimeZone;
	private String cultureInfo;
	private String clientVersion;
	private String loginSessionIdentity;
	private String userIdentity;

	/**
	 * The eight-argument UserBehaviorTracker.sendPost uses this form, so the category and all
	 * customized fields stay null.
	 */
	public UserBehaviorEntity(String activity, String event) {
		this(null, activity, event, null);
	}

	/**
	 * The event stays null here, and only params fill the customized fields.
	 */
	public UserBehaviorEntity(String activity, String[] params) {
		this(null, activity, null, params);
	}

	public UserBehaviorEntity(String activity, String event, String[] params) {
		this(null, activity, event, params);
	}

	/**
	 * params fill customized fields 1 to 8 in order; entries past the eighth are dropped.
	 */
	public UserBehaviorEntity(String activityCategory, String activity,
			String event, String[] params) {
		this.activityCategory = activityCategory;
		this.activity = activity;
		this.event = event;
		if (params != null) {
			// Bounded by both lengths: three params fill slots 0 to 2 and leave 3 to 7 null. A
			// null entry in params is copied as null.
			for (int i = 0; i < params.length && i < customizedFields.length; i++) {
				customizedFields[i] = params[i];
			}
		}
		// The context is taken when the entity is built, not when it is sent, so an entity waiting
		// on the tracker's worker thread keeps the moment it was made.
		Date now = new Date();
		// Locale.US keeps the digits ASCII whatever the device language. The text carries no zone,
		// which is stored separately in deviceLocalTimeZone.
		deviceLocalTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
				.format(now);
		deviceLocalTimeZone = TimeZone.getDefault().getID();
		// A BCP 47 tag, such as en-US.
		cultureInfo = Locale.getDefault().toLanguageTag();
		clientVersion = GBApplication.versionName;
		// Read from the tracker's static field at construction, so it is null while that field has
		// never been assigned.
		loginSessionIdentity = UserBehaviorTracker.loginSessionIdentity;
		// Gives an empty string rather than null when no user name is stored.
		userIdentity = SharedPreferencesMgr.getUserName();
	}

	/** Sets the fields of UserBehaviorTracker's eight-argument sendPost. */
	void setDetail(String target, String refer, String tag, String mainType,
			String mainKey) {
		this.target = target;
		this.refer = refer;
		this.tag = tag;
		this.mainType = mainType;
		this.mainKey = mainKey;
	}

	public String getActivity() {
		return activity;
	}

	public String getActivityCategory() {
		return activityCategory;
	}

	public String getAgent() {
		return agent;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public String getCultureInfo() {
		return cultureInfo;
	}

	/**
	 * Getters 1 to 8 read array indexes 0 to 7.
	 */
	public String getCustomizedField1() {
		return customizedFields[0];
	}

	public String getCustomizedField2() {
		return customizedFields[1];
	}

	public String getCustomizedField3() {
		return customizedFields[2];
	}

	public String getCustomizedField4() {
		return customizedFields[3];
	}

	public String getCustomizedField5() {
		return customizedFields[4];
	}

	public String getCustomizedField6() {
		return customizedFields[5];
	}

	public String getCustomizedField7() {
		return customizedFields[6];
	}

	public String getCustomizedField8() {
		return customizedFields[7];
	}

	public String getDeviceLocalTime() {
		return deviceLocalTime;
	}

	public String getDeviceLocalTimeZone() {
		return deviceLocalTimeZone;
	}

	public String getEvent() {
		return event;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public String getLoginSessionIdentity() {
		return loginSessionIdentity;
	}

	public String getMainKey() {
		return mainKey;
	}

	public String getMainType() {
		return mainType;
	}

	public String getRefer() {
		return refer;
	}

	public String getRequestData() {
		return requestData;
	}

	public String getTag() {
		return tag;
	}

	public String getTarget() {
		return target;
	}

	public String getUserIdentity() {
		return userIdentity;
	}
}
