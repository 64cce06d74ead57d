/*
 * Runs an automatic login for the first saved account, with a short wait during which the user can
 * switch accounts instead. Login picks a path: a tourist account goes to the quick tourist login,
 * and a normal account flagged for auto-login has its credentials checked and is then logged in
 * over the network. Both paths show a loading view plus a floating switch button and wait
 * Wait_time before acting. A click on the button sets isSwittch, which makes the pending tourist
 * step and both network callbacks do nothing, and opens manual login instead. On success the saved
 * password and flag are written back and the float frame is shown.
 */
package brasaria.android.account;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * 自动登录类，登录等待期间显示切换帐号按钮
 */
public class Brasaria_Authority_AuthLogin {
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mLayoutParams;
	private AnimationSet mAnimationSet;
	private LinearLayout mLinearLayout;
	/**
	 * Delay in milliseconds between showing the loading view and switch button and starting the
	 * login; this is the user's window to click switch.
	 */
	private final int Wait_time = 3000; //显示登录画面时间
	
	private Brasaria_LoginAuthority_Net mLoginAuthority_Net = null;
	/**
	 * Set just before the network login so the success callback can store it on the model's
	 * userInfo.
	 */
	private String newPwd ; // 用户登录密码
	/**
	 * Shared flag: set by the switch button click and read by the tourist runnable and both
	 * network callbacks, which return early when it is true.
	 */
	private boolean isSwittch = false; //是否点击用户切换
	
	
	public void Login(){ 
		// Reset so a switch click from an earlier attempt does not silence this attempt's
		// callbacks.
		isSwittch = false;
		List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo.getUserInfoList(Brasaria_Entry_Model.mActivity,false,false);
		if(mUserList != null && mUserList.size() > 0){
			// Only the first stored account is considered; a null or empty list shows no UI and
			// does nothing.
			Brasaria_UserInfo mUserInfo = mUserList.get(0);
			if(mUserInfo.getUserType() == Brasaria_UserInfo.USER_TYPE_Tourist){ //如果是游客帐号自动登录
				Login_TouristAuth();
			}else{ //普通帐号 是否选中了一键登录.
				// A normal account whose flag is not USER_LOGIN_AUTOM is left alone, so no loading
				// view or button appears.
				if(mUserInfo.getUserLoginFlag() == Brasaria_UserInfo.USER_LOGIN_AUTOM){
					Login_auth(mUserInfo.getUserName(),mUserInfo.getUserPwd()); 
				}
			}
		}
	}
	
	/**
	 * 用户名密码是否正确验证登录
	 * @param username
	 * @param pwd
	 */
	private void Login_auth(final String username,final String pwd){
		if(Brasaria_Statics.IsNull(pwd) || Brasaria_Statics.IsNull(username)){
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_dialog_login_up_error"), Toast.LENGTH_SHORT);
		}else if(pwd.length() != pwd.getBytes().length || username.length() != username.getBytes().length) {
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_tip_account_notchinese_error"), Toast.LENGTH_SHORT);
		} else{
			// Created once and reused on later calls, always with mLogin_Net_callback.
			if(mLoginAuthority_Net==null ){
				mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(Brasaria_Entry_Model.mActivity,mLogin_Net_callback);
			}
			
			Brasaria_Authority_LoadingView.show_Loading(Brasaria_Entry_Model.mActivity, username, false);
			show_swittch(Brasaria_Entry_Model.mActivity);
			// The Handler binds to the calling thread's looper, so the delayed login runs on that
			// thread after Wait_time.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					Logs.i("info", "  mAccount = "+username);
					newPwd = pwd;
					// The result comes back through mLogin_Net_callback below.
					mLoginAuthority_Net.Login(username, pwd);//进行登陆
				}
			}, Wait_time);
		}
	}

	/**
	 * 自动登录为游客账号
	 */
	private void Login_TouristAuth(){
		Brasaria_Authority_LoadingView.show_Loading(Brasaria_Entry_Model.mActivity, 
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_loading_tip_tourist"), false);
		
		show_swittch(Brasaria_Entry_Model.mActivity);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// The tourist login goes ahead only if the switch button was not clicked during
				// the wait.
				if(!isSwittch){
					Close_loading();
					Brasaria_Authority.Login_TouristQuick(Brasaria_Entry_Model.mActivity);
				}
			}
		}, Wait_time);
	}
	
	/**
	 * Removes both the loading view and the switch window. It is used by the tourist path, the
	 * button click and both network callbacks.
	 */
	private void Close_loading(){
		Brasaria_Authority_LoadingView.stop_Loading();
		Close_swittch();
	}
	
	private void show_swittch(final Context context){
		// Removes any button already on screen so repeated calls do not stack windows.
		Close_swittch();
		mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		mAnimationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(1500);
        alphaAnimation.setStartOffset(0);
        mAnimationSet.addAnimation(alphaAnimation);
        mAnimationSet.setFillBefore(false);
        mAnimationSet.setFillAfter(true);
		
		mLinearLayout = new LinearLayout(context);
		mLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mLinearLayout.setBackgroundResource(Brasaria_GetResId.GetId(context, "brasaria_authlogin_swittch", "drawable"));
		mLinearLayout.setVisibility(View.VISIBLE);
		mLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		ImageView logoimg = new ImageView(context);
		ViewGroup.MarginLayoutParams mp_img = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mp_img.setMargins(10, 5, 10, 5);
		LinearLayout.LayoutParams rllayout_imgview = new LinearLayout.LayoutParams(mp_img);
		logoimg.setLayoutParams(rllayout_imgview);
		logoimg.setImageDrawable(Brasaria_GetResId.GetDrawable(context,"brasaria_account_switch"));
		logoimg.setScaleType(ImageView.ScaleType.MATRIX);
		logoimg.setId(10);
		mLinearLayout.addView(logoimg);

 		TextView mTextView = new TextView(context); 
		ViewGroup.MarginLayoutParams mp_text = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams rllayout_textview = new LinearLayout.LayoutParams(mp_text);
		mTextView.setLayoutParams(rllayout_textview);
		mTextView.setText(Brasaria_GetResId.GetString(context, "brasaria_account_swittch_name_tip"));
		mTextView.setTextColor(context.getResources().getColor(Brasaria_GetResId.GetId(context, "brasaria_color_white", "color")));
		mLinearLayout.addView(mTextView);

		mLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before anything else so a network result arriving later is ignored by the
				// callbacks.
				isSwittch = true;
				if(mLoginAuthority_Net != null)mLoginAuthority_Net.setNetStop(true);
				Close_loading();
				Brasaria_Authority.Login_NoQuick(context,null,null);
				
				List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo.getUserInfoList(context,false,false);
				if(mUserList != null && mUserList.size() > 0){
					Brasaria_UserInfo mUserInfo = mUserList.get(0);
					// Downgrades the saved account to manual login so the next Login call will not
					// auto-login it again.
					if(mUserInfo.getUserLoginFlag() == Brasaria_UserInfo.USER_LOGIN_AUTOM){ 
						mUserInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_MANUAL);
						Brasaria_UserInfo.save(context, mUserInfo);
					}
				}
			} 
		});
		
		mLayoutParams = new WindowManager.LayoutParams();
		// An application-type window needs no overlay permission. FLAG_NOT_FOCUSABLE keeps key
		// input going to the window below, and TOP|RIGHT with y = 50 puts it in the top-right
		// corner, 50 pixels down.
		mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mLayoutParams.format = PixelFormat.RGBA_8888;
		mLayoutParams.alpha = 1.0f;
		mLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;//右上角
		mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mLayoutParams.y = 50;
		mWindowManager.addView(mLinearLayout, mLayoutParams);
	} 
	
	public void Close_swittch(){
		// The null check makes repeated calls no-ops. Nulling both fields after removal means the
		// second call skips removeView.
		if (mWindowManager != null && mLinearLayout != null) {
			mWindowManager.removeView(mLinearLayout);
            mLinearLayout = null;
            mWindowManager = null;
		}
	}

	/**
	 * 将 px 值转换为 dip 或 dp 值，保证尺寸大小不变。
	 * @param context 手机上下文
	 * @param pxValue (DisplayMetrics类中属性density) 的像素值
	 * @return int (DisplayMetrics类中属性density)
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest integer: with
		// density 2.0 and 45 px, 45 / 2.0 + 0.5 = 23.0, which gives 23.
		return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * 登录接口回调
	 */
	private Brasaria_LoginAuthority_Net.Login_Net_callback mLogin_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {
		@Override
		public void LoginFail(int flag ,int code, String msg) {
			// Once the user has switched accounts the result is discarded.
			if(isSwittch)return;
			Close_loading();
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
					"brasaria_net_login_fail"), Toast.LENGTH_SHORT);
			// On failure the user falls back to the manual login screen.
			Brasaria_Authority.Login_NoQuick(Brasaria_Entry_Model.mActivity, null, null);
		}

		@Override
		public void LoginSuccess(int flag ,String token, JSONObject userinfo) {
			if(isSwittch)return;
			Close_loading();
			JSONObject info = null;
			try {
				// The nested "userInfo" object is what is later passed on, as a string, to
				// Brasaria_Statics.LoginSuccess.
				info = userinfo.getJSONObject("userInfo");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Only LOGINFLAG_Login is acted on; for any other flag the callback just closes the
			// loading view and switch button.
			if (flag == Brasaria_LoginAuthority_Net.LOGINFLAG_Login) { //成功
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_Entry_Model.mActivity.getString(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
								"brasaria_net_login_success","string")),Toast.LENGTH_SHORT);
				// Stores the password captured in newPwd and marks the account for auto-login, so
				// the next Login call takes the automatic path.
				Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(newPwd);
				//修改用户登陆标志
				Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_AUTOM);
				Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
				//显示浮动框
				Brasaria_Authority_FloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo.getUserName());
				Brasaria_Statics.LoginSuccess(token, info.toString()); 
			}
		}
	};
}
