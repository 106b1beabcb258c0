package cn.welravia.wisdom.base.tools;

/**
 * Callback that hands back the index of the selected item; what the index counts from is left to
 * the caller.
 */
public interface OnSelectListener {
	/**
	 * 说明：把选中的下标返回
	 * @param index
	 *  
	 */
	public void onSelected(int index);

}
