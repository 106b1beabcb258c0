/*
 * Logs a user in and routes them to the next screen. login shows a loading dialog, builds a POST
 * request carrying the user name, a hashed password, the app version and the device IMSI,
 * registers the task with BaseBo and starts it. The success callback parses the JSON into
 * loginEntity. When the user has organisations, it stores the profile and credentials in
 * preferences, publishes the orgs to CommData, and chooses a screen from the package name, the
 * weak-password flag, the saved-password preference and the optional listener. Each early return
 * dismisses the loading dialog itself; other handled paths dismiss it at the end of the callback.
 */
package account;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import app.http.HttpRequest;
import app.support.PasswordStrengthChecker;
import app.user.db.UserNewDao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import net.RequestError;

import callback2.ErrorToaster;
import callback2.UploadTask;

import app.config.ApiUrls;
import app.config.AppConstants;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.common_base.data.bean.CommData;
import cn.welravia.common_base.data.bean.OrgEntity;
import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.FileNameHasher;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.module.frame.activity.MainActivity;
import cn.welravia.wisdom.lorritor.module.login.activity.HomeNavigator;
import cn.welravia.wisdom.lorritor.module.login.activity.LoginSetPatternActivity;
import cn.welravia.wisdom.lorritor.module.login.activity.MinePwdActivity;
import cn.welravia.wisdom.lorritor.po.LoginEntity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 用户登陆业务类
 */
public class LoginBo extends BaseBo {

    /**
     * The context is also cast to Activity for finish and startActivity in the routing branches,
     * so callers that can reach a successful login must pass an Activity.
     */
    private Context context;
    /**
     * The listener is optional. When it is set and a sign-in user name is stored, routing is
     * handed to it instead of opening the home screen.
     */
    private MainActivity.OnFinishedListener listener;
    /**
     * Holds the last parsed login response. Each successful callback overwrites it.
     */
    private LoginEntity loginEntity;

    /**
     * The context is kept here as well as in the base class, because the anonymous callback below
     * reads this field.
     */
    public LoginBo(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 登录验证
     *
     * @param userName
     * @param password
     */
    @SuppressLint("NewApi")
    public void login(final String userName, final String password, final String imei, final boolean isNeddChangePassword) {
        // 提交前，显示菊花
        DialogHelper.showLoading(context, "\u6b63\u5728\u767b\u5f55\u4e2d...");

        // 获取版本号
        String mobileVersion = "";
        // If the version lookup fails, mobileVersion stays empty and the request still goes out
        // with an empty clientVersion.
        try {
            mobileVersion = String.valueOf(AppUtil.getVersion(context));
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpRequest request = new HttpRequest(ApiUrls.LOGIN, "post");
        FileNameHasher fileNameHasher = new FileNameHasher();
        // The lowercased hash is sent here, and on success this same value is what gets stored
        // under passWord.
        String hashPass = fileNameHasher.hash(password).toLowerCase();
        request.setParam("userName", userName);
        request.setParam("passWord", hashPass);
        request.setParam("clientVersion", mobileVersion);
        // The extra flag is sent only when the configured region constant is the JIANGXI enum
        // value.
        if(AppConstants.regionJiangxi==AppConstants.Region.JIANGXI){
            request.setParam("isDaFeng", "Y");
        }

        // 获取手机IMSI码
        String imsi = AppContextUtil.getMobileIMSI(context);
        // The IMSI is sent as read. The same local value is later shown in the result-code-6
        // message.
        request.setParam("IMSI", imsi);
        // Only one specific package build also sends the raw password Base64-encoded. Android's
        // DEFAULT flag wraps lines and ends the output with a newline.
        if (AppUtil.getPackageName(context).equals("cn.welravia.wisdom.lorritor.hc")) {
            request.setParam("passWordBase", new String(Base64.encodeToString((password.getBytes()), Base64.DEFAULT)));
        }
        // A stored, non-blank sign-in user name makes the request send onlyUserName=true.
        if (!StringUtil.isBlankOrNullString(PreferenceHelper.getString5(context, "signinUsername"))) {
            request.setParam("onlyUserName", "true");
        }
        UploadTask task = new UploadTask(request, new ErrorToaster(context) {
            @Override
            public void onSuccess(String result) {
                try {
                    // The TypeToken type of a non-generic class is just LoginEntity, so this
                    // parses the same as passing the class.
                    Type type = new TypeToken<LoginEntity>() {
                    }.getType();
                    Gson gson = new Gson();
                    // Gson returns null for an empty body, and the check that follows turns that
                    // into the fixed error toast.
                    loginEntity = gson.fromJson(result, type);
                    if (loginEntity == null) {
                        TipsToast.showShortError(context, "\u63a5\u53e3\u5f02\u5e38");
                        DialogHelper.dismissLoading(context);
                        return;
                    }
                    // Status 0 means the call went through, and then data's resultCode picks the
                    // branch. Any other status shows the server's desc.
                    if (loginEntity.getStatus() == 0) {
                        if (loginEntity.getData().getResultCode() == 0) {
                            LoginEntity.UserInfo userInfo = loginEntity.getData().getUserInfo();
                            // The org list must be non-null and non-empty. Otherwise nothing is
                            // stored and the fixed toast below is shown.
                            if (userInfo.getOrgEntityList() != null && userInfo.getOrgEntityList().size() > 0) {
                                List<OrgEntity> orgs = userInfo.getOrgEntityList();
                                new UserNewDao(context).insertUser(userName);// 存入数据库
                                // The profile, the token, the raw password under passWordOld and
                                // the hash under passWord are all written before any routing
                                // decision, so they persist even if no screen change follows.
                                PreferenceHelper.putString(context, "userId", String
                                        .valueOf(userInfo.getUserId()));
                                PreferenceHelper.putString(context, "partyName", userInfo.getPartyName());
                                PreferenceHelper.putString(context, "mobilePhone", userInfo.getVerifyMobile());
                                PreferenceHelper.putString(context, "gender", userInfo.getGender());
                                PreferenceHelper.putString(context, "idcard", userInfo.getIdcard());
                                PreferenceHelper.putString(context, "userName", userName);
                                PreferenceHelper.putString(context, "passWordOld", password);
                                PreferenceHelper.putString(context, "passWord", hashPass);
                                PreferenceHelper.putString(context, "tokenKey", userInfo.getTokenKey());
                                PreferenceHelper.putString(context, "photo", userInfo.getPhoto());
                                // The org list is placed in the shared CommData singleton so other
                                // screens can read it.
                                CommData.getInstance().setOrgs(orgs);
                                // The scan stops at the first org whose code is non-null. For
                                // example, codes [null, "A"] set the flag on the second item.
                                boolean hasOrgCode = false;
                                for (OrgEntity item : orgs) {
                                    if (item.getOrgCode() != null) {
                                        hasOrgCode = true;
                                        break;
                                    }
                                }
                                // 没有任何机构编码时不做跳转
                                if (!hasOrgCode) {
                                    // With no org code, the stored profile stays but the user
                                    // remains on the current screen.
                                    DialogHelper.dismissLoading(context);// 隐藏菊花
                                    return;
                                }
                                boolean savePassWord = PreferenceHelper.getBoolean5(context, "savePassWord");
                                // 判断密码强度 如果密码过低跳转到修改密码页面
                                if ("cn.welravia.wisdom.lorritor.fjsq".equals(context.getPackageName())) {
                                    if (loginEntity.getData().isWeakpass()){
                                        // Each of these four local checks must pass. The third
                                        // requires the password to use at least 2 character
                                        // categories.
                                        boolean pwdResult1 = PasswordStrengthChecker.isNotUsernameSimilar(userName, password);
                                        boolean pwdResult2 = PasswordStrengthChecker.hasNoSequentialChars(userName, password);
                                        boolean pwdResult3 = PasswordStrengthChecker.hasMinimumCategories(userName, password, 2);
                                        boolean pwdResult4 = PasswordStrengthChecker.hasNoRepeatedChars(userName, password);
                                        // If every local check passes, the server's weak flag is
                                        // overridden and routing continues as for a strong
                                        // password. Any failed check forces a password change.
                                        if (pwdResult1 && pwdResult2 && pwdResult3 && pwdResult4) {
                                            // Saved password plus the caller's change request
                                            // closes this activity and opens pattern setup.
                                            if (savePassWord && isNeddChangePassword) {
                                                ((Activity) context).finish();
                                                Intent in = new Intent(context, LoginSetPatternActivity.class);
                                                context.startActivity(in);
                                            } else {
                                                // With a stored sign-in user name, a set listener
                                                // gets the callback. Without a listener, or without
                                                // a stored name, the home screen opens and this
                                                // activity finishes.
                                                if (!StringUtil.isBlankOrNullString(PreferenceHelper.getString5(context, "signinUsername"))) {
                                                    if (listener != null) {
                                                        listener.onFinished();
                                                    } else {
                                                        HomeNavigator.goHome((Activity) context);
                                                        ((Activity) context).finish();
                                                    }
                                                } else {
                                                    HomeNavigator.goHome((Activity) context);
                                                    ((Activity) context).finish();
                                                }
                                            }
                                        } else {
                                            // The login activity is not finished here, so leaving
                                            // the password screen returns to it. The
                                            // isFromLoginChange extra tells that screen where it
                                            // was opened from.
                                            Intent in = new Intent(context, MinePwdActivity.class);
                                            in.putExtra("pwdHint", "\u5f53\u524d\u5bc6\u7801\u5f3a\u5ea6\u8fc7\u4f4e\uff0c\u8bf7\u4fee\u6539\u5bc6\u7801\uff01");
                                            in.putExtra("isFromLoginChange", true);
                                            DialogHelper.dismissLoading(context);// 隐藏菊花
                                            ((Activity) context).startActivity(in);
                                            return;
                                        }
                                    }else {
                                        // The password is not flagged weak, so routing follows the
                                        // same three outcomes as the passing branch above.
                                        if (savePassWord && isNeddChangePassword) {
                                            ((Activity) context).finish();
                                            Intent in = new Intent(context, LoginSetPatternActivity.class);
                                            context.startActivity(in);
                                        } else {
                                            if (!StringUtil.isBlankOrNullString
                                                    (PreferenceHelper.getString5(context, "signinUsername"))) {
                                                if (listener != null) {
                                                    listener.onFinished();
                                                } else {
                                                    HomeNavigator.goHome((Activity) context);
                                                    ((Activity) context).finish();
                                                }
                                            } else {
                                                HomeNavigator.goHome((Activity) context);
                                                ((Activity) context).finish();
                                            }
                                        }
                                    }
                                } else {
                                    // Other packages use the same routing, except that one
                                    // specific package always goes home even when a sign-in user
                                    // name is stored.
                                    if (savePassWord && isNeddChangePassword) {
                                        ((Activity) context).finish();
                                        Intent in = new Intent(context, LoginSetPatternActivity.class);
                                        context.startActivity(in);
                                    } else {
                                        if (!StringUtil.isBlankOrNullString
                                                (PreferenceHelper.getString5(context, "signinUsername"))
                                                && !"cn.welravia.wisdom.lorritor.jiangyin".equals(context.getPackageName())) {
                                            if (listener != null) {
                                                listener.onFinished();
                                            } else {
                                                HomeNavigator.goHome((Activity) context);
                                                ((Activity) context).finish();
                                            }
                                        } else {
                                            HomeNavigator.goHome((Activity) context);
                                            ((Activity) context).finish();
                                        }
                                    }
                                }

                            } else {
                                // The server accepted the login but returned no organisations for
                                // the user.
                                TipsToast.showShortError(context, "\u6ca1\u6709\u914d\u7f6e\u7528\u6237\u7684\u7ec4\u7ec7\u673a\u6784\u4fe1\u606f!");
                            }
                        } else if (loginEntity.getData().getResultCode() == 1) {
                            // Result codes 1 to 6 each map to a fixed message. Code 7 and any
                            // unknown code show the server's desc instead.
                            TipsToast.showShortError(context, "\u7528\u6237\u540d\u4e0d\u5b58\u5728!");
                        } else if (loginEntity.getData().getResultCode() == 2) {
                            TipsToast.showShortError(context, "\u7528\u6237\u540d\u6216\u5bc6\u7801\u9519\u8bef!");
                        } else if (loginEntity.getData().getResultCode() == 3) {
                            TipsToast.showShortError(context, "\u7cfb\u7edf\u5199\u5165\u6570\u636e\u5931\u8d25!");
                        } else if (loginEntity.getData().getResultCode() == 4) {
                            TipsToast.showShortError(context, "\u8be5\u8d26\u53f7\u65e0\u624b\u673a\u767b\u5f55\u6743\u9650\uff01");
                        } else if (loginEntity.getData().getResultCode() == 5) {
                            TipsToast.showShortError(context, "\u60a8\u7684\u8d26\u53f7\u5df2\u6b20\u8d39\uff0c\u8be6\u60c5\u8bf7\u54a8\u8be2\u672c\u5730\u7535\u4fe1!");
                        } else if (loginEntity.getData().getResultCode() == 6) {
                            // Code 6 uses a long toast because the message has the IMSI sent in
                            // this request appended to it.
                            TipsToast.showLongError(context,
                                    "\u8d26\u53f7\u4e0e\u624b\u673a\u53f7\u4e0d\u4e00\u81f4\u6216\u672a\u6b63\u786e\u7ed1\u5b9aIMSI\u7801,\u5f53\u524dIMSI\u53f7\u4e3a:" + imsi);
                        } else if (loginEntity.getData().getResultCode() == 7) {
                            TipsToast.showShortError(context, loginEntity.getDesc());
                        } else {
                            TipsToast.showShortError(context, loginEntity.getDesc());
                        }
                    } else {
                        // A non-zero status skips the result codes entirely.
                        TipsToast.showShortError(context, loginEntity.getDesc());
                    }
                } catch (JsonSyntaxException e) {
                    // A malformed body gets the same fixed message as a null response.
                    e.printStackTrace();
                    TipsToast.showShortError(context, "\u63a5\u53e3\u5f02\u5e38");
                } catch (NumberFormatException e) {
                    // A NumberFormatException is only logged, with no toast, and the dialog is
                    // still dismissed below.
                    e.printStackTrace();
                }
                // This line is also reached after a navigation branch that did not return early.
                DialogHelper.dismissLoading(context);// 隐藏菊花
            }

            @Override
            public void onError(RequestError error) {
                // The base error handling runs first. Then the error's text is toasted and the
                // loading dialog is closed.
                super.onError(error);
                TipsToast.showShortError(context, error.toString());
                DialogHelper.dismissLoading(context);
            }
        });
        // The task is registered with BaseBo before it is started.
        addAsyncHttpTask(task);
        task.start();
    }

    public MainActivity.OnFinishedListener getListener() {
        return listener;
    }

    /**
     * The listener is read inside the response callback, so it must be set before the response
     * arrives to take effect.
     */
    public void setListener(MainActivity.OnFinishedListener listener) {
        this.listener = listener;
    }

}
