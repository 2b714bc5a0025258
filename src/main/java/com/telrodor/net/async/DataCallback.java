package com.telrodor.net.async;

/**
 * Receives a RequestVo's parsed result on the main thread.
 */
public interface DataCallback<T> {

	/**
	 * @param paramObject the parser's result, or null when the request or parsing failed
	 * @param paramBoolean true when the request got a parsed reply
	 */
	void processData(T paramObject, boolean paramBoolean);
}
