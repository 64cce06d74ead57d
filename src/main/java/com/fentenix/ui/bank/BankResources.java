/*
 * Maps a bank name to drawable resource IDs for its logo, watermark and background colour. The
 * bank's position in a single name table selects the entry from three parallel resource arrays, so
 * all four lists must keep the same order and length of 21. An unknown, null or empty name falls
 * back to a default resource, which is blue for the background.
 */
package com.fentenix.ui.bank;

import android.content.Context;
import android.text.TextUtils;

import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.ui.resource.ResourceUtil;

public final class BankResources {
	/**
	 * Index 0 is the unit text from PayConfigHelper, read once when the class is initialised; the
	 * rest are fixed bank names. Inserting or reordering a name here requires the same change in
	 * all three arrays below, or names map to the wrong images.
	 */
	private static final String[] BANK_NAMES = new String[] {
		PayConfigHelper.getInstance().getUnit(),
		"北京银行",
		"工商银行",
		"光大银行",
		"广发银行",
		"广州商业银行",
		"华夏银行",
		"汇丰银行",
		"建设银行",
		"交通银行",
		"民生银行",
		"农业银行",
		"浦发银行",
		"上海银行",
		"深发银行",
		"兴业银行",
		"招商银行",
		"中国人民银行",
		"中国银行",
		"中国邮政",
		"中信银行"
	};
	
	public static int getBankLogo(Context c, String bankName) {
		// The array is rebuilt and every ID resolved through ResourceUtil on each call, even
		// though only one entry is returned.
		int[] bankLogos = {
				ResourceUtil.getResourceId(c, "fentenix_pay_logo"),
				ResourceUtil.getResourceId(c, "fentenix_bj_bank_logo"),
				ResourceUtil.getResourceId(c, "fentenix_gs_bnak_logo"),
				ResourceUtil.getResourceId(c, "fentenix_gd_bank_logo"),
				ResourceUtil.getResourceId(c, "fentenix_gf_bank_logo"),
				ResourceUtil.getResourceId(c, "fentenix_gzsy_bank_logo"),
				ResourceUtil.getResourceId(c, "fentenix_hx_bank_logo"),
				ResourceUtil.getResourceId(c, "fentenix_hf_bank_logo"),
				ResourceUtil.getResourceId(c, "fentenix_js_bank_logo"),
				ResourceUtil.getResourceId(c, "fentenix_jt_bank_logo"),
				ResourceUtil.getResourceId(c, "fentenix_ms_bank_logo"),
				ResourceUtil.getResourceId(c, "fentenix_ny_bank_logo"),
				ResourceUtil.getResourceId(c, "fentenix_pf_bank_logo"),
				ResourceUtil.getResourceId(c, "fentenix_sh_bank_logo"),
				ResourceUtil.getResourceId(c, "fentenix_sf_bank_logo"),
				ResourceUtil.getResourceId(c, "fentenix_xy_bank_logo"),
				ResourceUtil.getResourceId(c, "fentenix_zs_bank_logo"),
				ResourceUtil.getResourceId(c, "fentenix_zgrm_bank_logo"),
				ResourceUtil.getResourceId(c, "fentenix_zg_bank_logo"),
				ResourceUtil.getResourceId(c, "fentenix_zgyz_bank_logo"),
				ResourceUtil.getResourceId(c, "fentenix_zx_bnak_logo"),
		};
		
		// Example: "招商银行" is at index 16, which selects fentenix_zs_bank_logo; a name not in the
		// table gives -1 and the default logo.
		int index = indexOfBank(bankName);
		return index == -1 ? ResourceUtil.getResourceId(c, "fentenix_default_bank_logo") : bankLogos[index];
	}
	
	
	/**
	 * Matching is exact and case-sensitive, and the first match wins, so if the configured unit
	 * equals a bank name, index 0 is returned for it.
	 */
	private static int indexOfBank(String bankName) {
		if (!TextUtils.isEmpty(bankName)) {
			for(int i = 0; i < BANK_NAMES.length; i++) {
				if (bankName.equals(BANK_NAMES[i])) {
					return i;
				}
			}
		}
		// Null and empty names skip the search and also return -1, so callers always get the
		// default resource for them.
		return -1;
	}
	
	public static int getBankWatermark(Context c, String bankName) {
		// Entries follow the same order as the name table, with index 0 being the pay watermark
		// for the configured unit.
		int[] watermarks = {
			ResourceUtil.getResourceId(c, "fentenix_pay_watermark"),
			ResourceUtil.getResourceId(c, "fentenix_bj_bank_water_mark"),
			ResourceUtil.getResourceId(c, "fentenix_gs_bank_watermark"),
			ResourceUtil.getResourceId(c, "fentenix_gd_bank_watermark"),
			ResourceUtil.getResourceId(c, "fentenix_gf_bank_watermark"),
			ResourceUtil.getResourceId(c, "fentenix_gzsy_bank_watermark"),
			ResourceUtil.getResourceId(c, "fentenix_hx_bank_watermark"),
			ResourceUtil.getResourceId(c, "fentenix_hf_bank_watermark"),
			ResourceUtil.getResourceId(c, "fentenix_js_bank_watermark"),
			ResourceUtil.getResourceId(c, "fentenix_jt_bank_watermark"),
			ResourceUtil.getResourceId(c, "fentenix_ms_bank_watermark"),
			ResourceUtil.getResourceId(c, "fentenix_ny_bank_watermark"),
			ResourceUtil.getResourceId(c, "fentenix_pf_bank_watermark"),
			ResourceUtil.getResourceId(c, "fentenix_sh_bank_watermark"),
			ResourceUtil.getResourceId(c, "fentenix_sf_bank_watermark"),
			ResourceUtil.getResourceId(c, "fentenix_xy_bank_watermark"),
			ResourceUtil.getResourceId(c, "fentenix_zs_bank_watermark"),
			ResourceUtil.getResourceId(c, "fentenix_zgrm_bank_watermark"),
			ResourceUtil.getResourceId(c, "fentenix_zg_bank_watermark"),
			ResourceUtil.getResourceId(c, "fentenix_zgyz_bank_watermark"),
			ResourceUtil.getResourceId(c, "fentenix_zx_bank_watermark"),
		};
		
		// An unmatched name falls back to fentenix_default_bank_watermark, the same way the logo
		// lookup falls back.
		int index = indexOfBank(bankName);
		return index == -1 ? ResourceUtil.getResourceId(c, "fentenix_default_bank_watermark") : watermarks[index];
	}

	public static int getBgColor(Context c, String bankName) {
		// Several banks share a colour; for example, index 11 ("农业银行") and index 19 ("中国邮政") both
		// map to green, and index 0 maps to orange.
		int[] bgRes = {
				ResourceUtil.getResourceId(c, "fentenix_orange_bg"),
				ResourceUtil.getResourceId(c, "fentenix_red_bg"),
				ResourceUtil.getResourceId(c, "fentenix_red_bg"),
				ResourceUtil.getResourceId(c, "fentenix_purple_bg"),
				ResourceUtil.getResourceId(c, "fentenix_blue_bg"),
				ResourceUtil.getResourceId(c, "fentenix_blue_bg"),
				ResourceUtil.getResourceId(c, "fentenix_red_bg"),
				ResourceUtil.getResourceId(c, "fentenix_red_bg"),
				ResourceUtil.getResourceId(c, "fentenix_blue_bg"),
				ResourceUtil.getResourceId(c, "fentenix_blue_bg"),
				ResourceUtil.getResourceId(c, "fentenix_blue_bg"),
				ResourceUtil.getResourceId(c, "fentenix_green_bg"),
				ResourceUtil.getResourceId(c, "fentenix_blue_bg"),
				ResourceUtil.getResourceId(c, "fentenix_blue_bg"),
				ResourceUtil.getResourceId(c, "fentenix_blue_bg"),
				ResourceUtil.getResourceId(c, "fentenix_blue_bg"),
				ResourceUtil.getResourceId(c, "fentenix_red_bg"),
				ResourceUtil.getResourceId(c, "fentenix_red_bg"),
				ResourceUtil.getResourceId(c, "fentenix_red_bg"),
				ResourceUtil.getResourceId(c, "fentenix_green_bg"),
				ResourceUtil.getResourceId(c, "fentenix_red_bg"),
		};
		
		int index = indexOfBank(bankName);
		// An unknown name gives the blue background, the same resource that several listed banks
		// also use.
		return index == -1 ? ResourceUtil.getResourceId(c, "fentenix_blue_bg") : bgRes[index];
	}
}
