package brasaria.android.ranklist;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

/**
 * 排行榜活动界面：页面加载完成回调 GetSuccess，加载出错或加载前关闭回调 GetFail
 */
public class Brasaria_RankList_Activity extends Dialog implements View.OnClickListener {
	private Context mContext;
	private String mUrl;
	private Brasaria_RankList_PrivateCallBack mCallBack;
	private boolean mReported = false;
	private Button mClose;

	public Brasaria_RankList_Activity(Context context, int theme, String url, Brasaria_RankList_PrivateCallBack callBack) {
		super(context, theme);
		mContext = context;
		mUrl = url;
		mCallBack = callBack;
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_ranklist", "layout"));
		setCanceledOnTouchOutside(false);
		mClose = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_ranklist_btn", "id"));
		mClose.setOnClickListener(this);
		WebView webView = (WebView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_ranklist_webview", "id"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				report(true);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Logs.e("info", "Brasaria_RankList_Activity, load error == " + description);
				report(false);
				dismiss();
			}
		});
		webView.loadUrl(mUrl);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	@Override
	public void dismiss() {
		report(false);
		super.dismiss();
	}

	/**
	 * 只回调一次
	 */
	private void report(boolean success) {
		if (mReported) {
			return;
		}
		mReported = true;
		if (success) {
			mCallBack.GetSuccess(null);
		} else {
			mCallBack.GetFail(null);
		}
	}
}
