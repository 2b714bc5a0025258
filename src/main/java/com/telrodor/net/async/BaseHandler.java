package com.telrodor.net.async;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Delivers a BaseTask's result to the callback on the main thread. NetUtil.post gives "" when the
 * request failed; the callback then gets null and false.
 */
public class BaseHandler extends Handler {

	private DataCallback callBack;

	public BaseHandler(DataCallback callBack, RequestVo requestVo) {
		super(Looper.getMainLooper());
		// NetUtil.post has already parsed with requestVo's parser.
		this.callBack = callBack;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		if ("".equals(msg.obj)) {
			callBack.processData(null, false);
		} else {
			callBack.processData(msg.obj, true);
		}
	}
}
