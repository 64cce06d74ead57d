package com.fentenix.interfaces.network.framwork;

import org.json.JSONObject;

/** A server reply whose Body is read into the subclass's fields. */
public abstract class Response {
	/**
	 * Each subclass fills its own fields from the reply's Body object.
	 */
	public abstract void bodyReadFrom(JSONObject json);
}
