/*
 * Robolectric tests that drive the account dialogs through registration, phone or email binding,
 * the second login type and the later binding of a tourist account. They check toasts, pager pages
 * and the events the game listener receives. Each test calls init, opens a dialog through the
 * entry object, then types into and clicks views looked up by resource name. The helpers pager,
 * page and tryRegister work on the dialog that registerTab returns, so registerTab must run first.
 * Backend fields such as bindingMode and loginAndRegistType are set before init in the tests that
 * use them.
 */
package brasaria.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;

import brasaria.android.SdkTest;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.view.brasaria_ViewPage;

public class RegisterTest extends SdkTest {
	/**
	 * Opens the login dialog, waits for it and switches to the register tab. The assertion pins
	 * the register page at pager index 1, so any change to the tab order makes every test using
	 * this helper fail here.
	 */
	private Brasaria_Authority_Account registerTab() {
		entry.Brasaria_Login();
		Brasaria_Authority_Account dialog = awaitDialog(Brasaria_Authority_Account.class);
		click(dialog, "brasaria_regist_title");
		assertEquals(1, pager(dialog).getCurrentItem());
		return dialog;
	}

	/**
	 * Each call looks the pager up again by resource name. The await lambdas below call it on
	 * every poll, so they always read the current item.
	 */
	private brasaria_ViewPage pager(Brasaria_Authority_Account dialog) {
		return view(dialog, "brasaria_account_viewpage");
	}

	/** the pager's page of that class (the bind pages share their button ids) */
	private View page(Brasaria_Authority_Account dialog, Class<? extends View> type) {
		brasaria_ViewPage pager = pager(dialog);
		// Scans the pager's children in order and returns the first that is an instance of the
		// type, so a subclass also matches. With no match the test fails, naming the type's simple
		// name.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (type.isInstance(pager.getChildAt(i))) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/**
	 * Fills both register fields and presses the button without waiting, so callers follow it with
	 * awaitToast or await.
	 */
	private void tryRegister(Brasaria_Authority_Account dialog, String name, String pwd) {
		type(dialog, "brasaria_regist_editText", name);
		type(dialog, "brasaria_regist_pwd_editText", pwd);
		click(dialog, "brasaria_regist_btn");
	}

	@Test
	public void registerTabChecksTheAccountThenBindsAPhone() {
		init("1");
		Brasaria_Authority_Account dialog = registerTab();
		// Each rejected attempt differs in one respect: a five-character name, an underscore, an
		// at sign, and a space in the password. Each is expected to produce its own toast.
		tryRegister(dialog, "abc12", "secret1");
		awaitToast(string("brasaria_regist_tip_username_error"));
		tryRegister(dialog, "abc_def1", "secret1");
		awaitToast(string("brasaria_regist_tip_username_formaterror"));
		tryRegister(dialog, "abc@def", "secret1");
		awaitToast(string("brasaria_regist_tip_username_emailerror"));
		tryRegister(dialog, "abcdef1", "sec ret1");
		awaitToast(string("brasaria_regist_tip_pwd_spaces"));

		String name = newName();
		tryRegister(dialog, name, "secret1");
		// A successful registration moves the pager to index 2, the phone binding page, and sends
		// no LoginSuccess yet. The events list stays empty until binding finishes or is skipped.
		await("bind phone page", () -> pager(dialog).getCurrentItem() == 2);
		assertTrue(events.isEmpty());
		View phonePage = page(dialog, Brasaria_Authority_Binding.class);

		// A seven-digit number gets the phone-number error toast instead of a code request.
		type(phonePage, "brasaria_bind_phonenum_editText", "1380013");
		click(phonePage, "brasaria_get_verifynum");
		awaitToast(string("brasaria_binging_phonenum_error"));
		// Builds an eleven-digit number from 139 plus the last eight decimal digits of nanoTime,
		// zero-padded, so runs are unlikely to reuse a phone. For example, nanoTime 12345 gives
		// 13900012345.
		String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
		type(phonePage, "brasaria_bind_phonenum_editText", phone);
		click(phonePage, "brasaria_get_verifynum");
		await("code sent", () -> backend.lastCode(phone) != null);
		// A five-digit code gets the verify error toast. The six-digit code below that differs
		// from the one sent gets the text for user-centre code 1117.
		type(phonePage, "brasaria_bind_verify_editText", "12345");
		click(phonePage, "brasaria_binding_btn");
		awaitToast(string("brasaria_binging_verify_error"));
		// Picks a six-digit code that cannot match the one sent: 111111 if the sent code is
		// 000000, otherwise 000000.
		String wrong = backend.lastCode(phone).equals("000000") ? "111111" : "000000";
		type(phonePage, "brasaria_bind_verify_editText", wrong);
		click(phonePage, "brasaria_binding_btn");
		awaitToast(string("brasaria_ucenter_1117"));

		type(phonePage, "brasaria_bind_verify_editText", backend.lastCode(phone));
		click(phonePage, "brasaria_binding_btn");
		assertTrue(awaitEvent("LoginSuccess").contains(name));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void theBindPhonePageCanBeSkipped() {
		init("1");
		Brasaria_Authority_Account dialog = registerTab();
		String name = newName();
		tryRegister(dialog, name, "secret2");
		await("bind phone page", () -> pager(dialog).getCurrentItem() == 2);
		// Skipping the binding still finishes the login and leaves the registered name in the
		// shared entry model singleton.
		click(page(dialog, Brasaria_Authority_Binding.class), "brasaria_binding_skip_btn");
		assertTrue(awaitEvent("LoginSuccess").contains(name));
		assertEquals(name, Brasaria_Entry_Model.getInstance().userInfo.getUserName());
	}

	@Test
	public void emailBindingModeAsksForAnEmail() {
		// With bindingMode 1, registration leads to the email page at pager index 3 instead of the
		// phone page at index 2.
		backend.bindingMode = "1";
		init("1");
		Brasaria_Authority_Account dialog = registerTab();
		String name = newName();
		tryRegister(dialog, name, "secret3");
		await("bind email page", () -> pager(dialog).getCurrentItem() == 3);
		View emailPage = page(dialog, Brasaria_Authority_Binding_Email.class);
		type(emailPage, "brasaria_bind_email_editText", "not-an-email");
		click(emailPage, "brasaria_binding_btn");
		awaitToast(string("brasaria_binging_email_error"));
		type(emailPage, "brasaria_bind_email_editText", name + "@brasaria.com");
		click(emailPage, "brasaria_binding_btn");
		assertTrue(awaitEvent("LoginSuccess").contains(name));
		assertEquals(name + "@brasaria.com", Brasaria_Entry_Model.getInstance().userInfo.getUserEmail());
	}

	@Test
	public void brasariaLoginAndRegisterDialogsOfTheSecondLoginType() {
		// With loginAndRegistType 1, separate dialogs replace the tabbed account dialog. The first
		// dialog opens a login dialog, and its quick button opens a separate register dialog.
		backend.loginAndRegistType = 1;
		init("1");
		entry.Brasaria_Login();
		click(awaitDialog(Brasaria_Authority_Login_ex.class), "brasaria_login_ex_login");
		click(awaitDialog(Brasaria_Authority_Brasaria_Login.class), "brasaria_login_quick_btn");
		Brasaria_Authority_Brasaria_Regist regist = awaitDialog(Brasaria_Authority_Brasaria_Regist.class);
		String name = newName();
		type(regist, "brasaria_regist_editText", name);
		// A five-character password is refused here with the password error toast.
		type(regist, "brasaria_regist_pwd_editText", "12345");
		click(regist, "brasaria_regist_btn");
		awaitToast(string("brasaria_regist_tip_pwd_error"));
		type(regist, "brasaria_regist_pwd_editText", "secret4");
		click(regist, "brasaria_regist_btn");
		assertTrue(awaitEvent("LoginSuccess").contains(name));

		// Clearing events means the next awaitEvent can only see the login made after switching
		// accounts. The login dialog comes prefilled with the name just registered.
		events.clear();
		entry.Brasaria_SwitchAccount();
		click(awaitDialog(Brasaria_Authority_Login_ex.class), "brasaria_login_ex_login");
		Brasaria_Authority_Brasaria_Login login = awaitDialog(Brasaria_Authority_Brasaria_Login.class);
		assertEquals(name, ((TextView) view(login, "brasaria_login_editText")).getText().toString());
		type(login, "brasaria_login_pwd_editText", "secret5");
		click(login, "brasaria_login_btn");
		// A wrong password shows the text for user-centre code 1102 and leaves the dialog open for
		// a retry.
		awaitToast(string("brasaria_ucenter_1102"));
		type(login, "brasaria_login_pwd_editText", "secret4");
		click(login, "brasaria_login_btn");
		assertTrue(awaitEvent("LoginSuccess").contains(name));
	}

	@Test
	public void aLaterQuickLoginOffersToBindTheTouristAccount() throws Exception {
		init("1");
		entry.Brasaria_Login();
		// A quick login creates a tourist account whose userName is empty. The text after the
		// LoginSuccess prefix is parsed as JSON.
		click(awaitDialog(Brasaria_Authority_Account.class), "brasaria_login_quick_btn");
		JSONObject tourist = new JSONObject(awaitEvent("LoginSuccess").substring("LoginSuccess ".length()));
		assertEquals("", tourist.getString("userName"));

		events.clear();
		entry.Brasaria_Login();
		// Drains the main looper, then advances its clock three seconds so posts delayed within
		// that window run before waiting for the binding offer.
		idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Brasaria_Authority_Binding_Account bind = awaitDialog(Brasaria_Authority_Binding_Account.class);
		// No LoginSuccess is sent while the binding offer is shown.
		assertTrue(events.isEmpty());
		String name = newName();
		type(bind, "brasaria_regist_editText", name);
		type(bind, "brasaria_regist_pwd_editText", "123");
		click(bind, "brasaria_regist_btn");
		// A three-character password gets this dialog's own password error string, distinct from
		// the register tab's.
		awaitToast(string("brasaria_tip_regist_pwd_error"));
		type(bind, "brasaria_regist_pwd_editText", "secret6");
		click(bind, "brasaria_regist_btn");
		// Binding the tourist hands over to the account dialog, already on the phone page at index
		// 2. Skipping from there logs in the same account id under the new name.
		Brasaria_Authority_Account dialog = awaitDialog(Brasaria_Authority_Account.class);
		assertEquals(2, pager(dialog).getCurrentItem());
		click(page(dialog, Brasaria_Authority_Binding.class), "brasaria_binding_skip_btn");
		JSONObject bound = new JSONObject(awaitEvent("LoginSuccess").substring("LoginSuccess ".length()));
		assertEquals(tourist.getString("id"), bound.getString("id"));
		assertEquals(name, bound.getString("userName"));
	}

	@Test
	public void backOnTheBindPhonePageAfterBindingATouristLogsTheBoundAccountIn() throws Exception {
		init("1");
		entry.Brasaria_Login();
		click(awaitDialog(Brasaria_Authority_Account.class), "brasaria_login_quick_btn");
		String id = new JSONObject(awaitEvent("LoginSuccess").substring("LoginSuccess ".length())).getString("id");
		events.clear();
		entry.Brasaria_Login();
		idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Brasaria_Authority_Binding_Account bind = awaitDialog(Brasaria_Authority_Binding_Account.class);
		String name = newName();
		type(bind, "brasaria_regist_editText", name);
		type(bind, "brasaria_regist_pwd_editText", "secret7");
		click(bind, "brasaria_regist_btn");
		Brasaria_Authority_Account dialog = awaitDialog(Brasaria_Authority_Account.class);
		// A back key-up event on the phone binding page is enough to finish the login with the
		// bound account and close the dialog.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		JSONObject bound = new JSONObject(awaitEvent("LoginSuccess").substring("LoginSuccess ".length()));
		assertEquals(id, bound.getString("id"));
		assertEquals(name, bound.getString("userName"));
		assertFalse(dialog.isShowing());
	}
}
