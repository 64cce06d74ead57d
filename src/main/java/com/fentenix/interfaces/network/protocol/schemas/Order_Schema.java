package com.fentenix.interfaces.network.protocol.schemas;

/** The order being paid. */
public class Order_Schema {
	/**
	 * Field names must match the reply's keys exactly, since ABSIO copies by name.
	 */
	public String OrderID;
	public String Price;
	public String GoodsName;
}
