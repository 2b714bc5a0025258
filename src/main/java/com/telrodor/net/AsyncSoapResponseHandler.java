package com.telrodor.net;

import java.util.Map;

/**
 * Base of the handlers that take a reply as (content, request id) and a failure as (error,
 * content). Set as an HttpInvoker's responseHandler, it passes AsyncHttpRequest's calls on in
 * that form.
 */
public abstract class AsyncSoapResponseHandler extends ResponseAdapter {

	public abstract void onSuccess(Object content, int tid);

	public abstract void onFailure(Throwable error, String content);

	@Override
	public void onSuccess(int id, String request, String content) {
		onSuccess(content, id);
	}

	@Override
	public void onFailure(int status, Throwable t, Map content) {
		onFailure(t, content == null ? null : content.toString());
	}
}
