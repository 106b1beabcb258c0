/*
 * Runs work on a background thread and hands results, through a Handler, to the thread that
 * constructed the object, where ICallBack.call receives them. The constructor registers the object
 * with its ICallBack as cancelable; subclasses implement run, start it with startThread, and
 * report through callBack, which sends nothing once cancleAction is called, or callBackEnforce,
 * which ignores cancellation.
 */
package cn.welravia.common.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 当Callback为线程时，直接实现本类比较方便
 * 
 */
public abstract class BaseRunableAction implements ICancelable, Runnable {
    
    private ICallBack iCall;
    private volatile boolean isCancel;
    private Handler callBackHandler;
    
    public BaseRunableAction(ICallBack call) {
        isCancel = false;
        iCall = null;
        // Handler() binds to the constructing thread's Looper, so construction must happen on a
        // thread that has one.
        this.callBackHandler = new Handler(){

            public void handleMessage(Message msg) {
                // 模拟callback
                Object[] obj = (Object[]) msg.obj;
                Bundle bundle = msg.getData();
                String type = bundle.getString("type");
                iCall.call(type, obj);
            }
        };
        this.iCall = call;
        iCall.addCancelable(this);
    }
    
    protected void startThread() {
        new Thread(this).start();
    }
    
    protected void callBack(String type, Object... obj){
        // Checked only when sending; a message already queued is still delivered after a cancel.
        if (!isCancel) {
            Message msg = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            msg.setData(bundle);
            msg.obj = obj;
            callBackHandler.sendMessage(msg);
        }
    }
    
    protected void callBackEnforce(String type, Object... obj){
            Message msg = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            msg.setData(bundle);
            msg.obj = obj;
            callBackHandler.sendMessage(msg);
    }

    @Override
    public void cancleAction() {
        isCancel = true;
    }
    
    public boolean isCanceled() {
        return isCancel;
    }
}
