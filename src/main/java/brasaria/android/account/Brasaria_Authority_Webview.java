package brasaria.android.account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

/**
 * SDK 网页对话框（用户中心、找回密码、用户协议等），返回键关闭
 */
public class Brasaria_Authority_Webview extends Dialog {
	private Context mContext;

	public Brasaria_Authority_Webview(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void show_webview(String url) {
		Logs.i("info", "show_webview, url == " + url);
		WebView webView = new WebView(mContext);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Brasaria_Loading.stop_Loading();
			}
		});
		setContentView(webView);
		webView.loadUrl(url);
		show();
	}
}
