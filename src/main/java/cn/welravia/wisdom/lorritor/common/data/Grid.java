package cn.welravia.wisdom.lorritor.common.data;

/**
 * 网络巡检信息的网格
 */
public class Grid {

	/**
	 * 网格id
	 */
	public String gridId;
	
	/**
	 * 网格名称
	 */
	public String gridName;
	
}
