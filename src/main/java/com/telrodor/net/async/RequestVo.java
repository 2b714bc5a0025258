/*
 * Holds one POST request: the target URL, the payload that NetUtil wraps into its envelope, and
 * the parser that turns the reply text into a result. dataCallBack defaults to a callback that
 * does nothing.
 */
package com.telrodor.net.async;

import android.content.Context;

import java.util.List;

public class RequestVo {
	/**
	 * 请求URL
	 */
	public String requestUrl;

	/**
	 * post请求参数数据对象，一般为Map
	 */
	public Object request;

	public Object result;

	public BaseParser<?> jsonParser;

	/**
	 * 回调
	 */
	public DataCallback<List<String>> dataCallBack = new DataCallback<List<String>>() {
		@Override
		public void processData(List<String> data, boolean success) {
		}
	};

	public Context context;

	public RequestVo(Context context, String requestUrl) {
		this.context = context;
		this.requestUrl = requestUrl;
	}

	public RequestVo() {
	}
}
