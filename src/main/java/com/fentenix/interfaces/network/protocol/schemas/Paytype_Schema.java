package com.fentenix.interfaces.network.protocol.schemas;

/** One way to pay. */
public class Paytype_Schema {
	/**
	 * Names are JSON keys read by ABSIO; a renamed field stays null.
	 */
	public String PayType;
	public String PayName;
}
