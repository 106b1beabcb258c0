package app.support;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.welravia.common_base.data.bean.menu.Menu;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;
import cn.welravia.wisdom.lorritor.webview.activity.BrowserActivity;

/**
 * 打开一个菜单: 网页（wap）类菜单在浏览器页打开，地址带上登录信息.
 */
public class MenuNavigator {

    public static void navigateToMenu(Context context, Menu menu) {
        if ("wap".equals(menu.getMenuType())) {
            Intent intent = new Intent(context, BrowserActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("key_browser_url", RequestHelper.buildBrowserUrl(menu.getUrl(), context));
            bundle.putString("key_browser_title", menu.getMenuName());
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }
}
