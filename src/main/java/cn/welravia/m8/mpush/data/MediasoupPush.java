package cn.welravia.m8.mpush.data;

import java.io.Serializable;

/**
 * 音视频通话推送的内容；action：1 邀请，4 取消邀请，5 完成
 */
public class MediasoupPush implements Serializable {

    private static final long serialVersionUID = 1L;

    public String action;
    public String roomId;
    public String fromId;
    public String fromName;
    public String ticker;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getTicker() {
        return ticker;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }
}
