package cn.welravia.xm.stat.service;

import java.io.Serializable;

/**
 * 一次界面停留：界面类名与起止时间（毫秒）
 */
public class FFcsStatPo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String activityName;
    private long startTime;
    private long endTime;

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
