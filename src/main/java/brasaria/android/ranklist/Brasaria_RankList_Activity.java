/*
 * Rank list dialog that loads its URL into the WebView from its own layout, with a close button,
 * and does not close on an outside touch. It reports to the private callback exactly once. A
 * finished page reports success, while a close, a load error or any other dismiss before that
 * reports failure. After the first report, mReported makes every later event a no-op. Both reports
 * pass null rather than a response object.
 */
package brasaria.android.ranklist;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import brasaria.android.account.Brasaria_Authority_Webview;
import brasaria.android.pay.Brasaria_GetResId;

/**
 * 排行榜活动界面：页面加载完成回调 GetSuccess，加载出错或加载前关闭回调 GetFail
 */
public class Brasaria_RankList_Activity extends Brasaria_Authority_Webview implements View.OnClickListener {
	private Context mContext;
	private String mUrl;
	private Brasaria_RankList_PrivateCallBack mCallBack;
	private boolean mReported = false;

	public Brasaria_RankList_Activity(Context context, int theme, String url, Brasaria_RankList_PrivateCallBack callBack) {
		super(context, theme);
		mContext = context;
		mUrl = url;
		mCallBack = callBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_ranklist", "layout"));
		setCanceledOnTouchOutside(false);
		Button close = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_ranklist_btn", "id"));
		close.setOnClickListener(this);
		load((WebView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_ranklist_webview", "id")), mUrl);
	}

	@Override
	protected void onPageFinish() {
		report(true);
	}

	@Override
	protected void onLoadError() {
		dismiss();
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	@Override
	public void dismiss() {
		// report runs before super.dismiss, so closing by any path, including the back key, counts
		// as failure if no page has finished yet.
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
