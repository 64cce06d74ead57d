/*
 * Checks the server for a newer game version, and holds back any login the player asks for while
 * the check runs. checkUpdate sets the shared Brasaria_IsUpdate flag and starts an AsyncTask. The
 * task fetches the reply off the main thread, decrypts it with the shared key, and parses it in
 * onPostExecute. Each outcome leads to one of two ends. finishUpdate clears the flag and replays a
 * login that was requested during the check. The callback's exit is called when the player takes
 * or refuses a forced update.
 */
package brasaria.android.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * 版本更新检测（用户中心 0018 接口）；检测期间暂缓登录，结束后执行期间请求的登录
 */
public class UpdateManager {
	/**
	 * These are the updateType values: "1" lets the player skip the update and "2" forces it. Any
	 * other value is treated as no update.
	 */
	private static final String UPDATE_OPTIONAL = "1";
	private static final String UPDATE_FORCED = "2";
	private Context mContext;
	private UpdateCallback mCallback;
	private ExecuteTask mTask;
	private Dialog mDialog;

	public interface UpdateCallback {
		/** 用户拒绝强制更新，游戏需退出 */
		public void exit();
	}

	public UpdateManager(Context context, UpdateCallback callback) {
		mContext = context;
		mCallback = callback;
	}

	public void checkUpdate(String url) {
		// The flag is set before the task starts and only finishUpdate clears it. A held login
		// therefore waits until the check reaches finishUpdate.
		Brasaria_Statics.Brasaria_IsUpdate = true;
		mTask = new ExecuteTask();
		// params[0] is the URL and params[1] the UPDATE request parameters, which doInBackground
		// reads in that order.
		mTask.execute(url, Brasaria_Entry_Model.getInstance().getRequestParams(Brasaria_Entry_Model.METHODS.UPDATE, null));
	}

	public void onDestroy() {
		if (mTask != null) {
			mTask.cancel(true);
		}
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	private class ExecuteTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Decryption returns null for a null reply or an undecodable one.
			String res = new Brasaria_Go_Http(mContext).Get_HttpString(params[0], params[1], false, true, Brasaria_Statics.getHeader(), 0);
			return DK_CreateSecret.DecryptByDESFromStringKey(res, Brasaria_Statics.SecretKey);
		}

		@Override
		protected void onPostExecute(String result) {
			Logs.i("info", "checkUpdate, result == " + result);
			// A null result or a missing key makes the JSON calls throw. The catch then falls
			// through to finishUpdate, so the held login is not lost.
			try {
				JSONObject json = new JSONObject(result);
				String type = json.getString("updateType");
				// For example, status "0" with updateType "0" shows no dialog and just finishes
				// the check.
				if ("0".equals(json.getString("status")) && (UPDATE_OPTIONAL.equals(type) || UPDATE_FORCED.equals(type))) {
					showUpdateDialog(json.getString("version"), json.getString("size"), json.getString("updateUrl"), UPDATE_FORCED.equals(type));
					// Returning here skips finishUpdate, because the dialog's buttons end the
					// check instead.
					return;
				}
			} catch (Exception e) {
				Logs.e("info", "checkUpdate is error, e == " + e);
			}
			finishUpdate();
		}
	}

	private void showUpdateDialog(String version, String size, final String updateUrl, final boolean forced) {
		mDialog = new Dialog(mContext, Brasaria_GetResId.GetId(mContext, "brasaria_LoginDialog", "style"));
		mDialog.setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_update_dialog", "layout"));
		// The dialog cannot be cancelled, so the back key cannot close it without a choice being
		// made.
		mDialog.setCancelable(false);
		TextView size_text = (TextView) mDialog.findViewById(Brasaria_GetResId.GetId(mContext, "version_size", "id"));
		size_text.setText(String.format(Brasaria_GetResId.GetString(mContext, "brasaria_update_version_size"), version, size));
		Button now = (Button) mDialog.findViewById(Brasaria_GetResId.GetId(mContext, "update_now", "id"));
		Button later = (Button) mDialog.findViewById(Brasaria_GetResId.GetId(mContext, "update_later", "id"));
		if (forced) {
			// When the update is forced, both buttons lead to exit.
			later.setText(Brasaria_GetResId.GetString(mContext, "brasaria_update_exit"));
		}
		now.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)));
				// A forced update still exits the game after opening the link, and
				// Brasaria_IsUpdate stays set.
				if (forced) {
					mCallback.exit();
				} else {
					finishUpdate();
				}
			}
		});
		later.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				if (forced) {
					mCallback.exit();
				} else {
					finishUpdate();
				}
			}
		});
		mDialog.show();
	}

	/**
	 * 检测结束：执行检测期间请求的登录
	 */
	private void finishUpdate() {
		Brasaria_Statics.Brasaria_IsUpdate = false;
		if (Brasaria_Statics.Brasaria_IsUpdate_Login) {
			// The request flag is cleared before logging in, so a second finishUpdate call does
			// not log in twice.
			Brasaria_Statics.Brasaria_IsUpdate_Login = false;
			// mContext must be an Activity here, or the cast throws ClassCastException.
			Brasaria_Entry.getInstance((Activity) mContext).Brasaria_Login();
		}
	}
}
