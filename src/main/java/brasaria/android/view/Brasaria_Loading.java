/*
 * Shows one app-wide loading dialog with an animated image and an optional message, built from
 * resources that Brasaria_GetResId looks up by name. A static slot holds the current dialog:
 * showing replaces any existing one and stopping dismisses it.
 */
package brasaria.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Loading
{
	private static Dialog mDialog = null;

	/**
	 * 得到自定义的progressDialog
	 * 
	 * @param context
	 * @param msg
	 * @param flag
	 */
	private static Dialog createLoadingDialog(Context context, String msg, boolean flag)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(
				Brasaria_GetResId.GetId(context, "brasaria_loading", "layout"),
				null);

		// The dialog content is the view with id brasaria_loading inside the inflated tree.
		LinearLayout layout = (LinearLayout) v
				.findViewById(Brasaria_GetResId.GetId(context, "brasaria_loading",
						"id")); // 加载布局
		ImageView loadingImage = (ImageView) v
				.findViewById(Brasaria_GetResId.GetId(context,
						"brasaria_loadingimg", "id"));
		TextView tipTextView = (TextView) v
				.findViewById(Brasaria_GetResId.GetId(context,
						"brasaria_loadingmsg", "id")); // 提示文字

		// 加载动画
		Animation loadingAnimation = AnimationUtils.loadAnimation(
				context, Brasaria_GetResId.GetId(context, "brasaria_loading_anim",
						"anim"));
		// 使用ImageView显示动画
		loadingImage.startAnimation(loadingAnimation);
		// A null message hides the text view; an empty string leaves it visible but blank.
		if (msg == null)
		{
			tipTextView.setVisibility(View.GONE);
		} else
		{
			tipTextView.setText(msg); // 设置加载信息
		}

		Dialog loadingDialog = new Dialog(context, Brasaria_GetResId.GetId(
				context, "brasaria_loading_style", "style")); // 创建自定义样式dialog
		// If the user cancels with the back key, the dialog stays in mDialog until stop_Loading or
		// the next show_Loading.
		loadingDialog.setCancelable(flag); // 是否可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT)); // 设置布局
		return loadingDialog;
	}

	public static void show_Loading(Context context, String msg, boolean flag)
	{
		// The previous dialog is dismissed first so only one is tracked; the static field holds
		// the dialog, and with it the context, until it is stopped.
		if (mDialog != null)
		{
			mDialog.dismiss();
			mDialog = null;
		}
		Logs.i("info", "msg == " + msg + ", con == " + context);
		mDialog = createLoadingDialog(context, msg, flag);
		mDialog.show();
	}

	public static void stop_Loading()
	{
		// Does nothing when no dialog is held.
		if (mDialog != null)
		{
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
