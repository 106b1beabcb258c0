package cn.welravia.wisdom.lorritor.tools.hellocharts.model;

/**
 * 坐标轴上的一个刻度：位置(value)与显示文字(label)。
 */
public class AxisValue {

	private float value;

	private String label;

	public AxisValue(float value) {
		this.value = value;
	}

	public float getValue() {
		return value;
	}

	public AxisValue setValue(float value) {
		this.value = value;
		return this;
	}

	public String getLabel() {
		return label;
	}

	public AxisValue setLabel(String label) {
		this.label = label;
		return this;
	}
}
