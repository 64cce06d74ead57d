/*
 * Tests the login flows through the SDK's dialogs. They cover field checks and wrong passwords,
 * automatic login of a remembered account and cancelling it with the switch button, and the
 * pull-down list of saved accounts. They also cover the forgot-password and user-centre pages,
 * prefilled login, switching, and logout. Dialogs are driven by typing into and clicking views
 * found by resource name. Waits use the base class helpers, and timed behaviour is advanced with
 * idleFor.
 */
package brasaria.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import brasaria.android.SdkTest;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;

public class LoginTest extends SdkTest {
	private Brasaria_Authority_Account loginDialog() {
		// The login dialog is opened through the entry, and the test waits until it is showing.
		entry.Brasaria_Login();
		return awaitDialog(Brasaria_Authority_Account.class);
	}

	private void loginThroughDialog(String name, String pwd) {
		Brasaria_Authority_Account dialog = loginDialog();
		type(dialog, "brasaria_login_editText", name);
		type(dialog, "brasaria_login_pwd_editText", pwd);
		click(dialog, "brasaria_login_btn");
		awaitEvent("LoginSuccess");
	}

	@Test
	public void dialogLoginChecksTheFieldsAndThePassword() {
		init("1");
		String name = newName();
		register(name, "secret1");

		Brasaria_Authority_Account dialog = loginDialog();
		type(dialog, "brasaria_login_editText", name);
		type(dialog, "brasaria_login_pwd_editText", "");
		click(dialog, "brasaria_login_btn");
		// An empty password gives the field error toast.
		awaitToast(string("brasaria_dialog_login_up_error"));

		type(dialog, "brasaria_login_pwd_editText", "wrong12");
		click(dialog, "brasaria_login_btn");
		// A wrong password shows the server's 1102 message, and the dialog stays open.
		awaitToast(string("brasaria_ucenter_1102"));
		assertTrue(dialog.isShowing());

		type(dialog, "brasaria_login_pwd_editText", "secret1");
		click(dialog, "brasaria_login_btn");
		assertTrue(awaitEvent("LoginSuccess").contains(name));
		assertFalse(dialog.isShowing());
		// The first saved record, read with both flags true, holds the name and the plain
		// password. A dialog login reports type "10".
		Brasaria_UserInfo saved = Brasaria_UserInfo.getUserInfoList(activity, true, true).get(0);
		assertEquals(name, saved.getUserName());
		assertEquals("secret1", saved.getUserPwd());
		assertEquals("10", entry.getLoginType());
	}

	@Test
	public void aRememberedAccountLogsInByItselfUnlessThePlayerSwitches() {
		init("1");
		String name = newName();
		register(name, "secret2");
		loginThroughDialog(name, "secret2");
		events.clear();

		entry.Brasaria_Login();
		idle();
		assertEquals(name, ((TextView) dialog().findViewById(
				brasaria.android.pay.Brasaria_GetResId.GetId(activity, "brasaria_username", "id"))).getText().toString());
		// idleFor moves the looper clock forward by 3 seconds, running delayed tasks due in that
		// time. Here that is the automatic login of the remembered account.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(awaitEvent("LoginSuccess").contains(name));

		events.clear();
		entry.Brasaria_Login();
		idle();
		// Pressing switch during the countdown replaces the remembered-account view with the login
		// dialog.
		switchButton().performClick();
		idle();
		assertTrue(dialog() instanceof Brasaria_Authority_Account);
		// Four more seconds pass without a login, and the account's saved flag becomes manual.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue("the wait was given up", events.isEmpty());
		assertEquals(Brasaria_UserInfo.USER_LOGIN_MANUAL, Brasaria_UserInfo.getUserInfoList(activity, false, true).get(0).getUserLoginFlag());
	}

	private View switchButton() {
		// The switch button is a view added straight to the window manager, not inside a dialog.
		// It is found as a two-child group whose second child shows the switch tip text.
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
		for (View v : views) {
			if (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() == 2 && ((ViewGroup) v).getChildAt(1) instanceof TextView
					&& string("brasaria_account_swittch_name_tip").equals(((TextView) ((ViewGroup) v).getChildAt(1)).getText().toString())) {
				return v;
			}
		}
		throw new AssertionError("no switch button among " + views);
	}

	@Test
	public void pullListFillsTheLoginFieldsAndForgotPasswordOpensItsPage() throws Exception {
		init("1");
		// Two accounts with passwords are saved directly, without a server login.
		for (String name : new String[] {"pullone1", "pulltwo2"}) {
			Brasaria_UserInfo info = new Brasaria_UserInfo();
			info.setUserID(name + "-id");
			info.setUserToken("t");
			info.setUserName(name);
			info.setUserPwd(name + "pw");
			Brasaria_UserInfo.save(activity, info);
		}
		Brasaria_Authority_Account dialog = loginDialog();
		click(dialog, "brasaria_login_input_pull");
		Brasaria_Authority_Account_PullList pull = awaitDialog(Brasaria_Authority_Account_PullList.class);
		ListView list = view(pull, "brasaria_pulllistview");
		// populateItems creates the rows so that getCount and item clicks work.
		shadowOf(list).populateItems();
		assertEquals(2, list.getCount());
		// The test does not assume the list order; it clicks whichever row holds pulltwo2.
		int second = "pulltwo2".equals(list.getItemAtPosition(1)) ? 1 : 0;
		shadowOf(list).performItemClick(second);
		idle();
		assertFalse(pull.isShowing());
		assertEquals("pulltwo2", ((TextView) view(dialog, "brasaria_login_editText")).getText().toString());
		assertEquals("pulltwo2pw", ((TextView) view(dialog, "brasaria_login_pwd_editText")).getText().toString());

		click(dialog, "brasaria_login_findpwd_layout");
		Brasaria_Authority_Webview page = awaitDialog(Brasaria_Authority_Webview.class);
		// The expected uname is the name Base64-encoded without wrapping, then URL-encoded, inside
		// jsonStr.
		String uname = URLEncoder.encode(Base64.encodeToString("pulltwo2".getBytes(), Base64.NO_WRAP), "UTF-8");
		assertEquals(backend.url() + "/sdk/forgetPwd.do?jsonStr={\"uname\":\"" + uname + "\"}",
				shadowOf(webView(page)).getLastLoadedUrl());
	}

	@Test
	public void loginWithGivenNameAndPasswordPrefillsTheDialog() {
		init("1");
		String name = newName();
		register(name, "secret3");
		entry.Brasaria_Login_SupportPreApi(name, "secret3");
		Brasaria_Authority_Account dialog = awaitDialog(Brasaria_Authority_Account.class);
		assertEquals(name, ((TextView) view(dialog, "brasaria_login_editText")).getText().toString());
		// The login is clicked without typing a password, so success shows the password was
		// prefilled too.
		click(dialog, "brasaria_login_btn");
		assertTrue(awaitEvent("LoginSuccess").contains(name));
	}

	@Test
	public void aLoggedInPlayerCanOpenTheCentreSwitchAndLogOut() {
		init("1");
		String name = newName();
		register(name, "secret4");
		loginThroughDialog(name, "secret4");
		String token = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();

		entry.Brasaria_GoCenter();
		Brasaria_Authority_Webview centre = awaitDialog(Brasaria_Authority_Webview.class);
		// The centre page URL carries the current token in jsonStr.
		assertEquals(backend.url() + "/sdk/index.do?jsonStr={\"tokenId\":\"" + token + "\"}", shadowOf(webView(centre)).getLastLoadedUrl());
		centre.onBackPressed();
		assertFalse(centre.isShowing());

		entry.Brasaria_SwitchAccount();
		// Switching opens the login dialog, which is dismissed without logging in.
		awaitDialog(Brasaria_Authority_Account.class).dismiss();

		events.clear();
		String id = Brasaria_Entry_Model.getInstance().userInfo.getUserID();
		// The log count is taken before logout, so only logs sent after it are searched.
		int logs = backend.statisticsLogs().size();
		entry.Brasaria_Logout();
		assertEquals("LogoutSuccess", awaitEvent("Logout"));
		await("logout log", () -> {
			for (JSONObject log : backend.statisticsLogs().subList(logs, backend.statisticsLogs().size())) {
				if ("account-logout".equals(log.optString("key"))) {
					// Only the first account-logout log after that point is checked, and its val
					// must contain the logged-out user's id.
					return log.optString("val").contains("\"uid\":\"" + id + "\"");
				}
			}
			return false;
		});
		// After logout the user id is empty and the saved account is flagged manual.
		assertEquals("", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
		assertEquals(Brasaria_UserInfo.USER_LOGIN_MANUAL, Brasaria_UserInfo.getUserInfoList(activity, false, true).get(0).getUserLoginFlag());
		entry.Brasaria_Login();
		// The next login shows the dialog instead of logging in by itself.
		assertTrue("no auto login after logout", awaitDialog(Brasaria_Authority_Account.class).isShowing());
	}
}
