/*
 * Checks that BankResources maps a bank name to its logo, watermark and background drawables. Two
 * listed banks and the pay unit from PayConfigHelper each get their own drawables. An unknown,
 * empty or null name falls back to the defaults.
 */
package com.fentenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.ui.bank.BankResources;

@RunWith(RobolectricTestRunner.class)
public class BankResourcesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void listedBanksAndThePayUnitGetTheirOwnDrawables() {
		assertDrawables("招商银行", "fentenix_zs_bank_logo", "fentenix_zs_bank_watermark", "fentenix_red_bg");
		assertDrawables("中信银行", "fentenix_zx_bnak_logo", "fentenix_zx_bank_watermark", "fentenix_red_bg");
		// The pay unit is read from the config singleton rather than written out, so the test
		// follows whatever unit it holds.
		assertDrawables(PayConfigHelper.getInstance().getUnit(),
				"fentenix_pay_logo", "fentenix_pay_watermark", "fentenix_orange_bg");
	}

	@Test
	public void unknownOrMissingBanksGetTheDefaults() {
		// Null is included to show that the lookups handle it and return the defaults rather than
		// throwing.
		for (String bank : new String[] { "火星银行", "", null }) {
			assertDrawables(bank, "fentenix_default_bank_logo", "fentenix_default_bank_watermark", "fentenix_blue_bg");
		}
	}

	/**
	 * All three lookups are checked for the same name, so a bank matched by only one of them fails
	 * here.
	 */
	private void assertDrawables(String bank, String logo, String watermark, String bg) {
		assertEquals(drawable(logo), BankResources.getBankLogo(context, bank));
		assertEquals(drawable(watermark), BankResources.getBankWatermark(context, bank));
		assertEquals(drawable(bg), BankResources.getBgColor(context, bank));
	}

	private int drawable(String name) {
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		// getIdentifier returns 0 for a drawable that does not exist, so a missing resource fails
		// here, with its name as the message.
		assertNotEquals(name, 0, id);
		return id;
	}
}
