package cn.welravia.wisdom.lorritor.tools.hellocharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import cn.welravia.wisdom.lorritor.tools.hellocharts.gesture.ZoomType;
import cn.welravia.wisdom.lorritor.tools.hellocharts.listener.ColumnChartOnValueSelectListener;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.Axis;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.AxisValue;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.Column;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.ColumnChartData;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.SubcolumnValue;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.Viewport;

/**
 * 柱状图：第 i 根柱子画在横坐标 i 处，纵坐标从 0 到数据最大值。
 * 可见范围(当前 Viewport)可小于全部范围(最大 Viewport)，点击柱子回调监听。
 */
public class ColumnChartView extends View {

	/** 柱宽占一个横向单位的比例 */
	private static final float COLUMN_FILL_RATIO = 0.75f;

	/** 纵轴分段数 */
	private static final int Y_STEPS = 5;

	private ColumnChartData data = new ColumnChartData();

	private final Viewport maximumViewport = new Viewport();

	private Viewport currentViewport = new Viewport();

	private boolean zoomEnabled = true;

	private ZoomType zoomType = ZoomType.HORIZONTAL_AND_VERTICAL;

	private ColumnChartOnValueSelectListener onValueTouchListener;

	private int selectedColumn = -1;

	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint linePaint = new Paint();

	private final RectF contentRect = new RectF();

	public ColumnChartView(Context context) {
		this(context, null);
	}

	public ColumnChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(1);
		setColumnChartData(null);
	}

	public ColumnChartData getColumnChartData() {
		return data;
	}

	/**
	 * 设置数据后可见范围复位为全部范围
	 */
	public void setColumnChartData(ColumnChartData data) {
		this.data = data == null ? new ColumnChartData() : data;
		selectedColumn = -1;
		int count = this.data.getColumns().size();
		float top = this.data.getMaxValue();
		if (top <= 0) {
			top = 1;
		}
		maximumViewport.set(-0.5f, top, count - 0.5f, 0);
		currentViewport = new Viewport(maximumViewport);
		invalidate();
	}

	public Viewport getMaximumViewport() {
		return maximumViewport;
	}

	public Viewport getCurrentViewport() {
		return currentViewport;
	}

	/**
	 * 可见范围，超出全部范围的部分截去
	 */
	public void setCurrentViewport(Viewport viewport) {
		Viewport v = new Viewport(viewport);
		v.left = Math.max(v.left, maximumViewport.left);
		v.right = Math.min(v.right, maximumViewport.right);
		v.bottom = Math.max(v.bottom, maximumViewport.bottom);
		v.top = Math.min(v.top, maximumViewport.top);
		if (v.right <= v.left || v.top <= v.bottom) {
			v = new Viewport(maximumViewport);
		}
		currentViewport = v;
		invalidate();
	}

	public boolean isZoomEnabled() {
		return zoomEnabled;
	}

	public void setZoomEnabled(boolean zoomEnabled) {
		this.zoomEnabled = zoomEnabled;
	}

	public ZoomType getZoomType() {
		return zoomType;
	}

	public void setZoomType(ZoomType zoomType) {
		this.zoomType = zoomType;
	}

	public void setOnValueTouchListener(ColumnChartOnValueSelectListener listener) {
		this.onValueTouchListener = listener;
	}

	private float sp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
	}

	private void computeContentRect() {
		Axis axisY = data.getAxisYLeft();
		Axis axisX = data.getAxisXBottom();
		float left = getPaddingLeft();
		float bottom = getHeight() - getPaddingBottom();
		if (axisY != null) {
			textPaint.setTextSize(sp(axisY.getTextSize()));
			left += textPaint.measureText("0") * (axisY.getMaxLabelChars() + 1);
		}
		if (axisX != null) {
			textPaint.setTextSize(sp(axisX.getTextSize()));
			bottom -= textPaint.getFontSpacing() * 1.5f;
		}
		textPaint.setTextSize(sp(Axis.DEFAULT_TEXT_SIZE_SP));
		// 柱顶数值留一行
		float top = getPaddingTop() + textPaint.getFontSpacing();
		contentRect.set(left, top, getWidth() - getPaddingRight(), bottom);
	}

	private float toPixelX(float x) {
		return contentRect.left + (x - currentViewport.left) * contentRect.width() / currentViewport.width();
	}

	private float toPixelY(float y) {
		return contentRect.bottom - (y - currentViewport.bottom) * contentRect.height() / currentViewport.height();
	}

	private float columnWidth() {
		return contentRect.width() / currentViewport.width() * COLUMN_FILL_RATIO;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getWidth() == 0 || getHeight() == 0) {
			return;
		}
		computeContentRect();
		if (contentRect.width() <= 0 || contentRect.height() <= 0) {
			return;
		}
		drawAxisY(canvas);
		drawAxisX(canvas);
		canvas.save();
		canvas.clipRect(contentRect.left, 0, contentRect.right, contentRect.bottom);
		List<Column> columns = data.getColumns();
		for (int i = 0; i < columns.size(); i++) {
			if (i + 0.5f < currentViewport.left || i - 0.5f > currentViewport.right) {
				continue;
			}
			drawColumn(canvas, i, columns.get(i));
		}
		canvas.restore();
	}

	private void drawAxisY(Canvas canvas) {
		Axis axis = data.getAxisYLeft();
		if (axis == null) {
			return;
		}
		textPaint.setColor(axis.getTextColor());
		textPaint.setTextSize(sp(axis.getTextSize()));
		textPaint.setTextAlign(Paint.Align.RIGHT);
		float step = currentViewport.height() / Y_STEPS;
		for (int i = 0; i <= Y_STEPS; i++) {
			float value = currentViewport.bottom + step * i;
			float y = toPixelY(value);
			if (axis.hasLines()) {
				canvas.drawLine(contentRect.left, y, contentRect.right, y, linePaint);
			}
			canvas.drawText(formatValue(value), contentRect.left - textPaint.measureText("0") / 2, y + textPaint.getTextSize() / 3, textPaint);
		}
	}

	private void drawAxisX(Canvas canvas) {
		Axis axis = data.getAxisXBottom();
		canvas.drawLine(contentRect.left, contentRect.bottom, contentRect.right, contentRect.bottom, linePaint);
		if (axis == null) {
			return;
		}
		textPaint.setColor(axis.getTextColor());
		textPaint.setTextSize(sp(axis.getTextSize()));
		textPaint.setTextAlign(Paint.Align.CENTER);
		float textY = contentRect.bottom + textPaint.getFontSpacing();
		for (AxisValue value : axis.getValues()) {
			if (value.getValue() < currentViewport.left || value.getValue() > currentViewport.right) {
				continue;
			}
			float x = toPixelX(value.getValue());
			if (axis.hasLines()) {
				canvas.drawLine(x, contentRect.top, x, contentRect.bottom, linePaint);
			}
			if (value.getLabel() != null && value.getLabel().length() > 0) {
				canvas.drawText(value.getLabel(), x, textY, textPaint);
			}
		}
	}

	private void drawColumn(Canvas canvas, int index, Column column) {
		List<SubcolumnValue> values = column.getValues();
		if (values.isEmpty()) {
			return;
		}
		float width = columnWidth();
		float centerX = toPixelX(index);
		float baseY = toPixelY(0);
		float labelTop = baseY;
		if (data.isStacked()) {
			float sum = 0;
			for (SubcolumnValue value : values) {
				float top = toPixelY(sum + value.getValue());
				float bottom = toPixelY(sum);
				barPaint.setColor(value.getColor());
				canvas.drawRect(centerX - width / 2, Math.min(top, bottom), centerX + width / 2, Math.max(top, bottom), barPaint);
				sum += value.getValue();
				labelTop = Math.min(labelTop, top);
			}
			if (showLabel(column, index)) {
				drawValueLabel(canvas, formatValue(sum), centerX, labelTop);
			}
		} else {
			float subWidth = width / values.size();
			float left = centerX - width / 2;
			for (int j = 0; j < values.size(); j++) {
				SubcolumnValue value = values.get(j);
				float top = toPixelY(value.getValue());
				barPaint.setColor(value.getColor());
				canvas.drawRect(left + subWidth * j, Math.min(top, baseY), left + subWidth * (j + 1), Math.max(top, baseY), barPaint);
				if (showLabel(column, index)) {
					drawValueLabel(canvas, formatValue(value.getValue()), left + subWidth * (j + 0.5f), Math.min(top, baseY));
				}
			}
		}
	}

	private boolean showLabel(Column column, int index) {
		return column.hasLabels() || (column.hasLabelsOnlyForSelected() && index == selectedColumn);
	}

	private void drawValueLabel(Canvas canvas, String text, float x, float top) {
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(sp(Axis.DEFAULT_TEXT_SIZE_SP));
		textPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text, x, top - textPaint.descent(), textPaint);
	}

	/**
	 * 整数不带小数，其余保留一位
	 */
	static String formatValue(float value) {
		if (value == (long) value) {
			return String.valueOf((long) value);
		}
		return String.format(java.util.Locale.US, "%.1f", value);
	}

	/**
	 * 屏幕坐标处的柱子序号，不在任何柱子上时为 -1
	 */
	public int columnIndexAt(float x, float y) {
		computeContentRect();
		if (contentRect.width() <= 0 || x < contentRect.left || x > contentRect.right
				|| y < contentRect.top || y > contentRect.bottom) {
			return -1;
		}
		float unit = currentViewport.left + (x - contentRect.left) * currentViewport.width() / contentRect.width();
		int index = Math.round(unit);
		if (index < 0 || index >= data.getColumns().size()) {
			return -1;
		}
		if (Math.abs(unit - index) > COLUMN_FILL_RATIO / 2) {
			return -1;
		}
		return index;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		}
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return super.onTouchEvent(event);
		}
		int index = columnIndexAt(event.getX(), event.getY());
		selectedColumn = index;
		invalidate();
		if (onValueTouchListener == null) {
			return true;
		}
		if (index < 0 || data.getColumns().get(index).getValues().isEmpty()) {
			onValueTouchListener.onValueDeselected();
			return true;
		}
		List<SubcolumnValue> values = data.getColumns().get(index).getValues();
		int sub = 0;
		if (!data.isStacked()) {
			float left = toPixelX(index) - columnWidth() / 2;
			sub = (int) ((event.getX() - left) / (columnWidth() / values.size()));
			sub = Math.max(0, Math.min(values.size() - 1, sub));
		} else {
			float sum = 0;
			float valueY = currentViewport.bottom + (contentRect.bottom - event.getY()) * currentViewport.height() / contentRect.height();
			for (int j = 0; j < values.size(); j++) {
				sum += values.get(j).getValue();
				sub = j;
				if (valueY <= sum) {
					break;
				}
			}
		}
		List<String> labels = data.getLabel();
		if (index < labels.size() && labels.get(index) != null) {
			onValueTouchListener.onValueSelectedWithLabel(index, sub, values.get(sub), labels.get(index));
		} else {
			onValueTouchListener.onValueSelected(index, sub, values.get(sub));
		}
		return true;
	}
}
