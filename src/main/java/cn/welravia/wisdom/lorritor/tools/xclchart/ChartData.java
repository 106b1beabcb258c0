package cn.welravia.wisdom.lorritor.tools.xclchart;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计图数据：标题、副标题(caption)、横轴标题(作为数据系列名)、纵轴标题，以及各项(名称、数值、RGB 颜色)。
 */
public class ChartData {

	private String title;

	private String caption;

	private String xTitle;

	private String yTitle;

	private List<ChartItem> items = new ArrayList<ChartItem>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getSubtitle() {
		return caption;
	}

	public String getXTitle() {
		return xTitle;
	}

	public void setXTitle(String xTitle) {
		this.xTitle = xTitle;
	}

	/**
	 * 数据系列名即横轴标题
	 */
	public String getSeriesName() {
		return xTitle;
	}

	public String getYTitle() {
		return yTitle;
	}

	public void setYTitle(String yTitle) {
		this.yTitle = yTitle;
	}

	public List<ChartItem> getItems() {
		return items;
	}

	public void setItems(List<ChartItem> items) {
		this.items = items == null ? new ArrayList<ChartItem>() : items;
	}

	/**
	 * 一项数据：名称、数值，颜色为 rgb1(红)、rgb2(绿)、rgb3(蓝)
	 */
	public class ChartItem {

		private String name;

		private String value;

		private String rgb1;

		private String rgb2;

		private String rgb3;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getLabel() {
			return name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getRgb1() {
			return rgb1;
		}

		public void setRgb1(String rgb1) {
			this.rgb1 = rgb1;
		}

		public String getRgb2() {
			return rgb2;
		}

		public void setRgb2(String rgb2) {
			this.rgb2 = rgb2;
		}

		public String getRgb3() {
			return rgb3;
		}

		public void setRgb3(String rgb3) {
			this.rgb3 = rgb3;
		}

		public String getRed() {
			return rgb1;
		}

		public String getGreen() {
			return rgb2;
		}

		public String getBlue() {
			return rgb3;
		}
	}
}
