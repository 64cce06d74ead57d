/*
 * Shows a single modal waiting dialog that displays the account being logged in, held in a static
 * field. show_Loading first closes any earlier dialog. stop_Loading closes the dialog and forgets
 * it, and does nothing when none is showing.
 */
package brasaria.android.account;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;

/**
 * 自动登录等待框，显示正在登录的账号
 */
public class Brasaria_Authority_LoadingView {
	private static Dialog mDialog = null;

	public static void show_Loading(Context context, String msg, boolean flag) {
		stop_Loading();
		mDialog = new Dialog(context, Brasaria_GetResId.GetId(context, "brasaria_account_loading_style", "style"));
		mDialog.setContentView(Brasaria_GetResId.GetId(context, "brasaria_account_loading", "layout"));
		TextView name = (TextView) mDialog.findViewById(Brasaria_GetResId.GetId(context, "brasaria_username", "id"));
		name.setText(msg);
		mDialog.setCancelable(flag);
		mDialog.show();
	}

	public static void stop_Loading() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
