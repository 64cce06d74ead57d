/*
 * Runs the account sign-in flow as a dialog whose pager holds login, registration, phone-binding
 * and email-binding pages, with swiping turned off. Each page reports back through a callback, and
 * the callback either moves the pager to another page or ends the flow: it hides the dialog, saves
 * the user record and calls Brasaria_Statics.LoginSuccess. The callbacks share mBrasaria_UserInfo,
 * RegistReq, RegistReq_userinfo and mBindType, so whichever callback fires first decides what the
 * later binding and back-key handlers report. Call setUserName_Pwd before the dialog is first
 * shown, and Login_TouristQuick only after onCreate has built the pages.
 */
package brasaria.android.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Toast;
import brasaria.android.view.brasaria_ViewPage;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Authority_Account extends Dialog implements View.OnClickListener{

	private static final String Log_Tag = "Authority_Login ==>";
	private Context mContext;
	private brasaria_ViewPage viewPager;
	private List<View> viewList;
	
	private Brasaria_Authority_Login mLoginView;
	private Brasaria_Authority_Regist mRegistView;
	private Brasaria_Authority_Binding mBindingView;
	private Brasaria_Authority_Binding_Email mBindingEmail;
	private TextView mTitleLogin;
	private TextView mTitleRegist;
	private View mTitleLoginLine;
	private View mTitleRegistLine;
	
	private RelativeLayout mTitleLoginLay;
	private RelativeLayout mTitleRegistLay;
	
	/**
	 * Pager indices, which must match the order the views are added to viewList in onCreate
	 * (login, register, phone binding, email binding); no view is added for ViewPage_Regist_Phone,
	 * so it only serves as a comparison value in onClick and dispatchKeyEvent.
	 */
	private static final int ViewPage_Login_Index = 0;
	private static final int ViewPage_Regist_Index = 1;
	private static final int ViewPage_BindPhone_Index = 2;
	private static final int ViewPage_BindEmail_Index = 3;
	private static final int ViewPage_Regist_Phone = 4;
	
	/**
	 * Entrance types are handed to the binding pages and come back as the type argument of their
	 * callbacks, which is how those callbacks choose between the registration ending and the
	 * tourist-account ending.
	 */
	private static final int Bind_Entrance_Type_Regist = 1;
	private static final int Bind_Entrance_Type_BindAccount = 2;
	
	/**
	 * Name and password are held only until onCreate passes them to the login page and clears
	 * them.
	 */
	private String UserName;
	private String UserPwd;
	
	/**
	 * JSON text of the "userInfo" object from the last registration, sent with LoginSuccess when a
	 * registration-started binding ends; it keeps its earlier value (initially null) if that
	 * object is missing.
	 */
	private String RegistReq;

	/**
	 * The "userInfo" object from the last login, replaced by the binding-account dialog's result,
	 * and reported when a tourist-account binding ends.
	 */
	private JSONObject RegistReq_userinfo;

	/**
	 * Changed only by mBindingAccount_callback; the back key reads it to decide whether leaving a
	 * binding page counts as a skip.
	 */
	private int mBindType = Bind_Entrance_Type_Regist; // 绑定页从哪里进入

	private Brasaria_UserInfo mBrasaria_UserInfo = null;
	/**
	 * After registration the user record is rebuilt from the response, and the flow then goes to a
	 * binding page rather than finishing. When Brasaria_Authority_BindingMode is exactly "1" that
	 * page is email binding; otherwise, including when the mode is null or empty, it is phone
	 * binding.
	 */
	private Brasaria_Authority_Regist.Regist_callback mRegist_callback = new Brasaria_Authority_Regist.Regist_callback() {
		
		@Override
		public void Regist_Success(String token, JSONObject userinfo, boolean isRemember, String pwd) {
			Brasaria_Toast.makeText(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext,"brasaria_net_Regist_success", "string")), Toast.LENGTH_SHORT);
			try {
				RegistReq = userinfo.getJSONObject("userInfo").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mBrasaria_UserInfo.cleanUserInfo();
			mBrasaria_UserInfo.praseToBaseInfo(userinfo);
			mBrasaria_UserInfo.setUserPwd(pwd);
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(pwd);
			if(isRemember){
				mBrasaria_UserInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_AUTOM);
			}
			if(!Brasaria_Statics.IsNull(Brasaria_Statics.Brasaria_Authority_BindingMode) && Brasaria_Statics.Brasaria_Authority_BindingMode.equals("1")){
				mBindingEmail.setType(Bind_Entrance_Type_Regist);
				viewPager.setCurrentItem(ViewPage_BindEmail_Index);
			}else{
				mBindingView.setUserinfo(mBrasaria_UserInfo,Bind_Entrance_Type_Regist);
				viewPager.setCurrentItem(ViewPage_BindPhone_Index);
			}
		}
	};
	
	/**
	 * Same record handling as mRegist_callback, but it skips the binding step: the flow ends at
	 * once by saving the record and reporting LoginSuccess with the registration JSON.
	 */
	private Brasaria_Authority_Regist_phone.Regist_Phone_callback mRegist_Phone_callback = new Brasaria_Authority_Regist_phone.Regist_Phone_callback() {

		@Override
		public void Regist_Success(String token, JSONObject userinfo, boolean isRemember, String pwd) {
			Brasaria_Toast.makeText(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext,"brasaria_net_Regist_success", "string")), Toast.LENGTH_SHORT);
			try {
				RegistReq = userinfo.getJSONObject("userInfo").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mBrasaria_UserInfo.cleanUserInfo();
			mBrasaria_UserInfo.praseToBaseInfo(userinfo);
			mBrasaria_UserInfo.setUserPwd(pwd);
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(pwd);
			if(isRemember){
				mBrasaria_UserInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_AUTOM);
			}
			
			Brasaria_Authority.hideDialog();
			Brasaria_UserInfo.save(mContext, mBrasaria_UserInfo);
			Brasaria_Statics.LoginSuccess(mBrasaria_UserInfo.getUserToken(), RegistReq);
		}
	
	};
	
	/**
	 * flag selects between a normal login, which finishes immediately, and a quick tourist
	 * registration, which may first offer to bind a real account.
	 */
	private Brasaria_Authority_Login.Login_callback mLogin_callback = new Brasaria_Authority_Login.Login_callback() {

		@Override
		public void Login_Success(int flag, String token, JSONObject userinfo, boolean isRemember,String pwd) {
			JSONObject info = null;
			try {
				info = userinfo.getJSONObject("userInfo");
				RegistReq_userinfo = userinfo.getJSONObject("userInfo");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(flag == Brasaria_LoginAuthority_Net.LOGINFLAG_Login){
				Brasaria_Toast.makeText(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext,"brasaria_net_login_success", "string")), Toast.LENGTH_SHORT);
				Brasaria_Authority.hideDialog();
				mBrasaria_UserInfo.cleanUserInfo();
				mBrasaria_UserInfo.praseToBaseInfo(userinfo);
				mBrasaria_UserInfo.setUserPwd(pwd);
				Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(pwd);
				if(isRemember){
					mBrasaria_UserInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_AUTOM);
				}
				
				Brasaria_UserInfo.save(mContext, mBrasaria_UserInfo);
				Brasaria_Authority_FloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo.getUserName());
				Brasaria_Statics.LoginSuccess(token,info.toString());
				
			}
			else if(flag == Brasaria_LoginAuthority_Net.LOGINFLAG_Regist_Quick){
				// The local login count for this tourist id decides the next step. For example, a
				// count of 2 opens the binding-account dialog, while 0 or 1 finishes the login
				// directly. If reading "id" fails, the count stays 0 and the flow finishes
				// directly.
				int LoginNum = 0;
				try {
					LoginNum = Brasaria_Account_QuickLogin_Data.getLogin_num(info.getString("id"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				mBrasaria_UserInfo.cleanUserInfo();
				mBrasaria_UserInfo.praseToBaseInfo(userinfo);
				// Tourist records get a fixed password value, and they are saved before the branch
				// so both outcomes persist the same record.
				mBrasaria_UserInfo.setUserType(Brasaria_UserInfo.USER_TYPE_Tourist);
				mBrasaria_UserInfo.setUserPwd("123456");
				if(isRemember){
					mBrasaria_UserInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_AUTOM);
				}
				Brasaria_UserInfo.save(mContext, mBrasaria_UserInfo);
				if(LoginNum > 1){
					// The binding-account dialog is separate from this one; its
					// mBindingAccount_callback later brings this dialog back onto a binding page.
					Brasaria_Authority_Binding_Account mBinding_Account = new Brasaria_Authority_Binding_Account(mContext, mBindingAccount_callback,Brasaria_GetResId.GetId(mContext,"brasaria_LoginDialog", "style"));
					Logs.i("info11", " userinfo ==========\u3000" +userinfo.toString());
					mBinding_Account.setUserInfo(token, userinfo);
					mBinding_Account.show();
				}else{
					Brasaria_Authority.hideDialog();
					Brasaria_Authority_FloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_loginsuccess_tip_tourist"));
					Brasaria_Statics.LoginSuccess(token,info.toString());
				}
			}
		}
	};
	
	/**
	 * Marks the flow as a tourist-account binding and stores the returned user info for the final
	 * LoginSuccess. It picks the email or phone binding page by the same mode test as
	 * registration, then calls show() so this dialog is visible again on that page.
	 */
	private Brasaria_Authority_Binding_Account.BindingAccount_callback mBindingAccount_callback = new Brasaria_Authority_Binding_Account.BindingAccount_callback() {

		@Override
		public void callback(JSONObject userinfo) {
			Logs.i("info", "mBindingAccount_callback ex1111  userinfo  == " + userinfo.toString());
			RegistReq_userinfo = userinfo;
			mBindType = Bind_Entrance_Type_BindAccount;
			if(!Brasaria_Statics.IsNull(Brasaria_Statics.Brasaria_Authority_BindingMode) && Brasaria_Statics.Brasaria_Authority_BindingMode.equals("1")){
				Logs.i("info", "mBindingAccount_callback   \u7ed1\u5b9a\u90ae\u7bb1 ");
				mBindingEmail.setType(Bind_Entrance_Type_BindAccount);
				viewPager.setCurrentItem(ViewPage_BindEmail_Index);
				show();
			}else{
				Logs.i("info", "mBindingAccount_callback   \u7ed1\u5b9a\u624b\u673a\u53f7 " + "viewPager = " + viewPager);
				mBindingView.setUserinfo(mBrasaria_UserInfo,Bind_Entrance_Type_BindAccount);
				viewPager.setCurrentItem(ViewPage_BindPhone_Index);
				show();
			}
		}
	};
	
	
	/**
	 * For registration entries, both skip and success end the flow the same way, while any other
	 * flag only dismisses the dialog without reporting a result. Tourist-account entries always
	 * end with LoginSuccess using the shared entry model's token and RegistReq_userinfo.
	 */
	private Brasaria_Authority_Binding.Binding_callback mBinding_callback = new Brasaria_Authority_Binding.Binding_callback() {

		@Override
		public void callback(int flag, int type) {
			if(type == Bind_Entrance_Type_Regist){
				dismiss();
				if(flag == Brasaria_Authority_Binding.BindMobile_skip){
					Brasaria_Authority.hideDialog();
					Brasaria_UserInfo.save(mContext, mBrasaria_UserInfo);
					Brasaria_Statics.LoginSuccess(mBrasaria_UserInfo.getUserToken(), RegistReq);
				}else if(flag == Brasaria_Authority_Binding.BindMobile_Success){
					Brasaria_Authority.hideDialog();
					Brasaria_UserInfo.save(mContext, mBrasaria_UserInfo);
					Brasaria_Statics.LoginSuccess(mBrasaria_UserInfo.getUserToken(), RegistReq);
				}	
			}else{
				dismiss();
				Brasaria_Authority.hideDialog();
				Brasaria_Authority_FloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo.getUserName());
				Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(),RegistReq_userinfo.toString());
			}
		}
	};
	
	/**
	 * Mirrors mBinding_callback for the email-binding page, using that page's own skip and success
	 * flags.
	 */
	private Brasaria_Authority_Binding_Email.BindingEmail_callback mBindingEmail_callback = new Brasaria_Authority_Binding_Email.BindingEmail_callback(){

		@Override
		public void callback(int flag, int type) {
			if(type == Bind_Entrance_Type_Regist){
				dismiss();
				if(flag == Brasaria_Authority_Binding_Email.BindEmail_skip){
					Brasaria_Authority.hideDialog();
					Brasaria_UserInfo.save(mContext, mBrasaria_UserInfo);
					Brasaria_Statics.LoginSuccess(mBrasaria_UserInfo.getUserToken(), RegistReq);
				}else if(flag == Brasaria_Authority_Binding_Email.BindEmail_Success){
					Brasaria_Authority.hideDialog();
					Brasaria_UserInfo.save(mContext, mBrasaria_UserInfo);
					Brasaria_Statics.LoginSuccess(mBrasaria_UserInfo.getUserToken(), RegistReq);
				}
			}else{
				dismiss();
				Brasaria_Authority.hideDialog();
				Brasaria_Authority_FloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo.getUserName());
				Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(),RegistReq_userinfo.toString());
			}
		}
	};
	
	/**
	 * Only stores the context; the views and pager are built later in onCreate, so the page fields
	 * stay null until then.
	 */
	public Brasaria_Authority_Account(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}
	
	
	/**
	 * Hides the dialog first, then delegates to the login page's tourist login; its result comes
	 * back through mLogin_callback.
	 */
	public void Login_TouristQuick(){
		Logs.i("info", "Login_Quick ++++++++++");
		Brasaria_Authority.hideDialog();
		this.mLoginView.Login_TouristQuick();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext,"brasaria_account_login", "layout"));
		setCanceledOnTouchOutside(false);
		// A fresh user record is created each time onCreate runs, and every callback writes into
		// it before saving.
		mBrasaria_UserInfo = new Brasaria_UserInfo();
		mLoginView = new Brasaria_Authority_Login(mContext, mLogin_callback);
		// The values from setUserName_Pwd are consumed here and cleared, so a later onCreate
		// starts with empty fields unless setUserName_Pwd is called again.
		mLoginView.setUserName_Pwd(UserName, UserPwd);
		UserName = null; UserPwd = null;
		
		mRegistView = new Brasaria_Authority_Regist(mContext, mRegist_callback);
		mBindingView = new Brasaria_Authority_Binding(mContext, mBinding_callback);
		mBindingEmail = new Brasaria_Authority_Binding_Email(mContext, mBindingEmail_callback);
		
		mTitleLogin = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_title_textView", "id"));
		mTitleRegist = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_title_textView", "id"));

		mTitleLoginLine = findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_title_line", "id"));
		mTitleRegistLine = findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_title_line", "id"));

		
		mTitleLoginLay = (RelativeLayout)findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_login_title", "id"));
		mTitleRegistLay = (RelativeLayout)findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_regist_title", "id"));
		mTitleLoginLay.setOnClickListener(this);
		mTitleRegistLay.setOnClickListener(this);
		
		viewPager = (brasaria_ViewPage)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_account_viewpage","id"));
		viewList = new ArrayList<View>();
		viewList.add(mLoginView);
		viewList.add(mRegistView);
		viewList.add(mBindingView);
		viewList.add(mBindingEmail);
		// Paging is disabled, so pages change only through setCurrentItem calls from the callbacks
		// and tab clicks.
		viewPager.setPagingEnabled(false);
		viewPager.setAdapter(new MyPagerAdapter(viewList));
		viewPager.setCurrentItem(ViewPage_Login_Index);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Only page 0 highlights the login tab; every other page, including both binding
				// pages, highlights the register tab.
				if(position == ViewPage_Login_Index){
					Title_show_login();
				}else{
					Title_show_Regist();
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	public void setUserName_Pwd(String name,String pwd){
		UserName = name; UserPwd = pwd;
	}
	
	/**
	 * Serves the pre-built page views instead of inflating new ones. Each view is itself the page
	 * key, so isViewFromObject can compare by identity, and the same view instance is re-added
	 * whenever the pager needs it.
	 */
	public class MyPagerAdapter extends PagerAdapter{  
	      
	   	  public List<View> mListViews;   
	      public MyPagerAdapter(List<View> mListViews) {  
	          this.mListViews = mListViews;  
	      }  
	      @Override  
	      public int getCount() {  
	          return mListViews.size();  
	      }    
	      @Override  
	      public Object instantiateItem(View container, int position){    
	          ((ViewPager) container).addView(mListViews.get(position), 0);   
	          return mListViews.get(position);  
	      }  
	      @Override  
	      public boolean isViewFromObject(View view, Object object) {     
	          return view==object;    
	      }
	      @Override  
	      public void destroyItem(ViewGroup container, int position, Object object) {     
	          container.removeView(viewList.get(position));     
	      }
	}
	
	/**
	 * Styles the login tab as selected and the register tab as unselected; Title_show_Regist
	 * applies the opposite styling.
	 */
	private void Title_show_login(){
		mTitleLogin.setTextColor(mContext.getResources().getColor(Brasaria_GetResId.GetId(mContext, "brasaria_color_white", "color")));
		mTitleRegist.setTextColor(mContext.getResources().getColor(Brasaria_GetResId.GetId(mContext, "brasaria_login_titleline_grey", "color")));
		
		mTitleLoginLine.setBackgroundColor(mContext.getResources().getColor(Brasaria_GetResId.GetId(mContext,"brasaria_login_button_bg", "color")));
		mTitleRegistLine.setBackgroundColor(mContext.getResources().getColor(Brasaria_GetResId.GetId(mContext,"brasaria_login_button_bg_quick", "color")));
		mTitleLoginLay.setBackgroundResource(Brasaria_GetResId.GetId(mContext,"brasaria_login_title_bg_press", "drawable"));
		mTitleRegistLay.setBackgroundResource(Brasaria_GetResId.GetId(mContext,"brasaria_login_title_bg_normal", "drawable"));
	}
	private void Title_show_Regist(){
		mTitleLogin.setTextColor(mContext.getResources().getColor(Brasaria_GetResId.GetId(mContext, "brasaria_login_titleline_grey", "color")));
		mTitleRegist.setTextColor(mContext.getResources().getColor(Brasaria_GetResId.GetId(mContext, "brasaria_color_white", "color")));
		
		mTitleLoginLine.setBackgroundColor(mContext.getResources().getColor(Brasaria_GetResId.GetId(mContext,"brasaria_login_button_bg_quick", "color")));
		mTitleRegistLine.setBackgroundColor(mContext.getResources().getColor(Brasaria_GetResId.GetId(mContext,"brasaria_color_white", "color")));
		mTitleLoginLay.setBackgroundResource(Brasaria_GetResId.GetId(mContext,"brasaria_login_title_bg_normal", "drawable"));
		mTitleRegistLay.setBackgroundResource(Brasaria_GetResId.GetId(mContext,"brasaria_login_title_bg_press", "drawable"));		
	}

	@Override
	public void onClick(View v) {
		// The login tab only acts from the register pages and the register tab only from the login
		// page, so tapping either tab while a binding page is showing does nothing.
		if(v == mTitleLoginLay){
			if(viewPager.getCurrentItem() == ViewPage_Regist_Index || viewPager.getCurrentItem() == ViewPage_Regist_Phone){
				Title_show_login();
				viewPager.setCurrentItem(ViewPage_Login_Index);
			}
		}else if(v == mTitleRegistLay){
			if(viewPager.getCurrentItem() == ViewPage_Login_Index){
				Title_show_Regist();
				viewPager.setCurrentItem(ViewPage_Regist_Index);
			}
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back, menu and search are consumed on key-down and repeat so that only the key-up is
		// handled. On key-up, back always hides the dialog and then reports based on the current
		// page; menu and search are swallowed.
		if(event.getAction() == KeyEvent.ACTION_UP){
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			Brasaria_Authority.hideDialog();
			if(viewPager.getCurrentItem() == ViewPage_Login_Index || viewPager.getCurrentItem() == ViewPage_Regist_Index || viewPager.getCurrentItem() == ViewPage_Regist_Phone){
				// Leaving from the login or register page reports a failure with code 11.
				Brasaria_Statics.LoginFail(11);
			}else if(viewPager.getCurrentItem() == ViewPage_BindPhone_Index || viewPager.getCurrentItem()== ViewPage_BindEmail_Index){
				
				// A tourist-account binding is finished as if the user pressed skip, which goes
				// through mBinding_callback's tourist-account branch and reports
				// RegistReq_userinfo.
				if(mBindType == Bind_Entrance_Type_BindAccount){ // 游客绑定帐号后返回，同跳过
					mBinding_callback.callback(Brasaria_Authority_Binding.BindMobile_skip, mBindType);
					return true;
				}
				// For a registration-started binding, backing out still completes the login with
				// the registration data, just as skip does, but without dismissing the dialog.
				Brasaria_UserInfo.save(mContext, mBrasaria_UserInfo);
				Brasaria_Statics.LoginSuccess(mBrasaria_UserInfo.getUserToken(), RegistReq);
			}
			return true;
			}else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){
				return true;
			}else
				return super.dispatchKeyEvent(event);
		}else if(event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE){
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){
				return true;
			}else 
				return super.dispatchKeyEvent(event);
		}else
			return super.dispatchKeyEvent(event);
	}
	
}
