package com.telrodor.base.syncImage;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.telrodor.base.dynaImage.Utillocal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shows pictures from urls in ImageViews. A picture is downloaded once on a worker thread into
 * the file cache (see Utillocal), then decoded and set on the main thread.
 */
public class ImageLoader {

	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper());
	/** One download pool for the process; daemon threads so they never keep it alive. */
	private static ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageLoader");
			t.setDaemon(true);
			return t;
		}
	});
	/** The url each view should show last; a recycled list row may have been given a newer one. */
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public ImageLoader(Context context) {
		this.context = context.getApplicationContext();
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		imageViews.put(imageView, url);
		final File file = Utillocal.getCacheFile(context, url);
		if (file.exists()) {
			imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
			return;
		}
		imageView.setImageDrawable(null);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					download(url, file);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
						}
					}
				});
			}
		});
	}

	/** Writes to a temporary file first so a broken download never looks cached. */
	private static void download(String url, File file) throws Exception {
		file.getParentFile().mkdirs();
		File tmp = new File(file.getPath() + ".tmp" + Thread.currentThread().getId());
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new Exception("HTTP " + conn.getResponseCode() + " for " + url);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1)
					out.write(buf, 0, n);
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		tmp.renameTo(file);
	}
}
