/*
 * Tests the silent login that runs when init gets "2" as its first argument. The first start
 * registers an account with no dialog and keeps its credentials, and a later start logs the same
 * account in. Between the two starts, an order is recorded while the backend is down, and the test
 * waits for it to be synced after the second start. The offline fee map is cleared first so the
 * wait for key 600 passes only once this start loads it.
 */
package brasaria.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.json.JSONObject;
import org.junit.Test;

import brasaria.android.SdkTest;
import brasaria.stub.BrasariaBackend;

public class ImplicitLogonTest extends SdkTest {
	private JSONObject implicitLogin() throws Exception {
		// Clears events so the LoginSuccess found is the one from this init.
		events.clear();
		entry.Brasaria_Init("2", "1.0", "1.0", listener);
		return new JSONObject(awaitEvent("LoginSuccess").substring("LoginSuccess ".length()));
	}

	@Test
	public void aSinglePlayerGameRegistersSilentlyThenReusesTheAccountAndSyncsOrders() throws Exception {
		Brasaria_OfflineManager.getInstance().mMap.clear();
		JSONObject first = implicitLogin();
		String name = first.getString("userName");
		assertFalse(name.isEmpty());
		assertNotNull("credentials kept for the next start", Brasaria_Statics.GetDataFromPhone(activity, Brasaria_Statics.File_ImplicitLogon));
		await("role of the silent account", () -> first.optString("id").equals(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId()));
		await("offline fee file", () -> Brasaria_OfflineManager.getInstance().mMap.containsKey("600"));

		// SynSSID runs while the backend is stopped, so the order cannot reach it yet. The finally
		// restarts the backend even if the call throws, and the await at the end checks that the
		// order arrives after the next start.
		BrasariaBackend.stop();
		try {
			new Brasaria_SSID_Info().SynSSID("600", "1", "p9", "gold", first.getString("id"), null, null,
					"o-" + name, "ssid-" + name, "2026-12-10 10:00:00", "CU600", true);
		} finally {
			BrasariaBackend.start();
		}

		entry.Brasaria_onDestroy();
		// Role info set before the second init replaces the role id, which after the first start
		// held the account id.
		entry.SetRoleInfo("r9", "knight", "3", "1", "s2", "zone two");
		JSONObject again = implicitLogin();
		assertEquals(first.getString("id"), again.getString("id"));
		assertEquals(name, again.getString("userName"));
		await("the game's role", () -> "r9".equals(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId()));
		assertEquals("knight", Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName());
		await("order synced", () -> {
			for (JSONObject order : backend.syncedOrders()) {
				if (("ssid-" + name).equals(order.optString("sdkOrderId"))) {
					return true;
				}
			}
			return false;
		});
	}
}
