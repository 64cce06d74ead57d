/*
 * Shows a text-only tip dialog that reuses the loading layout with its image hidden. Both show and
 * close are gated by the public static show flag, which starts false, so no dialog appears until a
 * caller sets it true.
 */
package brasaria.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;

public class Brasaria_TipDialog
{
	private static Dialog mDialog;
	public static boolean show = false;
	/**
	 * 得到自定义的提示Dialog
	 * 
	 * @param context
	 * @param msg
	 * @param flag
	 */
	private static Dialog createTipDialog(Context context, String msg, boolean flag)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(Brasaria_GetResId.GetId(context, "brasaria_loading", "layout"),
				null);

		LinearLayout layout = (LinearLayout) v
				.findViewById(Brasaria_GetResId.GetId(context, "brasaria_loading", "id")); // 加载布局
		ImageView loadingImage = (ImageView) v.findViewById(Brasaria_GetResId.GetId(context,
				"brasaria_loadingimg", "id"));
		// The animated image is hidden, so only the message shows.
		loadingImage.setVisibility(View.GONE);
		TextView tipTextView = (TextView) v.findViewById(Brasaria_GetResId.GetId(context,
				"brasaria_loadingmsg", "id")); // 提示文字
		// A null message hides the text too, leaving an empty styled dialog.
		if (msg == null)
		{
			tipTextView.setVisibility(View.GONE);
		} else
		{
			tipTextView.setText(msg); // 设置加载信息
		}

		Dialog tipDialog = new Dialog(context, Brasaria_GetResId.GetId(context,
				"brasaria_loading_style", "style")); // 创建自定义样式dialog
		tipDialog.setCancelable(flag); // 是否可以用“返回键”取消
		tipDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)); // 设置布局
		return tipDialog;
	}
	
	public static void show_TipDialog(Context context, String msg, boolean flag)
	{
		// When show is false the call is ignored and any current dialog is left as it is.
		if(show)
		{
			if (mDialog != null)
			{
				mDialog.dismiss();
				mDialog = null;
			}
			mDialog = createTipDialog(context, msg, flag);
			mDialog.show();
		}
	}
	
	public static void Close_TipDialog()
	{
		// If show is set to false while a dialog is open, this leaves it open and still held in
		// mDialog.
		if (show && mDialog != null)
		{
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
