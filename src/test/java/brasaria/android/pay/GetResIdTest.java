/*
 * Checks that GetId returns 0 for a missing string resource. GetToast_Ucenter gives the same text
 * as the brasaria_ucenter_ string for a code, falling back to the unknown-error string when none
 * exists: 1102 resolves, 4242 does not.
 */
package brasaria.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

@RunWith(RobolectricTestRunner.class)
public class GetResIdTest {
	@Test
	public void userCentreErrorTextFallsBackForAnUnknownCode() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(0, Brasaria_GetResId.GetId(context, "brasaria_ucenter_4242", "string"));
		assertNotEquals(0, Brasaria_GetResId.GetId(context, "brasaria_ucenter_1102", "string"));
		assertEquals(Brasaria_GetResId.GetString(context, "brasaria_ucenter_1102"), Brasaria_Statics.GetToast_Ucenter(context, 1102));
		assertEquals(Brasaria_GetResId.GetString(context, "brasaria_tip_unknownerror"), Brasaria_Statics.GetToast_Ucenter(context, 4242));
	}
}
