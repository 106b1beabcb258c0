/*
 * Base callback that screens a JSON reply before a subclass sees it. onSuccess ignores the reply
 * when the Activity is finishing, parses it as a BaseResponse and branches on its status string. A
 * status of 1 shows a failure dialog with the reply's description, 2 shows a login timeout dialog,
 * and any other value passes the raw text to handleOtherStatus. Any exception during parsing or
 * inside handleOtherStatus shows a parse error dialog instead, and onError shows the message
 * HttpErrorHelper builds for the HttpException.
 */
package app.request3;

import net.rallalin.ResultCallback;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import app.ui.DialogUtils2;

import cn.welravia.common_base.net.HttpErrorHelper;
import cn.welravia.common_base.net.exception.HttpException;
import cn.welravia.common_base.net.response.BaseResponse;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public abstract class BaseResponseHandler implements ResultCallback, task.ContactMultiPresenter {

    private Context context;
    private boolean isFinished = false;

    public BaseResponseHandler(Context c) {
        this.context = c;
    }

    @Override
    public void onSuccess(String result) {
        try {
            // A non-Activity or null context makes this line throw. The catch then treats the
            // context as not finishing, and the null check below stops a null context.
            isFinished = ((Activity) context).isFinishing();
        } catch (Exception e) {
            isFinished = false;
        }

        if (context == null || isFinished)
            return;

        try {
            // 此处处理登录过期信息;
            Type type = new TypeToken<BaseResponse>() {
            }.getType();
            BaseResponse baseResponse = new Gson().fromJson(result, type);

            // The status is compared as text, so "1" matches here, but a null status throws and
            // ends in the parse error dialog.
            if (baseResponse.getStatus().equals(String.valueOf(1))) {
                // 客户端请求失败
                DialogUtils2.showMessageDialog(context, "数据交互失败,原因:" + baseResponse.getDesc());
            } else if (baseResponse.getStatus().equals(String.valueOf(2))) {
                // 登录过期
                DialogUtils2.showTitledDialog(context, "提示", "登录超时,请退出重新登录",
                        new DialogUtils2.IndexClickListener() {
                            @Override
                            public void onSelect(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // For the packages listed first, the button only closes the
                                // dialog. Two other packages open their own login routes, and
                                // every remaining package opens /first/FirstActivity.
                                if ("cn.welravia.community.grid.gs".equals(context.getPackageName())
                                        || "cn.welravia.community.grid.lx".equals(context.getPackageName())
                                        || "cn.welravia.community.grid.nc".equals(context.getPackageName())
                                        || "cn.welravia.community.grid.jyg".equals(context.getPackageName())
                                        || "cn.welravia.community.grid.zy".equals(context.getPackageName())
                                        || "cn.welravia.community.grid.syshzl".equals(context.getPackageName())
                                        || "cn.welravia.community.grid.gs.by".equals(context.getPackageName())) {
                                    // 这些包不跳转
                                } else if ("cn.welravia.wisdom.lorritor.sm.yj".equals(context.getPackageName())) {
                                    ARouter.getInstance().build("/SanMingYJLoadActivity/cn.welravia.wisdom.lorritor.module.login.activity.SanMingYJLoadActivity").navigation();
                                } else if ("cn.welravia.community.grid.nc.pad".equals(context.getPackageName())) {
                                    ARouter.getInstance().build("/nc_pad_ui/LoginActivity").navigation();
                                } else {
                                    ARouter.getInstance().build("/first/FirstActivity").navigation();
                                }
                            }
                        });
            } else {
                // Receives the unparsed reply; exceptions thrown by the subclass here are also
                // caught below.
                handleOtherStatus(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtils2.showMessageDialog(context, "数据解析异常！");
        }
    }

    protected abstract void handleOtherStatus(String result);

    @Override
    public void onError(HttpException e) {
        // The code is printed to standard output only; the user sees just the mapped message.
        System.out.println("code:" + e.getCode());
        String errorMessage = HttpErrorHelper.getErrorMessage(e, context);
        DialogUtils2.showMessageDialog(context, errorMessage);
    }

}
