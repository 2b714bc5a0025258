package com.telrodor.net;

import java.util.Map;

/**
 * Receives the outcome of one HttpInvoker request. Each method forwards to the invoker's method of
 * the same name; subclasses override what they handle.
 */
public class ResponseAdapter {

	protected HttpInvoker requestInvoker;

	public void setRequestInvoker(HttpInvoker invoker) {
		requestInvoker = invoker;
	}

	public void onStart() {
		if (requestInvoker != null) {
			requestInvoker.onStart();
		}
	}

	public void onSuccess(int id, String request, String content) {
		if (requestInvoker != null) {
			requestInvoker.onSuccess(id, request, content);
		}
	}

	public void onFailure(int status, Throwable t, Map content) {
		if (requestInvoker != null) {
			requestInvoker.onFailure(status, t, content);
		}
	}

	public void onFinish() {
		if (requestInvoker != null) {
			requestInvoker.onFinish();
		}
	}
}
