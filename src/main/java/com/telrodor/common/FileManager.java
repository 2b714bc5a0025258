package com.telrodor.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telrodor.util.Logs;

import java.io.IOException;
import java.io.InputStream;

public class FileManager {

	/**
	 * Decodes an image from the assets, e.g. "images/certification.jpg". Returns null when it
	 * cannot be read.
	 */
	public static Bitmap getImageFromAssetFile(Context context, String fileName) {
		Bitmap image = null;
		try {
			InputStream is = context.getAssets().open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			Logs.e("asset " + fileName + ": " + e.getMessage());
		}
		return image;
	}
}
