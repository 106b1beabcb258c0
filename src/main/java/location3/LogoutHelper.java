package location3;

import android.content.Context;
import android.webkit.CookieManager;

import app.user.db.UserNewDao;

import cn.welravia.wisdom.base.tools.PreferenceHelper;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 注销（网页调用）: 清除网页 cookie，删除本次登录的用户记录，清除登录信息，回到登录起始页.
 */
public class LogoutHelper {

    public static void logout(Context context) {
        CookieManager.getInstance().removeAllCookies(null);
        new UserNewDao(context).deleteUser(PreferenceHelper.getString5(context, "userName"));
        PreferenceHelper.clearAll(context);
        ARouter.getInstance().build("/first/FirstActivity").navigation(context);
    }
}
