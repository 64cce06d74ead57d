/*
 * Sends account-center requests (login, registration, quick registration, SMS codes, phone, email
 * and account binding, password change and recovery, user-name lookup) to one server URL and
 * reports each outcome to a Login_Net_callback. Every public request method first stores its flag
 * in mFlag, checks the URL, validates its arguments, presets a fallback error text in message,
 * builds a JSON request, and starts a new ExecuteTask with the JSON string. The task encrypts and
 * sends the string in the background through GetData. Response then parses the decrypted reply on
 * the main thread and calls LoginSuccess or LoginFail with the flag captured when the task was
 * created. URL and argument failures call LoginFail synchronously, before any task starts, while
 * setNetStop and setUseShortToken change instance state read later by the task and by getHead.
 */
package brasaria.android.account;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * One instance holds one callback and one target URL; requests issued on the same instance share
 * mFlag, message, Net_stop and mTask, while each task keeps its own copy of the flag.
 */
public class Brasaria_LoginAuthority_Net {	
	
/**
 * Flags 0, 9 and 10 are the only ones sent to the server, as the loginFlag string in getHead; the
 * other LOGINFLAG values only tag callbacks and select the parsing branch in Response.
 */
public static final int LOGINFLAG_Login = 0;
    
    public static final int LOGINFLAG_Regist = 9;

    public static final int LOGINFLAG_Regist_Quick = 10;

    public static final String Regist_Phone_GETCODE = "mobileReg";

    public static final int LOGINFLAG_BingEmail = 101;

    public static final int LOGINFLAG_BingAccount = 102;

    public static final int LOGINFLAG_ValidatedCodes = 103;

    public static final int LOGINFLAG_BingMobile = 104;

    public static final int LOGINFLAG_ChangePWD = 100;

    public static final int LOGINFLAG_RidMobile = 105;

    public static final String BindMobile_GETCODE = "BindMobile";
    
    public static final int LOGINFLAG_ChangeBing = 106;

    public static final String UpdateBindMobile_GETCODE = "UpdateBindMobile";

    public static final int LOGINFLAG_FindPwd = 107;

    public static final int LOGINFLAG_GetUserName = 108;
    
    public static final int LOGINFLAG_Verify_PhoneCode = 109;
    
    public static final String UnBindMobile_GETCODE = "UnBindMobile"; 
    
    /**
     * Read only by getHead; the other requests write their own interfaceId into the JSON they
     * build.
     */
    private static final String interfaceId = "0003";

    private Context mContext;

    /**
     * Read only in onPostExecute, so setting it stops delivery of results but not the HTTP call
     * itself, and it silences every pending task of this instance, not just the latest one.
     */
    private boolean Net_stop = false;

    /**
     * Fixed at construction; null when the init data had no user URL, which makes IsUrl fail every
     * request made through this instance.
     */
    private String Url;
    
    /**
     * Shared failure text: each request presets a localized fallback, Response overwrites it with
     * the server's desc when that field parses, and the non-success branch reports whatever it
     * holds at that moment.
     */
    private String message;

    /**
     * Only affects requests built through getHead (Login, Regist, RegistQuick), and must be set
     * before the request method is called because the head is built synchronously inside it.
     */
    private boolean UseShortToken = false;

    private Login_Net_callback mCallback;
    
    /**
     * Last requested operation; each public method sets it first so that IsUrl and the argument
     * checks report the caller's flag.
     */
    private int mFlag;
    
    /**
     * Replaced on each request; an earlier task is not cancelled here and still delivers its own
     * result.
     */
    private ExecuteTask mTask;

    public Brasaria_LoginAuthority_Net(Context context, Login_Net_callback callback) {
        mCallback = callback;
        mContext = context;
        // The URL is the user URL from the network init data plus Brasaria_Statics.Account_url,
        // computed once; if the init data changes after construction this instance keeps the value
        // it saw here.
        Url = Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getUser_url()) ? null
                : Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + Brasaria_Statics.Account_url;
    }

    /**
     * 停止请求，
     * Login_Net_callback 回调将不在继续。
     * @param net_stop
     */
    public void setNetStop(boolean net_stop) {
        // Takes effect only for results that arrive after the call; LoginFail calls made
        // synchronously by URL or argument checks are not suppressed.
        Net_stop = net_stop;
    }

    /**
     * 使用短token（tokenType 为 SHORT）
     * @param useShortToken
     */
    public void setUseShortToken(boolean useShortToken) {
        UseShortToken = useShortToken;
    }

    /**
     * Builds the shared envelope for the three login-type requests: interface id, the flag as a
     * decimal string (flag 9 becomes "9"), the token, and the service, channel, locale and
     * device-group ids from the local init data. A JSONException is only printed, so the returned
     * object may lack the fields after the failing put.
     */
    private JSONObject getHead(int loginFlag, String tokenID) {
        JSONObject mJSONObject = new JSONObject();
        try {
            mJSONObject.put("interfaceId", interfaceId);
            mJSONObject.put("loginFlag", String.valueOf(loginFlag));
            mJSONObject.put("tokenId", tokenID);// 只有登陆和注册为空，其他为tokenid
            mJSONObject.put("gameKey", "");//默认为空
            mJSONObject.put("serviceId", Brasaria_Entry_Model.getInstance().localInitData.serviceId);
            mJSONObject.put("channelId", Brasaria_Entry_Model.getInstance().localInitData.channelId);
            mJSONObject.put("localeId", Brasaria_Entry_Model.getInstance().localInitData.localeId);
            mJSONObject.put("deviceGroupId", Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId);
            if (UseShortToken) {
                mJSONObject.put("tokenType", "SHORT");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mJSONObject;
    }

    /**
     * Reports failure code -2 with the user-center URL error text and returns false; mFlag must
     * already hold the caller's flag because the callback reads it here.
     */
    private boolean IsUrl() {
        if (Url == null || Url == "") {
            mCallback.LoginFail(mFlag, -2,
            		 /** 账号中心地址不正确 **/mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_net_usercenterurl_error", "string")));
            return false;
        }
        return true;
    }

    /**
     * 登陆
     *
     * @param userName
     * @param userPwd
     */
    public void Login(String userName, String userPwd) {
        mFlag = LOGINFLAG_Login;
        if (IsUrl()) {
            // A null or empty name or password fails with code 12 before any network work.
            if (userName == null || userName.length() <= 0 || userPwd == null
                    || userPwd.length() <= 0) {
                mCallback.LoginFail(mFlag, 12,
                		/***登陆账号密码格式错误**/mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_dialog_login_up_error", "string")));
                return;
            }
            // Fallback text used if the reply is a failure whose desc cannot be read.
            message =mContext.getString(Brasaria_GetResId.GetId(mContext,"brasaria_dialog_login_login_fail", "string"));//登陆错误
            
            // The token is empty here because login happens before any session exists.
            JSONObject mRequJObject = getHead(mFlag,
                    "");
            try {
                JSONObject mUserInfo = new JSONObject();
                mUserInfo.put("userName", userName);
                // The MAC comes from the shared phone-info map; every request body in this class
                // except GetUserName's carries it, while IDFA and deviceUniqueID are always sent
                // empty.
                mUserInfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_MAC));
                mUserInfo.put("userPwd", userPwd);
                mUserInfo.put("mobile", "");
                mUserInfo.put("email", "");
                mUserInfo.put("remark", Brasaria_Statics.Brasaria_Login_remark);
                mUserInfo.put("IDFA", "");// 广告id
                mUserInfo.put("deviceUniqueID", "");// 设备ID
                mRequJObject.put("userInfo", mUserInfo);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A new AsyncTask is created per request because an AsyncTask instance can execute
            // only once; the task copies mFlag when it is constructed.
            mTask = new ExecuteTask();
            mTask.execute(mRequJObject.toString());
        }
    }

    /**
     * 注册
     *
     * @param token
     * @param userName
     * @param userPwd
     * @param email
     */
    public void Regist(String token, String userName, String userPwd, String email) {
        mFlag = LOGINFLAG_Regist;
        if (IsUrl()) {
            // Same checks as Login but with failure code 22; email is not checked and is sent as
            // given, and unlike Login the caller's token goes into the head.
            if (userName == null || userName.length() <= 0 || userPwd == null
                    || userPwd.length() <= 0) {
                mCallback.LoginFail(mFlag, 22,
                		/*** 登陆账号密码格式错误***/mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_dialog_login_up_error", "string")));
                return;
            }
            message = /*** 注册失败**/mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_dialog_regist_error", "string"));
            JSONObject mRequJObject = getHead(mFlag, token);
            try {
                JSONObject mUserInfo = new JSONObject();
                mUserInfo.put("userName", userName);
                mUserInfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_MAC));
                mUserInfo.put("userPwd", userPwd);
                mUserInfo.put("mobile", "");
                mUserInfo.put("email", email);
                mUserInfo.put("IDFA", "");// 广告id
                mUserInfo.put("remark", Brasaria_Statics.Brasaria_Login_remark);
                mUserInfo.put("deviceUniqueID", "");// 设备ID
                mRequJObject.put("userInfo", mUserInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mTask = new ExecuteTask();
            mTask.execute(mRequJObject.toString());
        }
    }

    /**
     * 快速注册
     *
     * @param userName
     */
    public void RegistQuick(String userName) {
        mFlag = LOGINFLAG_Regist_Quick;
        if (IsUrl()) {
            message = Brasaria_GetResId.GetString(mContext, "brasaria_net_Regist_fail");
            // No argument check: the name is sent as given with an empty password, and on success
            // Response passes the returned user id to
            // Brasaria_Account_QuickLogin_Data.save_Loginnum and blanks the returned name.
            JSONObject mRequJObject = getHead(mFlag, "");
            try {
                JSONObject mUserInfo = new JSONObject();
                mUserInfo.put("userName", userName);
                mUserInfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_MAC));
                mUserInfo.put("userPwd", "");
                mUserInfo.put("mobile", "");
                mUserInfo.put("email", "");
                mUserInfo.put("remark", Brasaria_Statics.Brasaria_Login_remark);
                mUserInfo.put("IDFA", "");// 广告id
                mUserInfo.put("deviceUniqueID", "");// 设备ID
                mRequJObject.put("userInfo", mUserInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mTask = new ExecuteTask();
            mTask.execute(mRequJObject.toString());
        }
    }

    /**
     * 获取 短信
     *
     * @param tokenID
     * @param mMobilephone
     * @param mAction
     */
    public void GetValidatedCodes(String tokenID, String mMobilephone, String mAction) {
        mFlag = LOGINFLAG_ValidatedCodes;
        if (IsUrl()) {
            // Only the phone number is checked (code 42); tokenID and mAction are sent as given.
            if (mMobilephone == null || mMobilephone.length() <= 0) {
                mCallback.LoginFail(mFlag, 42,
                         Brasaria_GetResId.GetString(mContext, "brasaria_binging_phonenum_hint"));/*** 手机号*/
                return;
            }
            message = Brasaria_GetResId.GetString(mContext, "brasaria_dialog_binding_sendcodeerror");
            // The envelope is built here rather than by getHead, so no loginFlag, service, channel
            // or locale ids are sent; the same holds for every request below.
            JSONObject mRequJObject = new JSONObject();
            try {
                mRequJObject.put("interfaceId", "0007");
                mRequJObject.put("tokenId", tokenID);
                // The action appears both at the top level and inside userInfo.
                mRequJObject.put("action", mAction);
                JSONObject mUserInfo = new JSONObject();
                mUserInfo.put("action", mAction);
                mUserInfo.put("mobile", mMobilephone);
                mUserInfo.put("deviceUniqueID", "");// 设备ID
                mUserInfo.put("IDFA", "");// 广告id
                mUserInfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_MAC));
                mRequJObject.put("userInfo", mUserInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mTask = new ExecuteTask();
            mTask.execute(mRequJObject.toString());
        }
    }

    /**
     * 绑定手机号
     *
     * @param tokenID
     * @param mMobilephone
     * @param mValidatedCodes
     * @param pwd
     */
    public void BingMobile(String tokenID, String mMobilephone, String mValidatedCodes, String pwd) {
        mFlag = LOGINFLAG_BingMobile;
        if (IsUrl()) {
            // All four values must be non-empty, or LoginFail reports code 42 with the binding
            // error text.
            if (tokenID == null || tokenID.length() <= 0 || mMobilephone == null
                    || mMobilephone.length() <= 0
                    || mValidatedCodes == null
                    || mValidatedCodes.length() <= 0||pwd == null
                || pwd.length() <= 0) {
            	mCallback.LoginFail(mFlag, 42,
            			Brasaria_GetResId.GetString(mContext, "brasaria_dialog_binding_binderror_1"));
                return;
            }
            message = Brasaria_GetResId.GetString(mContext, "brasaria_dialog_binding_binderror");
            JSONObject mRequJObject = new JSONObject();
            try {
                mRequJObject.put("interfaceId", "0008");
                mRequJObject.put("tokenId", tokenID);
                JSONObject mUserInfo = new JSONObject();
                mUserInfo.put("mobile", mMobilephone);
                mUserInfo.put("code", mValidatedCodes);
                mUserInfo.put("password", pwd);
                mUserInfo.put("deviceUniqueID", "");// 设备ID
                mUserInfo.put("IDFA", "");// 广告id
                mUserInfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_MAC));
                mRequJObject.put("userInfo", mUserInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mTask = new ExecuteTask();
            mTask.execute(mRequJObject.toString());
        }

    }

    /**
     * 绑定邮箱
     *
     * @param tokenID
     * @param mUid
     * @param mEmail
     * @param password
     */
    public void BingEmail(String tokenID, String mUid, String mEmail, String password) {
        mFlag = LOGINFLAG_BingEmail;
        if (IsUrl()) {
            // Token, uid and email are checked; password is not and is sent as given.
            if (tokenID == null || tokenID.length() <= 0 || mUid == null || mUid.length() <= 0
                    || mEmail == null
                    || mEmail.length() <= 0) {
                mCallback.LoginFail(mFlag, 42,
                		Brasaria_GetResId.GetString(mContext, "brasaria_tip_paramserror"));/***参数错误***/
                return;
            }
            message = Brasaria_GetResId.GetString(mContext, "brasaria_tip_paramserror");
            JSONObject mRequJObject = new JSONObject();
            try {
                mRequJObject.put("interfaceId", "0021");
                mRequJObject.put("tokenId", tokenID);
                // The action is fixed at "0" for this request.
                mRequJObject.put("action", "0");
                JSONObject mUserInfo = new JSONObject();
                mUserInfo.put("email", mEmail);
                mUserInfo.put("uId", mUid);
                mUserInfo.put("password", password);
                mUserInfo.put("deviceUniqueID", "");// 设备ID
                mUserInfo.put("IDFA", "");// 广告id
                mUserInfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_MAC));
                mRequJObject.put("userInfo", mUserInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mTask = new ExecuteTask();
            mTask.execute(mRequJObject.toString());
        }

    }

    /**
     * 更改密码
     *
     * @param tokenID
     * @param mPwdUid
     * @param mNewPwd
     */
    public void ChangePassword(String tokenID, String mPwdUid, String mNewPwd) {
        mFlag = LOGINFLAG_ChangePWD;
        if (IsUrl()) {

            // Token, uid and new password must be non-empty; the failure code here is 32.
            if (tokenID == null || tokenID.length() <= 0 || mPwdUid == null
                    || mPwdUid.length() <= 0 || mNewPwd == null || mNewPwd.length() <= 0) {
                mCallback.LoginFail(mFlag, 32,
                        Brasaria_GetResId.GetString(mContext, "brasaria_tip_paramserror"));
                /*** 参数错误**/
                return;
            }
            message = Brasaria_GetResId.GetString(mContext, "brasaria_tip_paramserror");
            JSONObject mRequJObject = new JSONObject();
            try {
                mRequJObject.put("interfaceId", "0004");
                mRequJObject.put("tokenId", tokenID);
                JSONObject mUserInfo = new JSONObject();
                mUserInfo.put("newUserPwd", mNewPwd);
                mUserInfo.put("uId", mPwdUid);
                mUserInfo.put("deviceUniqueID", "");// 设备ID
                mUserInfo.put("IDFA", "");// 广告id
                mUserInfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_MAC));
                mRequJObject.put("userInfo", mUserInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mTask = new ExecuteTask();
            mTask.execute(mRequJObject.toString());
        }
    }

    /**
     * 绑定 账号
     *
     * @param tokenID
     * @param name
     * @param pwd
     */
    public void BindAccount(String tokenID, String name, String pwd) {
        mFlag = LOGINFLAG_BingAccount;
        if (IsUrl()) {
            // Token, name and password must be non-empty (code 42); on success Response copies
            // bindingMode from the reply into Brasaria_Statics.
            if (tokenID == null || tokenID.length() <= 0 || name == null || name.length() <= 0
                    || pwd == null
                    || pwd.length() <= 0) {
                mCallback.LoginFail(mFlag, 42,
                		Brasaria_GetResId.GetString(mContext, "brasaria_tip_paramserror"));/*** 参数错误***/
                return;
            }
            message = Brasaria_GetResId.GetString(mContext, "brasaria_tip_paramserror");
            JSONObject mRequJObject = new JSONObject();
            try {
                mRequJObject.put("interfaceId", "0006");
                mRequJObject.put("tokenId", tokenID);
                JSONObject mUserInfo = new JSONObject();
                mUserInfo.put("username", name);
                mUserInfo.put("password", pwd);
                mUserInfo.put("deviceUniqueID", "");// 设备ID
                mUserInfo.put("IDFA", "");// 广告id
                mUserInfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_MAC));
                mRequJObject.put("userInfo", mUserInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mTask = new ExecuteTask();
            mTask.execute(mRequJObject.toString());

        }
    }

    /**
     * 解绑
     *
     * @param tokenID
     * @param pwd
     * @param validatedCodes
     */
    public void RidMobile(String tokenID, String pwd, String validatedCodes) {
        mFlag = LOGINFLAG_RidMobile;
        if (IsUrl()) {
            // Only token and password are checked (code 43); validatedCodes is sent as given.
            if (tokenID == null || tokenID.length() <= 0 || pwd == null || pwd.length() <= 0) {
                mCallback.LoginFail(mFlag, 43,
                		/*** 参数错误***/Brasaria_GetResId.GetString(mContext, "brasaria_tip_paramserror"));
                return;

            }
            message = Brasaria_GetResId.GetString(mContext, "brasaria_tip_paramserror");
            JSONObject mRequJObject = new JSONObject();
            try {
                mRequJObject.put("interfaceId", "0009");
                mRequJObject.put("tokenId", tokenID);

                JSONObject mUserInfo = new JSONObject();
                mUserInfo.put("password", pwd);
                mUserInfo.put("code", validatedCodes);
                mUserInfo.put("deviceUniqueID", "");// 设备ID
                mUserInfo.put("IDFA", "");// 广告id
                mUserInfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_MAC));
                mRequJObject.put("userInfo", mUserInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mTask = new ExecuteTask();
            mTask.execute(mRequJObject.toString());
        }

    }
    
    /**
     * 更改绑定 手机号码
     *
     * @param tokenID
     * @param userPwd
     * @param validatedCodes
     * @param mMobile
     */
    public void ChangeBingMobile(String tokenID, String userPwd, String validatedCodes,
                                 String mMobile) {
        mFlag = LOGINFLAG_ChangeBing;
        if (IsUrl()) {
            // All four values go through Brasaria_Statics.IsNull; any that fails gives code 43,
            // and the new number travels as newMobile.
            if ((Brasaria_Statics.IsNull(tokenID) || Brasaria_Statics.IsNull(userPwd) || Brasaria_Statics.IsNull(validatedCodes)
                || Brasaria_Statics.IsNull(mMobile))) {
                mCallback.LoginFail(mFlag, 43,
                         Brasaria_GetResId.GetString(mContext, "brasaria_tip_paramserror"));
                return;
            }
            message = Brasaria_GetResId.GetString(mContext, "brasaria_tip_paramserror") ;
            JSONObject mRequJObject = new JSONObject();
            try {
                mRequJObject.put("interfaceId", "0010");
                mRequJObject.put("tokenId", tokenID);
                JSONObject mUserInfo = new JSONObject();
                mUserInfo.put("newMobile", mMobile);
                mUserInfo.put("code", validatedCodes);
                mUserInfo.put("password", userPwd);
                mUserInfo.put("deviceUniqueID", "");// 设备ID
                mUserInfo.put("IDFA", "");// 广告id
                mUserInfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_MAC));
                mRequJObject.put("userInfo", mUserInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mTask = new ExecuteTask();
            mTask.execute(mRequJObject.toString());
        }
    }
    
    /**
     * 验证手机号
     *
     * @param token
     * @param mobile
     * @param code
     * @param action
     */
    public void Verify_PhoneCode(String token, String mobile, String code, String action) {
        mFlag = LOGINFLAG_Verify_PhoneCode;
        if (IsUrl()) {
            // Token, mobile and code are checked (code 42); action is sent as given.
            if (token == null || token.length() <= 0 || mobile == null || mobile.length() <= 0
                    || code == null || code.length() <= 0) {
                mCallback.LoginFail(mFlag, 42,
                        Brasaria_GetResId.GetString(mContext, "brasaria_tip_paramserror"));/*** 参数错误***/
                return;
            }
            message = Brasaria_GetResId.GetString(mContext, "brasaria_tip_paramserror");
            JSONObject mRequJObject = new JSONObject();
            try {
                mRequJObject.put("interfaceId", "0027");
                mRequJObject.put("tokenId", token);
                mRequJObject.put("action", action);
                // The SMS code travels at the top level as smsCode, whereas BingMobile and
                // ChangeBingMobile put it inside userInfo as code.
                mRequJObject.put("smsCode", code);
                JSONObject mUserInfo = new JSONObject();
                mUserInfo.put("mobile", mobile);
                mUserInfo.put("deviceUniqueID", "");// 设备ID
                mUserInfo.put("IDFA", "");// 广告id
                mUserInfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_MAC));
                mRequJObject.put("userInfo", mUserInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mTask = new ExecuteTask();
            mTask.execute(mRequJObject.toString());
        }
    }
    
    /**
     * 找回密码
     * @param token
     * @param name
     */
    public void FindPwd(String token, String name) {
        mFlag = LOGINFLAG_FindPwd;
        if (IsUrl()) {
            // Token and name go through Brasaria_Statics.IsNull; a failure gives code 43.
            if ((Brasaria_Statics.IsNull(token) || Brasaria_Statics.IsNull(name))) {
                mCallback.LoginFail(mFlag, 43,
                       Brasaria_GetResId.GetString(mContext, "brasaria_tip_paramserror"));
                return;
            }
            message = Brasaria_GetResId.GetString(mContext, "brasaria_tip_paramserror");
            JSONObject mRequJObject = new JSONObject();
            try {
                mRequJObject.put("interfaceId", "0011");
                mRequJObject.put("tokenId", token);
                JSONObject mUserInfo = new JSONObject();
                mUserInfo.put("username", name);
                mUserInfo.put("deviceUniqueID", "");// 设备ID
                mUserInfo.put("IDFA", "");// 广告id
                mUserInfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_MAC));
                mRequJObject.put("userInfo", mUserInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mTask = new ExecuteTask();
            mTask.execute(mRequJObject.toString());
        }
    }

    /**
     * 获取用户名
     */
    public void GetUserName() {
        mFlag = LOGINFLAG_GetUserName;
        if (IsUrl()) {
            // No token and no userInfo: the request holds only its interface id, and success
            // reaches LoginSuccess with a null tokenId and the whole reply.
            message = Brasaria_GetResId.GetString(mContext, "brasaria_tip_paramserror");
            JSONObject mRequJObject = new JSONObject();
            try {
                mRequJObject.put("interfaceId", "0023");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mTask = new ExecuteTask();
            mTask.execute(mRequJObject.toString());
        }
    }

    /**
     * Runs GetData off the main thread and hands the reply to Response on the main thread, where
     * the callback is invoked.
     */
    private class ExecuteTask extends AsyncTask<String, Void, String> {
        /**
         * Because mFlag is shared, a request started before this task finishes would otherwise
         * change the flag this task reports with.
         */
        private final int mTaskFlag = mFlag; // 发起请求时的标识

        @Override
        protected String doInBackground(String... params) {

            // Only the first parameter is used; each request passes exactly one JSON string.
            return GetData(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // A cancelled result is treated as no data, so Response reports failure -3 unless
            // Net_stop is set.
            if (isCancelled()) {
                result = null;
            }
            if (!Net_stop) {
                Response(result, mTaskFlag);
            }
        }

        /**
         * Empty, so a task cancelled through AsyncTask's normal path delivers nothing to the
         * callback.
         */
        protected void onCancelled() {
        }

    }

    /**
     * 作为通讯数据的返回解析
     *
     * @param data  返回的json数据包
     * @param mFlag 标识是什么类型的登陆
     */
    private void Response(String data, int mFlag) {
        // Success needs status "0" and reset "1000" together. Fields are read with getString and
        // getJSONObject, which throw on a missing key, so parsing stops at the first missing one
        // and leaves the later locals null; the exception is only printed.
        JSONObject ResponseObj = null;
        if (data != null && data.length() > 0) {
            String status = null;
            String reset = null;
            String tokenId = null;
            JSONObject userObject = null;
            String loginType= null;
            try {
                ResponseObj = new JSONObject(data);
                // If desc parses it replaces the preset text for the failure path; if desc is
                // missing, message keeps the fallback and status and reset stay null, which leads
                // to the -3 failure below.
                message = ResponseObj.getString("desc");
                status = ResponseObj.getString("status");
                reset = ResponseObj.getString("reset");

                if ("0".equals(status) && "1000".equals(reset)) {
                    if (mFlag == LOGINFLAG_Login || mFlag == LOGINFLAG_Regist
                            || mFlag == LOGINFLAG_Regist_Quick) {
                        // Order matters: if tokenId is missing, userInfo is never read and the
                        // null check below turns the reply into failure -3; if only loginType is
                        // missing, the request still succeeds but bindingMode is not stored and no
                        // statistics event is sent.
                        tokenId = ResponseObj.getString("tokenId");
                        userObject = ResponseObj.getJSONObject("userInfo");
                        loginType= ResponseObj.getString("loginType");
                        Brasaria_Statics.Brasaria_Authority_BindingMode = ResponseObj.getString("bindingMode");
                    } else if (mFlag == LOGINFLAG_BingAccount) {
                    	Brasaria_Statics.Brasaria_Authority_BindingMode = ResponseObj.getString("bindingMode");
                    } else if (mFlag == LOGINFLAG_ValidatedCodes) {
                        // With an init login and register type of 0, the callback gets a null
                        // tokenId for this flag.
                        if (Brasaria_Entry_Model.getInstance().netInitData.getInitLoginAndRegistType() != 0) {
                            tokenId = ResponseObj.getString("tokenId");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Checked again outside the try so that a reply which failed to parse partway still
            // takes the branch its status and reset selected.
            if ("0".equals(status) && "1000".equals(reset)) {
                if (LOGINFLAG_Regist == mFlag || mFlag == LOGINFLAG_Login || LOGINFLAG_Regist_Quick == mFlag) {
                   
                    if (userObject == null) { // 返回中没有用户信息，按失败处理
                        mCallback.LoginFail(mFlag, -3, Brasaria_GetResId.GetString(mContext, "brasaria_http_error_nodata"));
                        return;
                    }
                    // Called with the whole reply before userName is blanked below, so it receives
                    // the original name even for quick registration.
                    Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(ResponseObj);

                    // 登陆注册后都开始心跳
                    Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.startHeartbeat();
                    // 按登录类型发送注册或登录统计
                    if ("1".equals(loginType)||"2".equals(loginType)) {
                    	// Only loginType 1 or 2 sends the register event and 10 or 11 the login
                    	// event; any other or missing value sends neither.
                    	Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
					}else if("11".equals(loginType)||"10".equals(loginType)){
						Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
					}

                    if (LOGINFLAG_Regist_Quick == mFlag) {
                        // 快速注册时保存用户id，并清空返回数据中的用户名
                        try {
                            // getJSONObject returned the object held inside ResponseObj, so
                            // blanking userName here changes what the callback receives; if id is
                            // missing, both the save and the blanking are skipped.
                            Brasaria_Account_QuickLogin_Data.save_Loginnum(userObject.getString("id"));
                            userObject.put("userName", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    
                    // Reached only after heartbeat and statistics have run; the early return keeps
                    // the generic success call below from firing a second time.
                    mCallback.LoginSuccess(mFlag, tokenId, ResponseObj);

                    return;
                }else{
                    // Other flags report success with the reply unchanged; tokenId is null except
                    // in the validated-codes case above, and neither the heartbeat nor statistics
                    // are started.
                    mCallback.LoginSuccess(mFlag, tokenId, ResponseObj);
                }

                
            } else {
                try {
                    // reset is passed on as the error code; a missing or non-numeric reset, for
                    // example a reply carrying only desc, makes parseInt throw
                    // NumberFormatException and becomes -3.
                    mCallback.LoginFail(mFlag, Integer.parseInt(reset),message);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    mCallback.LoginFail(mFlag, -3,Brasaria_GetResId.GetString(mContext, "brasaria_http_error_nodata"));
                }
            }
        } else {
            // A null or empty reply, which GetData returns after any exception, fails with -3.
            mCallback.LoginFail(mFlag, -3,Brasaria_GetResId.GetString(mContext, "brasaria_http_error_nodata"));
        }
    }

    /**
     * 加解密访问服务器
     *
     * @param data
     * @return
     */
    private String GetData(String data) {
        // Encrypts the JSON with DES under Brasaria_Statics.SecretKey, sends it to Url as the
        // jsonStr parameter together with dk, and decrypts the reply with the same key. Any
        // exception in building, sending or decrypting is printed and yields null.
        String resData = null;
        try {
            Brasaria_Go_Http mGo_Http = new Brasaria_Go_Http(mContext);
            String Httpdata = DK_CreateSecret.EncryptByDESFromStringKey(data,
                    Brasaria_Statics.SecretKey);
            // 请求中含有密码，不记录明文内容
            Logs.i("info", "GetData DecryptByDESFromStringKey  req length = " + (data == null ? 0 : data.length()));
            String resCipher = mGo_Http.Get_HttpString(
                    Url,
                    "jsonStr=" + Httpdata + "&dk=" + Brasaria_Statics.SecretDK,
                    false, true, Brasaria_Statics.getHeader(), 0);

            // A null reply skips decryption, leaving resData null for the -3 path in Response.
            if (resCipher != null) {
                resData = DK_CreateSecret.DecryptByDESFromStringKey(resCipher,
                        Brasaria_Statics.SecretKey);
            }
            // 返回中含有tokenId，不记录明文内容
            Logs.i("info", "GetData DecryptByDESFromStringKey  res length = " + (resData == null ? 0 : resData.length()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resData;
    }
    
    /**
     * LoginFail may be called synchronously from a request method (codes -2, 12, 22, 32, 42, 43)
     * or later from the task (-3 or the server's reset code); LoginSuccess is only called from the
     * task.
     */
    public interface Login_Net_callback {
        void LoginSuccess(int loginFlag, String tokenId, JSONObject response);
        void LoginFail(int loginFlag, int errorCode, String errorStr);
    }

}
