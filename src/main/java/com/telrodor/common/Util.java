package com.telrodor.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Base64;

import com.telrodor.util.Logs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

	/** Server stamps come as "/Date(1357000000000)/", optionally with a zone: "/Date(1357000000000+0800)/". */
	private static final Pattern SERVER_STAMP = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");

	/** Longest side, in pixels, of a photo prepared for upload. */
	private static final int UPLOAD_MAX_SIDE = 1280;

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * Same form as HttpInvoker's three-part url: base + "?service=" + service + "&method=" + method.
	 */
	public static String postUrl(String base, String service, String method) {
		return base + "?service=" + service + "&method=" + method;
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Milliseconds of a server stamp, as text: "/Date(1234)/" gives "1234"; a plain
	 * "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" date is read in the device's zone.
	 */
	public static String getTimeStamp(String date) throws ParseException {
		if (date == null) {
			throw new ParseException("no date", 0);
		}
		Matcher m = SERVER_STAMP.matcher(date.trim());
		if (m.matches()) {
			return m.group(1);
		}
		String format = date.trim().length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
		return String.valueOf(new SimpleDateFormat(format, Locale.US).parse(date.trim()).getTime());
	}

	/**
	 * Clears the stored invite code, so the app falls back to the standard edition, when its expiry
	 * date (a server stamp, see getTimeStamp) is empty, can't be read or has passed.
	 */
	public static void setInvitecodeExperied(String date) {
		try {
			if (isEmpty(date) || Long.parseLong(getTimeStamp(date)) < System.currentTimeMillis()) {
				SharedPreferencesMgr.setInviteCode("");
			}
		} catch (ParseException | NumberFormatException e) {
			Logs.e("invite code expiry date: " + date);
			SharedPreferencesMgr.setInviteCode("");
		}
	}

	/**
	 * Writes a JPEG copy of the photo, scaled down so its longest side is at most 1280 pixels, to
	 * the cache folder and returns the copy's path.
	 */
	public static String compressImage(String path, Context context) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / sample > UPLOAD_MAX_SIDE) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) { // not a picture: sent as it is
			return path;
		}
		File out = new File(context.getCacheDir(), "upload_" + new File(path).getName() + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.close();
		} catch (IOException e) {
			Logs.e("compressImage: " + e.getMessage());
		}
		bitmap.recycle();
		return out.getPath();
	}

	/**
	 * The file's bytes as one line of Base64, ready to go into a JSON string. An unreadable file
	 * gives "".
	 */
	public static String fileBase64(String path) {
		try {
			InputStream in = new FileInputStream(path);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				bos.write(buf, 0, n);
			}
			in.close();
			return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			Logs.e("fileBase64: " + e.getMessage());
			return "";
		}
	}

	/** True when the active network is mobile data. */
	public static boolean isMobile(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/** The bitmap scaled to exactly newWidth x newHeight. */
	public static Bitmap zoomImage(Bitmap bitmap, int newWidth, int newHeight) {
		Matrix matrix = new Matrix();
		matrix.postScale((float) newWidth / bitmap.getWidth(), (float) newHeight / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
