/*
 * Base Volley request listener that wraps a request with a loading dialog and screens the JSON
 * reply. onRequest shows the loader when showProgress is set, and onSuccess closes it and branches
 * on the BaseResponse status. A status of 1 shows a request failure message, 2 shows a login
 * timeout dialog that opens /first/FirstActivity, and anything else goes to the subclass's
 * handleData. The useNewDialogs flag picks DialogUtilsCompat or DialogUtils for every dialog, and
 * showErrors decides whether parse and network errors are shown or passed on silently through
 * onError.
 */
package app.request3;

import android.content.Context;
import android.content.DialogInterface;

import app.ui.DialogUtils;
import app.ui.DialogUtilsCompat;

import cn.welravia.common_base.net.response.BaseResponse;
import cn.welravia.common_base.util.ErrorMessageMapper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.volley.manager.RequestManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public abstract class LoadingResponseHandler implements RequestManager.RequestListener {

    /**
     * 上下文对象，为弹出窗口创建依赖
     */
    private Context context;

    /**
     * 加载框显示文字
     */
    private String loadingMessage = "努力加载中，请稍候...";

    /**
     * 是否显示加载框
     */
    private boolean showProgress = true;

    /**
     * 是否使用新对话框
     */
    private boolean useNewDialogs = true;

    /**
     * 是否显示错误提示
     */
    private boolean showErrors = true;

    /**
     * 加载框是否仍在显示
     */
    private boolean loading;

    /**
     * Uses the given loading text; showProgress, useNewDialogs and showErrors keep their default
     * of true.
     */
    public LoadingResponseHandler(Context context, String message) {
        this.context = context;
        this.loadingMessage = message;
    }

    /**
     * 简单定义
     *
     * @param context
     */
    public LoadingResponseHandler(Context context) {
        this.context = context;
    }

    /**
     * 指定是否显示加载框
     *
     * @param context
     * @param showProgress
     */
    public LoadingResponseHandler(Context context, boolean showProgress) {
        this.context = context;
        this.showProgress = showProgress;
    }

    /**
     * Only this constructor changes showErrors and useNewDialogs; showProgress stays true.
     */
    public LoadingResponseHandler(Context context, String message, boolean showE, boolean useNew) {
        this.context = context;
        this.loadingMessage = message;
        this.showErrors = showE;
        this.useNewDialogs = useNew;
    }

    /**
     * 定义显示文字
     *
     * @param context
     * @param message
     */
    public LoadingResponseHandler(Context context, boolean showProgress, String message) {
        this.context = context;
        this.showProgress = showProgress;
        this.loadingMessage = message;
    }

    @Override
    public void onSuccess(String respData, Map<String, String> headers, String tag, int sign) {
        // Closes the loader before any message appears, so it does not cover the dialogs below.
        hideLoading();
        try {
            // 获取网络状态信息
            Type type = new TypeToken<BaseResponse>() {
            }.getType();
            BaseResponse baseResponse = new Gson().fromJson(respData, type);

            // Comparing from the constant side means a null status matches neither branch, so that
            // reply goes to handleData.
            if (String.valueOf(1).equals(baseResponse.getStatus())) {
                // 客户端请求失败
                showRequestError(baseResponse.getDesc());
                // With showErrors false, onError receives empty arguments so an overriding
                // subclass learns of the failure. The base onError then only calls hideLoading,
                // which does nothing because the loader is already closed.
                if (!showErrors)
                    onError("", "", 0);
            } else if (String.valueOf(2).equals(baseResponse.getStatus())) {
                // 登录过期
                showLoginExpired();
            } else {
                // 处理请求数据
                handleData(respData);
            }
        } catch (Exception e) {
            // Also reached when handleData throws, since handleData runs inside this try.
            showParseError();
            if (!showErrors)
                onError("", "", 0);
        }
    }

    /**
     * 弹出“数据解析异常”提示窗口
     */
    private void showParseError() {
        if (showErrors)
            if (useNewDialogs)
                DialogUtilsCompat.showMessage(context, "数据解析异常！");
            else
                DialogUtils.showMessage(context, "数据解析异常！");
    }

    /**
     * 关闭加载模态窗口
     */
    private void hideLoading() {
        // The loader shown in onRequest is closed once, whatever the value of showErrors, so a
        // popup shown after it stays.
        if (loading) {
            // The flag is cleared first, so a second call, for example from onError, does nothing.
            loading = false;
            if (useNewDialogs) {
                if (showProgress) {
                    DialogUtilsCompat.dismissTracked(context);
                }
            } else {
                if (showProgress) {
                    DialogUtils.dismissTracked(context);
                }
            }
        }
    }

    /**
     * 弹出“客户端请求失败”提示窗口
     */
    private void showRequestError(String reason) {
        // Shown regardless of showErrors; only parse and network errors honor that flag.
        if (useNewDialogs)
            DialogUtilsCompat.showMessage(context, "客户端请求失败,原因:" + reason);
        else
            DialogUtils.showMessage(context, "客户端请求失败,原因:" + reason);
    }

    /**
     * 弹出“登录过期”提示窗口
     */
    private void showLoginExpired() {

        if (useNewDialogs) {
            DialogUtilsCompat.showDialog(context, "提示", "登录超时,请退出重新登录",
                    new DialogUtilsCompat.DialogButtonListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Both dialog variants send every app to the same route after closing.
                            ARouter.getInstance().build("/first/FirstActivity").navigation();
                        }
                    });
        } else {

            DialogUtils.showDialog(context, "提示", "登录超时,请退出重新登录",
                    new DialogUtils.DialogButtonListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ARouter.getInstance().build("/first/FirstActivity").navigation();
                        }
                    });
        }
    }

    /**
     * 处理请求数据
     *
     * @param respData
     */
    protected abstract void handleData(String respData);

    @Override
    public void onError(String errorStr, String tag, int errorCode) {
        // 过滤错误信息使其更加友好
        String message = ErrorMessageMapper.toFriendlyMessage(errorStr);
        // When errors are shown, the loader is dismissed, but the message itself appears only if
        // showProgress is true. With errors hidden, nothing is shown and only the loader is closed.
        if (!showErrors)
            hideLoading();
        if (showErrors)
            if (useNewDialogs) {
                // 关闭loading窗口
                DialogUtilsCompat.dismissTracked(context);
                if (showProgress) {
                    // 显示错误提示信息
                    DialogUtilsCompat.showMessage(context, message);
                }
            } else {
                DialogUtils.dismissTracked(context);
                if (showProgress) {
                    DialogUtils.showMessage(context, message);
                }
            }
    }

    @Override
    public void onRequest() {
        // loading is set only when a loader is actually shown, so hideLoading skips the dismiss
        // for handlers built with showProgress false.
        if (showProgress) {
            loading = true;
            if (useNewDialogs)
                DialogUtilsCompat.showLoadingMessage(context, loadingMessage);
            else
                DialogUtils.showLoadingMessage(context, loadingMessage);
        }
    }

}
