package com.telrodor.app.invite;

import java.util.List;
import java.util.Map;

/**
 * The phone's contacts loaded for the invite screen: one map a contact, keys
 * ContactSearchActivity.NAME and ContactSearchActivity.NUMBER.
 */
public class Data {

	public static List<Map<String, String>> info;
}
