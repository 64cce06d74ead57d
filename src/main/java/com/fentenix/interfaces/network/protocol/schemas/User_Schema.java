package com.fentenix.interfaces.network.protocol.schemas;

/** The user of a pay-info reply. */
public class User_Schema {
	/**
	 * ABSIO fills these by exact field name from the JSON keys.
	 */
	public String UserID;
	public String UserName;
}
