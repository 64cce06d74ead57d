/*
 * Chooses and shows the login interface. If the first stored account is marked for automatic
 * login, it logs in without a dialog. Otherwise it shows one of two dialogs, picked by the
 * login-and-registration type from the server init data. The last dialog shown is kept in a static
 * field, so hideDialog can dismiss it and clear Brasaria_Statics.IsExecute. The class also opens
 * the web user center and handles logout.
 */
package brasaria.android.account;

import android.content.Context;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Authority {
    /**
     * Each field holds the last dialog created of its kind; hideDialog reads and clears them.
     */
    private static Brasaria_Authority_Account mLogin_Dialog = null;
    private static Brasaria_Authority_Login_ex mLogin_Dialog_ex = null;

    public static void Login(Context context) {
        // Only the first stored account is checked. Tourist and regular accounts both go to
        // automatic login when their flag is USER_LOGIN_AUTOM. A null or empty list falls through
        // to the dialog.
        List<Brasaria_UserInfo> mList = Brasaria_UserInfo.getUserInfoList(context, false, false);
        if (mList != null && mList.size() > 0) {
            Brasaria_UserInfo mUserInfo_loginType = mList.get(0);
            if (mUserInfo_loginType.getUserType() == Brasaria_UserInfo.USER_TYPE_Tourist) {
                if (mUserInfo_loginType.getUserLoginFlag() == Brasaria_UserInfo.USER_LOGIN_AUTOM) {
                    Login_Quick(context);
                    return;
                }
            } else if (mUserInfo_loginType.getUserLoginFlag() == Brasaria_UserInfo.USER_LOGIN_AUTOM) {
                Login_Quick(context);
                return;
            }
        }
        Login_NoQuick(context, null, null);
    }

    public static void Login_NoQuick(Context context, String userName, String userPwd) {
        Logs.i("info", "Brasaria_Authority_Account ++++++++++");
        // Type 0 selects the classic dialog, which can prefill a name and password. Any other
        // value shows the alternate dialog, which ignores both.
        if (Brasaria_Entry_Model.getInstance().netInitData.getInitLoginAndRegistType() == 0) {
            Login_Dialog(context, userName, userPwd);
            return;
        }
        mLogin_Dialog_ex = new Brasaria_Authority_Login_ex(context, Brasaria_GetResId.GetId(context, "brasaria_LoginDialog", "style"));
        mLogin_Dialog_ex.show();
    }

    public static void Login_TouristQuick(Context context) {
        Logs.i("info", "Login_TouristQuick ++++++++++");
        if (Brasaria_Entry_Model.getInstance().netInitData.getInitLoginAndRegistType() == 0) {
            mLogin_Dialog = new Brasaria_Authority_Account(context, Brasaria_GetResId.GetId(context, "brasaria_LoginDialog", "style"));
            mLogin_Dialog.show();
            // The dialog is shown before its tourist quick login starts.
            mLogin_Dialog.Login_TouristQuick();
            return;
        }
        mLogin_Dialog_ex = new Brasaria_Authority_Login_ex(context, Brasaria_GetResId.GetId(context, "brasaria_LoginDialog", "style"));
        mLogin_Dialog_ex.show();
        mLogin_Dialog_ex.Login_TouristQuick();
    }

    public static void Login_Dialog(Context context, String userName, String userPwd) {
        Logs.i("info", "Brasaria_Authority_Account ++++++++++");
        mLogin_Dialog = new Brasaria_Authority_Account(context, Brasaria_GetResId.GetId(context, "brasaria_LoginDialog", "style"));
        mLogin_Dialog.setUserName_Pwd(userName, userPwd);
        mLogin_Dialog.show();
    }

    public static void Login(Context context, String userName, String userPwd) {
        // Same choice as Login(context), but the list is read with a different third argument and
        // the user type is not checked. The prefill values are used only when automatic login is
        // not chosen.
        List<Brasaria_UserInfo> mList = Brasaria_UserInfo.getUserInfoList(context, false, true);
        if (mList != null && mList.size() > 0 && mList.get(0).getUserLoginFlag() == Brasaria_UserInfo.USER_LOGIN_AUTOM) {
            Login_Quick(context);
        } else {
            Login_NoQuick(context, userName, userPwd);
        }
    }

    private static void Login_Quick(Context context) {
        Logs.i("info", "Login_Quick ++++++++++");
        new Brasaria_Authority_AuthLogin().Login();
    }

    public static void UserCenter(Context context) {
        Brasaria_Authority_Webview mUserCenter = new Brasaria_Authority_Webview(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("tokenId", Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL is user_url, then Account_index, then a jsonStr query holding a JSON object with
        // the current token under tokenId.
        mUserCenter.show_webview(new StringBuilder(String.valueOf(Brasaria_Entry_Model.getInstance().netInitData.getUser_url())).append(Brasaria_Statics.Account_index).append("?jsonStr=").append(jObject.toString()).toString());
    }

    public static void hideDialog() {
        // Each call closes at most one dialog, and the classic one is tried first.
        if (mLogin_Dialog != null && mLogin_Dialog.isShowing()) {
            mLogin_Dialog.dismiss();
            mLogin_Dialog = null;
            Brasaria_Statics.IsExecute = false;
            Logs.i("info", "mLogin_Dialog is closed!");
        } else if (mLogin_Dialog_ex != null && mLogin_Dialog_ex.isShowing()) {
            mLogin_Dialog_ex.dismiss();
            mLogin_Dialog_ex = null;
            Brasaria_Statics.IsExecute = false;
            Logs.i("info", "mLogin_Dialog_ex is closed");
        }
    }

    public static void SwitchAccount(Context context) {
        Login_NoQuick(context, null, null);
    }

    public static void logout() {
        // With a current user, the login flag is saved as manual, the flag that Login checks
        // before it chooses automatic login. LogoutSuccess is still reported when no user is set.
        if (!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())) {
            Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_MANUAL);
            Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
            Brasaria_Statistics_Entry.getInstance().sendAccountLogout();
        }
        Brasaria_Statics.LogoutSuccess();
    }
}
