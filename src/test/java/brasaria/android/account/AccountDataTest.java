/*
 * Tests the SDK's local account records. One test checks the quick-login count kept per account
 * name. The other saves two accounts at fixed local hours of the same day, then checks that the
 * later save is listed first and that delete and DeleteAll shrink the list.
 */
package brasaria.android.account;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.text.format.DateUtils;

import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;

@RunWith(RobolectricTestRunner.class)
public class AccountDataTest {
	@Test
	public void quickLoginsAreCountedPerAccount() {
		// The quick-login store is given an Activity through the shared static field before it is
		// used.
		Brasaria_Entry_Model.mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(0, Brasaria_Account_QuickLogin_Data.getLogin_num("tourist-1"));
		Brasaria_Account_QuickLogin_Data.save_Loginnum("tourist-1");
		Brasaria_Account_QuickLogin_Data.save_Loginnum("tourist-1");
		Brasaria_Account_QuickLogin_Data.save_Loginnum("tourist-2");
		assertEquals(2, Brasaria_Account_QuickLogin_Data.getLogin_num("tourist-1"));
		assertEquals(1, Brasaria_Account_QuickLogin_Data.getLogin_num("tourist-2"));
	}

	private static void save(Activity activity, String name) {
		Brasaria_UserInfo info = new Brasaria_UserInfo();
		info.setUserID(name + "-id");
		info.setUserToken("t");
		info.setUserName(name);
		Brasaria_UserInfo.save(activity, info);
	}

	@Test
	public void theLastSavedAccountComesFirstAndAccountsAreDeleted() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TimeZone zone = TimeZone.getDefault();
		// This is the milliseconds elapsed since midnight UTC.
		long day = new Date().getTime() % DateUtils.DAY_IN_MILLIS; // as the save reads the clock
		try { // a save at 11 o'clock and one at 13 o'clock of the same day, whatever the machine's hour
			// The offset 11h minus day puts local time at exactly 11:00. For example, at 03:00 UTC
			// the day is 3h, the offset is 8h, and the local time is 3 + 8 = 11.
			TimeZone.setDefault(new SimpleTimeZone((int) (11 * DateUtils.HOUR_IN_MILLIS - day), "at11"));
			save(activity, "morning1");
			TimeZone.setDefault(new SimpleTimeZone((int) (13 * DateUtils.HOUR_IN_MILLIS - day), "at13"));
			save(activity, "afternoon1");
		} finally {
			TimeZone.setDefault(zone);
		}
		// The later save, at 13:00, comes first in the list.
		assertEquals("afternoon1", Brasaria_UserInfo.getUserInfoList(activity, false, false).get(0).getUserName());

		// Deletion is by user name, which leaves only morning1.
		Brasaria_UserInfo.delete(activity, "afternoon1");
		assertEquals(1, Brasaria_UserInfo.getUserInfoList(activity, false, false).size());
		assertEquals("morning1", Brasaria_UserInfo.getUserInfoList(activity, false, false).get(0).getUserName());
		Brasaria_UserInfo.DeleteAll(activity);
		assertEquals(0, Brasaria_UserInfo.getUserInfoList(activity, false, false).size());
	}
}
