package com.welravia.surfingscene.entity;

/**
 * 云台控制请求：全景眼编号、控制命令与速度，以 XML 作为 SIP INFO 报文体。
 */
public class RequestControlEntity {

    private String puId;
    private String command;
    private int speed;

    public String getPuId() {
        return puId;
    }

    public void setPuId(String puId) {
        this.puId = puId;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public String toXmlString() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<Message><Request><PuId>" + (puId == null ? "" : puId) + "</PuId>"
                + "<Command>" + (command == null ? "" : command) + "</Command>"
                + "<Speed>" + speed + "</Speed></Request></Message>";
    }
}
