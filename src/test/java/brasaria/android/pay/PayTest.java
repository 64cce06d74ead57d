/*
 * Tests payment through the entry object: the checks that refuse a payment, a third-party charge
 * with no channel installed, and the web pay page. That page succeeds when it reaches the sync
 * address and fails when it is left or cannot load. Each test logs in and sets a role through
 * loggedInRole, unless it checks what happens without them. The shared callback records every
 * result as a Pay event with code, order id and prop id, so an empty order id shows as two spaces.
 */
package brasaria.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.SdkTest;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.view.Brasaria_TipDialog;

public class PayTest extends SdkTest {
	private final Brasaria_PaymentCallBack payment = new Brasaria_PaymentCallBack() {
		public void Brasaria_PaymentSuccess(int code, String orderId, String propId) { events.add("PaySuccess " + code + " " + orderId + " " + propId); }
		public void Brasaria_OrderSuccess(int code, String orderId, String propId) { events.add("PayOrder " + code + " " + orderId + " " + propId); }
		public void Brasaria_PaymentFail(int code, String orderId, String propId) { events.add("PayFail " + code + " " + orderId + " " + propId); }
	};

	private void pay(String propId) {
		// All arguments but the prop id are fixed, so only that varies between calls.
		entry.Brasaria_Pay(propId, "600", "1", "gold", "1", "60 gold", null, "ext", payment);
	}

	private void loggedInRole() {
		init("1");
		register(newName(), "secret1");
		// Login type 2 is the role login that pay requires. The refusal test shows type 1 alone
		// being refused.
		entry.Brasaria_SetGameInfo(2, "zone one", "s1", "hero", "r1", "10", "2");
	}

	@Test
	public void payIsRefusedWithoutPropLoginOrRoleLogin() {
		init("1");
		// The refusals come in this order: empty prop id, no logged-in user, no game info, and
		// game info that is not a role login. Each fails with 100 and its own toast.
		entry.Brasaria_Pay("", "600", "1", "gold", "1", "60 gold", null, "ext", payment);
		assertEquals("PayFail 100  ", awaitEvent("Pay"));
		assertEquals(string("brasaria_tip_pbiderror"), ShadowToast.getTextOfLatestToast());

		events.clear();
		pay("p1");
		assertEquals("PayFail 100  p1", awaitEvent("Pay"));
		assertEquals(string("brasaria_tip_useriderror"), ShadowToast.getTextOfLatestToast());

		register(newName(), "secret1");
		pay("p1");
		assertEquals("PayFail 100  p1", awaitEvent("Pay"));
		assertEquals(string("brasaria_tip_setgameinfoerror"), ShadowToast.getTextOfLatestToast());

		events.clear();
		entry.Brasaria_SetGameInfo(1, "zone one", "s1", "hero", "r1", "1", "0");
		pay("p1");
		assertEquals("PayFail 100  p1", awaitEvent("Pay"));
		assertEquals(string("brasaria_tip_gameinfologin_noset"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aThirdPartyChargeWithNoChannelInstalledFails() {
		// chargeType 1 asks for a third-party channel. With none installed, the charge info cannot
		// be read and the payment fails with 106.
		backend.chargeType = "1";
		loggedInRole();
		entry.Brasaria_Pay_Console("p2", "600", "1", "gold", "1", "60 gold", "coin", "60", "", payment);
		assertEquals("PayFail 106  p2", awaitEvent("Pay"));
		assertEquals(string("brasaria_tip_prasecharginfoerror"), ShadowToast.getTextOfLatestToast());
	}

	private Dialog payPage() {
		await("pay page", () -> dialog() != null && dialog().isShowing() && webView(dialog()) != null);
		return dialog();
	}

	private String driverUrl() {
		// The pay url for the backend's last order, which the web view must load exactly.
		return backend.url() + "/gwpay/pay.do?orderId=" + backend.lastOrderId();
	}

	/** what the browser reaches when it opens the pay page */
	private static String reached(String url) throws Exception {
		// Redirects are not followed, so a 302 target can be returned. Any other status means the
		// page is still waiting, and the url itself is returned.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setInstanceFollowRedirects(false);
		String location = connection.getResponseCode() == 302 ? connection.getHeaderField("Location") : url;
		connection.disconnect();
		return location;
	}

	@Test
	public void theWebPayIsPaidWhenThePageReachesTheSyncAddress() throws Exception {
		loggedInRole();
		// With the tip dialog on, a success closes the pay page and shows the charge-success tip,
		// which the test closes at the end.
		entry.SetTipDialog(true);
		int logs = backend.statisticsLogs().size();
		pay("p3");
		Dialog page = payPage();
		WebView web = webView(page);
		assertEquals(driverUrl(), shadowOf(web).getLastLoadedUrl());
		String order = backend.lastOrderId();

		// Once the order is paid, the pay url redirects to the sync address. Passing that url to
		// onPageStarted is what produces the success with code 101.
		backend.markPaid(order);
		String reached = reached(driverUrl());
		assertTrue(reached.contains(Brasaria_Statics.bUrl_Synok));
		shadowOf(web).getWebViewClient().onPageStarted(web, reached, null);
		assertEquals("PaySuccess 101 " + order + " p3", awaitEvent("Pay"));
		assertTrue(!page.isShowing() && dialog().isShowing());
		assertEquals(string("brasaria_tip_gw_chargsuccess"), ((android.widget.TextView) view(dialog(), "brasaria_loadingmsg")).getText().toString());
		Brasaria_TipDialog.Close_TipDialog();

		// Only the first role_fee_request log after the payment is checked, and it must name the
		// paid item.
		await("order log", () -> {
			for (JSONObject log : backend.statisticsLogs().subList(logs, backend.statisticsLogs().size())) {
				if ("role_fee_request".equals(log.optString("key"))) {
					return log.optString("val").contains("\"itemId\":\"p3\"");
				}
			}
			return false;
		});
	}

	@Test
	public void leavingTheWebPayUnpaidOrUnloadedFails() throws Exception {
		loggedInRole();
		pay("p4");
		Dialog page = payPage();
		WebView web = webView(page);
		String order = backend.lastOrderId();
		String reached = reached(driverUrl());
		assertEquals("still waiting for payment", driverUrl(), reached);
		shadowOf(web).getWebViewClient().onPageStarted(web, reached, null);
		pay("p4"); // dropped while the first payment runs
		// Pressing back on the pay page before the sync address is reached fails the order with
		// 102.
		page.onBackPressed();
		assertEquals("PayFail 102 " + order + " p4", awaitEvent("Pay"));

		events.clear();
		pay("p5");
		await("a new order", () -> !order.equals(backend.lastOrderId()));
		page = payPage();
		web = webView(page);
		// A load error such as a failed host lookup also fails with 102 and shows the pay url
		// error toast.
		shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", driverUrl());
		assertEquals("PayFail 102 " + backend.lastOrderId() + " p5", awaitEvent("Pay"));
		assertEquals(string("brasaria_tip_gw_payurlerror"), ShadowToast.getTextOfLatestToast());
	}
}
