/*
 * Lists key place entries and filters them by level, kind and event type from a sliding menu
 * supplied by BaseListActivity. loadData sends the base class's queryParams through
 * BlackListService with the base dataLoader, and onDataLoaded parses the reply into ZdcsResp. On a
 * refresh it stores the three dictionaries in DataMgr, where ImplaceAddActivity also reads them,
 * replaces the adapter's items and fills any filter spinners that are still empty; otherwise it
 * appends the received items. The add button opens ImplaceAddActivity with no extras, which puts
 * it in add mode.
 */
package cn.welravia.wisdom.lorritor.module.implace.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.dialog.DialogHelper;

import blacklist.service.BlackListService;
import blacklist.ui.BlackListAdapter;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.ZdcsResp;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 重点场所
 */
public class ImplaceListActivity extends BaseListActivity {

    private ExpandSpinner levelSpinner, kindSpinner, eventTypeSpinner;

    private BlackListAdapter listAdapter;

    /**
     * Also handed to the adapter, and its task is cancelled in releaseResources.
     */
    private BlackListService implaceService = new BlackListService(this);

    /**
     * Starting list given to the adapter; later loads change it only through the adapter's
     * replaceItems and addItems.
     */
    private List<ZdcsResp.Black> blackList = new ArrayList<ZdcsResp.Black>();

    @Override
    protected void setupViews() {
        titleBar.setTitletText("重点场所");
    }

    @Override
    protected void setupSearchMenu() {
        this.footerBar.setVisibility(View.GONE);
        this.addButton.setVisibility(View.VISIBLE);
        this.addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ImplaceAddActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setupList() {
        listAdapter = new BlackListAdapter(this, implaceService, blackList);
        listView.setAdapter(listAdapter);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.implace_slidingmenu;
    }

    @Override
    protected void onContentInflated(View menuView) {
        // The spinners live in the menu content inflated by the base class, so they are looked up
        // in menuView rather than in the activity.
        this.levelSpinner = (ExpandSpinner) menuView
                .findViewById(R.id.blackLevel);
        this.kindSpinner = (ExpandSpinner) menuView
                .findViewById(R.id.blackKind);
        this.eventTypeSpinner = (ExpandSpinner) menuView
                .findViewById(R.id.eventType);
    }

    @Override
    protected void loadData() {
        // Dismissed at the start of onDataLoaded.
        DialogHelper.showLoading(mContext);
        this.implaceService.listBlacks(this.queryParams, this.dataLoader);
    }

    /**
     * Each spinner is populated only while it has no items, so later refreshes leave the first set
     * of filter options and any selection in place; it must run after DataMgr has received the
     * dictionaries.
     */
    private void initSpinners() {

        if (levelSpinner.getSpinnerItemList().size() <= 0) {
            List<SpinnerItem> list = new ArrayList<SpinnerItem>();
            List<ZdcsResp.BlackLevel> blackLevels = DataMgr.getInstance()
                    .getBlackLevels();
            for (ZdcsResp.BlackLevel l : blackLevels) {
                SpinnerItem item = new SpinnerItem();
                item.setText(l.getName());
                item.setValue(l.getValue());

                list.add(item);
            }
            levelSpinner.populate(list, true);
        }

        if (kindSpinner.getSpinnerItemList().size() <= 0) {
            List<SpinnerItem> list = new ArrayList<SpinnerItem>();
            List<ZdcsResp.BlackType> blackTypes = DataMgr.getInstance().getBlackTypes();
            for (ZdcsResp.BlackType l : blackTypes) {
                SpinnerItem item = new SpinnerItem();
                item.setText(l.getName());
                item.setValue(l.getValue());

                list.add(item);
            }
            kindSpinner.populate(list, true);
        }

        if (eventTypeSpinner.getSpinnerItemList().size() <= 0) {
            List<SpinnerItem> list = new ArrayList<SpinnerItem>();
            List<ZdcsResp.EventType> eventTypes = DataMgr.getInstance().getEventTypes();
            for (ZdcsResp.EventType l : eventTypes) {
                SpinnerItem item = new SpinnerItem();
                item.setText(l.getName());
                item.setValue(l.getValue());

                list.add(item);
            }
            eventTypeSpinner.populate(list, true);
        }
    }

    @Override
    protected void initData() {
        this.loadData();
    }

    @Override
    protected void onDataLoaded(JSONObject jsonObject) {
        Gson gson = new Gson();

        try {
            // Dismissed before parsing so the dialog closes even when the JSON cannot be read.
            DialogHelper.dismissLoading(mContext);
            Type type = new TypeToken<ZdcsResp>() {
            }.getType();

            ZdcsResp resp = gson
                    .fromJson(jsonObject.toString(), type);

            // isRefresh comes from the base class; a refresh replaces the items and the
            // dictionaries, while any other load adds the received items to the end.
            if(isRefresh) {
                DataMgr.getInstance().setBlackLevels(resp.getData().getBlackLevelDD());
                DataMgr.getInstance().setBlackTypes(resp.getData().getBlackKindDD());
                DataMgr.getInstance().setEventTypes(resp.getData().getEventTypeDD());

                listAdapter.replaceItems(resp.getData().getItemList());
                // Called after the dictionaries are stored, since it reads them back from DataMgr.
                initSpinners();
            } else {
                listAdapter.addItems(resp.getData().getItemList());
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            Toast.makeText(mContext, "数据解析失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void releaseResources() {
        // Cancels the service's pending work when the base class releases resources.
        this.implaceService.cancelTask();
    }

}
