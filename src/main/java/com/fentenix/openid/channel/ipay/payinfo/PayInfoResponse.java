/*
 * Reads the Body object of a pay-info reply into user, account, order, pay-type list and view
 * schemas, exposed through public fields and getters. The Response base class hands the reply JSON
 * to bodyReadFrom, and each part is decoded only when its key is present. A reply without Body
 * leaves every part null.
 */
package com.fentenix.openid.channel.ipay.payinfo;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Order_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.network.protocol.schemas.User_Schema;
import com.fentenix.interfaces.network.protocol.schemas.View_Schema;
import com.fentenix.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PayInfoResponse extends Response {
	/**
	 * Json的Key值
	 */
	public static String userKey = "User";
	/**
	 * Shared static keys for the User and AccountInfo entries in Body; changing them affects all
	 * instances.
	 */
	public static String accountInfoKey = "AccountInfo";

	/**
	 * 充值方式
	 */
	public Paytype_Schema[] payTypes;
	/**
	 * 界面信息
	 */
	public View_Schema view;
	/**
	 * 订单信息
	 */
	public Order_Schema orderInfo;
	/**
	 * 用户的充值帐户信息
	 */
	public final Account_Schema getAccount() {
		return this.account;
	}
	public final User_Schema getUser() {
		return this.user;
	}
	/**
	 * 订单信息
	 */
	public final Order_Schema getOrderInfo() {
		return this.orderInfo;
	}
	/**
	 * 用户的帐户信息
	 */
	private User_Schema user;
	/**
	 * 账户信息
	 */
	private Account_Schema account;

	private final String logTag = PayInfoResponse.class.getSimpleName();

	@Override
	public void bodyReadFrom(JSONObject json) {

		if(json!=null) {
			Logger.log("json :" + json.toString());
		}

		try {
			// 反解析Json数据流 body
			if (!json.has("Body")) {
				return;
			}

			JSONObject body = json.getJSONObject("Body");
			// Logs the Body separately from the whole reply logged above, so both appear in the
			// log for each decoded reply.
			Logger.log("body :" + body.toString());
			// Parts are decoded independently in this order; a JSONException on one stops decoding
			// of the parts after it.
			if (body.has(userKey))
				this.user = ABSIO.decodeSchema(User_Schema.class, body.getJSONObject(userKey));
			if (body.has(accountInfoKey))
				this.account = ABSIO.decodeSchema(Account_Schema.class,body.getJSONObject(accountInfoKey));
			if (body.has("OrderInfo"))
				this.orderInfo = ABSIO.decodeSchema(Order_Schema.class, body.getJSONObject("OrderInfo"));
			if (body.has("RechrTypeList"))
				payTypes = ABSIO.decodeSchemaArray(Paytype_Schema.class, "RechrTypeList", body);
			if (body.has("View"))
				view = ABSIO.decodeSchema(View_Schema.class, body.getJSONObject("View"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
		
}
