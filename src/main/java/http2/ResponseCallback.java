/*
 * Checks every raw response before a subclass sees it: onSuccess parses it as BaseResponse, shows
 * the server's description when status is "1", shows a login-timeout alert when status is "2", and
 * passes the unchanged string to onSuccess2 for any other status. Nothing is shown when the
 * context is null or belongs to a finishing Activity. onError closes the loading dialog and shows
 * a message built from the RequestError.
 */
package http2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import app.http.NetworkErrorHelper;

import callback2.ResultCallback;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.lorritor.module.login.activity.WelcomeActivity;
import cn.welravia.wisdom.lorritor.po.BaseResponse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import net.RequestError;

/**
 * 网络回调类
 *
 */
public abstract class ResponseCallback implements ResultCallback {

    private Context context;
    private boolean finished = false;

    public ResponseCallback(Context ctx) {
        this.context = ctx;
    }

    @Override
    public void onSuccess(String response) {
        try {
            // A context that isn't an Activity makes the cast throw, and a null context makes
            // isFinishing throw. Both land in the catch with finished false, so for null only the
            // context check below stops the work.
            finished = ((Activity) context).isFinishing();
        } catch (Exception e) {
            finished = false;
        }
        if (context != null && !finished) {
        	
        	try {
                Type listType = new TypeToken<BaseResponse>() {
                }.getType();
                BaseResponse baseResp = new Gson().fromJson(response, listType);
                // Only the status field decides the branch. A missing status makes equals throw,
                // and the catch below reports that as a parse error.
                if (baseResp.getStatus().equals(String.valueOf(1))) {
                    DialogHelper.showMessage(context, "数据交互失败,原因:" + baseResp.getDesc());
                } else if (baseResp.getStatus().equals(String.valueOf(2))) {
                	DialogHelper.showAlert(context, "提示", "登录超时,请退出重新登录", new DialogHelper.DialogClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// 这两个包名的应用不跳转到登录页面
							if ("cn.welravia.community.grid.gs".equals(context.getPackageName())
			
									|| "cn.welravia.community.grid.nc".equals(context.getPackageName())) {
			
							} else {
								// Reached only after the alert is clicked and only when the app's
								// package is neither of the two names above.
								Intent intent = new Intent(context, WelcomeActivity.class);
								context.startActivity(intent);
							}
						}
					});
                    // Neither status "1" nor status "2" reaches onSuccess2, so subclasses only
                    // ever see other statuses.
                    return;
				} else {
                    // Exceptions thrown inside a subclass's onSuccess2 also fall into the catch
                    // below and show the parse-error message.
                    onSuccess2(response);
                }
        	
        	} catch (Exception e) {
        		e.printStackTrace();
                DialogHelper.showMessage(context, "数据解析异常！");
            }
            
        }
    }


    @Override
    public void onError(RequestError error) {
        // Closes the DialogHelper loading dialog before showing the mapped error message.
        DialogHelper.dismissLoading(context);
        System.out.println("code:" + error.getCode());
        String message = NetworkErrorHelper.getErrorMessage(error, context);
        DialogHelper.showMessage(context, message);
      
    }
    
    /**
     * 请求成功抽象方法
     *
     * @param arg0
     */
    protected abstract void onSuccess2(String response);


}
