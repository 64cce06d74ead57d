/*
 * Checks that ChargeInfo.praseToChargeInfo copies an order reply's fields into a ChargeInfo, and
 * that it returns null when channelData is missing or the options are null.
 */
package brasaria.android.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChargeInfoTest {
	@Test
	public void readsTheChargeReplyAndRefusesABrokenOne() throws Exception {
		JSONObject options = new JSONObject("{\"orderId\":\"o-1\",\"chargeType\":\"0\",\"chargeCash\":\"600\","
				+ "\"channelData\":{\"driver_url\":\"http://127.0.0.1/gwpay/pay.do?orderId=o-1\"}}");
		// The first argument becomes the prop id, and chargeCash is read back through
		// getCurrencyPrice.
		ChargeInfo info = ChargeInfo.praseToChargeInfo("prop-7", "1", options);
		assertEquals("o-1", info.getOrderId());
		assertEquals("0", info.getChargeType());
		assertEquals("600", info.getCurrencyPrice());
		assertEquals("prop-7", info.getPropId());
		assertEquals("http://127.0.0.1/gwpay/pay.do?orderId=o-1", info.getChannelData().getString("driver_url"));

		options.remove("channelData");
		assertNull(ChargeInfo.praseToChargeInfo("prop-7", "1", options));
		assertNull(ChargeInfo.praseToChargeInfo("prop-7", "1", null));
	}
}
