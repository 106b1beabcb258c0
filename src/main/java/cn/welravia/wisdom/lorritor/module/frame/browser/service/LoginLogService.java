/*
 * Runs a repeating upload of online time while the service is alive and reports the session length
 * when it ends. onCreate reads logId from AppContextUtil, records startTime and schedules
 * uploadTask on handler. uploadTask calls uploadOnlineTime, which calls
 * LocationReportBo.queryUserInfo, and then re-posts itself. onDestroy cancels that loop, turns the
 * time since onCreate into whole minutes and posts a toast with that figure to the main looper.
 */
package cn.welravia.wisdom.lorritor.module.frame.browser.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import net.RequestError;

import callback2.ResultCallback;

import app.dialog.TipsToast;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.wisdom.base.tools.Logger;

import home.LocationReportBo;

public class LoginLogService extends Service {
    /**
     * Created with the no-argument constructor, so it runs tasks on the looper of the thread that
     * builds the service.
     */
    private Handler handler=new Handler();
    private Runnable uploadTask;
    private String logId;
    private LocationReportBo uploader;
    int onlineMinutes=0;
    long startTime=0;
    @Override
    public void onCreate() {
        super.onCreate();
        Logger.error("LoginLogService onCreate");
            logId= AppContextUtil.getValue(this,"logId");
            uploader=new LocationReportBo(this);
            startTime=System.currentTimeMillis();
            uploadTask =new Runnable() {
                @Override
                public void run() {
                    System.out.println("开始上传在线时间");
                    uploadOnlineTime();
                    // Re-posting itself keeps the loop going: runs happen about 2 s, 182 s and 362
                    // s after onCreate, and so on, until onDestroy removes the callback.
                    handler.postDelayed(this,3*60*1000);
                }
            };
            handler.postDelayed(uploadTask,2000);


    }
    @Override
    public void onStart(Intent intent, int startId) {
        System.out.println("结束上传在线时间");
        super.onStart(intent, startId);
        Logger.error("LoginLogService onStart");


    }

    /**
     * 上传终端登录时长信息
     */
    private void uploadOnlineTime() {
        uploader.queryUserInfo(new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                System.out.println(startTime);
                System.out.println("更新时间"+ logId);
            }

            @Override
            public void onError(RequestError error) {

            }

        },logId);

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        //服务销毁时结束循环任务
        if(handler!=null&&uploadTask!=null){
            // Without this removal the runnable would keep re-posting itself after the service is
            // gone.
            handler.removeCallbacks(uploadTask);
        }
        long endTime=System.currentTimeMillis();
         // Integer division truncates: 179,000 ms gives 2 minutes, and anything under 60,000 ms
         // gives 0.
         onlineMinutes= (int)((endTime-startTime)/60000);
        System.out.println(endTime+"-------"+onlineMinutes);
        Handler handlerThree = new Handler(Looper.getMainLooper());
        Runnable runnable1 = new Runnable() {
            @Override
            public void run() {

                TipsToast.showShortToast(getApplicationContext(),"您使用客户端，在线时长："+onlineMinutes+"分钟");

            }
        };
        handlerThree.post(runnable1);
        System.out.println("更新在线时间 上传服务销毁");

    }
}
