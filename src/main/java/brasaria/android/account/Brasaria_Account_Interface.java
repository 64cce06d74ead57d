/*
 * Static entry points for account operations. Each public method checks its input locally, creates
 * one shared Brasaria_LoginAuthority_Net on first use, and sends one network request. Replies come
 * back through mLogin_Net_callback, which switches on the operation code and calls the listener
 * held in Brasaria_Statics. Operations other than login and registration first store their
 * caller's callback in a field of their own, so a second call of the same kind replaces the
 * listener of a pending one. Login and registration replies are routed by mLoginFlag as it stands
 * when the reply arrives, not as it stood when the request was sent.
 */
package brasaria.android.account;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_AuthorityCallBack;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;

public class Brasaria_Account_Interface {
    /**
     * Login_Flag sends login and registration results to the global LoginSuccess and LoginFail
     * handlers; Login_Implicit_Flag sends them to mImplicitLogon.
     */
    private static final int Login_Flag = 0;
    private static final int Login_Implicit_Flag = 1;
    /**
     * Built by init() on first use and set back to null after any failed reply, so the next call
     * builds a fresh instance.
     */
    private static Brasaria_LoginAuthority_Net mLoginAuthority_Net = null;
    /**
     * Holds the routing mode last written. Each login, registration and user-name call overwrites
     * it, and the callback reads it only when a reply arrives.
     */
    private static int mLoginFlag = Login_Flag;
    /**
     * One callback shared by all requests. code is the operation constant the request was sent
     * with, and each case passes the result to the listener stored for that operation.
     */
    public static Brasaria_LoginAuthority_Net.Login_Net_callback mLogin_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {
        @Override
        public void LoginSuccess(int code, String userToken, JSONObject message) {
            JSONObject userinfo;
            switch (code) {
                case Brasaria_LoginAuthority_Net.LOGINFLAG_Login:
                case Brasaria_LoginAuthority_Net.LOGINFLAG_Regist:
                case Brasaria_LoginAuthority_Net.LOGINFLAG_Regist_Quick:
                    // If the reply has no "userInfo" object, the exception is printed and userinfo
                    // stays null.
                    userinfo = null;
                    try {
                        userinfo = message.getJSONObject("userInfo");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Implicit calls give mImplicitLogon the userinfo object itself; normal calls
                    // give the global handler the token and the userinfo as a string.
                    if (Brasaria_Account_Interface.mLoginFlag != Brasaria_Account_Interface.Login_Flag) {
                        Brasaria_Statics.mImplicitLogon.Brasaria_Success(userinfo);
                        return;
                    } else {
                        Brasaria_Statics.LoginSuccess(userToken, userinfo.toString());
                        return;
                    }
                case Brasaria_LoginAuthority_Net.LOGINFLAG_ChangePWD:
                    // This listener was stored by the Brasaria_ChangePwd call that sent the
                    // request; each case below follows the same pattern with its own field.
                    Brasaria_Statics.mChangePwdResult.Brasaria_Success();
                    break;
                case Brasaria_LoginAuthority_Net.LOGINFLAG_BingEmail:
                    Brasaria_Statics.mBingEmailResult.Brasaria_Success();
                    break;
                case Brasaria_LoginAuthority_Net.LOGINFLAG_BingAccount:
                    Brasaria_Statics.mBingAccountResult.Brasaria_Success();
                    break;
                case Brasaria_LoginAuthority_Net.LOGINFLAG_ValidatedCodes:
                    Brasaria_Statics.mGetValidatedResult.Brasaria_Success();
                    break;
                case Brasaria_LoginAuthority_Net.LOGINFLAG_BingMobile:
                    Brasaria_Statics.mBingMobileResult.Brasaria_Success();
                    break;
                case Brasaria_LoginAuthority_Net.LOGINFLAG_RidMobile:
                    Brasaria_Statics.mRidMobileResult.Brasaria_Success();
                    break;
                case Brasaria_LoginAuthority_Net.LOGINFLAG_ChangeBing:
                    Brasaria_Statics.mChangeBingMobileResult.Brasaria_Success();
                    break;
                case Brasaria_LoginAuthority_Net.LOGINFLAG_FindPwd:
                    Brasaria_Statics.mFindPwdResult.Brasaria_Success();
                    break;
                case Brasaria_LoginAuthority_Net.LOGINFLAG_GetUserName:
                    // Only this case passes the whole reply message on; the other cases report
                    // success without data.
                    Brasaria_Statics.mGetSystemUserName.Brasaria_Success(message);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void LoginFail(int code, int errorcode, String errormessage) {
            // Clearing the shared instance on any failure makes the next request run init() again;
            // a successful reply keeps the instance.
            Brasaria_Account_Interface.mLoginAuthority_Net = null;
            switch (code) {
                case Brasaria_LoginAuthority_Net.LOGINFLAG_Login:
                case Brasaria_LoginAuthority_Net.LOGINFLAG_Regist:
                case Brasaria_LoginAuthority_Net.LOGINFLAG_Regist_Quick:
                    if (Brasaria_Account_Interface.mLoginFlag != Brasaria_Account_Interface.Login_Flag) {
                        Brasaria_Statics.mImplicitLogon.Brasaria_Fail(errorcode);
                        return;
                    } else {
                        Brasaria_Statics.LoginFail(errorcode);
                        return;
                    }
                case Brasaria_LoginAuthority_Net.LOGINFLAG_ChangePWD:
                    Brasaria_Statics.mChangePwdResult.Brasaria_Fail(errorcode);
                    break;
                case Brasaria_LoginAuthority_Net.LOGINFLAG_BingEmail:
                    Brasaria_Statics.mBingEmailResult.Brasaria_Fail(errorcode);
                    break;
                case Brasaria_LoginAuthority_Net.LOGINFLAG_BingAccount:
                    Brasaria_Statics.mBingAccountResult.Brasaria_Fail(errorcode);
                    break;
                case Brasaria_LoginAuthority_Net.LOGINFLAG_ValidatedCodes:
                    Brasaria_Statics.mGetValidatedResult.Brasaria_Fail(errorcode);
                    break;
                case Brasaria_LoginAuthority_Net.LOGINFLAG_BingMobile:
                    Brasaria_Statics.mBingMobileResult.Brasaria_Fail(errorcode);
                    break;
                case Brasaria_LoginAuthority_Net.LOGINFLAG_RidMobile:
                    Brasaria_Statics.mRidMobileResult.Brasaria_Fail(errorcode);
                    break;
                case Brasaria_LoginAuthority_Net.LOGINFLAG_ChangeBing:
                    Brasaria_Statics.mChangeBingMobileResult.Brasaria_Fail(errorcode);
                    break;
                case Brasaria_LoginAuthority_Net.LOGINFLAG_FindPwd:
                    Brasaria_Statics.mFindPwdResult.Brasaria_Fail(errorcode);
                    break;
                case Brasaria_LoginAuthority_Net.LOGINFLAG_GetUserName:
                    Brasaria_Statics.mGetSystemUserName.Brasaria_Fail(errorcode);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Binds the request object to whatever activity Brasaria_Entry_Model.mActivity holds at the
     * moment of the first call.
     */
    private static void init() {
        mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, mLogin_Net_callback);
    }

    /**
     * Sets normal routing first, so the result reaches the global login handler even after an
     * earlier implicit call.
     */
    public static void Brasaria_login(String Username, String pwd) {
        mLoginFlag = Login_Flag;
        if (mLoginAuthority_Net == null) {
            init();
        }
        // A missing name or password fails at once through mCallBackListener with code 12, and no
        // request is sent.
        if (Brasaria_Statics.IsNull(Username) || Brasaria_Statics.IsNull(pwd)) {
            Brasaria_Statics.mCallBackListener.Brasaria_LoginFail(12);
        } else if (Username.length() != Username.getBytes().length || pwd.length() != pwd.getBytes().length) {
            // Reached when a character encodes to more than one byte in the default charset. For
            // example, "user1" is 5 chars and 5 bytes and passes, while "josé" is 4 chars but 5
            // UTF-8 bytes and fails here.
            Brasaria_Statics.mCallBackListener.Brasaria_LoginFail(12);
        } else {
            mLoginAuthority_Net.Login(Username, pwd);
        }
    }

    /**
     * Unlike Brasaria_login, this sends the name and password without a local check and asks for a
     * short token. The result goes to mImplicitLogon.
     */
    public static void Brasaria_login_Implicit(String username, String pwd) {
        mLoginFlag = Login_Implicit_Flag;
        if (mLoginAuthority_Net == null) {
            init();
        }
        // The short-token setting stays on the shared instance until a failed reply makes init()
        // build a new one.
        mLoginAuthority_Net.setUseShortToken(true);
        mLoginAuthority_Net.Login(username, pwd);
    }

    /**
     * Quick registration with an empty argument. Its reply arrives under the quick-registration
     * code and is routed like a normal login.
     */
    public static void Brasaria_Quicklogin() {
        mLoginFlag = Login_Flag;
        if (mLoginAuthority_Net == null) {
            init();
        }
        mLoginAuthority_Net.RegistQuick("");
    }

    public static void Brasaria_Regist(String username, String pwd) {
        mLoginFlag = Login_Flag;
        if (mLoginAuthority_Net == null) {
            init();
        }
        // Same two checks as Brasaria_login, but any failure reports code 22.
        if (Brasaria_Statics.IsNull(username) || Brasaria_Statics.IsNull(pwd)) {
            Brasaria_Statics.mCallBackListener.Brasaria_LoginFail(22);
        } else if (username.length() != username.getBytes().length || pwd.length() != pwd.getBytes().length) {
            Brasaria_Statics.mCallBackListener.Brasaria_LoginFail(22);
        } else {
            // The first and last arguments are sent as empty strings.
            mLoginAuthority_Net.Regist("", username, pwd, "");
        }
    }

    /**
     * Implicit registration, with no local checks and a short token. The result goes to
     * mImplicitLogon.
     */
    public static void Brasaria_Regist_Implicit(String username, String pwd) {
        mLoginFlag = Login_Implicit_Flag;
        if (mLoginAuthority_Net == null) {
            init();
        }
        mLoginAuthority_Net.setUseShortToken(true);
        mLoginAuthority_Net.Regist("", username, pwd, "");
    }

    /**
     * A null callback makes the whole call do nothing. The callback is stored before the check, so
     * a missing password also reaches it, with code 31. The request needs a current userInfo in
     * Brasaria_Entry_Model, whose token and ID it sends.
     */
    public static void Brasaria_ChangePwd(String pwd, Brasaria_AuthorityCallBack mCallBack) {
        if (mCallBack != null) {
            Brasaria_Statics.mChangePwdResult = mCallBack;
            if (mLoginAuthority_Net == null) {
                init();
            }
            if (Brasaria_Statics.IsNull(pwd)) {
                Brasaria_Statics.mChangePwdResult.Brasaria_Fail(31);
                return;
            }
            mLoginAuthority_Net.ChangePassword(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), Brasaria_Entry_Model.getInstance().userInfo.getUserID(), pwd);
        }
    }

    public static void Brasaria_BindEmail(String email, String code, Brasaria_AuthorityCallBack mCallBack) {
        if (mCallBack != null) {
            Brasaria_Statics.mBingEmailResult = mCallBack;
            if (mLoginAuthority_Net == null) {
                init();
            }
            // Only the email format is checked here; code is sent as given.
            if (!Brasaria_Statics.isEmail(email)) {
                Brasaria_Statics.mBingEmailResult.Brasaria_Fail(42);
            } else {
                mLoginAuthority_Net.BingEmail(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), Brasaria_Entry_Model.getInstance().userInfo.getUserID(), email, code);
            }
        }
    }

    public static void Brasaria_BindAccount(String username, String pwd, Brasaria_AuthorityCallBack mCallBack) {
        if (mCallBack != null) {
            Brasaria_Statics.mBingAccountResult = mCallBack;
            if (mLoginAuthority_Net == null) {
                init();
            }
            if (Brasaria_Statics.IsNull(username) || Brasaria_Statics.IsNull(pwd)) {
                Brasaria_Statics.mBingAccountResult.Brasaria_Fail(42);
            } else {
                // Sends only the current token with the new credentials, not the user ID.
                mLoginAuthority_Net.BindAccount(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), username, pwd);
            }
        }
    }

    /**
     * Shared by the three public wrappers below, which differ only in model, the purpose constant
     * sent with the request. All three store their callback in mGetValidatedResult, so a second
     * request replaces the first one's listener and both replies go to the newer callback.
     */
    private static void Brasaria_GetCodes(String mobile_num, String model, Brasaria_AuthorityCallBack callBack) {
        if (callBack != null) {
            Brasaria_Statics.mGetValidatedResult = callBack;
            if (mLoginAuthority_Net == null) {
                init();
            }
            // The number must be present and numeric. Anything else fails with code 42 and sends
            // nothing.
            if (Brasaria_Statics.IsNull(mobile_num) || !Brasaria_Statics.isNumeric(mobile_num)) {
                Brasaria_Statics.mGetValidatedResult.Brasaria_Fail(42);
            } else {
                mLoginAuthority_Net.GetValidatedCodes(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), mobile_num, model);
            }
        }
    }

    public static void Brasaria_GetCodes_BindMobile(String mobile_num, Brasaria_AuthorityCallBack callback) {
        Brasaria_GetCodes(mobile_num, Brasaria_LoginAuthority_Net.BindMobile_GETCODE, callback);
    }

    public static void Brasaria_GetCodes_UnBindMobile(String mobile_num, Brasaria_AuthorityCallBack callback) {
        Brasaria_GetCodes(mobile_num, Brasaria_LoginAuthority_Net.UnBindMobile_GETCODE, callback);
    }

    public static void Brasaria_GetCodes_UpdateBindMobile(String mobile_num, Brasaria_AuthorityCallBack callback) {
        Brasaria_GetCodes(mobile_num, Brasaria_LoginAuthority_Net.UpdateBindMobile_GETCODE, callback);
    }

    public static void Brasaria_BingMobile(String mobile_num, String pin, String pwd, Brasaria_AuthorityCallBack callBack) {
        if (callBack != null) {
            Brasaria_Statics.mBingMobileResult = callBack;
            if (mLoginAuthority_Net == null) {
                init();
            }
            // Number, pin and password are all checked here; any failure reports code 42.
            if (Brasaria_Statics.IsNull(mobile_num) || !Brasaria_Statics.isNumeric(mobile_num) || Brasaria_Statics.IsNull(pin) || Brasaria_Statics.IsNull(pwd)) {
                Brasaria_Statics.mBingMobileResult.Brasaria_Fail(42);
            } else {
                mLoginAuthority_Net.BingMobile(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), mobile_num, pin, pwd);
            }
        }
    }

    public static void Brasaria_RidMobile(String pwd, String pin, Brasaria_AuthorityCallBack callBack) {
        if (callBack != null) {
            Brasaria_Statics.mRidMobileResult = callBack;
            if (mLoginAuthority_Net == null) {
                init();
            }
            // Only pwd is checked here; pin is sent as given, after pwd.
            if (Brasaria_Statics.IsNull(pwd)) {
                Brasaria_Statics.mRidMobileResult.Brasaria_Fail(42);
            } else {
                mLoginAuthority_Net.RidMobile(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), pwd, pin);
            }
        }
    }

    public static void Brasaria_ChangeBingMobile(String new_mobile_num, String new_pin, String pwd, Brasaria_AuthorityCallBack callBack) {
        if (callBack != null) {
            Brasaria_Statics.mChangeBingMobileResult = callBack;
            if (mLoginAuthority_Net == null) {
                init();
            }
            if (Brasaria_Statics.IsNull(new_mobile_num) || !Brasaria_Statics.isNumeric(new_mobile_num) || Brasaria_Statics.IsNull(new_pin) || Brasaria_Statics.IsNull(pwd)) {
                Brasaria_Statics.mChangeBingMobileResult.Brasaria_Fail(42);
            } else {
                // The request takes its arguments in a different order from this method: token,
                // password, pin, then number.
                mLoginAuthority_Net.ChangeBingMobile(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), pwd, new_pin, new_mobile_num);
            }
        }
    }

    public static void Brasaria_FindPwd(String email, Brasaria_AuthorityCallBack callBack) {
        if (callBack != null) {
            Brasaria_Statics.mFindPwdResult = callBack;
            if (mLoginAuthority_Net == null) {
                init();
            }
            // Only IsNull is applied here, not the isEmail format check that Brasaria_BindEmail
            // uses.
            if (Brasaria_Statics.IsNull(email)) {
                Brasaria_Statics.mFindPwdResult.Brasaria_Fail(42);
            } else {
                mLoginAuthority_Net.FindPwd(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), email);
            }
        }
    }

    public static void Brasaria_GetUserName() {
        // The user-name reply is matched by its own code, but any login or registration reply that
        // arrives before another call resets this flag goes to mImplicitLogon.
        mLoginFlag = Login_Implicit_Flag;
        if (mLoginAuthority_Net == null) {
            init();
        }
        mLoginAuthority_Net.GetUserName();
    }
}
