package com.telrodor.net.async;

import android.os.Message;

/**
 * Posts one RequestVo on a worker thread and hands NetUtil's result to the handler.
 */
public class BaseTask implements Runnable {

	private RequestVo requestVo;
	private BaseHandler handler;

	public BaseTask(RequestVo requestVo, BaseHandler handler) {
		this.requestVo = requestVo;
		this.handler = handler;
	}

	@Override
	public void run() {
		Object result = NetUtil.post(requestVo);
		requestVo.result = result;
		Message msg = handler.obtainMessage();
		msg.obj = result;
		handler.sendMessage(msg);
	}
}
