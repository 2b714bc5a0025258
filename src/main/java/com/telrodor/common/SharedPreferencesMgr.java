/*
 * Keeps the user's profile, sponsor and invite code, licence checks, side-menu badge state and a
 * few flags as key-value pairs. Each value kind has one private get/set pair over the shared
 * static SharedPreferences. Each public accessor names its key inline and calls that pair, so a
 * value's key lives only in its own accessor lines.
 */
package com.telrodor.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings and state, kept in one SharedPreferences file. The constructor (called by
 * GBApplication) opens the file; the static getters and setters use it after that. Strings default
 * to "", numbers to 0 and flags to false.
 */
public class SharedPreferencesMgr {

	/**
	 * Changing this name makes the app read a new, empty file, so every stored value falls back to
	 * its default.
	 */
	private static final String FILE_NAME = "gbapp_settings";

	/**
	 * Static and assigned only by the constructor, so every accessor needs an instance to have
	 * been created first; until then sp is null.
	 */
	private static SharedPreferences sp;

	public SharedPreferencesMgr(Context context) {
		// Uses the application context so the preferences hold no Activity. Constructing again
		// just reopens the same file.
		sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	private static String getString(String key) {
		// A missing key reads as an empty string, never null, so callers can compare with ""
		// directly.
		return sp.getString(key, "");
	}

	private static void setString(String key, String value) {
		// commit writes to disk before returning and blocks the calling thread. Each setter makes
		// its own edit, so setting five keys means five separate writes.
		sp.edit().putString(key, value).commit();
	}

	private static boolean getBoolean(String key) {
		return sp.getBoolean(key, false);
	}

	private static void setBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	private static int getInt(String key) {
		return sp.getInt(key, 0);
	}

	private static void setInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	// user profile
	public static String getUserName() { return getString("UserName"); }
	public static String getUserID() { return getString("UserID"); }
	public static String getGBName() { return getString("GBName"); }
	public static String getDept() { return getString("Dept"); }
	/**
	 * Keys are case-sensitive literals that must match between a getter and its setter, as "Dept"
	 * does here; a typo makes the getter read the default.
	 */
	public static void setDept(String value) { setString("Dept", value); }
	public static String getHospitalName() { return getString("HospitalName"); }
	public static String getGeo() { return getString("Geo"); }
	public static String getContactNb() { return getString("ContactNb"); }

	// sponsor and invite code
	public static String getSponsorName() { return getString("SponsorName"); }
	public static String getSponsorTag() { return getString("SponsorTag"); }
	public static String getInviteCode() { return getString("InviteCode"); }
	/**
	 * Util.setInvitecodeExperied writes "" here when the expiry date is empty, unreadable or
	 * already past.
	 */
	public static void setInviteCode(String value) { setString("InviteCode", value); }
	public static String getInviteCodeExpiredDate() { return getString("InviteCodeExpiredDate"); }
	/**
	 * Kept as the text it was given; nothing here parses or checks it.
	 */
	public static void setInviteCodeExpiredDate(String value) { setString("InviteCodeExpiredDate", value); }

	// licence validation: status ("Valid" when checked), key and photo of each document
	public static String getCheckedPhone() { return getString("CheckedPhone"); }
	public static void setCheckedPhone(String value) { setString("CheckedPhone", value); }
	public static String getCheckedCertificate() { return getString("CheckedCertificate"); }
	public static void setCheckedCertificate(String value) { setString("CheckedCertificate", value); }
	public static String getCheckedLicence() { return getString("CheckedLicence"); }
	public static void setCheckedLicence(String value) { setString("CheckedLicence", value); }
	public static void setCheckedPhoneKey(String value) { setString("CheckedPhoneKey", value); }
	public static String getCheckedCertificateKey() { return getString("CheckedCertificateKey"); }
	public static void setCheckedCertificateKey(String value) { setString("CheckedCertificateKey", value); }
	public static String getCheckedLicenceKey() { return getString("CheckedLicenceKey"); }
	public static void setCheckedLicenceKey(String value) { setString("CheckedLicenceKey", value); }
	public static String getCertificatePhoto() { return getString("CertificatePhoto"); }
	/**
	 * Stores only the photo's file path; the image file itself lives outside this preferences
	 * file.
	 */
	public static void saveCertificatePhoto(String path) { setString("CertificatePhoto", path); }
	public static String getLicensePhoto() { return getString("LicensePhoto"); }
	public static void saveLicensePhoto(String path) { setString("LicensePhoto", path); }

	// red dots of the side menu
	public static boolean getRedSpotNews() { return getBoolean("RedSpotNews"); }
	public static void setRedSpotNews(boolean value) { setBoolean("RedSpotNews", value); }
	public static int getRedSpotNewsNum() { return getInt("RedSpotNewsNum"); }
	public static void setRedSpotNewsNum(int value) { setInt("RedSpotNewsNum", value); }
	public static boolean getRedSpotPaper() { return getBoolean("RedSpotPaper"); }
	public static void setRedSpotPaper(boolean value) { setBoolean("RedSpotPaper", value); }
	public static int getRedSpotJournalNum() { return getInt("RedSpotJournalNum"); }
	public static void setRedSpotJournalNum(int value) { setInt("RedSpotJournalNum", value); }
	public static boolean getRedSpotDrugAlert() { return getBoolean("RedSpotDrugAlert"); }
	public static void setRedSpotDrugAlert(boolean value) { setBoolean("RedSpotDrugAlert", value); }
	public static void setDrugAlertsUpdateCount(int value) { setInt("DrugAlertsUpdateCount", value); }
	public static boolean getRedSpotSurvey() { return getBoolean("RedSpotSurvey"); }
	public static void setRedSpotSurvey(boolean value) { setBoolean("RedSpotSurvey", value); }
	/**
	 * A free-form string: no date format is checked or enforced here.
	 */
	public static String getRedSpotModuleDate() { return getString("RedSpotModuleDate"); }
	public static void setRedSpotModuleDate(String value) { setString("RedSpotModuleDate", value); }

	// other state
	public static boolean getPushIsLock() { return getBoolean("PushIsLock"); }
	public static void setPushIsLock(boolean value) { setBoolean("PushIsLock", value); }
	public static void setLeftMenuOpen(boolean value) { setBoolean("LeftMenuOpen", value); }
	public static boolean getFavoritorLog() { return getBoolean("FavoritorLog"); }
	public static void setFavoritorLog(boolean value) { setBoolean("FavoritorLog", value); }
}
