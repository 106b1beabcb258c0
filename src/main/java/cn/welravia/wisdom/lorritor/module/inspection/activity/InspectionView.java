/*
 * Callbacks the inspection presenter drives: punch and save results, start and end times, and
 * event-bus registration after loading records.
 */
package cn.welravia.wisdom.lorritor.module.inspection.activity;

import app.mvp.MvpView;

public interface InspectionView extends MvpView {
    void showStartTime(String startTime);

    void showPunchResult(boolean success,String desc);

    void showEndTime(boolean showEndBtn, String endTime);

    void registerEventBus();

    void unregisterEventBus();

    void onContentSaved();
}
