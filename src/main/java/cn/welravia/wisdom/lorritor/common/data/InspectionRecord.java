/*
 * Holds one Record; it is the payload of InspectionRecordWrapper.
 */
package cn.welravia.wisdom.lorritor.common.data;

public class InspectionRecord {

    public Record record; //记录


}
