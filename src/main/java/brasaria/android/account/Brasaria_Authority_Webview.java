/*
 * Dialog that hosts a WebView with JavaScript enabled and keeps every link inside that view. It
 * turns page start, page finish and load errors into overridable hooks that do nothing by default.
 * show_webview builds a fresh WebView as the content and shows the dialog, while subclasses with
 * their own layout call load directly.
 */
package brasaria.android.account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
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

	public void show_webview(String url) {
		WebView webView = new WebView(mContext);
		setContentView(webView);
		load(webView, url);
		show();
	}

	/**
	 * 在 webView 内打开 url，页面内的跳转也留在 webView 内
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void load(WebView webView, String url) {
		Logs.i("info", "show_webview, url == " + url);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				onPageStart(url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Any shared loading box is closed when a page finishes, before the subclass hook
				// runs.
				Brasaria_Loading.stop_Loading();
				onPageFinish();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Logs.e("info", "show_webview, load error == " + description);
				onLoadError();
			}
		});
		webView.loadUrl(url);
	}

	/** 页面开始加载 */
	protected void onPageStart(String url) {
	}

	/** 页面加载完成 */
	protected void onPageFinish() {
	}

	/** 页面加载出错 */
	protected void onLoadError() {
	}
}
