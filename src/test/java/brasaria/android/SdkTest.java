/*
 * A base for SDK tests under Robolectric. Before each test it starts the test backend with default
 * answers, nulls the SDK's cached singletons and resets its static flags by reflection, then
 * creates an Activity and the Brasaria_Entry. Every wait goes through await, which polls a
 * condition while running the main looper so callbacks posted from SDK threads are delivered.
 * init, awaitEvent, awaitDialog and register build on await. The listener records each game
 * callback as text in events, which tests read in order.
 */
package brasaria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.account.Brasaria_Account_Interface;
import brasaria.android.account.Brasaria_Authority;
import brasaria.android.account.Brasaria_Authority_FloatFrame;
import brasaria.android.account.Brasaria_Authority_LoadingView;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.ranklist.Brasaria_RankListCode;
import brasaria.android.statistics.Brasaria_Statistics_Data;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_TipDialog;
import brasaria.stub.BrasariaBackend;
import brasaria.tools.android.phoneinfo.DK_GetPhoneInfo;

/**
 * A game Activity driving the SDK against the backend stand-in, on the main looper.
 * The SDK keeps its state in statics, which Robolectric does not reset between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
	protected BrasariaBackend backend;
	protected Activity activity;
	protected Brasaria_Entry entry;
	/** what the game was told, in order */
	protected final List<String> events = new CopyOnWriteArrayList<String>();

	/**
	 * Each callback is stored as its name plus arguments; for example, a login failure with code
	 * 1102 becomes "LoginFail 1102".
	 */
	protected final Brasaria_CallBackListener listener = new Brasaria_CallBackListener() {
		public void Brasaria_InitSuccess() { events.add("InitSuccess"); }
		public void Brasaria_InitFail(int code) { events.add("InitFail " + code); }
		public void Brasaria_LoginSuccess(String tokenId, String userInfo) { events.add("LoginSuccess " + userInfo); }
		public void Brasaria_LoginFail(int code) { events.add("LoginFail " + code); }
		public void Brasaria_LogoutSuccess() { events.add("LogoutSuccess"); }
		public void Brasaria_LogoutFail(int code) { events.add("LogoutFail " + code); }
		public void Brasaria_SwitchingAccount(boolean ok, String tokenId, String userInfo) { events.add("Switching " + ok + " " + userInfo); }
		public void Brasaria_ExitGame() { events.add("ExitGame"); }
	};

	@Before
	public void startGame() throws Exception {
		// These are the default backend answers for every test. A test may change these fields
		// before calling init.
		backend = BrasariaBackend.start();
		backend.loginAndRegistType = 0;
		backend.bindingMode = "0";
		backend.heartbeatSeconds = 60;
		backend.chargeType = "0";
		backend.latestVersion = "1.0";
		backend.forceUpdate = false;
		backend.campaign = true;
		backend.statisticsPeriod = 300;
		// These names must match the SDK's declared fields exactly. A rename makes
		// getDeclaredField throw NoSuchFieldException, which fails every test in setup.
		resetStatic(Brasaria_Entry.class, "mBrasaria_Entry");
		resetStatic(Brasaria_Entry_Model.class, "mBrasaria_Entry_Model");
		resetStatic(DK_GetPhoneInfo.class, "mDK_GetPhoneInfo");
		resetStatic(Brasaria_Account_Interface.class, "mLoginAuthority_Net");
		resetStatic(Brasaria_Authority.class, "mLogin_Dialog");
		resetStatic(Brasaria_Authority.class, "mLogin_Dialog_ex");
		resetStatic(Brasaria_Authority_FloatFrame.class, "mBrasaria_ShowFloatFrame");
		resetStatic(Brasaria_Authority_LoadingView.class, "mDialog");
		resetStatic(Brasaria_Loading.class, "mDialog");
		resetStatic(Brasaria_TipDialog.class, "mDialog");
		resetStatic(Brasaria_Statics.class, "mLoginAuth");
		// The static flags go back to their start values so a test does not inherit a pending
		// update, a held login or a shown tip dialog.
		Brasaria_Entry.LoginFlag = Brasaria_Entry.LOGINFLAG_BRASARIA;
		Brasaria_Statics.IsExecute = false;
		Brasaria_Statics.Brasaria_IsUpdate = false;
		Brasaria_Statics.Brasaria_IsUpdate_Login = false;
		Brasaria_Statics.LoginUseBrasaria = false;
		Brasaria_Statics.mHashMap_Login = null;
		Brasaria_TipDialog.show = false;
		Brasaria_RankListCode.isScore = false;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The device gets a fixed ANDROID_ID before the entry is created.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		entry = Brasaria_Entry.getInstance(activity);
	}

	@After
	public void stopGame() {
		// onDestroy runs only when the heartbeat field was set.
		if (Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat != null) {
			entry.Brasaria_onDestroy();
		}
	}

	private static void resetStatic(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		// A null target sets the static field.
		f.set(null, null);
	}

	/**
	 * Brasaria_Init as a game of that type, until the network init (and its update check) is over
	 * and the SDK has the statistics service's log rules (from its answer to the launch log)
	 */
	protected void init(String gameType) {
		final Field rules;
		try {
			rules = Brasaria_Statistics_Data.class.getDeclaredField("logConfigsInfo");
		} catch (NoSuchFieldException e) {
			throw new AssertionError(e);
		}
		rules.setAccessible(true);
		// The game-type argument is passed through, with fixed version strings.
		entry.Brasaria_Init(gameType, "1.0", "1.0", listener);
		await("network init", new BooleanSupplier() {
			public boolean getAsBoolean() {
				try {
					// Three things must all hold: the network init has set the user URL, the
					// update check has cleared Brasaria_IsUpdate, and the log rules field is
					// non-null.
					return Brasaria_Entry_Model.getInstance().netInitData.getUser_url() != null && !Brasaria_Statics.Brasaria_IsUpdate
							&& rules.get(null) != null;
				} catch (IllegalAccessException e) {
					throw new AssertionError(e);
				}
			}
		});
		// InitSuccess must be the first event. It is removed so the test starts with an empty
		// list.
		assertEquals("InitSuccess", events.remove(0));
	}

	/** runs the main looper until done, while the SDK's threads and the stand-in work */
	protected void await(String what, BooleanSupplier done) {
		// There is a 20-second wall-clock limit, and the failure message lists the events seen.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what + "; events " + events);
			}
			// Idling runs queued main-looper work, such as onPostExecute and posted toasts.
			// Sleeping 10 ms lets background threads and the backend move on between polls.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// A final idle runs tasks posted just as the condition became true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** waits for the game to be told something starting with prefix, and returns it */
	protected String awaitEvent(final String prefix) {
		await(prefix, new BooleanSupplier() {
			public boolean getAsBoolean() {
				return find(prefix) != null;
			}
		});
		// Returns the first event with that prefix. An older matching event left in the list would
		// be returned instead of a new one.
		return find(prefix);
	}

	private String find(String prefix) {
		for (String event : events) {
			if (event.startsWith(prefix)) {
				return event;
			}
		}
		return null;
	}

	protected void awaitToast(final String text) {
		await("toast " + text, new BooleanSupplier() {
			public boolean getAsBoolean() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	/** a fresh account name the stand-in has not seen */
	protected static String newName() {
		// For example, nanoTime 123456789012345 mod 10^11 is 56789012345, giving "bz56789012345";
		// smaller remainders are zero-padded to 11 digits.
		return "bz" + String.format("%011d", System.nanoTime() % 100000000000L);
	}

	/** registers through the game interface, then forgets what the game was told */
	protected void register(String name, String pwd) {
		Brasaria_Account_Interface.Brasaria_Regist(name, pwd);
		awaitEvent("LoginSuccess");
		// Clearing the list leaves later assertions with only the events caused after
		// registration.
		events.clear();
	}

	protected <T extends Dialog> T awaitDialog(final Class<T> type) {
		await(type.getSimpleName(), new BooleanSupplier() {
			public boolean getAsBoolean() {
				// The condition checks the most recently created dialog, which must be of the
				// given type and showing.
				return type.isInstance(dialog()) && dialog().isShowing();
			}
		});
		return type.cast(dialog());
	}

	/** the WebView a web page dialog shows */
	protected static WebView webView(Dialog dialog) {
		return find(dialog.getWindow().getDecorView());
	}

	private static WebView find(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		// A depth-first search in child order that returns the first WebView found.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = find(((ViewGroup) v).getChildAt(i));
			if (w != null) {
				return w;
			}
		}
		return null;
	}

	protected String string(String name) {
		return Brasaria_GetResId.GetString(activity, name);
	}

	protected Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected <T extends View> T view(Dialog dialog, String id) {
		return view(dialog.getWindow().getDecorView(), id);
	}

	protected <T extends View> T view(View root, String id) {
		return root.findViewById(Brasaria_GetResId.GetId(activity, id, "id"));
	}

	protected void click(Dialog dialog, String id) {
		click(dialog.getWindow().getDecorView(), id);
	}

	protected void click(View root, String id) {
		view(root, id).performClick();
		// Idling runs the work the click handler posted before the test continues.
		idle();
	}

	protected void type(Dialog dialog, String id, String text) {
		type(dialog.getWindow().getDecorView(), id, text);
	}

	protected void type(View root, String id, String text) {
		((TextView) view(root, id)).setText(text);
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

}
