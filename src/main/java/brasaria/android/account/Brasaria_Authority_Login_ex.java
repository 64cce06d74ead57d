/*
 * A dialog that offers quick tourist registration or a switch to the full account login dialog.
 * Its views and network helper are created in onCreate, so Login_TouristQuick needs the dialog to
 * have been created first. On quick-registration success the returned user is saved as a tourist
 * with the auto-login flag. Then a binding-account dialog opens when the stored login count for
 * that id exceeds one; otherwise the login is reported at once. Back hides the dialog and reports
 * failure code 11.
 */
package brasaria.android.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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

public class Brasaria_Authority_Login_ex extends Dialog  implements View.OnClickListener{
	
	
	/**
	 * Reused across logins: each success clears it and refills it from the returned JSON.
	 */
	private Brasaria_UserInfo  mBrasaria_UserInfo      = null;
	private Button            mQuickLogin;
	private Button            mLogin;
	private Context           mContext;
	private Brasaria_LoginAuthority_Net mLoginAuthority_Net;
	private static final String Log_Tag     = "Brasaria_Authority_Login_ex ==>";
	
	
	private Brasaria_LoginAuthority_Net.Login_Net_callback         mLogin_Net_callback    = new Brasaria_LoginAuthority_Net.Login_Net_callback() {
		@Override
		public void LoginSuccess(int flag, String token, JSONObject userInfo) {
			if(flag == Brasaria_LoginAuthority_Net.LOGINFLAG_Regist_Quick){
				JSONObject mUser = null;
				try {
					// If the response has no "userInfo" object, mUser stays null and the following
					// lookups dereference it outside the JSONException catches.
					mUser =  userInfo.getJSONObject("userInfo");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Defaults to 0, so a failed lookup of the login count takes the direct-success
				// branch.
				int LoginNum = 0;
				try {
					LoginNum =  Brasaria_Account_QuickLogin_Data.getLogin_num(mUser.getString("id"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				mBrasaria_UserInfo.cleanUserInfo();
				mBrasaria_UserInfo.praseToBaseInfo(userInfo);
				mBrasaria_UserInfo.setUserType(Brasaria_UserInfo.USER_TYPE_Tourist);
				mBrasaria_UserInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_AUTOM);
				// A fixed password is stored with the tourist record before it is saved.
				mBrasaria_UserInfo.setUserPwd("123456");
				Brasaria_UserInfo.save(mContext, mBrasaria_UserInfo);
				Brasaria_Loading.stop_Loading();
				// For example, a count of 2 opens the binding dialog and defers the success report
				// to its callback, while 0 or 1 hides the dialog, shows the tourist tip and
				// reports success here.
				if(LoginNum > 1){
					Brasaria_Authority_Binding_Account mBinding_Account = new Brasaria_Authority_Binding_Account(mContext,mBindingAccount_callback, Brasaria_GetResId.GetId(mContext, "brasaria_LoginDialog", "style"));
					mBinding_Account.setUserInfo(token, userInfo);
					mBinding_Account.show();
				}else{
					Brasaria_Authority.hideDialog();
					Brasaria_Authority_FloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_loginsuccess_tip_tourist"));
					Brasaria_Statics.LoginSuccess(token, mUser.toString());
				}
				
			}
		}
		
		@Override
		public void LoginFail(int flag, int code, String msg) {
			// Loading is stopped and the dialog hidden for any flag, but a toast is shown only for
			// quick registration.
			Brasaria_Loading.stop_Loading();
			Brasaria_Authority.hideDialog();
			String ErroeMsg = Brasaria_Statics.GetToast_Ucenter(mContext, code);
			if(flag == Brasaria_LoginAuthority_Net.LOGINFLAG_Regist_Quick){
				Brasaria_Toast.makeText(mContext, ErroeMsg, Toast.LENGTH_SHORT);
			}
		}
	};
	
	private Brasaria_Authority_Binding_Account.BindingAccount_callback mBindingAccount_callback = new Brasaria_Authority_Binding_Account.BindingAccount_callback() {
		
		@Override
		public void callback(JSONObject userInfo) {
			Brasaria_Loading.stop_Loading();
			Logs.i("info", "mBindingAccount_callback   ");
			Brasaria_Authority.hideDialog();
			mBrasaria_UserInfo.cleanUserInfo();
			mBrasaria_UserInfo.praseToBaseInfo(userInfo);
			Brasaria_Statics.LoginSuccess(mBrasaria_UserInfo.getUserToken(), userInfo.toString());
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag+"onCreate ");
		// mContext is set by the constructor, which runs before show triggers onCreate, so
		// resource lookups here have a context.
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_account_login_ex", "layout"));
		setCanceledOnTouchOutside(false);
		mBrasaria_UserInfo       = new Brasaria_UserInfo();
		mLoginAuthority_Net     = new Brasaria_LoginAuthority_Net(mContext, mLogin_Net_callback);
		mQuickLogin           = (Button)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_ex_quick", "id"));
		mQuickLogin.setOnClickListener(this);
		mLogin              = (Button)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_ex_login", "id"));
		mLogin.setOnClickListener(this);
	}
	
	/**
	 * Only stores the context; views and the network helper are created later in onCreate.
	 */
	public Brasaria_Authority_Login_ex(Context context,int theme) {
		super(context,theme);
		mContext = context;
	}
	
	public void Login_TouristQuick() {
		Logs.i("info", "Login_Quick ++++++++++");
		Brasaria_Authority.hideDialog();
		showLoading();
		mLoginAuthority_Net.RegistQuick("");
	}
	
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back acts only on key release, hiding the dialog and reporting failure code 11; search
		// and menu releases are consumed.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				Brasaria_Authority.hideDialog();
				Brasaria_Statics.LoginFail(11);
				return true;
			} else if ((event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
					|| (event.getKeyCode() == KeyEvent.KEYCODE_MENU)) {
				return true;
			}
		}

		if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			// Press and repeat events for back, search and menu are consumed, so only the release
			// of back has an effect.
			if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
					|| (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
					|| (event.getKeyCode() == KeyEvent.KEYCODE_MENU)) {
				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}
	@Override
	public void onClick(View v) {
		if(v == mQuickLogin){
			Logs.i("info", "Login_Quick ++++++++++");
			// The dialog is hidden before loading is shown; the network callback later stops
			// loading on both outcomes.
			Brasaria_Authority.hideDialog();
			showLoading();
			mLoginAuthority_Net.RegistQuick("");
		}else if(v == mLogin){
			Brasaria_Authority.hideDialog();
			// Opens the full account login dialog with the same style, replacing this dialog.
			Brasaria_Authority_Brasaria_Login ourpalmlogn = new Brasaria_Authority_Brasaria_Login(mContext, Brasaria_GetResId.GetId(mContext, "brasaria_LoginDialog", "style"));
			ourpalmlogn.show();
		}
		
	}
	private void showLoading(){
	Brasaria_Loading.show_Loading(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_net_login_loading"), false);
}
}
