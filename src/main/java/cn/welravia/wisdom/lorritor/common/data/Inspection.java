package cn.welravia.wisdom.lorritor.common.data;

/**
 * 网络巡检信息
 * 
 */
public class Inspection {

	/**
	 * 结果编码
	 */
	public String resultCode;

	/**
	 * 记录
	 */
	public Record record;


}
