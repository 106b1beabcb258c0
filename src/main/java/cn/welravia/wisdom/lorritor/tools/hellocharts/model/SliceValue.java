package cn.welravia.wisdom.lorritor.tools.hellocharts.model;

/**
 * 饼图的一块：数值与颜色。
 */
public class SliceValue {

	private float value;

	private int color;

	public SliceValue(float value, int color) {
		this.value = value;
		this.color = color;
	}

	public float getValue() {
		return value;
	}

	public SliceValue setValue(float value) {
		this.value = value;
		return this;
	}

	public int getColor() {
		return color;
	}

	public SliceValue setColor(int color) {
		this.color = color;
		return this;
	}
}
