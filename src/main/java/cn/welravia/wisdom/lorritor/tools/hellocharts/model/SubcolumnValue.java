package cn.welravia.wisdom.lorritor.tools.hellocharts.model;

/**
 * 柱子中的一段：数值与颜色。
 */
public class SubcolumnValue {

	private float value;

	private int color;

	public SubcolumnValue(float value, int color) {
		this.value = value;
		this.color = color;
	}

	public float getValue() {
		return value;
	}

	public SubcolumnValue setValue(float value) {
		this.value = value;
		return this;
	}

	public int getColor() {
		return color;
	}

	public SubcolumnValue setColor(int color) {
		this.color = color;
		return this;
	}
}
