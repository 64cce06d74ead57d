package com.fentenix.interfaces.network.protocol.schemas;

/** The user's recharge account. */
public class Account_Schema {
	/**
	 * Field names are the JSON keys ABSIO copies; renaming one leaves it unfilled.
	 */
	public String Balance;
	public String Currency;
}
