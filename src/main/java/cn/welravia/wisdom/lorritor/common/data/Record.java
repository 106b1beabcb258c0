/*
 * Plain holder of a record id plus start and end times, all strings.
 */
package cn.welravia.wisdom.lorritor.common.data;

public class Record {

    public String birId; //记录ID

    public String startTime; //开始时间

    public String endTime; //结束时间


}
