/*
 * A dialog that asks before quitting the game. Its layout and both buttons are looked up by
 * resource name in onCreate. A click on either button dismisses the dialog, and only the confirm
 * button then calls Brasaria_Statics.exitGame.
 */
package brasaria.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * SDK 退出提示框：确定则退出游戏，取消只关闭提示框
 */
public class Brasaria_Exit extends Dialog implements View.OnClickListener {
	private Activity mActivity;
	private Button mConfirm;
	private Button mCancel;

	public Brasaria_Exit(Activity activity, int theme) {
		super(activity, theme);
		mActivity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view ids are resolved by name at run time, so the resource names must exist
		// in the host app.
		setContentView(Brasaria_GetResId.GetId(mActivity, "brasaria_exit", "layout"));
		mConfirm = (Button) findViewById(Brasaria_GetResId.GetId(mActivity, "brasaria_exit_confirm_btn", "id"));
		mCancel = (Button) findViewById(Brasaria_GetResId.GetId(mActivity, "brasaria_exit_cancel_btn", "id"));
		mConfirm.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before any exit, whichever button was pressed.
		dismiss();
		if (v == mConfirm) {
			Logs.i("info", "Brasaria_Exit, exit game");
			Brasaria_Statics.exitGame();
		}
	}
}
