/*
 * Holds process-wide mutable static settings: a release flag, environment file names, service URLs
 * that start empty, and a push interval.
 */
package com.telrodor;

import java.util.ArrayList;
import java.util.List;

public class Config {

    public static boolean IS_RELEASE_VERSION = true;

    /**
     * An anonymous-subclass initializer fills the list with the test file first and the production
     * file second.
     */
    public static List<String> ENV_FILES = new ArrayList<String>() {
    	{
    		add("config-test.txt");
    		add("config-production.txt");
    	}
    };
    
    public static String URL = "";
    public static String JOURANLURL = "";
    public static long PushInterval = 1800000;
    public static String BEHAVIORURL = "";
    public static String HEALTHSERVICEURL = "";
    
    public static boolean IS_TESTIN = false;
}
