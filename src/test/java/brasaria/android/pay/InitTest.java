/*
 * Tests the init path of the entry object: a normal start, no network, an unreachable backend,
 * newer versions with and without a forced update, and the config getters. Init fills netInitData
 * in the entry model singleton, and a null user url there marks an init that never got the
 * backend's answer. The login test shows a later login running init again. Update dialogs are
 * found through the shared dialog helper and awaitUpdateDialog.
 */
package brasaria.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.content.Context;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import brasaria.android.SdkTest;
import brasaria.android.account.Brasaria_Authority_Account;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.stub.BrasariaBackend;

public class InitTest extends SdkTest {
	@Test
	public void initReachesTheBackendLaunchesStatisticsAndTellsTheGame() {
		// The log count is taken before init so the first new log can be checked to be the launch
		// log.
		int logs = backend.statisticsLogs().size();
		init("1");
		assertEquals(backend.url(), Brasaria_Entry_Model.getInstance().netInitData.getUser_url());
		await("launch log", new BooleanSupplier() {
			public boolean getAsBoolean() {
				return backend.statisticsLogs().size() > logs;
			}
		});
		assertEquals("lauch", backend.statisticsLogs().get(logs).optString("key"));
		assertNull("no newer version, no update dialog", dialog());
	}

	@Test
	public void withoutNetworkInitGoesOfflineAndPayAsksForTheNetwork() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, init still reports InitSuccess but leaves the user url unset.
		shadowOf(cm).setActiveNetworkInfo(null);
		entry.Brasaria_Init("1", "1.0", "1.0", listener);
		assertEquals("InitSuccess", awaitEvent("Init"));
		assertNull(Brasaria_Entry_Model.getInstance().netInitData.getUser_url());

		final String[] fail = new String[1];
		entry.Brasaria_Pay("p1", "600", "1", "gold", "1", "60 gold", null, "", new Brasaria_PaymentCallBack() {
			public void Brasaria_PaymentSuccess(int code, String orderId, String propId) { fail[0] = "success"; }
			public void Brasaria_OrderSuccess(int code, String orderId, String propId) { fail[0] = "order"; }
			public void Brasaria_PaymentFail(int code, String orderId, String propId) { fail[0] = code + " " + propId; }
		});
		await("network prompt", new BooleanSupplier() {
			public boolean getAsBoolean() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string("brasaria_tip_opennetwork"), shadowOf(prompt).getMessage().toString());
		// The negative button declines opening the network, and the payment fails with code -5 and
		// the prop id.
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("-5 p1", fail[0]);
	}

	@Test
	public void unreachableInitFallsBackAndLoginRetriesIt() {
		// The finally restarts the backend even when an assertion inside fails.
		BrasariaBackend.stop();
		try {
			entry.Brasaria_Init("1", "1.0", "1.0", listener);
			awaitToast(string("brasaria_tip_initneterror"));
			assertNull(Brasaria_Entry_Model.getInstance().netInitData.getUser_url());
		} finally {
			BrasariaBackend.start();
		}
		entry.Brasaria_Login();
		await("login dialog", new BooleanSupplier() {
			public boolean getAsBoolean() {
				return dialog() instanceof Brasaria_Authority_Account;
			}
		});
		// The login ran init again against the restarted backend before showing the account
		// dialog, so the url is now set.
		assertEquals(backend.url(), Brasaria_Entry_Model.getInstance().netInitData.getUser_url());
	}

	@Test
	public void aNewerVersionHoldsLoginUntilTheUserAnswers() {
		// A version of 2.0 against the game's 1.0 shows the update dialog. While it is open,
		// Brasaria_Login only sets Brasaria_IsUpdate_Login. Choosing later runs the held login and
		// clears Brasaria_IsUpdate.
		backend.latestVersion = "2.0";
		entry.Brasaria_Init("1", "1.0", "1.0", listener);
		awaitUpdateDialog();
		assertEquals(String.format(string("brasaria_update_version_size"), "2.0", "12.5M"),
				((android.widget.TextView) view(dialog(), "version_size")).getText().toString());
		entry.Brasaria_Login();
		assertTrue(Brasaria_Statics.Brasaria_IsUpdate_Login);
		click(dialog(), "update_later");
		assertTrue("the held login runs", dialog() instanceof Brasaria_Authority_Account);
		assertFalse(Brasaria_Statics.Brasaria_IsUpdate);
	}

	@Test
	public void aForcedUpdateOpensTheDownloadOrEndsTheGame() {
		// With forceUpdate, update_now starts an activity on the download url and exits the game.
		// On the second start, the later button carries the exit text and also exits the game.
		backend.latestVersion = "1.2";
		backend.forceUpdate = true;
		entry.Brasaria_Init("1", "1.0", "1.0", listener);
		awaitUpdateDialog();
		click(dialog(), "update_now");
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals(backend.url() + "/download/game.apk", download.getDataString());
		assertEquals("ExitGame", events.get(events.size() - 1));

		events.clear();
		entry.Brasaria_onDestroy();
		entry.Brasaria_Init("1", "1.0", "1.0", listener);
		awaitUpdateDialog();
		assertEquals(string("brasaria_update_exit"), ((android.widget.Button) view(dialog(), "update_later")).getText().toString());
		click(dialog(), "update_later");
		assertEquals("ExitGame", events.get(events.size() - 1));
	}

	private void awaitUpdateDialog() {
		// Requires a showing dialog that has an update_now view, so another dialog, such as the
		// login one, does not satisfy the wait.
		await("update dialog", new BooleanSupplier() {
			public boolean getAsBoolean() {
				return dialog() != null && dialog().isShowing() && view(dialog(), "update_now") != null;
			}
		});
	}

	@Test
	public void configGettersReadTheAppSettings() {
		init("1");
		assertEquals("2015", entry.getServiceId());
		assertEquals("0001", entry.getChannelId());
		assertEquals("brasaria", entry.getChannelName());
		assertEquals("10", entry.getDeviceGroupId());
		assertEquals("0", entry.getOpId());
		assertEquals("zh_CN", entry.getLocaleId());
		assertEquals("Brasaria SDK example game 1.0", entry.getGameAbout());
	}
}
