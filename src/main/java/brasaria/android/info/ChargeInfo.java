/*
 * Holds one charge order parsed from the charging reply. praseToChargeInfo takes the order id,
 * charge type, channel data and price from the options object, and takes the prop id and currency
 * type from its arguments. The prop name, count, description and virtual coin fields stay null
 * until their setters are called.
 */
package brasaria.android.info;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.tools.android.logs.Logs;

/**
 * 计费信息
 */
public class ChargeInfo {
	private String OrderId;
	private String ChargeType;		//"1" 第三方渠道支付，否则官网支付
	private JSONObject ChannelData;
	private String CurrencyPrice;
	private String CurrencyType;
	private String PropId;
	private String PropName;
	private String PropCount;
	private String PropDes;
	private String VirtualCoinUnit;
	private String VirtualCoin;

	/**
	 * 解析计费接口返回的 options
	 * @return null 表示返回数据不完整
	 */
	public static ChargeInfo praseToChargeInfo(String propId, String currencyType, JSONObject options) {
		// A missing options object yields null, the same as an incomplete one, so callers need to
		// check only one value.
		if (options == null) {
			return null;
		}
		ChargeInfo info = new ChargeInfo();
		try {
			// All four keys are required, since getString and getJSONObject throw when a key is
			// absent, so any gap returns null rather than a half-filled object; for example,
			// options without "channelData" logs the error and returns null.
			info.OrderId = options.getString("orderId");
			info.ChargeType = options.getString("chargeType");
			info.ChannelData = options.getJSONObject("channelData");
			info.CurrencyPrice = options.getString("chargeCash");
		} catch (JSONException e) {
			Logs.e("info", "praseToChargeInfo is error, e == " + e);
			return null;
		}
		// Set only after parsing succeeds; these values come from the caller, not from the reply.
		info.PropId = propId;
		info.CurrencyType = currencyType;
		return info;
	}

	public String getOrderId() {
		return OrderId;
	}

	public String getChargeType() {
		return ChargeType;
	}

	public JSONObject getChannelData() {
		return ChannelData;
	}

	public String getCurrencyPrice() {
		return CurrencyPrice;
	}

	public void setCurrencyPrice(String currencyPrice) {
		CurrencyPrice = currencyPrice;
	}

	public void setCurrencyType(String currencyType) {
		CurrencyType = currencyType;
	}

	public String getPropId() {
		return PropId;
	}

	public void setPropId(String propId) {
		PropId = propId;
	}

	public String getPropName() {
		return PropName;
	}

	public void setPropName(String propName) {
		PropName = propName;
	}

	public String getPropCount() {
		return PropCount;
	}

	public void setPropCount(String propCount) {
		PropCount = propCount;
	}

	public void setPropDes(String propDes) {
		PropDes = propDes;
	}

	public void setVirtualCoinUnit(String virtualCoinUnit) {
		VirtualCoinUnit = virtualCoinUnit;
	}

	public void setVirtualCoin(String virtualCoin) {
		VirtualCoin = virtualCoin;
	}
}
