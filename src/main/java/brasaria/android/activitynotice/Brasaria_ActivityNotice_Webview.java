/*
 * Web dialog for activity notices; it adds nothing to the base web dialog beyond its name.
 */
package brasaria.android.activitynotice;

import android.content.Context;

import brasaria.android.account.Brasaria_Authority_Webview;

/**
 * 活动公告网页对话框
 */
public class Brasaria_ActivityNotice_Webview extends Brasaria_Authority_Webview {
	public Brasaria_ActivityNotice_Webview(Context context, int theme) {
		super(context, theme);
	}
}
