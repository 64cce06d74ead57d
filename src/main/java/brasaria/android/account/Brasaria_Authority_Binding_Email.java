/*
 * A page view for binding an email to the logged-in account. The bind button checks that the text
 * is non-empty and is an email, shows a loading box, and sends the current user's token, id, email
 * and password through Brasaria_LoginAuthority_Net. The result comes back on mLogin_Net_callback,
 * which hides the loading box. On failure it toasts the error; on success it stores the email on
 * the shared user info and reports success. The skip button reports skip at once. Both outcomes
 * hand the caller the value from setType, which is 0 until setType is called.
 */
package brasaria.android.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;

/**
 * 账号对话框的绑定邮箱页面
 */
@SuppressLint("ViewConstructor")
public class Brasaria_Authority_Binding_Email extends LinearLayout implements View.OnClickListener {
	/**
	 * Flag sent to the callback when the user skips binding.
	 */
	public static final int BindEmail_skip = 1;
	/**
	 * Flag sent to the callback after the server confirms the binding.
	 */
	public static final int BindEmail_Success = 3;
	private Context mContext;
	private Button mSkip_btn, mBind_btn;
	private EditText mEmail_edit;
	/**
	 * Echoed back unchanged in every callback; per the callback doc it is 1 after registration or
	 * 2 after a guest binds an account.
	 */
	private int mType;
	private Brasaria_LoginAuthority_Net mLoginAuthority_Net;
	private BindingEmail_callback mBindingEmail_callback;

	public interface BindingEmail_callback {
		/**
		 * @param flag BindEmail_skip,BindEmail_Success
		 * @param type 1 注册后绑定，2 游客绑定账号后绑定
		 */
		void callback(int flag, int type);
	}

	public Brasaria_Authority_Binding_Email(Context context, BindingEmail_callback callback) {
		super(context);
		mContext = context;
		mBindingEmail_callback = callback;
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(Brasaria_GetResId.GetId(mContext, "brasaria_binding_email_dialog", "layout"), this);
		// Field initializers run before the constructor body, so mLogin_Net_callback is already
		// assigned when init hands it to the network helper here.
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(mContext, mLogin_Net_callback);
		mEmail_edit = (EditText) v.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_bind_email_editText", "id"));
		mBind_btn = (Button) v.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_binding_btn", "id"));
		mBind_btn.setOnClickListener(this);
		mSkip_btn = (Button) v.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_binding_skip_btn", "id"));
		mSkip_btn.setOnClickListener(this);
	}

	public void setType(int type) {
		mType = type;
	}

	@Override
	public void onClick(View v) {
		if (v == mSkip_btn) {
			mBindingEmail_callback.callback(BindEmail_skip, mType);
		} else if (v == mBind_btn) {
			String email = mEmail_edit.getText().toString();
			// Empty input and malformed input get different messages; only text that passes both
			// checks reaches the network.
			if (Brasaria_Statics.IsNull(email)) {
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_binging_email_null"), Toast.LENGTH_SHORT);
			} else if (!Brasaria_Statics.isEmail(email)) {
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_binging_email_error"), Toast.LENGTH_SHORT);
			} else {
				Brasaria_Loading.show_Loading(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_dialog_binding_binding"), false);
				// Token, id and password are read from the shared user info filled at login.
				mLoginAuthority_Net.BingEmail(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(),
						Brasaria_Entry_Model.getInstance().userInfo.getUserID(), email,
						Brasaria_Entry_Model.getInstance().userInfo.getUserPwd());
			}
		}
	}

	private Brasaria_LoginAuthority_Net.Login_Net_callback mLogin_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {
		@Override
		public void LoginFail(int flag, int code, String msg) {
			Brasaria_Loading.stop_Loading();
			// The error code is mapped to a user-centre message for the toast.
			Brasaria_Toast.makeText(mContext, Brasaria_Statics.GetToast_Ucenter(mContext, code), Toast.LENGTH_SHORT);
		}

		@Override
		public void LoginSuccess(int flag, String token, JSONObject userinfo) {
			Brasaria_Loading.stop_Loading();
			// The email is saved on the shared user info before the caller is told, so the caller
			// already sees it set.
			Brasaria_Entry_Model.getInstance().userInfo.setUserEmail(mEmail_edit.getText().toString());
			mBindingEmail_callback.callback(BindEmail_Success, mType);
		}
	};
}
