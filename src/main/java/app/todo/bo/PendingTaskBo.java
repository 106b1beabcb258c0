/*
 * Loads the pending-task summary from the server and shows it in the activity's list, one row per
 * task category. Both load methods send the same request, with flag 4 plus the common parameters,
 * and show a loading dialog. In the success callback they dismiss the dialog, parse the JSON reply
 * into DbsxResp, turn entries into EventDescEntity rows, install a fresh EventDescAdapter, and
 * show the tip view only when no rows came back. They differ only in which reply lists become
 * rows.
 */
package app.todo.bo;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.config.ApiUrls;
import app.dialog.DialogHelper;
import app.event.adapter.EventDescAdapter;
import app.http.HttpRequest;

import callback2.UploadTask;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.po.DbsxResp;
import cn.welravia.wisdom.lorritor.po.EventDescEntity;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import http2.ResponseCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity must already contain views with ids listView and tip, because both loads look them
 * up there.
 */
public class PendingTaskBo extends BaseBo {
    
    private Activity activity;
    /**
     * Replaced by a new adapter on every successful load.
     */
    private BaseAdapter adapter;

    public PendingTaskBo(Activity activity) {
        super(activity);
        this.activity = activity;
    }
    
    // 加载
    public void loadAll() {
        // Views are looked up before the request and held in final locals so the callback can
        // reach them once the reply arrives.
        final ListView listView = (ListView) activity
                .findViewById(R.id.listView);

        final TextView tip = (TextView) activity.findViewById(R.id.tip);
        String queryUrl = ApiUrls.DBSX_URL;

        HttpRequest request = new HttpRequest(queryUrl);
        // loadOaDocs sends the same flag, so both methods receive the same reply shape.
        request.setParam("flag", "4");

        RequestHelper.addCommonParams(request, activity);
       
        UploadTask task = new UploadTask(request, new ResponseCallback(activity) {
            
            @Override
            public void onSuccess2(String data) {
                // The dialog is closed first, so it goes away even if parsing or binding below
                // throws.
                DialogHelper.dismissLoading(activity);
                Type type = new TypeToken<DbsxResp>() {
                }.getType();
                Gson gson = new Gson();
                DbsxResp resp = gson.fromJson(data, type);

                List<EventDescEntity> events = new ArrayList<EventDescEntity>();
                EventDescEntity event;

                // A null list adds no rows instead of failing.
                if (resp.getOaDocUndoList() != null) {
                    for (DbsxResp.OaDoc oaDoc : resp.getOaDocUndoList()) {
                        event = new EventDescEntity();
                        event.setEventType(oaDoc.getID());
                        event.setEventName(oaDoc.getNAME());
                        event.setCount(oaDoc.getUNDO_COUNT());
                        // Category "0" marks rows from OaDocUndoList and "1" rows from UndoList;
                        // entries of both lists are read as OaDoc.
                        event.setCategory("0");
                        events.add(event);
                    }
                }
                if (resp.getUndoList() != null) {
                    for (DbsxResp.OaDoc oaDoc : resp.getUndoList()) {
                        event = new EventDescEntity();
                        event.setEventType(oaDoc.getID());
                        event.setEventName(oaDoc.getNAME());
                        event.setCount(oaDoc.getUNDO_COUNT());
                        event.setCategory("1");
                        events.add(event);
                    }
                }
                
                // Rows keep reply order with OaDocUndoList first: 2 entries there and 3 in
                // UndoList give 5 rows, the first two in category "0". A new adapter is built each
                // time, so calling loadAll again shows fresh counts.
                adapter = new EventDescAdapter(activity, events);
                listView.setAdapter(adapter);

                // The tip is only ever made visible here, when both lists were null or empty.
                // It is hidden again when the load returns rows.
                if (events.size() <= 0) {
                    tip.setVisibility(View.VISIBLE);
                } else {
                    tip.setVisibility(View.GONE);
                }
            }
        });
        // The task is started and the loading dialog is shown right after; only the success
        // callback dismisses it.
        task.execute();
        DialogHelper.showLoading(activity);
    }

    // 只加载 OaDocUndoList 中的待办
    public void loadOaDocs() {
        final ListView listView = (ListView) activity
                .findViewById(R.id.listView);

        final TextView tip = (TextView) activity.findViewById(R.id.tip);
        String queryUrl = ApiUrls.DBSX_URL;

        HttpRequest request = new HttpRequest(queryUrl);
        request.setParam("flag", "4");

        RequestHelper.addCommonParams(request, activity);
       
        UploadTask task = new UploadTask(request, new ResponseCallback(activity) {
            
            @Override
            public void onSuccess2(String data) {
                DialogHelper.dismissLoading(activity);
                Type type = new TypeToken<DbsxResp>() {
                }.getType();
                Gson gson = new Gson();
                DbsxResp resp = gson.fromJson(data, type);

                List<EventDescEntity> events = new ArrayList<EventDescEntity>();
                EventDescEntity event;

                // UndoList is parsed but not read here, so every row has category "0".
                if (resp.getOaDocUndoList() != null) {
                    for (DbsxResp.OaDoc oaDoc : resp.getOaDocUndoList()) {
                        event = new EventDescEntity();
                        event.setEventType(oaDoc.getID());
                        event.setEventName(oaDoc.getNAME());
                        event.setCount(oaDoc.getUNDO_COUNT());
                        event.setCategory("0");
                        events.add(event);
                    }
                }
                
                adapter = new EventDescAdapter(activity, events);
                listView.setAdapter(adapter);

                // The tip shows when OaDocUndoList is null or empty, even if UndoList had entries.
                if (events.size() <= 0) {
                    tip.setVisibility(View.VISIBLE);
                } else {
                    tip.setVisibility(View.GONE);
                }
            }
        });
        task.execute();
        DialogHelper.showLoading(activity);
    }
}
