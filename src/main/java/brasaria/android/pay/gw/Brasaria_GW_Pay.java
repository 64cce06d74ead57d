package brasaria.android.pay.gw;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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

	@SuppressLint("SetJavaScriptEnabled")
	public void startPay(final Activity activity, String url) {
		Logs.i("info", "Brasaria_GW_Pay, url == " + url);
		mPaid = false;
		new Brasaria_SendOrderLog().SendOrderLog();
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		WebView webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (!mPaid && url.contains(Brasaria_Statics.bUrl_Synok)) {
					mPaid = true;
					dialog.dismiss();
					Brasaria_Statics.PaymentSuccess();
					Brasaria_TipDialog.show_TipDialog(activity, Brasaria_GetResId.GetString(activity, "brasaria_tip_gw_chargsuccess"), true);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Logs.e("info", "Brasaria_GW_Pay, load error == " + description);
				Brasaria_Toast.makeText(activity, Brasaria_GetResId.GetString(activity, "brasaria_tip_gw_payurlerror"), 0);
				dialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (!mPaid) {
					Brasaria_Statics.PaymentFail(PAY_FAIL_UNPAID);
				}
			}
		});
		dialog.setContentView(webView);
		webView.loadUrl(url);
		dialog.show();
	}
}
