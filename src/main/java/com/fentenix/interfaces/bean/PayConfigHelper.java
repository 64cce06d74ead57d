/*
 * An eagerly created singleton that returns a fixed pay unit name.
 */
package com.fentenix.interfaces.bean;

/** The pay unit's configuration. */
public final class PayConfigHelper {
	private static final PayConfigHelper INSTANCE = new PayConfigHelper();

	private PayConfigHelper() {
	}

	public static PayConfigHelper getInstance() {
		return INSTANCE;
	}

	public String getUnit() {
		return "奋腾支付";
	}
}
