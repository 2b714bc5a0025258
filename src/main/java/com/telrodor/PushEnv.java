/*
 * Keeps the last push message's details as process-wide statics, plus integer codes for the module
 * a push targets. resetPush clears only pushFlag and pushmodule and leaves the other fields as
 * they are.
 */
package com.telrodor;

import com.telrodor.base.src.EntityObj;

public class PushEnv {
	public static String id;
	public static String nType;
	public static String pType;
	public static String msgId;
	public static Boolean pushFlag = false;
	public static EntityObj	pushEntity;
	public static int pushmodule = -1;
	public static int newsCount = 0;
	public static String updateMsg = "";
	public static boolean isOpened = false;
	
	public static final String ENTITY_FIELD = "entity";
	public static final int News_MODULE = 0;
	public static final int RESEARCH_MODULE = 1;
	public static final int SECURE_MODULE = 2;
	public static final int SPECIALL_COLLECTION_MODULE = 3;
	public static final int VALIDATION_MODULE = 4;
	/**
	 * Browse, collection and setting all share 5, and safety alert and feed share 6, so pushmodule
	 * alone cannot tell these apart.
	 */
	public static final int RESEARCH_MODULE_BROWSE = 5;
	public static final int RESEARCH_MODULE_COLLECTION = 5;
	public static final int SETTING_MODULE = 5;
	public static final int SAFTYALERT_MODULE = 6;
	public static final int FEED_MODULE = 6;
	
	public static void resetPush(){
		pushFlag = null;
		pushmodule = -1;
	}

}
