/*
 * Provides a bind-phone view with skip, get-code and bind buttons that reports its outcome through
 * Binding_callback. setUserinfo supplies the account token and password used by both network
 * requests and a type value that is echoed back in every callback. Get-code checks the phone
 * number and asks for a code. When that succeeds, or fails with a code above 100, a
 * once-per-second countdown starts and blocks further requests until it ends. Bind checks an
 * 11-digit phone and a 6-digit code, sends both, and on success records the phone on the model's
 * userInfo and reports BindMobile_Success. Skip reports BindMobile_skip at once.
 */
package brasaria.android.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.json.JSONObject;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;

@SuppressLint("ViewConstructor")
public class Brasaria_Authority_Binding extends LinearLayout implements
		View.OnClickListener {
	/**
	 * Result values passed as the first argument of Binding_callback.callback.
	 */
	public static final int BindMobile_skip 	= 1;
	public static final int BindMobile_Fail 	= 2;
	public static final int BindMobile_Success 	= 3;
	/**
	 * Seconds left in the code-resend countdown; the value 60 marks that no countdown is running.
	 */
	private int time = 60;
	private Context mContext;
	private Button mSkip_btn,mCountdown,mbind_btn;
	private EditText mPhonenum,mVerifynum;
	private int mType;
	private Brasaria_LoginAuthority_Net mLoginAuthority_Net;
	private Brasaria_UserInfo mBrasaria_UserInfo = null;
	public Brasaria_Authority_Binding(Context context,Binding_callback callback) {
		super(context);
		mContext = context;
		mBinding_callback = callback;
		init();
	}
	private Handler handler = new Handler();
	private void init(){
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(Brasaria_GetResId.GetId(mContext, "brasaria_binding_dialog", "layout"),this);
        // mLogin_Net_callback is already set here because field initializers run after
        // super(context) and before the rest of the constructor body.
        mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(mContext,mLogin_Net_callback);
        mSkip_btn = (Button) v.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_binding_skip_btn", "id"));
        mSkip_btn.setOnClickListener(this);
        mbind_btn = (Button) v.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_binding_btn", "id"));
        mbind_btn.setOnClickListener(this);
        mPhonenum= (EditText) v.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_bind_phonenum_editText", "id"));
        mPhonenum.requestFocus();
        mVerifynum = (EditText) v.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_bind_verify_editText", "id"));
        // Both fields request focus in turn, so the verify field is the one that ends up holding
        // it.
        mVerifynum.requestFocus();
        mCountdown = (Button) v.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_get_verifynum", "id"));
        mCountdown.setOnClickListener(this);
	}
	
	private void showLoading(String msg){
		Brasaria_Loading.show_Loading(mContext,msg, false);
	}
	
	private void CloseLoading(){
		Brasaria_Loading.stop_Loading();
	}
	
	/**
	 * Should be called before either button is used; type is not read here, only returned in
	 * callbacks.
	 */
	public void setUserinfo(Brasaria_UserInfo UserInfo,int type){
		mBrasaria_UserInfo = UserInfo;
		mType = type;
	}
	
	@Override
	public void onClick(View v) {
		if(v == mSkip_btn){
			mBinding_callback.callback(BindMobile_skip,mType);
		}else if(v == mbind_btn){
			String phone = mPhonenum.getText().toString();
			String Verifynum = mVerifynum.getText().toString();

			if(Brasaria_Statics.IsNull(phone)){
				Brasaria_Toast.makeText(mContext,
						mContext.getString(Brasaria_GetResId.GetId(mContext,
								"brasaria_binging_phonenum_null", "string")),Toast.LENGTH_SHORT);
			}else if(!Brasaria_Statics.isNumeric(phone) ||phone.length() != 11){
				Brasaria_Toast.makeText(mContext,
						mContext.getString(Brasaria_GetResId.GetId(mContext,
								"brasaria_binging_phonenum_error", "string")),Toast.LENGTH_SHORT);
			}else if(Brasaria_Statics.IsNull(Verifynum)){
				Brasaria_Toast.makeText(mContext,
						mContext.getString(Brasaria_GetResId.GetId(mContext,
								"brasaria_binging_verify_null", "string")),Toast.LENGTH_SHORT);
			}else if(!Brasaria_Statics.isNumeric(Verifynum) ||Verifynum.length() != 6){
				Brasaria_Toast.makeText(mContext,
						mContext.getString(Brasaria_GetResId.GetId(mContext,
								"brasaria_binging_verify_error", "string")),Toast.LENGTH_SHORT);
			}else{ 
				showLoading(mContext.getString(Brasaria_GetResId.GetId(mContext,
						"brasaria_dialog_binding_binding", "string")));
				mLoginAuthority_Net.BingMobile(mBrasaria_UserInfo.getUserToken(),phone,Verifynum,mBrasaria_UserInfo.getUserPwd());
			}
		}else if(v == mCountdown){
			// Ignores clicks while a countdown is running, that is, while time is below 60.
			if(time != 60)return;
			if(mBrasaria_UserInfo == null){
				Brasaria_Toast.makeText(mContext,
						mContext.getString(Brasaria_GetResId.GetId(mContext,
								"brasaria_dialog_regist_error_1", "string")),Toast.LENGTH_SHORT);
			}else{
				String phone = mPhonenum.getText().toString();
				if(Brasaria_Statics.IsNull(phone)){
					Brasaria_Toast.makeText(mContext,
							mContext.getString(Brasaria_GetResId.GetId(mContext,
									"brasaria_binging_phonenum_null", "string")),Toast.LENGTH_SHORT);
				}else if(!Brasaria_Statics.isNumeric(phone) ||phone.length() != 11){
					Brasaria_Toast.makeText(mContext,
							mContext.getString(Brasaria_GetResId.GetId(mContext,
									"brasaria_binging_phonenum_error", "string")),Toast.LENGTH_SHORT);
				}else{ 
					showLoading(mContext.getString(Brasaria_GetResId.GetId(mContext,
							"brasaria_dialog_binding_sendcodeing", "string")));
					mLoginAuthority_Net.GetValidatedCodes(mBrasaria_UserInfo.getUserToken(), phone,Brasaria_LoginAuthority_Net.BindMobile_GETCODE);
				}
			}
		}
	}
	
	public interface Binding_callback{
		/**
		 * @param result BindMobile_skip,BindMobile_Fail,BindMobile_Success
		 */
		void callback(int result,int type);
	}
	private Binding_callback mBinding_callback;
	
	
	Runnable runnable = new Runnable(){   
        @Override   
        public void run() {   
            // The post-decrement shows the current value and then lowers it: the first tick shows
            // 60 and leaves 59. The tick that shows 1 leaves 0, and its text is replaced straight
            // away by the send-code label.
            mCountdown.setText(String.format(Brasaria_GetResId.GetString(mContext,"brasaria_account_waitphonenum"),time--));
    	    if(time == 0){
    	    	time = 60;
            	// Resetting to 60 and not reposting ends the loop and re-enables the get-code
            	// button.
            	handler.removeCallbacks(runnable);  
            	mCountdown.setText(Brasaria_GetResId.GetString(mContext,"brasaria_dialog_binding_sendcode"));
    	    	return;
    	    }   
    	    handler.postDelayed(this, 1000);   
        }   
	};   
	/**
	 * 登录接口回调
	 */
	private Brasaria_LoginAuthority_Net.Login_Net_callback mLogin_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {
		@Override
		public void LoginFail(int flag ,int code, String msg) {
			CloseLoading();
			String ErroeMsg = Brasaria_Statics.GetToast_Ucenter(mContext, code);
			if(flag == Brasaria_LoginAuthority_Net.LOGINFLAG_ValidatedCodes){
				// A code-request failure with a code above 100 still starts the countdown; any
				// other failure shows only the toast.
				if(code>100){ //code大于100时执行倒计时
					handler.postDelayed(runnable, 1000);  
				}
				Brasaria_Toast.makeText(mContext, ErroeMsg,Toast.LENGTH_SHORT);
			}else if(flag == Brasaria_LoginAuthority_Net.LOGINFLAG_BingMobile){
				Brasaria_Toast.makeText(mContext, ErroeMsg,Toast.LENGTH_SHORT); 
			}
		}

		@Override
		public void LoginSuccess(int flag ,String token, JSONObject userinfo) {
			CloseLoading();
			if(flag == Brasaria_LoginAuthority_Net.LOGINFLAG_ValidatedCodes){ //验证码发送成功
				handler.postDelayed(runnable, 1000);  
			}else if(flag == Brasaria_LoginAuthority_Net.LOGINFLAG_BingMobile){ //绑定成功
				// The bound phone number is stored in the email field of the model's userInfo,
				// which is not saved to storage here.
				Brasaria_Entry_Model.getInstance().userInfo.setUserEmail(mPhonenum.getText().toString());
				mBinding_callback.callback(BindMobile_Success,mType);
			}
		}
	};
}
