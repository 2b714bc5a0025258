package com.telrodor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.api.android.GBApp.R;
import com.telrodor.GBApplication;
import com.telrodor.app.userbehavior.AppListener;
import com.telrodor.app.userbehavior.BehaviorRegistry;
import com.telrodor.app.userbehavior.SessionInstance;
import com.telrodor.common.Constant;
import com.telrodor.dao.DBFactory;
import com.telrodor.dao.DBHelper;
import com.telrodor.dao.DaoManager;
import com.telrodor.dao.DaoSession;
import com.telrodor.net.BaseResponseHandler;
import com.telrodor.net.HttpInvoker;
import com.telrodor.util.ActivityPool;
import com.telrodor.util.Logs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Base of every screen: registers it in ActivityPool, keeps the behaviour tracking informed of
 * its lifecycle (AppListener, SessionInstance), sends its requests and owns the common dialogs.
 */
public class BaseActivity extends Activity {

	public Context context;
	public GBApplication app;
	/** Session on the reference database jibo.db. */
	public DaoSession daoSession;
	/** Requests of this screen still running. */
	public int curReqTimes;
	/** 3 once a request has been handed to the client (HttpInvoker). */
	public int iCurState;
	/** True while one of the dialogs below is showing. */
	private boolean popflg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		app = (GBApplication) getApplication();
		daoSession = new DaoManager(new DBHelper(this, DBFactory.SDCard_DB_NAME,
				DBFactory.SDCard_SCHEMA_VERSION, true)).newSession();
		ActivityPool.getInstance().add(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityPool.setActivityOnScreen(this);
		AppListener.handleResume(this);
		AppListener.addInstance(this);
		// Opens this screen's session unless it is open already (screens of one module share it;
		// AppListener and ScreenBroadcast reopen it after Home and screen off).
		String name = BehaviorRegistry.loginRegistry.get(getClass().getName());
		SessionInstance session = name == null ? null : SessionInstance.stringid_sessioninstan.get(name);
		if (name != null && (session == null || session.getAction() != SessionInstance.START)) {
			SessionInstance.getInstance(this, SessionInstance.START).upload();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A screen marked in the black list is handing over to a screen outside the app's own; that
		// stop is not the app leaving the foreground.
		if (ActivityPool.getInstance().activityBlackList.remove(getClass()) == null) {
			AppListener.removeInstance(this);
		}
	}

	@Override
	protected void onDestroy() {
		ActivityPool.getInstance().remove(this);
		super.onDestroy();
	}

	/**
	 * Posts the properties (in the request envelope) to url on a worker thread; handler turns the
	 * reply into the parser object for id and calls onReqResponse on the main thread. Without a
	 * network, dialog 100 is shown instead.
	 */
	public void sendRequest(String url, int id, Properties prop, BaseResponseHandler handler) {
		HttpInvoker inv = new HttpInvoker(id, HttpInvoker.getMappedJson(prop), url);
		inv.responseHandler = handler;
		handler.setRequestInvoker(inv);
		HttpInvoker.requestHttp(inv, this);
	}

	/**
	 * The reply of a sendRequest call; screens override it.
	 */
	public void onReqResponse(Object result, int id) {
	}

	public boolean isPopflg() {
		return popflg;
	}

	/**
	 * Lets the user pick a target from the array arrayId, then hands the text to the apps that
	 * take ACTION_SEND, with the picture when picUrl names a file on the device. The microblog
	 * targets (items 0 and 1) get desc + weiboBody + " " + weiboTail, mail and SMS get desc and
	 * link; title, when given, is the mail subject. from is not used here.
	 */
	public void sharing(int arrayId, int from, final String title, final String desc, final String picUrl,
			final String weiboBody, final String weiboTail, final String link) {
		final String[] items = getResources().getStringArray(arrayId);
		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_TEXT, which < 2 ? desc + weiboBody + " " + weiboTail : desc + "\n" + link);
				if (title != null) {
					intent.putExtra(Intent.EXTRA_SUBJECT, title);
				}
				if (picUrl != null && new File(picUrl).exists()) {
					intent.setType("image/*");
					intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(picUrl)));
				} else {
					intent.setType("text/plain");
				}
				startActivity(Intent.createChooser(intent, items[which]));
			}
		}).show();
	}

	/**
	 * On a worker thread, downloads a manufacturer's zip into Constant.DATA_PATH_CONTACTMANUFACTURE
	 * (where ContactManufactureActivity looks for it) and unpacks it there, so that
	 * ContactManufactureDetail finds the brand's page "<zip name>.htm". A failed download leaves no
	 * zip behind, so the list fetches it again next time.
	 */
	public void sendZipFileQuest(final String url) {
		new Thread() {
			@Override
			public void run() {
				File dir = new File(Constant.DATA_PATH_CONTACTMANUFACTURE);
				dir.mkdirs();
				File zip = new File(dir, url.substring(url.lastIndexOf("/") + 1));
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = conn.getInputStream();
					copy(in, new FileOutputStream(zip));
					in.close();
					ZipInputStream zin = new ZipInputStream(new FileInputStream(zip));
					for (ZipEntry entry; (entry = zin.getNextEntry()) != null;) {
						File f = new File(dir, entry.getName());
						if (entry.isDirectory()) {
							f.mkdirs();
						} else {
							f.getParentFile().mkdirs();
							copy(zin, new FileOutputStream(f));
						}
					}
					zin.close();
				} catch (IOException e) {
					Logs.e("zip " + url + ": " + e.getMessage());
					zip.delete();
				}
			}
		}.start();
	}

	/** Copies in to the end into out and closes out (in stays open). */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		out.close();
	}

	/**
	 * 3: leave the app? (yes finishes every screen); 100: no network; 232: complete the profile
	 * first.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 3:
			return new AlertDialog.Builder(this).setMessage(R.string.exit_app_msg)
					.setPositiveButton(R.string.exit_app_yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ActivityPool.getInstance().finishAll();
							finish();
						}
					}).setNegativeButton(R.string.exit_app_no, null).create();
		case 100:
			return new AlertDialog.Builder(this).setMessage(R.string.no_network_msg)
					.setPositiveButton(R.string.ok, null).create();
		case 232:
			return new AlertDialog.Builder(this).setMessage(R.string.complete_profile_msg)
					.setPositiveButton(R.string.ok, null).create();
		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		popflg = true;
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				popflg = false;
			}
		});
	}
}
