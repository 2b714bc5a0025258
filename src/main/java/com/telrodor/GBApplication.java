package com.telrodor;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.StrictMode;

import com.api.android.GBApp.R;
import com.telrodor.activity.BaseActivity;
import com.telrodor.app.userbehavior.BehaviorPost;
import com.telrodor.app.userbehavior.ScreenBroadcast;
import com.telrodor.app.userbehavior.SessionInstance;
import com.telrodor.common.DeviceInfo;
import com.telrodor.common.SharedPreferencesMgr;
import com.telrodor.common.SoapRes;
import com.telrodor.common.Util;
import com.telrodor.net.AsyncHttpRequest;
import com.telrodor.net.HttpInvoker;
import com.telrodor.util.Logs;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class GBApplication extends Application {

	private static GBApplication instance;

	/** versionName of the installed package, shown in the settings list. */
	public static String versionName = "";

	private RequestClient client;

	public static GBApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Some screens post from the main thread (the home's red dots, search suggestions, the
		// detail's page fetch), as apps of this age did.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		// Sharing hands a file:// picture to other apps, which newer systems refuse by default.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logs.e(e.getMessage());
		}
		loadConfig(Config.ENV_FILES.get(Config.IS_RELEASE_VERSION ? 1 : 0));
		SoapRes.init();
		new SharedPreferencesMgr(this);
		DeviceInfo.instance = new DeviceInfo(this);
		client = new RequestClient();

		BehaviorPost.deviceId = Util.getDeviceId(this);
		BehaviorPost.deviceInfo = Build.MANUFACTURER + " " + Build.MODEL;
		BehaviorPost.oSInfo = "Android " + Build.VERSION.RELEASE;

		// Screen on and off can only be received by a receiver registered at run time (system
		// broadcasts still reach a receiver that is not exported).
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(new ScreenBroadcast(), filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(new ScreenBroadcast(), filter);
		}

		// Opens the app session; this also renews the login session identity the screens' sessions carry.
		SessionInstance.getInstance(this, SessionInstance.START).upload();
	}

	/**
	 * Reads the settings file (java.util.Properties) from the assets into Config. Keys missing
	 * from the file keep Config's values.
	 */
	private void loadConfig(String assetName) {
		Properties p = new Properties();
		try {
			InputStream in = getAssets().open(assetName);
			p.load(in);
			in.close();
		} catch (IOException e) {
			Logs.e("config " + assetName + ": " + e.getMessage());
		}
		Config.URL = p.getProperty("URL", Config.URL);
		Config.JOURANLURL = p.getProperty("JOURANLURL", Config.JOURANLURL);
		Config.HEALTHSERVICEURL = p.getProperty("HEALTHSERVICEURL", Config.HEALTHSERVICEURL);
		Config.BEHAVIORURL = p.getProperty("BEHAVIORURL", Config.BEHAVIORURL);
		if (!Util.isEmpty(p.getProperty("PushInterval"))) {
			Config.PushInterval = Long.parseLong(p.getProperty("PushInterval").trim());
		}
		if (!Util.isEmpty(p.getProperty("IS_TESTIN"))) {
			Config.IS_TESTIN = Boolean.parseBoolean(p.getProperty("IS_TESTIN").trim());
		}
	}

	public RequestClient getClient() {
		return client;
	}

	/**
	 * Column ids of the view history: the position of the column's name (as shown in the app) in
	 * drug, calculator, news, research, feed; -1 for any other name.
	 */
	public int getColID(String name) {
		int[] columns = { R.string.drug, R.string.calculator, R.string.news, R.string.research, R.string.feed };
		for (int i = 0; i < columns.length; i++) {
			if (getString(columns[i]).equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Runs the app's requests (AsyncHttpRequest) on worker threads.
	 */
	public static class RequestClient {

		private ExecutorService pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
			@Override
			public Thread newThread(final Runnable r) {
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						// AsyncHttpRequest shows a Toast from this thread when the server is
						// out of reach, and a Toast needs a Looper.
						Looper.prepare();
						r.run();
					}
				}, "http-request");
				t.setDaemon(true);
				return t;
			}
		});

		public void sendHttpReq(HttpInvoker invoker, BaseActivity activity) {
			pool.execute(new AsyncHttpRequest(invoker, activity));
		}
	}
}
