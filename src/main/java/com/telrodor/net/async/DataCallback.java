package com.telrodor.net.async;

/**
 * Receives a RequestVo's parsed result on the main thread.
 */
public interface DataCallback<T> {

	/**
	 * @param data the parser's result, or null when the request or parsing failed
	 * @param success true when the request got a parsed reply
	 */
	void processData(T data, boolean success);
}
