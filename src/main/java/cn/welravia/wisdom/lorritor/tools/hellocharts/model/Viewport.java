package cn.welravia.wisdom.lorritor.tools.hellocharts.model;

/**
 * 图表中可见的数据范围：横向 left~right，纵向 bottom~top。
 */
public class Viewport {

	public float left;

	public float top;

	public float right;

	public float bottom;

	public Viewport() {
	}

	public Viewport(float left, float top, float right, float bottom) {
		set(left, top, right, bottom);
	}

	public Viewport(Viewport v) {
		if (v != null) {
			set(v.left, v.top, v.right, v.bottom);
		}
	}

	public void set(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public float width() {
		return right - left;
	}

	public float height() {
		return top - bottom;
	}

	/**
	 * 左右各收进 dx，上下各收进 dy（为负时向外扩）
	 */
	public void inset(float dx, float dy) {
		left += dx;
		right -= dx;
		bottom += dy;
		top -= dy;
	}

	@Override
	public String toString() {
		return "Viewport [left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom + "]";
	}
}
