package com.telrodor.common;

import android.os.Environment;

/**
 * Names and folders shared across the app.
 */
public class Constant {

	/**
	 * Set before the app hands over to another app (dialer, mail, camera, gallery) so the return
	 * is not taken for a fresh start.
	 */
	public static boolean AD_IS_HIDE = false;

	/** Service name in the Jibo.svc addresses (Util.postUrl). */
	public static final String JiboService = "JiboService";

	/** Favourite kinds, stored as the Function of a UserFavorite record. */
	public static final String FAV_FEED = "Feed";
	public static final String FAV_NEWS = "News";
	public static final String FAV_PAPER = "Paper";
	public static final String FAV_DRUG = "Drug";
	public static final String FAV_CALC = "Calc";
	public static final String FAV_INTERACTION = "Interaction";

	/** Folder of the reference database jibo.db. */
	public static final String DATA_PATH_GBADATA = Environment.getExternalStorageDirectory() + "/jibo/gbadata";

	/** Folder where the manufacturers' zips are kept and unpacked (ContactManufactureDetail loads from it). */
	public static final String DATA_PATH_CONTACTMANUFACTURE = Environment.getExternalStorageDirectory() + "/jibo/contactManufacture";
}
