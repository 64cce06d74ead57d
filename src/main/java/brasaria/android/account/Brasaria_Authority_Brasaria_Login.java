/*
 * Shows the account login dialog and turns its input into a login request, a password-recovery
 * page or a switch to registration. onCreate resolves every layout, view and string by name
 * through Brasaria_GetResId, wires the click listeners and prefills the fields from the first
 * saved account. A login tap runs Login_auth, which validates input, shows the loading box and
 * calls Brasaria_LoginAuthority_Net. The result comes back through mLogin_Net_callback, which
 * saves the user record and reports the outcome to Brasaria_Statics. Back-key dismissal reports a
 * failure as well, so the caller hears back either way.
 */
package brasaria.android.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * Brasaria 账号 － Login页面实现
 */
public class Brasaria_Authority_Brasaria_Login extends Dialog implements
		View.OnClickListener {
	private final static String Log_Tag = "Authority_Binding_Account  ==>";
	private Context mContext;

	// 输入框
	private EditText mAccount_edit, mPwd_edit;
	// 快速注册、登陆、记住密码、找回密码、帐号下拉列表
	private Button mQuick_Rigest_btn, mLogin_btn;
	private RelativeLayout mRemember_layout, mFindpwd_layout;
	private ImageView mRememberBox, mPullImag;
	// 登录－网络访问类
	private Brasaria_LoginAuthority_Net mLoginAuthority_Net;

	/**
	 * Starts true and is flipped by the remember row; it is read only on success, to decide
	 * whether the saved record gets the auto-login flag.
	 */
	private Boolean isRemember = true; // 记住密码
	/**
	 * Built in onCreate and reused by the success callback, so onCreate must run before any login
	 * result arrives.
	 */
	private Brasaria_UserInfo mBrasaria_UserInfo = null;
	/**
	 * Captured when the request is sent; the success callback stores mPwd, so edits made while
	 * loading do not change what is saved.
	 */
	private String mPwd, mAccount;
	private Brasaria_Authority_Webview mWebview;

	public Brasaria_Authority_Brasaria_Login(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	// 网络登录 回调
	private Brasaria_LoginAuthority_Net.Login_Net_callback mLogin_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {
		// On success the loading box and this dialog close and a toast is shown before the
		// response is checked, so the user sees success even if the next step fails.
		public void LoginSuccess(int flag, String token, JSONObject userinfo) { // 登陆成功
			CloseLoading();
			dismiss();
			Brasaria_Toast.makeText(
					mContext,
					mContext.getString(Brasaria_GetResId.GetId(mContext,
							"brasaria_net_login_success", "string")), Toast.LENGTH_SHORT);
			String info;
			try {
				// A response without a "userInfo" object reports failure code 10 and returns
				// before anything is stored.
				info = userinfo.getJSONObject("userInfo").toString();
			} catch (JSONException e) {
				e.printStackTrace();
				Brasaria_Statics.LoginFail(10); // 登陆失败
				return;
			}

			// Cleared before parsing so fields left over from an earlier account cannot survive
			// into the new record.
			mBrasaria_UserInfo.cleanUserInfo(); // 清除用户数据信息
			mBrasaria_UserInfo.praseToBaseInfo(userinfo);

			// The typed password goes on both the local record and the shared model instance.
			mBrasaria_UserInfo.setUserPwd(mPwd);
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(mPwd); // 用户数据Mode实例
			// With remember off, the auto-login flag is simply not set here; the record is still
			// saved.
			if (isRemember)
				mBrasaria_UserInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_AUTOM);

			// 保存
			Brasaria_UserInfo.save(mContext, mBrasaria_UserInfo);

			/** 登陆成功 */
			Brasaria_Statics
					.LoginSuccess(mBrasaria_UserInfo.getUserToken(), info);
		}

		// On failure the dialog stays open for a retry, and the toast text is looked up from the
		// error code rather than taken from msg.
		public void LoginFail(int flag, int code, String msg) { // 登陆 , 注册失败
			CloseLoading();
			String ErroeMsg = Brasaria_Statics
					.GetToast_Ucenter(mContext, code);
			Brasaria_Toast.makeText(mContext, ErroeMsg, Toast.LENGTH_SHORT);
		}
	};

	// 下拉列表 触屏 回调
	private Brasaria_Authority_Account_PullList.PullList_Touch_callback mTouch_callback = new Brasaria_Authority_Account_PullList.PullList_Touch_callback() {

		@Override
		public void onTouch(int index, String account, String pwd) {
			Logs.i("info", "========= mTouch_callback ====");
			mAccount_edit.setText(account);
			mPwd_edit.setText(pwd);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate "); 

		setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_account_ourpalmlogin", "layout"));

		// Outside touches are ignored, so this dialog closes only through the back key, a
		// successful login or a switch to registration.
		setCanceledOnTouchOutside(false);

		mBrasaria_UserInfo = new Brasaria_UserInfo();

		// 网络回调 - 登录
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(mContext,
				mLogin_Net_callback);
		// Every widget is found inside this container by a resource name resolved at runtime, so a
		// renamed layout id would return null and crash the cast below.
		View BaseView = findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_binding_account", "id"));

		mAccount_edit = (EditText) BaseView.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_login_editText", "id"));
		mAccount_edit.requestFocus();

		mPwd_edit = (EditText) BaseView.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_login_pwd_editText", "id"));
		// Both fields request focus, and the password field asks last, so it ends up focused.
		mPwd_edit.requestFocus();

		mQuick_Rigest_btn = (Button) BaseView.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_login_quick_btn", "id"));
		mQuick_Rigest_btn.setText(Brasaria_GetResId.GetString(mContext,
				"brasaria_dialog_quick_regist_btn"));

		mLogin_btn = (Button) BaseView.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_login_btn", "id"));

		mRemember_layout = (RelativeLayout) BaseView.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_login_remember_layout", "id"));
		
		mFindpwd_layout = (RelativeLayout) BaseView.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_login_findpwd_layout", "id"));
		
		mRememberBox = (ImageView) BaseView.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_login_remember_box", "id"));
		mPullImag = (ImageView) BaseView.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_login_input_pull", "id"));

		mQuick_Rigest_btn.setOnClickListener(this);
		mLogin_btn.setOnClickListener(this);
		mRemember_layout.setOnClickListener(this);
		mFindpwd_layout.setOnClickListener(this);
		mPullImag.setOnClickListener(this);
		
		//找回密码浏览器页面
		mWebview = new Brasaria_Authority_Webview(mContext,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		
		// If nothing is saved, the return leaves both fields empty; it is harmless because all
		// wiring is already done above.
		List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo.getUserInfoList(mContext,
				false, true);
		if (mUserList == null || mUserList.size() == 0)
			return;
		Brasaria_UserInfo mUserInfo = mUserList.get(0);
		mAccount_edit.setText(mUserInfo.getUserName());
		mPwd_edit.setText(mUserInfo.getUserPwd());
	}

	/**
	 * 拦截返回键、搜索键、菜单键
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key acts only on release: it dismisses and reports login failure code 11 to the
		// caller.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				dismiss();
				Brasaria_Statics.LoginFail(11); 
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH
					|| event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
			
		}

		// Press and repeat events for back, search and menu are consumed, so the default dialog
		// handling never closes the dialog without the failure report above.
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

	@Override
	public void onClick(View v) {

		// Login closes before registration opens; registration's back key later builds a new login
		// dialog, not this one.
		if (v == mQuick_Rigest_btn) { // 打开 注册页面
			dismiss();
			Brasaria_Authority_Brasaria_Regist mRegistDialog = new Brasaria_Authority_Brasaria_Regist(
					mContext, Brasaria_GetResId.GetId(mContext,
							"brasaria_LoginDialog", "style"));
			mRegistDialog.show();
		} else if (v == mLogin_btn) { // 登陆
			Login_auth();
		} else if (v == mRemember_layout) { // 记住密码
			// Only the checkbox image changes here; the flag takes effect at the next successful
			// login.
			isRemember = !isRemember;
			mRememberBox.setImageDrawable(mContext
					.getResources()
					.getDrawable(
							isRemember ? Brasaria_GetResId.GetId(mContext,
									"brasaria_checkbox_on", "drawable")
									: Brasaria_GetResId.GetId(mContext,
											"brasaria_checkbox_off", "drawable")));
		}else if (v == mFindpwd_layout) { //找回密码
			
			mAccount = mAccount_edit.getText().toString();
			// This check rejects any character that takes more than one byte in the default
			// charset (UTF-8 on Android): "abc" is 3 chars and 3 bytes and passes, "张三" is 2 chars
			// and 6 bytes and fails.
			if (mAccount.length() != mAccount.getBytes().length) {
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
			
			String name = Brasaria_Statics.base64encode(mAccount);
			JSONObject jObject = new JSONObject();
			try {
				jObject.put("uname", name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The page URL is the user URL from init data plus Account_findpwd, with the JSON
			// holding the encoded name appended as the jsonStr query value.
			mWebview.show_webview((Brasaria_Entry_Model.getInstance().netInitData.getUser_url()+Brasaria_Statics.Account_findpwd)+"?jsonStr="+jObject.toString());
		} 
		else if (v == mPullImag) { // 账号下拉列表
			Brasaria_Authority_Account_PullList mPullList = new Brasaria_Authority_Account_PullList(
					mContext, mTouch_callback, Brasaria_GetResId.GetId(
							mContext, "brasaria_LoginDialog", "style"));
			mPullList.show();
		}
	}

	/**
	 * 登陆
	 */
	private void Login_auth() {
		// Both fields must be non-empty and single-byte per character before a request is sent;
		// the same byte-length check as in password recovery applies.
		mPwd = mPwd_edit.getText().toString();
		mAccount = mAccount_edit.getText().toString();
		if (Brasaria_Statics.IsNull(mPwd) || Brasaria_Statics.IsNull(mAccount)) {
			Brasaria_Toast
					.makeText(
							mContext,
							Brasaria_GetResId.GetString(mContext,
									"brasaria_dialog_login_up_error"),
							Toast.LENGTH_SHORT);
			return;
		}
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

		// Loading is shown before the request, and both callback paths close it again.
		showLoading();
		Logs.i("info", "  mAccount = " + mAccount);
		mLoginAuthority_Net.Login(mAccount, mPwd); // 注册登录

	}

	private void showLoading() {
		Brasaria_Loading.show_Loading(mContext, Brasaria_GetResId
				.GetString(mContext, "brasaria_net_login_loading"), false);
	}

	private void CloseLoading() {
		Brasaria_Loading.stop_Loading(); // 关闭提示框
	}
}
