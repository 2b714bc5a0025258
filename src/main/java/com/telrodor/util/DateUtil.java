package com.telrodor.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/** The format of the stamps sent to the server, e.g. "2013-05-01 09:30:00". */
	public static String getCurrentFormat() {
		return "yyyy-MM-dd HH:mm:ss";
	}

	/** The current time in the given SimpleDateFormat pattern. */
	public static String getCurrent(String format) {
		return new SimpleDateFormat(format, Locale.US).format(new Date());
	}

	/** The current time in milliseconds. */
	public static long getCurrentLong() {
		return System.currentTimeMillis();
	}
}
