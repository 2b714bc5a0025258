package com.telrodor.net.async;

import org.json.JSONException;

/**
 * Turns a reply body into the object a RequestVo's caller expects.
 */
public abstract class BaseParser<T> {

	public abstract T parseJSON(String json) throws JSONException;
}
