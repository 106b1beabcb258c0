/*
 * Drives the patrol clock-in screen: each public method sends a BirthBo request, parses the JSON
 * reply with Gson into a wrapper and pushes the result to the InspectionView. The latest record id
 * lives in lastBirId. applyRecord fills it from either loadRecords or a successful punchCard, and
 * punchCard and submitContent send it back, so records should be loaded before punching or saving
 * content.
 */
package cn.welravia.wisdom.lorritor.module.inspection.activity;

import android.content.Context;

import app.mvp.BasePresenter;

import net.RequestError;

import birth.api.BirthBo;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.common.data.Record;
import cn.welravia.wisdom.lorritor.common.data.wrapper.InspectionContentWrapper;
import cn.welravia.wisdom.lorritor.common.data.wrapper.InspectionRecordWrapper;
import cn.welravia.wisdom.lorritor.common.data.wrapper.InspectionWrapper;

import com.google.gson.Gson;

import http2.ResponseCallback;

public class InspectionPresenter extends BasePresenter<InspectionView> {

    /**
     * Id of the current record; until applyRecord runs, the initial value is what punchCard and
     * submitContent send.
     */
    public String lastBirId = "";

    public void punchCard(Context ctx,String option) {
        BirthBo birthBo = new BirthBo(ctx);
        birthBo.checkOption(option, lastBirId, new ResponseCallback(ctx) {
            @Override
            protected void onSuccess2(String response) {
                try {
                    InspectionWrapper wrapper = new Gson().fromJson(response,InspectionWrapper.class);
                    // Only a resultCode of "0" counts as success; the view then gets the fixed
                    // success text, and the returned record refreshes the times and lastBirId.
                    if ("0".equals(wrapper.data.resultCode)) {
                        getView().showPunchResult(true,"打卡成功");
                        applyRecord(wrapper.data.record);
                    } else {
                        getView().showPunchResult(false,"打卡失败");
                    }
                } catch (Exception e) {
                    getView().showPunchResult(false,"数据解析失败");
                }
            }

            @Override
            public void onError(RequestError error) {
                getView().showPunchResult(false,"打卡失败");
            }
        });
    }

    public void loadRecords(Context ctx){
        BirthBo birthBo = new BirthBo(ctx);
        birthBo.queryCurrentRecord(new ResponseCallback(ctx) {
            @Override
            protected void onSuccess2(String s) {
                try {
                    InspectionRecordWrapper wrapper = new Gson().fromJson(s,InspectionRecordWrapper.class);
                    applyRecord(wrapper.data.record);
                    // Event-bus registration follows only a record that parsed and applied; a
                    // failure unregisters instead.
                    getView().registerEventBus();
                } catch (Exception e) {
                    getView().showPunchResult(false,"数据解析失败");
                    getView().unregisterEventBus();
                }
            }
        });
    }

    private void applyRecord(Record record) {
        lastBirId = record.birId;
        // The end-button flag comes from startTime, not endTime, and is passed to the view
        // together with endTime.
        boolean showEndBtn = StringUtil.isBlankOrNullString(record.startTime);
        getView().showStartTime(record.startTime);
        getView().showEndTime(showEndBtn,record.endTime);
    }

    public void submitContent(Context ctx,String content) {
        BirthBo birthBo = new BirthBo(ctx);
        birthBo.saveContent(content, lastBirId, new ResponseCallback(ctx) {
            @Override
            protected void onSuccess2(String s) {
                try {
                    InspectionContentWrapper wrapper = new Gson().fromJson(s,InspectionContentWrapper.class);
                    // Unlike punchCard, both branches show the server's desc text; onContentSaved
                    // is called only on resultCode "0".
                    if ("0".equals(wrapper.data.resultCode)) {
                        getView().showPunchResult(true,wrapper.desc);
                        getView().onContentSaved();
                    } else {
                        getView().showPunchResult(false,wrapper.desc);
                    }
                } catch (Exception e) {
                    getView().showPunchResult(false,"数据解析失败");
                }
            }
        });
    }
}
