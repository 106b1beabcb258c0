package cn.welravia.wisdom.lorritor.module.firecheck.om;

import java.util.Arrays;

/**
 * One special device of a fire-check site (品名, 规格, 数量, 操作证). A device typed on this phone
 * has no cbiId; one that came from the server carries the cbiId of its site.
 * {@link #id} is the local number SubDeviceActivity gives it (the size of the device list then);
 * SubDeviceAdapter finds a deleted device in the shared lists by that number.
 */
public class Device {
    public int id;
    private String cbiId;
    private String deviceName;
    private String deviceStandard;
    private String specialDeviceNum;
    private String specialCardCondition;
    private String specialOperateNum;

    public String getCbiId() {
        return cbiId;
    }

    public void setCbiId(String cbiId) {
        this.cbiId = cbiId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceStandard() {
        return deviceStandard;
    }

    public void setDeviceStandard(String deviceStandard) {
        this.deviceStandard = deviceStandard;
    }

    public String getSpecialDeviceNum() {
        return specialDeviceNum;
    }

    public void setSpecialDeviceNum(String specialDeviceNum) {
        this.specialDeviceNum = specialDeviceNum;
    }

    public String getSpecialCardCondition() {
        return specialCardCondition;
    }

    public void setSpecialCardCondition(String specialCardCondition) {
        this.specialCardCondition = specialCardCondition;
    }

    public String getSpecialOperateNum() {
        return specialOperateNum;
    }

    public void setSpecialOperateNum(String specialOperateNum) {
        this.specialOperateNum = specialOperateNum;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Same number and same values: a device parsed back from a list row equals the one held in
     * DataMgr's lists, so List.remove finds it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Device)) {
            return false;
        }
        Device other = (Device) o;
        return id == other.id && Arrays.equals(values(), other.values());
    }

    @Override
    public int hashCode() {
        return 31 * id + Arrays.hashCode(values());
    }

    private Object[] values() {
        return new Object[] {cbiId, deviceName, deviceStandard, specialDeviceNum, specialCardCondition, specialOperateNum};
    }
}
