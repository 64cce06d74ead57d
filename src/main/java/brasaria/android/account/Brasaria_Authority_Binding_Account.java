/*
 * Dialog that lets a guest session bind an account name and password, or skip and continue as a
 * guest. The caller builds it with a callback, then calls setUserInfo with the session token and a
 * JSON object; the "userInfo" object inside it is kept in mTemUserInfo. The skip button, the back
 * key and a successful bind all read mTemUserInfo, so setUserInfo must come first. Tapping the
 * bind button validates the fields, shows a loading box and hands token, account and password to
 * Brasaria_LoginAuthority_Net. Its Login_Net_callback then closes the loading box; on success it
 * saves the credentials and passes mTemUserInfo, with the new user name, to the caller's callback.
 */
package brasaria.android.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Authority_Binding_Account extends Dialog implements
		View.OnClickListener {
	private static final String Log_Tag = "Authority_Binding_Account  ==>";
	private  Context mContext;
	private Button mRegist_btn;
	private LinearLayout mAgreement_layout;
	private RelativeLayout mRemember_layout;
	private EditText mAccount_edit = null;
	private EditText mPwd_edit = null;
	private ImageView mAgreement_img,mRemember_img;
	/**
	 * When true, the password field shows plain text and the remember box shows its on image;
	 * onCreate and the remember toggle both derive the input type from this flag.
	 */
	private Boolean isRemember = true;
	/**
	 * Starts checked; while false, tapping the bind button only shows the read-agreement toast and
	 * sends nothing.
	 */
	private Boolean isAgreement = true;
	private TextView mTextTitle, mAgreement_Tip;
	private Button mBindSkip;// 游客账号
	private JSONObject mUserInfo;
	private Brasaria_LoginAuthority_Net mLoginAuthority_Net;
	/**
	 * mAccount and mPwd are captured from the fields on each bind tap and read again by
	 * SaveNewUserinfo and the success callback; mToken comes only from setUserInfo.
	 */
	private String mAccount, mPwd, mToken;
	private BindingAccount_callback mBindingAccount_callback;

	public static final int BindAccount_Success = 3;// 设置绑定账号成功

	public Brasaria_Authority_Binding_Account(Context context,
			BindingAccount_callback callback, int theme) {
		super(context, theme);
		mContext = context;
		mBindingAccount_callback = callback;
	}

	public interface BindingAccount_callback {
		void callback(JSONObject userInfo);
	}

	/**
	 * If "userInfo" is missing or is not an object, the JSONException is only printed and
	 * mTemUserInfo keeps its previous value, which is null before the first successful call.
	 */
	public void setUserInfo(String token, JSONObject info) {
		mToken = token;
		mUserInfo = info;
		try {
			Logs.i("info", Log_Tag + " info =＝＝＝＝ 　" + info.toString());
			mTemUserInfo = mUserInfo.getJSONObject("userInfo");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_binding_account", "layout"));
		setCanceledOnTouchOutside(false);

		// The network helper is created here, so a bind request can only start once the dialog has
		// been shown and onCreate has run.
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(mContext,
				mLogin_Net_callback);

		View v = findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_binding_account", "id"));

		mAgreement_Tip = (TextView) v.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_regist_agreement_http", "id"));
		mAgreement_Tip.setOnClickListener(this);

		mAgreement_layout = (LinearLayout) v.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_regist_agreement_layout", "id"));
		mAgreement_layout.setOnClickListener(this);

		mRemember_layout = (RelativeLayout) v.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_regist_remember_layout", "id"));
		mRemember_layout.setOnClickListener(this);
		
		// 声明checkbox
		mAgreement_img = (ImageView) v.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_regist_agreement_box", "id"));
		mRemember_img = (ImageView) v.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_regist_remember_box", "id"));

		mAccount_edit = (EditText) v.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_regist_editText", "id"));
		mAccount_edit.requestFocus();
		mPwd_edit = (EditText) v.findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_regist_pwd_editText", "id"));
		mPwd_edit.requestFocus();

		mRegist_btn = (Button) v.findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_regist_btn", "id"));
		
		// Type 0 labels the button as bind-only; any other value uses the bind-and-register label,
		// and the title below is switched as well.
		if(Brasaria_Entry_Model.getInstance().netInitData.getInitLoginAndRegistType()==0){
			mRegist_btn.setText(Brasaria_GetResId.GetString(mContext, "brasaria_dialog_binding_now"));
		}else{
			mRegist_btn.setText(Brasaria_GetResId.GetString(mContext, "brasaria_dialog_binding_now_regist"));
		}
		
		mRegist_btn.setOnClickListener(this);

		mBindSkip = (Button) v.findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_regist_skip_btn", "id"));
		mBindSkip.setOnClickListener(this);
		mBindSkip.setVisibility(View.VISIBLE);

		mTextTitle = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_login_title_textView", "id"));
		if(Brasaria_Entry_Model.getInstance().netInitData.getInitLoginAndRegistType()!=0)
			mTextTitle.setText(Brasaria_GetResId.GetString(mContext, "brasaria_dialog_bind_title_ex"));


		// The password variation is added only when isRemember is false, so with the default of
		// true the password is shown as typed.
		mPwd_edit.setInputType(isRemember ? (InputType.TYPE_CLASS_TEXT)
				: (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
		mRemember_img
				.setImageDrawable(mContext
						.getResources()
						.getDrawable(
								isRemember
										? Brasaria_GetResId.GetId(mContext,
												"brasaria_checkbox_on",
												"drawable")
										: Brasaria_GetResId.GetId(mContext,
												"brasaria_checkbox_off",
												"drawable")));

		mAgreement_img
				.setImageDrawable(mContext
						.getResources()
						.getDrawable(
								isAgreement
										? Brasaria_GetResId.GetId(mContext,
												"brasaria_checkbox_on",
												"drawable")
										: Brasaria_GetResId.GetId(mContext,
												"brasaria_checkbox_off",
												"drawable")));
	}

	@Override
	public void onClick(View v) {
		// Checks run in order: agreement, empty account, empty or short password, then non-ASCII
		// text; only the first failing check shows its toast. Example: account "abc" with password
		// "12345" fails on the length check because 5 < 6.
		if (v == mRegist_btn) {
			if (isAgreement) {
				mPwd = mPwd_edit.getText().toString();
				mAccount = mAccount_edit.getText().toString();
				if (Brasaria_Statics.IsNull(mAccount)) {
					Brasaria_Toast.makeText(mContext, Brasaria_GetResId.
							GetString(mContext, "brasaria_tip_regist_account_error"),
							Toast.LENGTH_SHORT);

				}else if (Brasaria_Statics.IsNull(mPwd)|| mPwd.length() < 6) {
					Brasaria_Toast.makeText(mContext, Brasaria_GetResId.
							GetString(mContext, "brasaria_tip_regist_pwd_error"),
							Toast.LENGTH_SHORT);
					
				} else {
					// On Android getBytes encodes in UTF-8, so the character count equals the byte
					// count only when every character is ASCII; "ab中" has 3 characters but 5 bytes
					// and is rejected.
					if (mPwd.length() == mPwd.getBytes().length
							&& mAccount.length() == mAccount.getBytes().length) {
						showLoading();
						mLoginAuthority_Net.BindAccount(mToken, mAccount, mPwd);
					} else {
						Brasaria_Toast.makeText(mContext, Brasaria_GetResId.
								GetString(mContext, "brasaria_tip_account_notchinese_error"),
								Toast.LENGTH_SHORT);
					}
				}
			} else {
				Brasaria_Toast.makeText(mContext, mContext.getString(Brasaria_GetResId
						.GetId(mContext, "brasaria_dialog_regist_readagreement",
				"string")),Toast.LENGTH_SHORT);
			}
		} else if (v == mBindSkip) {

			// Skipping keeps the guest session: the parent authority dialog is hidden, a
			// two-second tourist tip is shown over the entry activity, and login success is
			// reported with the original token and the unchanged user info.
			Brasaria_Authority.hideDialog();
			dismiss();
			Brasaria_Authority_FloatFrame 
					  .getInstance()
					  .Show(
			  Brasaria_Entry_Model.mActivity, 
			  Brasaria_GetResId.GetString
			  (Brasaria_Entry_Model.mActivity,
			  "brasaria_loginsuccess_tip_tourist"));
			Brasaria_Statics.LoginSuccess(mToken, mTemUserInfo.toString());

		}  else if (v == mAgreement_layout) {
			// Only flips the flag and the image; the flag is checked later, when the bind button
			// is tapped.
			isAgreement = !isAgreement;
			mAgreement_img
					.setImageDrawable(mContext
							.getResources()
							.getDrawable(
									isAgreement
											? Brasaria_GetResId.GetId(mContext,
													"brasaria_checkbox_on",
													"drawable")
											: Brasaria_GetResId.GetId(mContext,
													"brasaria_checkbox_off",
													"drawable")));
		}else if (v == mRemember_layout) {
			// Switches the password field between plain and masked input and updates the box image
			// to match.
			isRemember = !isRemember;
			mPwd_edit.setInputType(isRemember ? (InputType.TYPE_CLASS_TEXT)
					: (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
			mRemember_img
					.setImageDrawable(mContext
							.getResources()
							.getDrawable(
									isRemember
											? Brasaria_GetResId.GetId(mContext,
													"brasaria_checkbox_on",
													"drawable")
											: Brasaria_GetResId.GetId(mContext,
													"brasaria_checkbox_off",
													"drawable")));
		}else if (v == mAgreement_Tip) {
			Brasaria_Authority_Webview mWebview = new Brasaria_Authority_Webview(
					mContext,
					android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			mWebview.show_webview(Brasaria_Entry_Model.getInstance().netInitData.getUser_url()+Brasaria_Statics.Account_Agreement);
		}
	}

	/**
	 * Both outcomes close the loading box opened by showLoading. On success the token and userinfo
	 * arguments are not read; the caller receives mTemUserInfo from setUserInfo, with "userName"
	 * set to the bound account after the credentials are saved.
	 */
	private Brasaria_LoginAuthority_Net.Login_Net_callback mLogin_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {
		@Override
		public void LoginSuccess(int type, String token, JSONObject userinfo) {
			CloseLoading();
			dismiss();
			SaveNewUserinfo();
			try {
				mTemUserInfo.put("userName", mAccount);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Logs.i("info", Log_Tag + " mLogin_Net_callback =＝＝＝＝ 　"
					+ mTemUserInfo.toString());
			mBindingAccount_callback.callback(mTemUserInfo);

		}

		@Override
		public void LoginFail(int type, int Result, String msg) {
			CloseLoading();
			// The server result code is turned into a message by Brasaria_Statics; the dialog
			// stays open so the user can correct the fields and retry.
			String ErroeMsg = Brasaria_Statics.GetToast_Ucenter(mContext, Result);
			Brasaria_Toast.makeText(mContext, ErroeMsg, Toast.LENGTH_SHORT);
		}
	};
	private JSONObject mTemUserInfo;

	/**
	 * Opened just before BindAccount is sent; both network callbacks close it.
	 */
	private void showLoading() {
		Brasaria_Loading.show_Loading(mContext, Brasaria_GetResId.GetString(mContext,
				"brasaria_net_Regist_loading"), false);// 启动加载框
	}

	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();// 关闭加载框
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Releasing back acts like skip without the tip: the dialog closes and login success is
		// reported with the guest token and user info.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				dismiss();
				Brasaria_Statics.LoginSuccess(mToken, mTemUserInfo.toString());
				return true;
			}

			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
					|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}
		// Press and repeat events for back, menu and search are consumed, so the default Dialog
		// handling never cancels the dialog; only the release of back, handled above, acts.
		if ((event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE)
				&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK
						|| event.getKeyCode() == KeyEvent.KEYCODE_MENU || event
						.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {

			return true;
		}

		return super.dispatchKeyEvent(event);
	}


    /**
     * Stores the bound account, its plain password and the auto-login flag on the shared user info
     * and persists it with Brasaria_UserInfo.save, before the caller's callback runs.
     */
    private void SaveNewUserinfo() {
        Brasaria_Entry_Model.getInstance().userInfo.setUserName(this.mAccount);
        Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(this.mPwd);
        Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_AUTOM);
        Brasaria_UserInfo.save(mContext,Brasaria_Entry_Model.getInstance().userInfo);
    }
}
