package com.fentenix.interfaces.network.protocol.schemas;

/** Texts shown on the pay screen. */
public class View_Schema {
	/**
	 * Field names double as JSON keys for ABSIO; keep them matching.
	 */
	public String Title;
	public String Notice;
}
