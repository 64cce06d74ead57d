/*
 * Web dialog for rank list pages; it adds nothing to the base web dialog beyond its name.
 */
package brasaria.android.ranklist;

import android.content.Context;

import brasaria.android.account.Brasaria_Authority_Webview;

/**
 * 排行榜网页对话框
 */
public class Brasaria_RankList_Webview extends Brasaria_Authority_Webview {
	public Brasaria_RankList_Webview(Context context, int theme) {
		super(context, theme);
	}
}
