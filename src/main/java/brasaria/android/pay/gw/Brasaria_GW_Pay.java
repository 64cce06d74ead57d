/*
 * Runs web payment in a full-screen web dialog opened on the given URL, after first sending an
 * order log. The shared mPaid flag is reset on each call and decides the outcome. The first page
 * start whose URL contains the success marker sets the flag, closes the page, reports payment
 * success and shows a tip. Any dismissal without the flag reports failure 102. A load error shows
 * a toast and closes the page, which therefore also reports failure.
 */
package brasaria.android.pay.gw;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import brasaria.android.account.Brasaria_Authority_Webview;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_SendOrderLog;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_TipDialog;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * 官网网页支付：打开计费返回的 driver_url，页面到达支付成功地址即支付成功，未支付离开页面即支付失败
 */
public class Brasaria_GW_Pay {
	/** 未完成支付离开支付页面 */
	public static final int PAY_FAIL_UNPAID = 102;
	private static Brasaria_GW_Pay mBrasaria_GW_Pay;
	private boolean mPaid;

	public static Brasaria_GW_Pay getInstance() {
		if (mBrasaria_GW_Pay == null) {
			mBrasaria_GW_Pay = new Brasaria_GW_Pay();
		}
		return mBrasaria_GW_Pay;
	}

	public void startPay(final Activity activity, String url) {
		Logs.i("info", "Brasaria_GW_Pay, url == " + url);
		mPaid = false;
		new Brasaria_SendOrderLog().SendOrderLog();
		Brasaria_Authority_Webview page = new Brasaria_Authority_Webview(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
			@Override
			protected void onPageStart(String url) {
				// mPaid is set before dismiss so the dismiss listener sees the payment and does
				// not also report failure; the check also stops a second matching page from
				// reporting success twice.
				if (!mPaid && url.contains(Brasaria_Statics.bUrl_Synok)) {
					mPaid = true;
					dismiss();
					Brasaria_Statics.PaymentSuccess();
					Brasaria_TipDialog.show_TipDialog(activity, Brasaria_GetResId.GetString(activity, "brasaria_tip_gw_chargsuccess"), true);
				}
			}

			@Override
			protected void onLoadError() {
				Brasaria_Toast.makeText(activity, Brasaria_GetResId.GetString(activity, "brasaria_tip_gw_payurlerror"), Toast.LENGTH_SHORT);
				dismiss();
			}
		};
		page.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (!mPaid) {
					Brasaria_Statics.PaymentFail(PAY_FAIL_UNPAID);
				}
			}
		});
		page.show_webview(url);
	}
}
