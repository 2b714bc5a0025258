package com.telrodor.common;

import com.telrodor.Config;

/**
 * Service addresses the screens pass to sendRequest, built from Config by init().
 */
public class SoapRes {

	public static String URLCustomer;
	public static String URLValidation;
	public static String URLRESEARCH;

	/**
	 * Called by GBApplication once Config is loaded.
	 */
	public static void init() {
		URLCustomer = Config.HEALTHSERVICEURL + "/Customer";
		URLValidation = Config.HEALTHSERVICEURL + "/Validation";
		URLRESEARCH = Config.JOURANLURL + "/Research";
	}
}
