/*
 * Decodes the Body section of an order-payment-info reply into user, account, order, pay-type and
 * view schemas. The framework's Response base class calls bodyReadFrom with the reply JSON, and
 * callers then read the decoded parts through the public fields and getters. Each part is
 * optional, so any getter or field may stay null when its key is absent.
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

/**
 * 
 * 获取订单信息
 */
public class OrderPayInfoResponse extends Response {

	private final String logTag = OrderPayInfoResponse.class.getSimpleName();

	/**
	 * Keys looked up inside Body; they are static, so reassigning one changes lookups for every
	 * instance of this class.
	 */
	public static String userKey = "User";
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
	 * 用户的充值帐户信息
	 */
	public final Account_Schema getAccount() {
		return this.accountInfo;
	}
	public final User_Schema getUser() {
		return this.user;
	}
	/**
	 * 订单信息
	 */
    public Order_Schema orderInfo;
	
	/**
	 * 用户的帐户信息
	 */
    private User_Schema user;
	/**
	 * 账户信息
	 */
    private Account_Schema accountInfo;

    @Override
	public void bodyReadFrom(JSONObject json) {

    	if(json!=null) {
			Logger.log("json :" + json.toString());
		}

        // Only JSONException is caught; parts decoded before a failing key keep their values, and
        // later parts stay unset.
        try {

        	// 反解析Json数据流
        	if (json.has("Body")) {
        		
        		JSONObject bodyJson = json.getJSONObject("Body");
				
				if (bodyJson != null) {

					// Each key is decoded only if present, so a missing key leaves its field
					// untouched rather than cleared.
					if (bodyJson.has(userKey))
						this.user = ABSIO.decodeSchema(User_Schema.class, bodyJson.getJSONObject(userKey));
					if (bodyJson.has(accountInfoKey))
						this.accountInfo = ABSIO.decodeSchema(Account_Schema.class, bodyJson.getJSONObject(accountInfoKey));
					if (bodyJson.has("OrderInfo"))
						this.orderInfo = ABSIO.decodeSchema(Order_Schema.class, bodyJson.getJSONObject("OrderInfo"));
					if (bodyJson.has("RechrTypeList"))
						payTypes =  ABSIO.decodeSchemaArray(Paytype_Schema.class, "RechrTypeList", bodyJson);
					if (bodyJson.has("View"))
						view = ABSIO.decodeSchema(View_Schema.class, bodyJson.getJSONObject("View"));

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

	public final Order_Schema getOrderInfo() {
		return this.orderInfo;
	}
}
