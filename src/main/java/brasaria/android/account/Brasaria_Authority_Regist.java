/*
 * Builds the registration form as a LinearLayout by inflating a layout into itself, then sends
 * every click through one onClick. The submit button checks account and password in a fixed order
 * and shows a toast for the first rule that fails. If all checks pass, it shows a loading dialog
 * and hands the credentials to the login/register network helper. The helper answers through the
 * private callback field, which closes the dialog. For register results only, that callback either
 * forwards success to the Regist_callback given to the constructor or toasts a mapped error. Two
 * boolean fields hold the agreement and visible-password checkbox states.
 */
package brasaria.android.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * 注册
 */
@SuppressLint("ViewConstructor")
public class Brasaria_Authority_Regist extends LinearLayout implements
		View.OnClickListener {
	/** 同意使用条约 */
	private Boolean isAgreement = true;
	/** 是否显示密码 */
	private Boolean isRemember = true;
	/** 同意使用条约 */
	private ImageView mAgreement_img;
	/** 显示密码 */
	private ImageView mRemember_img;
	/** 帐号 */
	private EditText mAccount_edit;
	/** PassWord */
	private EditText mPwd_edit;
	/** 注册按钮 */
	private Button mRegist_btn;
	/** 注册同意使用条约 */
	private LinearLayout mAgreement_layout;
	/** 显示密码 */
	private RelativeLayout mRemember_layout;
	/** 上下文 */
	private Context mContext;
	/** 网络: 登录/注册 */
	private Brasaria_LoginAuthority_Net mLoginAuthority_Net;

	/** 注册完成接口 */
	private Regist_callback mRegist_callback;
	/** 服务条款 */
	private TextView mAgreement_Tip;
	/** 用户名 */
	private String mAccount;
	/** 密码 */
	private String mPwd;

	/**
	 * Takes the receiver of a successful registration; it is stored here but only called later,
	 * from the network callback.
	 */
	public Brasaria_Authority_Regist(Context context,
			Regist_callback Regist_callback) {
		super(context);
		mContext = context;
		mRegist_callback = Regist_callback;
		// init() can pass mLogin_Net_callback to the network helper because Java runs field
		// initializers before the constructor body, so the anonymous callback already exists at
		// this point.
		init();
	}

	/**
	 * 初始化
	 */
	public void init() {
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout's views to this view and returns it,
		// so v and this hold the same children.
		View v = mInflater.inflate(Brasaria_GetResId.GetId(mContext,
				"brasaria_regist_dialog", "layout"), this);

		/** 登录/注册/完善用户信息 网络操作 */
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(mContext,
				mLogin_Net_callback);

		/** 服务条款 */
		mAgreement_Tip = (TextView) v.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_regist_agreement_http", "id"));
		/** 服务条款 */
		mAgreement_Tip.setOnClickListener(this);

		/** 同意使用条约 **/
		mAgreement_layout = (LinearLayout) v.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_agreement_layout", "id"));
		// The whole row is clickable, not just the checkbox image; onClick matches on this layout
		// reference.
		mAgreement_layout.setOnClickListener(this);
		/** 显示密码 */
		mRemember_layout = (RelativeLayout) v.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_remember_layout", "id"));
		mRemember_layout.setOnClickListener(this);
		/** 图片:同意使用条约 */
		mAgreement_img = (ImageView) v.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_agreement_box", "id"));
		/** 图片:显示密码 */
		mRemember_img = (ImageView) v.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_remember_box", "id"));
		// isRemember starts true, so the box starts checked and the password starts as visible
		// plain text.
		mRemember_img.setImageDrawable(mContext.getResources().getDrawable(isRemember ? 
				Brasaria_GetResId.GetId(mContext, "brasaria_checkbox_on", "drawable") : 
				Brasaria_GetResId.GetId(mContext, "brasaria_checkbox_off", "drawable")));
		/** 帐号 */
		mAccount_edit = (EditText) v.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_editText", "id"));
		mAccount_edit.requestFocus();
		/** PassWord */
		mPwd_edit = (EditText) v.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_pwd_editText", "id"));
		// True drops the password variation, so typed characters stay visible; false masks them.
		mPwd_edit.setInputType(isRemember ? 
				InputType.TYPE_CLASS_TEXT : 
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// This runs after the account field's requestFocus, so the password field ends up holding
		// focus.
		mPwd_edit.requestFocus();
		/** 注册按钮 */
		mRegist_btn = (Button) v.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_btn", "id"));
		mRegist_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by reference against the stored fields, so each listener set in init()
		// needs a branch here; clicks on any other view do nothing.
		if (v == mRegist_btn) {/** 注册 */
			// isAgreement starts true, so the form can be submitted until the user unticks the
			// agreement row.
			if (isAgreement) {//同意使用条款
				// Kept in fields because the async success callback later reads mPwd to pass it
				// on.
				mPwd = mPwd_edit.getText().toString();
				mAccount = mAccount_edit.getText().toString();
				// Only the first failing rule is toasted; for example, account "abc" stops at the
				// length check below whatever the password is.
				if (Brasaria_Statics.IsNull(mAccount)) {// 判断帐号是否为空
					Brasaria_Toast.makeText(mContext, Brasaria_GetResId
							.GetString(mContext,"brasaria_regist_tip_null_username"),
							Toast.LENGTH_SHORT);
				} else if (mAccount.length() < 6) {// 判断帐号是否小于6位
					Brasaria_Toast.makeText(mContext, Brasaria_GetResId
							.GetString(mContext, "brasaria_regist_tip_username_error"),
							Toast.LENGTH_SHORT);
				} else if (Brasaria_Statics.IsNull(mPwd)) {// 判断密码是否为空
					Brasaria_Toast.makeText(mContext, Brasaria_GetResId
							.GetString(mContext, "brasaria_regist_tip_null_pwd"),
							Toast.LENGTH_SHORT);
				} else if (mPwd.length() < 6) {// 判断密码是否小于6位
					Brasaria_Toast.makeText(mContext, Brasaria_GetResId
							.GetString(mContext, "brasaria_regist_tip_pwd_error"),
							Toast.LENGTH_SHORT);
				} else if (Brasaria_Statics.isSpaces(mAccount)) {// 判断帐号空格
					Brasaria_Toast.makeText(mContext, Brasaria_GetResId
							.GetString(mContext, "brasaria_regist_tip_username_spaces"),
							Toast.LENGTH_SHORT);
				} else if (Brasaria_Statics.isSpaces(mPwd)) {// 判断密码空格
					Brasaria_Toast.makeText(mContext, Brasaria_GetResId
							.GetString(mContext, "brasaria_regist_tip_pwd_spaces"),
							Toast.LENGTH_SHORT);
				} else if (!Brasaria_Statics.isAccount(mPwd)) {// 判断密码格式错误
					// The password is held to the same isAccount rule that non-email accounts must
					// meet further down.
					Brasaria_Toast.makeText(mContext, Brasaria_GetResId
							.GetString(mContext, "brasaria_regist_tip_pwd_formaterror"),
							Toast.LENGTH_SHORT);
				} else if (mPwd.length() == mPwd.getBytes().length
						&& mAccount.length() == mAccount.getBytes().length) {
					if (mAccount.matches("[^@]*@[^@]*")) {// 判断帐号是否邮箱
						Logs.i("info", "邮箱格式");
						if (!Brasaria_Statics.isEmail(mAccount)) {// 判断帐号邮箱是否合法
							Brasaria_Toast.makeText(mContext, Brasaria_GetResId
									.GetString(mContext,
											"brasaria_regist_tip_username_emailerror"),
									Toast.LENGTH_SHORT);
							// Returning here skips the loading dialog and the network call.
							return;
						}
					} else {// 判断帐号是否合法
						Logs.i("info", "不是邮箱格式");
						if (!Brasaria_Statics.isAccount(mAccount)) {
							Brasaria_Toast
									.makeText(
											mContext,
											Brasaria_GetResId
													.GetString(
															mContext,
															"brasaria_regist_tip_username_formaterror"),
											Toast.LENGTH_SHORT);
							return;
						}
					}
					// The loading dialog opens before the request and is closed in both callback
					// methods.
					showLoading();
					// Only the account and password are passed; the first and last arguments are
					// empty strings.
					mLoginAuthority_Net.Regist("", mAccount, mPwd, "");
				} else {
					// Reached when either string's char count differs from its byte count in the
					// default charset (UTF-8 on Android). For example, one Chinese character has
					// length 1 but 3 bytes.
					Brasaria_Toast.makeText(mContext, Brasaria_GetResId
							.GetString(mContext, "brasaria_tip_account_notchinese_error"),
							Toast.LENGTH_SHORT);
				}
			} else {// 读取使用许可协议
				// Shown instead of any validation while the agreement row is unticked.
				Brasaria_Toast.makeText(mContext,
						mContext.getString(
								Brasaria_GetResId.GetId(mContext, "brasaria_dialog_regist_readagreement", "string")), 
								Toast.LENGTH_SHORT);
			}
		} else if (v == mAgreement_layout) {
			// The flag is flipped and the image redrawn together, so the icon matches the stored
			// state.
			isAgreement = !isAgreement;
			mAgreement_img.setImageDrawable(mContext.getResources().getDrawable(isAgreement ? 
					Brasaria_GetResId.GetId(mContext, "brasaria_checkbox_on", "drawable") : 
					Brasaria_GetResId.GetId(mContext, "brasaria_checkbox_off", "drawable")));
		} else if (v == mRemember_layout) {
			isRemember = !isRemember;
			// Uses the same mapping as init(): true shows the text, false masks it.
			mPwd_edit.setInputType(isRemember ? 
					InputType.TYPE_CLASS_TEXT : 
					InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			mRemember_img.setImageDrawable(mContext.getResources().getDrawable(isRemember ?
					Brasaria_GetResId.GetId(mContext, "brasaria_checkbox_on", "drawable") : 
					Brasaria_GetResId.GetId(mContext, "brasaria_checkbox_off", "drawable")));
		} else if (v == mAgreement_Tip) {
			// Opens the terms page full-screen; the URL is the user server base from netInitData
			// with the agreement path appended.
			Brasaria_Authority_Webview mWebview = new Brasaria_Authority_Webview(
					mContext,
					android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			mWebview.show_webview(Brasaria_Entry_Model.getInstance().netInitData
					.getUser_url() + Brasaria_Statics.Account_Agreement);
		}
	}

	/**
	 * 注册完成:Ucenter
	 */
	public interface Regist_callback {
		/** Ucenter登陆成功/注册完成 */
		void Regist_Success(String token, JSONObject userinfo, boolean ismemory,
				String pwd);
	}

	/**
	 * 登录/注册:执行后 返回值处理
	 */
	private Brasaria_LoginAuthority_Net.Login_Net_callback mLogin_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {
		/** 登录/注册 : 成功 */
		@Override
		public void LoginSuccess(int flag,String token, JSONObject userinfo) {
			// The dialog is closed for every result, including login results from the shared
			// helper, which are otherwise ignored.
			CloseLoading();
			if (flag == Brasaria_LoginAuthority_Net.LOGINFLAG_Regist) {// 注册:完成
				// ismemory is always true here. The password is the one captured in mPwd at submit
				// time, not the field's current text.
				mRegist_callback.Regist_Success(token, userinfo, true, mPwd);
			}
		}

		/** 登录/注册 : 失败 */
		@Override
		public void LoginFail(int flag,int code, String msg) {
			CloseLoading();
			if (flag == Brasaria_LoginAuthority_Net.LOGINFLAG_Regist) {
				// The toast text comes from mapping the numeric code; msg from the server is not
				// shown.
				String ErroeMsg = Brasaria_Statics.GetToast_Ucenter(mContext,code);
				Brasaria_Toast.makeText(mContext, ErroeMsg,Toast.LENGTH_SHORT);
			}
		}
	};

	private void showLoading() {
		Brasaria_Loading.show_Loading(mContext,
				Brasaria_GetResId.GetString(mContext, "brasaria_net_Regist_loading"),false);
	}

	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}
}
