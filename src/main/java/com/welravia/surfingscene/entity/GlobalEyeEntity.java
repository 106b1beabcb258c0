package com.welravia.surfingscene.entity;

import java.io.Serializable;

/**
 * 全景眼（摄像点）：编号、活动编号、名称、RTSP 地址与网络、连接类型
 */
public class GlobalEyeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int geyeId;
    private long actionId;
    private String geyeName;
    private String rtspAddr;
    private int netType;
    private int linkType;

    public int getGeyeId() {
        return geyeId;
    }

    public void setGeyeId(int geyeId) {
        this.geyeId = geyeId;
    }

    public long getActionId() {
        return actionId;
    }

    public void setActionId(long actionId) {
        this.actionId = actionId;
    }

    public String getGeyeName() {
        return geyeName;
    }

    public void setGeyeName(String geyeName) {
        this.geyeName = geyeName;
    }

    public String getRtspAddr() {
        return rtspAddr;
    }

    public void setRtspAddr(String rtspAddr) {
        this.rtspAddr = rtspAddr;
    }

    public int getNetType() {
        return netType;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }
}
