/*
 * Tests the account interface calls of a logged-in or quick-login player against the test backend.
 * Each call's answer lands in events: the result callback adds "ok" or "fail <code>", and login
 * calls go through the game listener. outcome takes them one at a time in order. The tests cover
 * password change and recovery, email binding, mobile bind/change/unbind with the codes the
 * backend issued, binding a quick account to a name, and channel login checks.
 */
package brasaria.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;

import brasaria.android.SdkTest;
import brasaria.android.callback.Brasaria_AuthorityCallBack;
import brasaria.android.pay.Brasaria_Statics;

public class AccountInterfaceTest extends SdkTest {
	private final Brasaria_AuthorityCallBack result = new Brasaria_AuthorityCallBack() {
		public void Brasaria_Success() { events.add("ok"); }
		public void Brasaria_Fail(int code) { events.add("fail " + code); }
	};

	private String outcome() {
		// Each call consumes exactly one answer, so every call needs a matching outcome or the
		// later assertions shift.
		await("answer", () -> !events.isEmpty());
		return events.remove(0);
	}

	private String newPhone() {
		// This gives "13" plus nine zero-padded digits, an 11-digit number.
		return "13" + String.format("%09d", System.nanoTime() % 1000000000L);
	}

	@Test
	public void passwordAndEmailOfALoggedInPlayer() {
		init("1");
		String name = newName();
		register(name, "secret1");
		// An empty new password is rejected with code 31.
		Brasaria_Account_Interface.Brasaria_ChangePwd("", result);
		assertEquals("fail 31", outcome());
		Brasaria_Account_Interface.Brasaria_ChangePwd("secret9", result);
		assertEquals("ok", outcome());

		Brasaria_Account_Interface.Brasaria_FindPwd(name, result);
		assertEquals("nothing bound to send it to", "fail 1162", outcome());
		Brasaria_Account_Interface.Brasaria_BindEmail("not-an-email", "", result);
		assertEquals("fail 42", outcome());
		// Binding the email is what lets the next FindPwd succeed.
		Brasaria_Account_Interface.Brasaria_BindEmail(name + "@brasaria.com", "", result);
		assertEquals("ok", outcome());
		Brasaria_Account_Interface.Brasaria_FindPwd(name, result);
		assertEquals("ok", outcome());

		// The password was changed to secret9 above, so the old one now fails with 1102.
		Brasaria_Account_Interface.Brasaria_login(name, "secret1");
		assertEquals("LoginFail 1102", outcome());
		Brasaria_Account_Interface.Brasaria_login(name, "secret9");
		assertTrue(outcome().startsWith("LoginSuccess"));
		Brasaria_Account_Interface.Brasaria_login("", "secret9");
		assertEquals("LoginFail 12", outcome());
		Brasaria_Account_Interface.Brasaria_Regist(name, "");
		assertEquals("LoginFail 22", outcome());
	}

	@Test
	public void mobileBindChangeAndUnbindWithCodes() {
		init("1");
		register(newName(), "secret2");
		String phone = newPhone();
		// A malformed number is rejected with 42.
		Brasaria_Account_Interface.Brasaria_GetCodes_BindMobile("13x", result);
		assertEquals("fail 42", outcome());
		Brasaria_Account_Interface.Brasaria_GetCodes_BindMobile(phone, result);
		assertEquals("ok", outcome());
		// lastCode returns the code the backend issued for that number.
		String code = backend.lastCode(phone);
		Brasaria_Account_Interface.Brasaria_BingMobile(phone, code, "wrong22", result);
		assertEquals("fail 1102", outcome());
		Brasaria_Account_Interface.Brasaria_BingMobile(phone, code, "secret2", result);
		assertEquals("ok", outcome());

		String other = newPhone();
		Brasaria_Account_Interface.Brasaria_GetCodes_UpdateBindMobile(other, result);
		assertEquals("ok", outcome());
		// The code chosen is always different from the issued one: "111111" if "000000" was
		// issued, otherwise "000000".
		Brasaria_Account_Interface.Brasaria_ChangeBingMobile(other, "000000".equals(backend.lastCode(other)) ? "111111" : "000000", "secret2", result);
		assertEquals("fail 1117", outcome());
		Brasaria_Account_Interface.Brasaria_ChangeBingMobile(other, backend.lastCode(other), "secret2", result);
		assertEquals("ok", outcome());

		Brasaria_Account_Interface.Brasaria_GetCodes_UnBindMobile(other, result);
		assertEquals("ok", outcome());
		Brasaria_Account_Interface.Brasaria_RidMobile("secret2", backend.lastCode(other), result);
		assertEquals("ok", outcome());
		// The number was already unbound, so a second unbind fails with 1127.
		Brasaria_Account_Interface.Brasaria_RidMobile("secret2", backend.lastCode(other), result);
		assertEquals("fail 1127", outcome());
	}

	@Test
	public void aQuickAccountIsBoundToANameAndPassword() throws Exception {
		init("1");
		Brasaria_Account_Interface.Brasaria_Quicklogin();
		String tourist = outcome();
		assertTrue(tourist.startsWith("LoginSuccess"));
		// An empty name is rejected with 42.
		Brasaria_Account_Interface.Brasaria_BindAccount("", "secret3", result);
		assertEquals("fail 42", outcome());
		String name = newName();
		Brasaria_Account_Interface.Brasaria_BindAccount(name, "secret3", result);
		assertEquals("ok", outcome());
		Brasaria_Account_Interface.Brasaria_login(name, "secret3");
		// The user JSON follows the "LoginSuccess " prefix. Equal ids mean the bound name logs
		// into the same quick account.
		String id = new JSONObject(tourist.substring("LoginSuccess ".length())).getString("id");
		assertEquals(id, new JSONObject(outcome().substring("LoginSuccess ".length())).getString("id"));
	}

	@Test
	public void aChannelAccountIsCheckedWithTheBackend() throws Exception {
		init("1");
		// A channel session is supplied the way a channel login would provide it.
		Brasaria_Statics.mHashMap_Login = new HashMap<String, String>();
		Brasaria_Statics.mHashMap_Login.put("sid", "channel-session");
		String platformId = newName();
		Brasaria_Statics.loginCheck(platformId);
		JSONObject user = new JSONObject(outcome().substring("LoginSuccess ".length()));
		// A channel login carries an empty userName and login type "0"; after switchloginCheck the
		// type is "9".
		assertEquals("", user.getString("userName"));
		assertEquals("0", entry.getLoginType());

		Brasaria_Statics.switchloginCheck(platformId);
		String switched = outcome();
		assertTrue(switched.startsWith("Switching true"));
		assertEquals(user.getString("id"), new JSONObject(switched.substring("Switching true ".length())).getString("id"));
		assertEquals("9", entry.getLoginType());

		// An empty platform id fails with 1006.
		Brasaria_Statics.loginCheck("");
		assertEquals("LoginFail 1006", outcome());
	}
}
