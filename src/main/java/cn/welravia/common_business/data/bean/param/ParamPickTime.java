package cn.welravia.common_business.data.bean.param;

import java.io.Serializable;

/**
 * 网页调用时间选择的参数，时间为毫秒
 */
public class ParamPickTime implements Serializable {

    private static final long serialVersionUID = 1L;

    public String timeFormat;
    public long initTime;
    public long startTime;
    public long endTime;
    public boolean isDialog;
    public int textSize;

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public long getInitTime() {
        return initTime;
    }

    public void setInitTime(long initTime) {
        this.initTime = initTime;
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

    public boolean isIsDialog() {
        return isDialog;
    }

    public void setIsDialog(boolean isDialog) {
        this.isDialog = isDialog;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}
