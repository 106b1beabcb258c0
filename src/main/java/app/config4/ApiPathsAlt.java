package app.config4;

import app.config.ApiUrls;

/**
 * 另一组接口地址（领导端首页、退出登录前上报），路径同 app.config3.ApiUrls 与 app.config2.UrlConfig 中的同名接口。
 */
public class ApiPathsAlt {

    /** 【我的下属】页面 */
    public static final String LEADER_INDEX_PATH = ApiUrls.LEADER_INDEX_URL;

    /** 退出登录前上报 */
    public static final String BEFORE_LOGOUT_PATH = ApiUrls.getZhsqBaseUrl() + "api/v4/loginCommon/loginOut.json";
}
