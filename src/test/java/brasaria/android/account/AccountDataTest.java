package brasaria.android.account;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import brasaria.android.pay.Brasaria_Entry_Model;

@RunWith(RobolectricTestRunner.class)
public class AccountDataTest {
	@Test
	public void quickLoginsAreCountedPerAccount() {
		Brasaria_Entry_Model.mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(0, Brasaria_Account_QuickLogin_Data.getLogin_num("tourist-1"));
		Brasaria_Account_QuickLogin_Data.save_Loginnum("tourist-1");
		Brasaria_Account_QuickLogin_Data.save_Loginnum("tourist-1");
		Brasaria_Account_QuickLogin_Data.save_Loginnum("tourist-2");
		assertEquals(2, Brasaria_Account_QuickLogin_Data.getLogin_num("tourist-1"));
		assertEquals(1, Brasaria_Account_QuickLogin_Data.getLogin_num("tourist-2"));
	}
}
