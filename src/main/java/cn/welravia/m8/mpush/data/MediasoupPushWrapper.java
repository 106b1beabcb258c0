package cn.welravia.m8.mpush.data;

import java.io.Serializable;

/**
 * 推送数据包
 */
public class MediasoupPushWrapper implements Serializable {

    private static final long serialVersionUID = 1L;

    public MediasoupPush content;
    public int msgId;

    public MediasoupPush getContent() {
        return content;
    }

    public void setContent(MediasoupPush content) {
        this.content = content;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }
}
