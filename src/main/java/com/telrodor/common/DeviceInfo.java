/*
 * Reports whether the device has a connected active network, using a stored Context.
 * isNetWorkEnable asks ConnectivityManager on each call, so nothing is cached.
 */
package com.telrodor.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DeviceInfo {

	/** Set up by GBApplication; HttpInvoker checks the network through it. */
	public static DeviceInfo instance;

	private Context context;

	public DeviceInfo(Context context) {
		this.context = context;
	}

	public boolean isNetWorkEnable() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// When there is no active network, info is null, which reads as disconnected.
		return info != null && info.isConnected();
	}
}
