/*
 * Feeds one server reply to both PayInfoResponse and OrderPayInfoResponse, and checks that each
 * reads Body's User, AccountInfo, OrderInfo, RechrTypeList and View into schema objects. A reply
 * with only a Head must leave all five null. assertRead and assertAllNull take the five parts as
 * arguments, so one check serves both classes even though payTypes and view are fields while the
 * other three are getters.
 */
package com.fentenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Order_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.network.protocol.schemas.User_Schema;
import com.fentenix.interfaces.network.protocol.schemas.View_Schema;
import com.fentenix.openid.channel.ipay.payinfo.OrderPayInfoResponse;
import com.fentenix.openid.channel.ipay.payinfo.PayInfoResponse;

@RunWith(RobolectricTestRunner.class)
public class PayInfoResponseTest {
	/**
	 * Price is a JSON number while every other value is a string, which checks the conversion to a
	 * string field. The list holds two pay types, to check count and order.
	 */
	private static final String REPLY = "{\"Head\":{\"Result\":\"0\"},\"Body\":{"
			+ "\"User\":{\"UserID\":\"u42\",\"UserName\":\"Tom\"},"
			+ "\"AccountInfo\":{\"Balance\":\"12.50\",\"Currency\":\"CNY\"},"
			+ "\"OrderInfo\":{\"OrderID\":\"o9\",\"Price\":6,\"GoodsName\":\"Gems\"},"
			+ "\"RechrTypeList\":[{\"PayType\":\"1\",\"PayName\":\"Card\"},{\"PayType\":\"2\",\"PayName\":\"Bank\"}],"
			+ "\"View\":{\"Title\":\"Recharge\",\"Notice\":\"Welcome\"}}}";
	/**
	 * Head reports success here, so only the missing Body should leave the parts empty.
	 */
	private static final String NO_BODY = "{\"Head\":{\"Result\":\"0\"}}";

	@Test
	public void payInfoReadsTheBodyAndLeavesAllNullWithoutOne() throws Exception {
		PayInfoResponse full = new PayInfoResponse();
		full.bodyReadFrom(new JSONObject(REPLY));
		assertRead(full.getUser(), full.getAccount(), full.getOrderInfo(), full.payTypes, full.view);

		PayInfoResponse empty = new PayInfoResponse();
		// bodyReadFrom must not throw when Body is absent; it just reads nothing.
		empty.bodyReadFrom(new JSONObject(NO_BODY));
		assertAllNull(empty.getUser(), empty.getAccount(), empty.getOrderInfo(), empty.payTypes, empty.view);
	}

	@Test
	public void orderPayInfoReadsTheBodyAndLeavesAllNullWithoutOne() throws Exception {
		OrderPayInfoResponse full = new OrderPayInfoResponse();
		full.bodyReadFrom(new JSONObject(REPLY));
		assertRead(full.getUser(), full.getAccount(), full.getOrderInfo(), full.payTypes, full.view);

		OrderPayInfoResponse empty = new OrderPayInfoResponse();
		empty.bodyReadFrom(new JSONObject(NO_BODY));
		assertAllNull(empty.getUser(), empty.getAccount(), empty.getOrderInfo(), empty.payTypes, empty.view);
	}

	private static void assertRead(User_Schema user, Account_Schema account, Order_Schema order,
			Paytype_Schema[] payTypes, View_Schema view) {
		assertEquals("u42", user.UserID);
		assertEquals("Tom", user.UserName);
		assertEquals("12.50", account.Balance);
		assertEquals("CNY", account.Currency);
		assertEquals("o9", order.OrderID);
		// The numeric 6 is read as the string "6".
		assertEquals("6", order.Price);
		assertEquals("Gems", order.GoodsName);
		// Pay types keep the order of RechrTypeList, which is why index 0 is Card and index 1 is
		// Bank.
		assertEquals(2, payTypes.length);
		assertEquals("1", payTypes[0].PayType);
		assertEquals("Card", payTypes[0].PayName);
		assertEquals("2", payTypes[1].PayType);
		assertEquals("Bank", payTypes[1].PayName);
		assertEquals("Recharge", view.Title);
		assertEquals("Welcome", view.Notice);
	}

	/**
	 * Each part is checked on its own, so the first one left filled is the one reported.
	 */
	private static void assertAllNull(Object... parts) {
		for (Object part : parts) {
			assertNull(part);
		}
	}
}
