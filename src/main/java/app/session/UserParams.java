/*
 * Adds the session's user name, token and org code to outgoing requests, reading each value
 * through AppContextUtil.getValue with a string key. The fields can go into ApiRequest parameters,
 * into a multipart map, or onto a URL query string. The URL helpers first make the URL end in "?"
 * or "&", then append their pairs. They differ in which keys they send and in whether empty values
 * are left out.
 */
package app.session;

import api.ApiRequest;
import net.jalrenix.MapMultipartParams;

import android.content.Context;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.common_base.util.StringUtil;

/**
 * 用户信息参数注入工具。
 * 负责将session中的用户名、令牌、机构编码等信息
 * 注入到API请求参数、Map和URL中。
 */
public class UserParams {
    /**
     * 将用户信息注入到ApiRequest参数中。
     */
    public static void putUserInfo(ApiRequest request, Context context){
        // Adds all three fields even when a value is empty.
        request.addParam("userName", AppContextUtil.getValue(context, "userName"));
        request.addParam("userOrgCode", AppContextUtil.getValue(context, "userOrgCode"));
        request.addParam("tokenKey", AppContextUtil.getValue(context, "tokenKey"));
    }

    /**
     * 将用户信息注入到MapRequestParams中。
     */
    public static void putUserInfoToMap(MapMultipartParams params, Context context) {
        params.put("userName", AppContextUtil.getValue(context, "userName"));
        params.put("userOrgCode", AppContextUtil.getValue(context, "userOrgCode"));
        params.put("tokenKey", AppContextUtil.getValue(context, "tokenKey"));
    }

    /**
     * 在URL末尾追加用户信息查询参数。
     */
    public static String appendUserInfo(String url, Context context){
        String result = url;
        // Example: "/a" becomes "/a?", "/a?x=1" becomes "/a?x=1&", and "/a?x=1&" stays as it is.
        if (result.contains("?")) {
            if (!result.endsWith("&")) {
                result += "&";
            }
        } else {
            result += "?";
        }
        result += "userName=" + AppContextUtil.getValue(context, "userName") + "&";
        result += "tokenKey=" + AppContextUtil.getValue(context, "tokenKey") + "&";
        result += "userOrgCode=" + AppContextUtil.getValue(context, "userOrgCode") + "&";
        // Leaves no trailing "&". The orgcode value comes from the separate "orgcode" key, not
        // from "userOrgCode".
        result += "orgcode=" + AppContextUtil.getValue(context, "orgcode");
        return result;
    }

    /**
     * 在URL末尾追加可选用户信息查询参数（仅追加非空字段）。
     */
    public static String appendOptionalUserInfo(String url, Context context) {
        String result = url;
        if (result.contains("?")) {
            if (!result.endsWith("&")) {
                result += "&";
            }
        } else {
            result += "?";
        }
        if (!StringUtil.isEmpty(AppContextUtil.getValue(context, "userName"))) {
            result += "userName=" + AppContextUtil.getValue(context, "userName") + "&";
        }
        // A non-empty token is sent twice, once as token and once as tokenKey.
        if (!StringUtil.isEmpty(AppContextUtil.getValue(context, "tokenKey"))) {
            result += "token=" + AppContextUtil.getValue(context, "tokenKey") + "&";
            result += "tokenKey=" + AppContextUtil.getValue(context, "tokenKey") + "&";
        }
        if (!StringUtil.isEmpty(AppContextUtil.getValue(context, "userOrgCode"))) {
            result += "userOrgCode=" + AppContextUtil.getValue(context, "userOrgCode");
        }
        // Removes the "&" left by the last field that was added. Example: only userName set on
        // "/a" gives "/a?userName=u". With every field empty, "/a" gives "/a?" and "/a?x=1" gives
        // "/a?x=1".
        if (result.endsWith("&")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * 在URL末尾追加登录信息查询参数。
     */
    public static String appendLoginInfo(String url, Context context) {
        String result = url;
        if (result.contains("?")) {
            if (!result.endsWith("&")) {
                result += "&";
            }
        } else {
            result += "?";
        }
        // Reads from the application context. The session userName is sent under the key
        // loginCode.
        result += "loginCode=" + AppContextUtil.getValue(context.getApplicationContext(), "userName");
        result += "&tokenKey=" + AppContextUtil.getValue(context.getApplicationContext(), "tokenKey");
        result += "&orgCode=" + AppContextUtil.getValue(context.getApplicationContext(), "orgcode");
        result += "&rsOrgId=" + AppContextUtil.getValue(context.getApplicationContext(), "rsOrgId");
        result += "&rsOrgCode=" + AppContextUtil.getValue(context.getApplicationContext(), "rsOrgCode");
        return result;
    }
}
