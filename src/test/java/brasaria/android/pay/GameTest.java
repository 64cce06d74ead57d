/*
 * Robolectric tests of the game-facing calls of the entry object: role and game logs with special
 * attributes, heartbeats over the game's lifetime, gift code exchange, the exit dialog, and the
 * settings and lifecycle pass-throughs. Most tests register an account first and then check what
 * the backend records. Both helpers read the backend's statistics logs. awaitLog only looks past a
 * count taken before the action, so logs from init and registration cannot match.
 */
package brasaria.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.SdkTest;
import brasaria.android.callback.Brasaria_GiftExchangeCallBack;
import brasaria.android.logo.Brasaria_LogoScreen_Activity;
import brasaria.android.statistics.Brasaria_Statistics_Data;
import brasaria.android.view.Brasaria_Exit;
import brasaria.tools.android.logs.Logs;

public class GameTest extends SdkTest {
	/** the statistics log with that key that reached the backend after the first skip logs */
	private JSONObject awaitLog(final int skip, final String key) {
		// A one-element array carries the match out of the lambda, which may only assign to an
		// element of an effectively final local.
		final JSONObject[] found = new JSONObject[1];
		await("log " + key, () -> {
			// statisticsLogs is read again on every poll, so logs that arrive while waiting are
			// seen. The first log with the key wins.
			for (JSONObject log : backend.statisticsLogs().subList(skip, backend.statisticsLogs().size())) {
				if (key.equals(log.optString("key"))) {
					found[0] = log;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/**
	 * Counts over the whole statisticsLogs list, with no skip.
	 */
	private int countLogs(String key) {
		int n = 0;
		for (JSONObject log : backend.statisticsLogs()) {
			n += key.equals(log.optString("key")) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void roleAndGameLogsReachTheStatisticsWithTheSpecialAttributes() throws Exception {
		init("1");
		register(newName(), "secret1");
		// Taken after registration so the role-login match below cannot come from an earlier log.
		int skip = backend.statisticsLogs().size();
		entry.Brasaria_SetGameInfo(2, "zone one", "s1", "hero", "r1", "10", "2");
		// The log's val field holds the role as a JSON string, so it is parsed a second time.
		JSONObject role = new JSONObject(awaitLog(skip, "role-login").getString("val"));
		assertEquals("10", role.getString("roleLevel"));
		assertEquals("r1", role.getString("roleId"));
		assertEquals(Brasaria_Entry_Model.getInstance().userInfo.getUserID(), role.getString("uid"));

		HashMap<String, String> attr = new HashMap<String, String>();
		attr.put("vip", "gold");
		// Attributes set here appear as a JSON string in the specAttr field of later game logs
		// until cleared. After clearing, specAttr is the empty string.
		entry.Brasaria_SetSpecAttr(attr);
		HashMap<String, Object> value = new HashMap<String, Object>();
		value.put("stage", 5);
		entry.Brasaria_SendGameInfoLog("9", "stage-clear", value);
		JSONObject stage = awaitLog(skip, "stage-clear");
		assertEquals(5, new JSONObject(stage.getString("val")).getInt("stage"));
		assertEquals("gold", new JSONObject(stage.getString("specAttr")).getString("vip"));

		entry.Brasaria_CleanSpecAttr();
		entry.Brasaria_SendGameInfoLog("9", "stage-fail", value);
		assertEquals("", awaitLog(skip, "stage-fail").getString("specAttr"));

		// Sets the private static logConfigsInfo to null by reflection, to check that a game log
		// still reaches the backend when no log rules are loaded.
		Field rules = Brasaria_Statistics_Data.class.getDeclaredField("logConfigsInfo");
		rules.setAccessible(true);
		rules.set(null, null);
		entry.Brasaria_SendGameInfoLog("9", "stage-retry", value);
		awaitLog(skip, "stage-retry");
	}

	@Test
	public void heartbeatsRunWhileTheGameDoesAndStopOnDestroy() throws Exception {
		// One-second periods keep the real-time waits below short. Those waits use Thread.sleep
		// rather than advancing the looper.
		backend.heartbeatSeconds = 1;
		backend.statisticsPeriod = 1;
		init("1");
		// Waits for the period from the launch log's answer before destroying, then runs init
		// twice more. The await message expects each new launch's heartbeat to replace the earlier
		// one.
		await("the statistics period from the launch log's answer", () -> Brasaria_Statistics_Data.getLogPeriod() == 1);
		entry.Brasaria_onDestroy();
		init("1");
		int launches = countLogs("lauch");
		init("1");
		await("a second launch, whose heartbeat replaces the first", () -> countLogs("lauch") > launches);
		register(newName(), "secret2");
		int beats = backend.heartbeats();
		await("account heartbeat", () -> backend.heartbeats() > beats);
		await("statistics heartbeat", () -> countLogs("heartbeat") > 0);

		// After onDestroy, the first 1.5 seconds let any beat already under way land. After that,
		// neither count may grow during the next 2.5 seconds, which is more than two one-second
		// periods.
		entry.Brasaria_onDestroy();
		Thread.sleep(1500);
		int accountBeats = backend.heartbeats();
		int statisticsBeats = countLogs("heartbeat");
		Thread.sleep(2500);
		assertEquals(accountBeats, backend.heartbeats());
		assertEquals(statisticsBeats, countLogs("heartbeat"));
	}

	@Test
	public void giftCodesAreExchangedOnceAndCheckedFirst() {
		init("1");
		register(newName(), "secret3");
		Brasaria_GiftExchangeCallBack gift = new Brasaria_GiftExchangeCallBack() {
			public void Brasaria_Success(String packageId, String extendParams) { events.add("Gift " + packageId + " " + extendParams); }
			public void Brasaria_Fail(int code) { events.add("GiftFail " + code); }
		};
		// An empty code fails with 111. The valid code succeeds once, passing back its package id
		// and the extendParams, then fails with 21006 on reuse. An unknown code fails with 21005.
		entry.Brasaria_GiftExchange("", "http://game/deliver", "x", gift);
		assertEquals("GiftFail 111", awaitEvent("Gift"));
		events.clear();
		entry.Brasaria_GiftExchange("BRASARIA-GIFT-01", "http://game/deliver", "x", gift);
		assertEquals("Gift pkg_newbie x", awaitEvent("Gift"));
		events.clear();
		entry.Brasaria_GiftExchange("BRASARIA-GIFT-01", "http://game/deliver", "x", gift);
		assertEquals("GiftFail 21006", awaitEvent("Gift"));
		events.clear();
		entry.Brasaria_GiftExchange("NO-SUCH-CODE", "http://game/deliver", "x", gift);
		assertEquals("GiftFail 21005", awaitEvent("Gift"));
	}

	@Test
	public void exitAsksFirstWhenTheGameWantsATip() {
		init("1");
		// A logo screen activity is started so the test can check that an exit with a tip finishes
		// it.
		Brasaria_LogoScreen_Activity logo = Robolectric.buildActivity(Brasaria_LogoScreen_Activity.class).setup().get();
		entry.Brasaria_ExitGame(true);
		Brasaria_Exit exit = awaitDialog(Brasaria_Exit.class);
		assertTrue("the logo screen is closed", logo.isFinishing());
		// Cancel closes the dialog and sends nothing to the game, even after a second of looper
		// time.
		click(exit, "brasaria_exit_cancel_btn");
		assertFalse(exit.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(events.isEmpty());

		entry.Brasaria_ExitGame(true);
		click(awaitDialog(Brasaria_Exit.class), "brasaria_exit_confirm_btn");
		// Confirm sends exactly one ExitGame within 200 ms of looper time. Without a tip, ExitGame
		// arrives with no dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("[ExitGame]", events.toString());

		events.clear();
		entry.Brasaria_ExitGame(false);
		assertEquals("ExitGame", awaitEvent("Exit"));
	}

	@Test
	public void settingsAndPassThroughsOfTheOfficialChannel() {
		init("1");
		// The official channel reports UserCenter and SwitchAccount as enabled and Logout as
		// disabled, with the keys in that order.
		assertEquals("{\"UserCenter\":\"Enabled\",\"SwitchAccount\":\"Enabled\",\"Logout\":\"Disabled\"}", entry.Brasaria_GetEnableInterface());
		// Each switch sets a static flag and shows a toast. Both flags are turned off again
		// because static fields stay set until changed.
		entry.SetDebug(true);
		assertTrue(Brasaria_Statics.UseDebug);
		assertEquals(string("brasaria_tip_pay_box"), ShadowToast.getTextOfLatestToast());
		entry.SetLogs(true);
		assertTrue(Logs.isShowLog);
		assertEquals(string("brasaria_tip_setlog_true"), ShadowToast.getTextOfLatestToast());
		entry.SetDebug(false);
		entry.SetLogs(false);

		// The lifecycle, frame, share and spread calls only have to run without throwing and
		// without sending any event to the game. Channel_Spreads returns null in both forms, and
		// EnableMusic returns true.
		entry.Brasaria_onStart();
		entry.Brasaria_onResume();
		entry.Brasaria_onPause();
		entry.Brasaria_onStop();
		entry.Brasaria_onRestart();
		entry.Brasaria_onNewIntent(new Intent());
		entry.Brasaria_onActivityResult(1, 0, null);
		entry.Brasaria_onConfigurationChanged(new Configuration());
		entry.Brasaria_OpenFrame();
		entry.Brasaria_CloseFrame();
		Bundle share = new Bundle();
		share.putString("message_title", "t");
		entry.Brasaria_GoSnsShare(1, share);
		idle();
		assertNull(entry.Brasaria_Channel_Spreads("a", "b"));
		assertNull(entry.Brasaria_Channel_Spreads(new HashMap<String, Object>(), "a"));
		assertTrue(entry.Brasaria_EnableMusic());
		assertTrue(events.isEmpty());
	}
}
