/*
 * A login panel view. It inflates its layout by resource name, fills the account and password
 * fields from the first stored user, and routes taps to quick registration, account login, the
 * remember-password toggle, a password-recovery web page or a pull-down list of saved accounts.
 * Requests go through Brasaria_LoginAuthority_Net. Its callback closes the loading indicator, then
 * either passes the token, user JSON, remember flag and typed password to the owner's
 * Login_callback, or shows a toast chosen by the error code. The owner's callback is invoked
 * without a null check.
 */
package brasaria.android.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * ViewConstructor lint is suppressed because the only constructor also needs a Login_callback, so
 * this view cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor") 
public class Brasaria_Authority_Login extends LinearLayout implements View.OnClickListener{
	
	private Context            		 mContext;
	private EditText 				 mAccount_edit;          //输入账号
	private EditText 				 mPwd_edit;             //输入密码
	/**
	 * mAccount and mPwd hold the text captured by the last login or find-password tap, not the
	 * live field contents.
	 */
	private String                   mAccount;
	/**
	 * Success forwards mPwd for both flags, so after a quick registration it is whatever the last
	 * Login_auth stored, or null if none ran.
	 */
	private String                   mPwd;
	private Brasaria_Authority_Webview  mWebview;//修改密码webview
	
	private View                     BaseView;
	private Button					 mQuick_login_btn;            //快速登录
	private Button				     mLogin_btn;          //自己账号登录
	private RelativeLayout           mRemember_layout;
	private RelativeLayout           mFindpwd_layout;          //密码找回
	private ImageView                mRememberBox;
	/**
	 * Starts true and is flipped by the remember layout; its current value is forwarded to the
	 * owner on every success.
	 */
	private Boolean                  isRemember  = true;
	private ImageView                mPullImag;
	
	private Brasaria_LoginAuthority_Net      mLoginAuthority_Net;
	private Login_callback                  mLogin_callback;
	
	
	/**
	 * Copies the account picked in the pull-down list into both fields; the index argument is not
	 * used.
	 */
	private Brasaria_Authority_Account_PullList.PullList_Touch_callback    mTouch_callback    = new Brasaria_Authority_Account_PullList.PullList_Touch_callback() {
		
		@Override
		public void onTouch(final int index, final String account, final String pwd) {
			Logs.i("info", "========= mTouch_callback mPwd ====");
			mAccount_edit.setText(account);
			mPwd_edit.setText(pwd);
		}
	};
	
	private Brasaria_LoginAuthority_Net.Login_Net_callback         mLogin_Net_callback    = new Brasaria_LoginAuthority_Net.Login_Net_callback() {
		
		@Override
		public void LoginSuccess(final int flag,final String token,final JSONObject userInfo) {
			// Loading is closed before the flag is checked, so it is dismissed even for a flag
			// that neither branch handles.
			CloseLoading();
			if(flag == Brasaria_LoginAuthority_Net.LOGINFLAG_Login){
				 mLogin_callback.Login_Success(flag, token, userInfo,isRemember,mPwd);
			}else if(flag == Brasaria_LoginAuthority_Net.LOGINFLAG_Regist_Quick){
				 mLogin_callback.Login_Success(flag, token, userInfo,isRemember,mPwd);
			}
		}
		
		@Override
		public void LoginFail(final int flag,final int code,final String msg) {
			CloseLoading();
			// The toast text is derived from the numeric code alone; the server msg argument is
			// ignored.
			String ErroeMsg = Brasaria_Statics.GetToast_Ucenter(mContext, code);
			if(flag == Brasaria_LoginAuthority_Net.LOGINFLAG_Login){
				Brasaria_Toast.makeText(mContext, ErroeMsg, Toast.LENGTH_SHORT);
			}else if(flag == Brasaria_LoginAuthority_Net.LOGINFLAG_Regist_Quick){
				Brasaria_Toast.makeText(mContext, ErroeMsg, Toast.LENGTH_SHORT);
			}
		}
	};
	//外部调用接口 start
	public Brasaria_Authority_Login(Context context, Login_callback callback) {
		super(context);
		mContext = context;
		mLogin_callback = callback;
		init();
	}
	
	private void init(){
		LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With this view passed as root, the layout is attached here and inflate returns the root,
		// so BaseView is this view itself.
		BaseView = inflate.inflate(Brasaria_GetResId.GetId( mContext,"brasaria_login_dialog","layout"), this);
		
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(mContext, mLogin_Net_callback);
		mAccount_edit = (EditText)BaseView.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_editText","id"));
		mAccount_edit.requestFocus();  
        
		mPwd_edit = (EditText)BaseView.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_pwd_editText","id"));
		// The last requestFocus call wins, so focus ends up on the password field, not the account
		// field.
		mPwd_edit.requestFocus(); 
		mQuick_login_btn  = (Button)BaseView.findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_login_quick_btn","id"));
		mLogin_btn       = (Button)BaseView.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_btn","id"));
		
		mRemember_layout = (RelativeLayout)BaseView.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_remember_layout","id"));
		mFindpwd_layout  = (RelativeLayout)BaseView.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_findpwd_layout","id"));
		mRememberBox = (ImageView)BaseView.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_remember_box","id"));
		mPullImag = (ImageView)BaseView.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_input_pull","id"));
		
		
		mQuick_login_btn.setOnClickListener(this);
		mLogin_btn.setOnClickListener(this);
		mRemember_layout.setOnClickListener(this);
		mFindpwd_layout.setOnClickListener(this);
		mPullImag.setOnClickListener(this);
		
		mWebview = new Brasaria_Authority_Webview(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		 // Only the first saved user is used to prefill; an empty or null list leaves both fields
		 // blank.
		 List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo.getUserInfoList(mContext, false, true);
		if(mUserList!=null && mUserList.size()>0){
			Brasaria_UserInfo mUserInfo = mUserList.get(0);
			mAccount_edit.setText(mUserInfo.getUserName());
			mPwd_edit.setText(mUserInfo.getUserPwd());
		}
	}

	
	/**
	 * Each value replaces the field text only when IsNull says it is non-empty, so passing null
	 * keeps the current text.
	 */
	public void setUserName_Pwd(String name, String pwd){
		if(!Brasaria_Statics.IsNull(name)){
			mAccount_edit.setText(name);
		}
			
		if(!Brasaria_Statics.IsNull(pwd)){
			mPwd_edit.setText(pwd);
		}
	}
	   
	
	public interface Login_callback{
		
        public void Login_Success(final int flag, final String token, final JSONObject userInfo,final boolean isRemember,final String pwd);
        
	}
	
	/**
	 * Same path as the quick-login button: loading is shown first and closed by the network
	 * callback on success or failure.
	 */
	public void Login_TouristQuick() {
		Logs.i("info", "Login_Quick ++++++++++");
		showLoading();
		mLoginAuthority_Net.RegistQuick("");
	}	
    
	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		// 快速登录
		if(v == mQuick_login_btn){	
			showLoading();
			mLoginAuthority_Net.RegistQuick("");
		}else if(v == mLogin_btn){
			Login_auth();
		}else if(v == mRemember_layout){
			isRemember = !isRemember;
			// The checkbox image is swapped to match the new flag so the display stays in step
			// with isRemember.
			Drawable mDrawable = mContext.getResources().getDrawable(isRemember?Brasaria_GetResId.GetId(mContext, "brasaria_checkbox_on", "drawable"):Brasaria_GetResId.GetId(mContext, "brasaria_checkbox_off", "drawable"));
			mRememberBox.setImageDrawable(mDrawable);
			// 是否记住密码
		}else if(v == mFindpwd_layout){
			mAccount = mAccount_edit.getText().toString();
			// Length equals byte length only when every character encodes to one byte in the
			// default charset; with UTF-8, "abc" gives 3 == 3 and passes, while a two-character
			// Chinese name gives 2 against 6 and is rejected.
			if (mAccount.length() != mAccount.getBytes().length) {
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_tip_account_notchinese_error"), Toast.LENGTH_SHORT);
			} else {
				// 修改密码
				String name=Brasaria_Statics.base64encode(mAccount);
				JSONObject jObject = new JSONObject();
				try {
					jObject.put("uname", name);
				} catch (JSONException e) {
					e.printStackTrace();
				}	
				mWebview.show_webview(Brasaria_Entry_Model.getInstance().netInitData.getUser_url()+Brasaria_Statics.Account_findpwd+"?jsonStr="+jObject.toString());
			}
		}else if(v == mPullImag){
			// A new pull-down list is built on every tap; selecting an entry fills the fields
			// through mTouch_callback.
			Brasaria_Authority_Account_PullList mPullList = new Brasaria_Authority_Account_PullList(mContext,mTouch_callback,Brasaria_GetResId.GetId(mContext, "brasaria_LoginDialog", "style"));
			mPullList.show();
		}
	}
	
	private void showLoading(){
		Brasaria_Loading.show_Loading(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_net_login_loading"), false);
	}
	
	private void CloseLoading(){
		Brasaria_Loading.stop_Loading();
	}
	
	/**
	 * Validates before sending: both fields must be non-empty, then both must pass the
	 * one-byte-per-character check; only then is loading shown and the login request sent.
	 */
	private void Login_auth(){
		mPwd     = mPwd_edit.getText().toString();
		mAccount = mAccount_edit.getText().toString();
		
		if (Brasaria_Statics.IsNull(mPwd) || Brasaria_Statics.IsNull(mAccount)) {
			Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_dialog_login_up_error"), Toast.LENGTH_SHORT);
			return;
		} else {
			// Same single-byte rule as the find-password branch, applied to the password as well
			// as the account.
			if(mPwd.length()!=mPwd.getBytes().length||mAccount.length() != mAccount.getBytes().length) {
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_tip_account_notchinese_error"), Toast.LENGTH_SHORT);
				return;
			}
		}
		
		showLoading();
		Logs.i("info", "  mAccount = "+mAccount);
		mLoginAuthority_Net.Login(mAccount, mPwd);
	}

}
