/*
 * Holds only a result code string as a public field.
 */
package cn.welravia.wisdom.lorritor.common.data;

public class InspectionContent {

    public String resultCode; //结果编码


}
