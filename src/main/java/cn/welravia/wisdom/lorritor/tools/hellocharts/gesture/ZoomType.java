package cn.welravia.wisdom.lorritor.tools.hellocharts.gesture;

/**
 * 图表缩放方向
 */
public enum ZoomType {
	HORIZONTAL, VERTICAL, HORIZONTAL_AND_VERTICAL
}
