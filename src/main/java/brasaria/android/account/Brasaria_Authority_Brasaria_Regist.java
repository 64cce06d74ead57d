/*
 * Shows the registration dialog, validates a new account name and password, and sends a register
 * request through Brasaria_LoginAuthority_Net. onCreate sets up the agreement checkbox, the
 * show-password checkbox and the fields. A register tap runs a fixed chain of checks in onClick,
 * and the first one that fails shows a toast and stops. The result arrives in
 * mRegist_Net_callback: on success it saves the record with auto-login set and reports success to
 * Brasaria_Statics. The back key does not report failure; it swaps this dialog for a new login
 * dialog, so the flow stays open.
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

public class Brasaria_Authority_Brasaria_Regist extends Dialog implements
		View.OnClickListener {
	private final static String Log_Tag = "Authority_Binding_Account  ==>";
	private Context mContext;

	// 输入框
	private EditText mAccount_edit, mPwd_edit;
	// 注册、显示密码、用户协议
	private Button mRegist_btn;
	private RelativeLayout mRemember_layout;
	private ImageView mRemember_img, mAgreement_img;
	private TextView mAgreement_Tip;
	private LinearLayout mAgreement_layout;
	// 注册－网络访问类
	private Brasaria_LoginAuthority_Net mLoginAuthority_Net;

	/**
	 * Despite its name, this controls password visibility: true shows the password as plain text,
	 * false masks it.
	 */
	private Boolean isRemember = true; // 显示密码
	/**
	 * Starts checked; while it is false, a register tap only shows the read-agreement toast.
	 */
	private Boolean isAgreement = true; // 游戏用户协议
	private Brasaria_UserInfo mBrasaria_UserInfo = null;
	/**
	 * Captured at submit time; the success callback stores mPwd as the saved password.
	 */
	private String mPwd, mAccount;

	public Brasaria_Authority_Brasaria_Regist(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	// 网络注册 回调
	private Brasaria_LoginAuthority_Net.Login_Net_callback mRegist_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {
		// Mirrors the login success path, except the auto-login flag is always set because there
		// is no remember choice here.
		public void LoginSuccess(int flag, String token, JSONObject userinfo) { // 登陆成功
			CloseLoading();
			dismiss(); 
			Brasaria_Toast.makeText(
					mContext,
					mContext.getString(Brasaria_GetResId.GetId(mContext,
							"brasaria_net_Regist_success", "string")), Toast.LENGTH_SHORT);

			String info;
			try {
				// A response without a "userInfo" object reports failure code 10 after the dialog
				// has already closed with a success toast.
				info = userinfo.getJSONObject("userInfo").toString();
			} catch (JSONException e) {
				e.printStackTrace();
				Brasaria_Statics.LoginFail(10); // 登陆失败
				return;
			}

			// Cleared first so nothing from a previous account stays in the record.
			mBrasaria_UserInfo.cleanUserInfo(); // 清除用户数据信息
			mBrasaria_UserInfo.praseToBaseInfo(userinfo);

			mBrasaria_UserInfo.setUserPwd(mPwd);
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(mPwd); // 用户数据Mode实例
			mBrasaria_UserInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_AUTOM); // 同注册页，注册后记住帐号

			// 保存
			Brasaria_UserInfo.save(mContext, mBrasaria_UserInfo);

			// 登陆成功
			Brasaria_Statics
					.LoginSuccess(mBrasaria_UserInfo.getUserToken(), info);
		}

		// An error toast appears only when the failure carries the register flag; other flags just
		// close the loading box and leave the dialog open.
		public void LoginFail(int flag, int code, String msg) { // 登陆 , 注册失败
			CloseLoading();
			if (flag == Brasaria_LoginAuthority_Net.LOGINFLAG_Regist) {
				String ErroeMsg = Brasaria_Statics
						.GetToast_Ucenter(mContext, code);
				Brasaria_Toast.makeText(mContext, ErroeMsg, Toast.LENGTH_SHORT);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate "); 

		setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_account_ourpalmregist", "layout"));

		// Outside touches are ignored; the dialog closes only on success or through the back key.
		setCanceledOnTouchOutside(false);

		mBrasaria_UserInfo = new Brasaria_UserInfo();

		// 网络回调 - 注册
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(mContext,
				mRegist_Net_callback);
		View v = findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_binding_account", "id"));

		mAgreement_Tip = (TextView) v.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_regist_agreement_http", "id"));
		mAgreement_Tip.setOnClickListener(this);
		
		mAgreement_layout = (LinearLayout) v.findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_regist_agreement_layout", "id"));
		mAgreement_layout.setOnClickListener(this);
		
		mRemember_layout = (RelativeLayout) v.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_regist_remember_layout", "id"));
		mRemember_layout.setOnClickListener(this);

		mAgreement_img = (ImageView) v.findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_regist_agreement_box", "id")); 
		
		mRemember_img = (ImageView) v.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_regist_remember_box", "id"));
		// The checkbox image is drawn from the initial flag, so it starts "on", matching the
		// plain-text password field set below.
		mRemember_img.setImageDrawable(mContext
				.getResources()
				.getDrawable(
						isRemember ? Brasaria_GetResId.GetId(mContext,
								"brasaria_checkbox_on", "drawable")
								: Brasaria_GetResId.GetId(mContext,
										"brasaria_checkbox_off", "drawable")));

		mAccount_edit = (EditText) v.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_regist_editText", "id"));
		mAccount_edit.requestFocus();

		mPwd_edit = (EditText) v.findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_regist_pwd_editText", "id"));
		// true gives TYPE_CLASS_TEXT (visible); false adds TYPE_TEXT_VARIATION_PASSWORD, which
		// masks the input.
		mPwd_edit.setInputType(isRemember?InputType.TYPE_CLASS_TEXT:(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD));
		// It asks for focus after the account field, so the password field ends up focused.
		mPwd_edit.requestFocus();
 
		mRegist_btn = (Button) v.findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_regist_btn", "id"));
		mRegist_btn.setOnClickListener(this);
	}

	private void showLoading() {
		Brasaria_Loading.show_Loading(mContext, Brasaria_GetResId
				.GetString(mContext, "brasaria_net_Regist_loading"), false);
	}

	private void CloseLoading() {
		Brasaria_Loading.stop_Loading(); // 关闭提示框
	}

	@Override
	public void onClick(View v) {
		// The checks run in a fixed order: agreement, then empty account, account length, empty
		// password, password length, spaces in either, password format, single-byte characters,
		// and finally email or account format.
		if (v == mRegist_btn) { // 注册
			if (!isAgreement) {
				Brasaria_Toast.makeText(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext,
						"brasaria_dialog_regist_readagreement", "string")),
						Toast.LENGTH_SHORT);
				return;
			}

			mPwd = mPwd_edit.getText().toString();
			mAccount = mAccount_edit.getText().toString();
			if (Brasaria_Statics.IsNull(mAccount)) {
				Brasaria_Toast
						.makeText(
								mContext,
								Brasaria_GetResId
										.GetString(
												mContext,
												"brasaria_regist_tip_null_username"),
								Toast.LENGTH_SHORT);
				return;
			}
			// Length counts chars: "abc12" (5) is rejected and "abc123" (6) passes this step.
			if (mAccount.length() < 6) {
				Brasaria_Toast
						.makeText(
								mContext,
								Brasaria_GetResId
										.GetString(
												mContext,
												"brasaria_regist_tip_username_error"),
								Toast.LENGTH_SHORT);
				return;
			}
			if (Brasaria_Statics.IsNull(mPwd)) {
				Brasaria_Toast
						.makeText(
								mContext,
								Brasaria_GetResId
										.GetString(mContext,
												"brasaria_regist_tip_null_pwd"),
								Toast.LENGTH_SHORT);
				return;
			}
			if (mPwd.length() < 6) {
				Brasaria_Toast
						.makeText(
								mContext,
								Brasaria_GetResId
										.GetString(mContext,
												"brasaria_regist_tip_pwd_error"),
								Toast.LENGTH_SHORT);
				return;
			} 
			if(Brasaria_Statics.isSpaces(mAccount)){
				Brasaria_Toast
						.makeText(
								mContext,
								Brasaria_GetResId
										.GetString(mContext,
												"brasaria_regist_tip_username_spaces"),
								Toast.LENGTH_SHORT);
				return;
			}
			if(Brasaria_Statics.isSpaces(mPwd)){
				Brasaria_Toast
						.makeText(
								mContext,
								Brasaria_GetResId
										.GetString(mContext,
												"brasaria_regist_tip_pwd_spaces"),
								Toast.LENGTH_SHORT);
				return;
			}
			// The password must pass the same isAccount rule that is applied to non-email
			// usernames below.
			if(!Brasaria_Statics.isAccount(mPwd)){
				Brasaria_Toast
						.makeText(
								mContext,
								Brasaria_GetResId
										.GetString(mContext,
												"brasaria_regist_tip_pwd_formaterror"),
								Toast.LENGTH_SHORT);
				return;
			}
			// This rejects multi-byte characters: in UTF-8, "密码123456" is 8 chars but 12 bytes, so
			// it fails here even though the length checks passed.
			if (mPwd.length() != mPwd.getBytes().length
					|| mAccount.length() != mAccount.getBytes().length) { 
				Brasaria_Toast
						.makeText(
								mContext,
								Brasaria_GetResId
										.GetString(
												mContext,
												"brasaria_tip_account_notchinese_error"),
								Toast.LENGTH_SHORT);
				return;
			}
			if(mAccount.matches("[^@]*@[^@]*")){// 邮箱格式
				Logs.i("info", "邮箱格式");
				if(!Brasaria_Statics.isEmail(mAccount)){
					Brasaria_Toast
							.makeText(
									mContext,
									Brasaria_GetResId
											.GetString(mContext,
													"brasaria_regist_tip_username_emailerror"),
									Toast.LENGTH_SHORT);
					return;
				}
			}else{//不是邮箱格式
				Logs.i("info", "不是邮箱格式");
				if(!Brasaria_Statics.isAccount(mAccount)){
					Brasaria_Toast
							.makeText(
									mContext,
									Brasaria_GetResId
											.GetString(mContext,
													"brasaria_regist_tip_username_formaterror"),
									Toast.LENGTH_SHORT);
					return;
				}
			}
			

			showLoading();
			// Both outer arguments are passed as empty strings; only the account and password come
			// from the form.
			mLoginAuthority_Net.Regist("",mAccount, mPwd, "");
		} else if(v == mAgreement_layout){
			// Only the flag and its checkbox image change; the flag is read on the next register
			// tap.
			isAgreement = !isAgreement;
			mAgreement_img.setImageDrawable(mContext
					.getResources()
					.getDrawable(
							isAgreement ? Brasaria_GetResId.GetId(mContext,
									"brasaria_checkbox_on", "drawable")
									: Brasaria_GetResId.GetId(mContext,
											"brasaria_checkbox_off", "drawable")));
		} else if (v == mRemember_layout) { // 显示密码
			// Input type and checkbox image change together, so the box shows "on" exactly while
			// the password is visible.
			isRemember = !isRemember; 
			mPwd_edit.setInputType(isRemember?InputType.TYPE_CLASS_TEXT:(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD));
			mRemember_img.setImageDrawable(mContext
					.getResources()
					.getDrawable(
							isRemember ? Brasaria_GetResId.GetId(mContext,
									"brasaria_checkbox_on", "drawable")
									: Brasaria_GetResId.GetId(mContext,
											"brasaria_checkbox_off", "drawable")));
		} else if (v == mAgreement_Tip) { // 用户协议
			// Each tap builds a new full-screen web dialog for the user URL plus
			// Account_Agreement.
			Brasaria_Authority_Webview mWebview  = new Brasaria_Authority_Webview(mContext,
					android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			mWebview.show_webview((Brasaria_Entry_Model.getInstance().netInitData.getUser_url()+Brasaria_Statics.Account_Agreement));
		}
	}
	/**
	 * 拦截返回键、搜索键、菜单键；返回键回到登陆页面
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// On release, back dismisses this dialog and shows a new login dialog with the
		// brasaria_LoginDialog style; no failure is reported.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				dismiss();
				Brasaria_Authority_Brasaria_Login mLogin = new Brasaria_Authority_Brasaria_Login(mContext, Brasaria_GetResId.GetId(mContext,
						"brasaria_LoginDialog", "style"));
				mLogin.show();
				return true;
			}  
			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH
					|| event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
			
		}
		
		
		// Press and repeat events for these keys are consumed, so only the release above acts and
		// default handling cannot close the dialog.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH
					|| event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}
		
		return super.dispatchKeyEvent(event);
	}
}
