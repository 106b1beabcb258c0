/*
 * Keeps a Context for callers and a list of every async task made by getAsyncHttpTask or passed to
 * addAsyncHttpTask, so cancelTask can cancel them all with interruption allowed. Tasks are built
 * and registered here but never started; the caller executes them.
 */
package cn.welravia.wisdom.base.entity;

import android.content.Context;
import android.os.AsyncTask;

import app.http.HttpRequest;

import callback2.ResultCallback;
import callback2.UploadTask;

import java.util.ArrayList;

public class BaseBo{

    /**
     * Holds only the most recent task; the list keeps all of them.
     */
    private UploadTask task;
    private ArrayList<AsyncTask> handlTaskList=new ArrayList<AsyncTask>();
    public Context mContext;
    public BaseBo(Context mContext) {
        super();
        this.mContext = mContext;
    }
    public UploadTask getAsyncHttpTask(HttpRequest req,ResultCallback resultBack){

        task=new UploadTask(req,resultBack);
        addAsyncHttpTask(task);
        return task;
    }
    //添加异步任务
    public void addAsyncHttpTask(AsyncTask task){
        handlTaskList.add(task);
    }
    //取消任务
    public void cancelTask(){
        for(AsyncTask task:handlTaskList){
            if(task!=null)
                task.cancel(true);
        }
    }

}
