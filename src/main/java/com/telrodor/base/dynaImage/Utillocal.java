package com.telrodor.base.dynaImage;

import android.content.Context;

import com.telrodor.GBApplication;

import java.io.File;

/**
 * Where ImageLoader keeps downloaded pictures: the app's cache dir, folder "images", one file
 * per url named by the url's hash.
 */
public class Utillocal {

	public static File getCacheFile(Context context, String url) {
		return new File(new File(context.getCacheDir(), "images"), String.valueOf(url.hashCode()));
	}

	/**
	 * The cached file of url, or null when url is empty or its picture has not been downloaded.
	 */
	public static String getLocalPath(String url) {
		if (url == null || url.length() == 0)
			return null;
		File file = getCacheFile(GBApplication.getInstance(), url);
		return file.exists() ? file.getAbsolutePath() : null;
	}
}
