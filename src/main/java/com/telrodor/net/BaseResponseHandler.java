package com.telrodor.net;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.api.android.GBApp.R;
import com.telrodor.activity.BaseActivity;
import com.telrodor.data.ContactManufacturePaser;
import com.telrodor.data.EntityObjPaser;
import com.telrodor.data.GetUserLicenseValidationsPaser;
import com.telrodor.data.UploadValidationPaser;

import java.util.Map;

/**
 * Turns the reply of a BaseActivity.sendRequest call into its parser object by request id and
 * hands it to the activity's onReqResponse on the main thread. With showProgress, a progress
 * dialog is shown while the request runs.
 */
public class BaseResponseHandler extends ResponseAdapter {

	private BaseActivity activity;
	private boolean showProgress;
	private ProgressDialog progressDialog;
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public BaseResponseHandler(BaseActivity activity, boolean showProgress) {
		this.activity = activity;
		this.showProgress = showProgress;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (showProgress) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!activity.isFinishing() && progressDialog == null) {
						progressDialog = ProgressDialog.show(activity, null,
								activity.getString(R.string.net_loading));
					}
				}
			});
		}
	}

	/**
	 * Parses on the calling (worker) thread; ids without a parser pass the raw content on.
	 */
	@Override
	public void onSuccess(final int id, String request, String content) {
		super.onSuccess(id, request, content);
		final Object result;
		switch (id) {
		case 705:
			result = new ContactManufacturePaser(content);
			break;
		case 706:
		case 707:
			result = new UploadValidationPaser(content);
			break;
		case 709:
			result = new GetUserLicenseValidationsPaser(content);
			break;
		case 509:
			result = new EntityObjPaser(content);
			break;
		default:
			result = content;
			break;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				activity.onReqResponse(result, id);
			}
		});
	}

	@Override
	public void onFailure(int status, Throwable t, Map content) {
		super.onFailure(status, t, content);
		endProgress();
	}

	@Override
	public void onFinish() {
		super.onFinish();
		endProgress();
	}

	private void endProgress() {
		if (showProgress) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
			});
		}
	}
}
