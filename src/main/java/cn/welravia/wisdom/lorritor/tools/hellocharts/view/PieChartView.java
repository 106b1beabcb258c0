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
import java.util.Locale;

import cn.welravia.wisdom.lorritor.tools.hellocharts.listener.PieChartOnValueSelectListener;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.PieChartData;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.SliceValue;

/**
 * 饼图：从 12 点方向顺时针按数值比例画各块，可带中心圆与两行中心文字，点击某块回调监听。
 */
public class PieChartView extends View {

	private static final float START_ANGLE = -90f;

	private PieChartData data = new PieChartData();

	private float circleFillRatio = 1.0f;

	private boolean viewportCalculationEnabled = true;

	private PieChartOnValueSelectListener onValueTouchListener;

	private int selectedSlice = -1;

	private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint spacingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final RectF circleRect = new RectF();

	public PieChartView(Context context) {
		this(context, null);
	}

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacingPaint.setColor(Color.WHITE);
		spacingPaint.setStyle(Paint.Style.STROKE);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public PieChartData getPieChartData() {
		return data;
	}

	public void setPieChartData(PieChartData data) {
		this.data = data == null ? new PieChartData() : data;
		selectedSlice = -1;
		invalidate();
	}

	public float getCircleFillRatio() {
		return circleFillRatio;
	}

	/**
	 * 饼直径占控件短边的比例(0~1)
	 */
	public void setCircleFillRatio(float circleFillRatio) {
		this.circleFillRatio = Math.max(0f, Math.min(1f, circleFillRatio));
		invalidate();
	}

	public boolean isViewportCalculationEnabled() {
		return viewportCalculationEnabled;
	}

	public void setViewportCalculationEnabled(boolean viewportCalculationEnabled) {
		this.viewportCalculationEnabled = viewportCalculationEnabled;
	}

	public void setOnValueTouchListener(PieChartOnValueSelectListener listener) {
		this.onValueTouchListener = listener;
	}

	private float sp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
	}

	private void computeCircle() {
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		float radius = Math.min(w, h) / 2 * circleFillRatio;
		if (data.hasLabelsOutside()) {
			radius *= 0.8f;
		}
		float cx = getPaddingLeft() + w / 2;
		float cy = getPaddingTop() + h / 2;
		circleRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getWidth() == 0 || getHeight() == 0) {
			return;
		}
		computeCircle();
		List<SliceValue> values = data.getValues();
		float total = data.getTotal();
		float radius = circleRect.width() / 2;
		float angle = START_ANGLE;
		spacingPaint.setStrokeWidth(data.getSlicesSpacing());
		for (int i = 0; i < values.size() && total > 0; i++) {
			SliceValue value = values.get(i);
			float sweep = Math.max(0, value.getValue()) / total * 360f;
			slicePaint.setColor(value.getColor());
			canvas.drawArc(circleRect, angle, sweep, true, slicePaint);
			if (data.getSlicesSpacing() > 0 && values.size() > 1) {
				canvas.drawArc(circleRect, angle, sweep, true, spacingPaint);
			}
			if (sweep > 0 && (data.hasLabels() || (data.hasLabelsOnlyForSelected() && i == selectedSlice))) {
				drawSliceLabel(canvas, i, value, total, angle + sweep / 2, radius);
			}
			angle += sweep;
		}
		if (data.hasCenterCircle()) {
			slicePaint.setColor(data.getCenterCircleColor());
			canvas.drawCircle(circleRect.centerX(), circleRect.centerY(), radius * data.getCenterCircleScale(), slicePaint);
			drawCenterText(canvas);
		}
	}

	private void drawSliceLabel(Canvas canvas, int index, SliceValue value, float total, float midAngle, float radius) {
		String text = sliceLabelText(index, value, total);
		float r;
		if (data.hasLabelsOutside()) {
			r = radius * 1.12f;
			textPaint.setColor(Color.DKGRAY);
		} else {
			r = data.hasCenterCircle() ? radius * (1 + data.getCenterCircleScale()) / 2 : radius * 0.65f;
			textPaint.setColor(Color.WHITE);
		}
		textPaint.setTextSize(sp(12));
		double rad = Math.toRadians(midAngle);
		float x = circleRect.centerX() + (float) (r * Math.cos(rad));
		float y = circleRect.centerY() + (float) (r * Math.sin(rad));
		canvas.drawText(text, x, y + textPaint.getTextSize() / 3, textPaint);
	}

	/**
	 * 块的显示文字：有百分比列表时用其值，否则按数值占总数计算
	 */
	String sliceLabelText(int index, SliceValue value, float total) {
		double percent;
		List<Double> percents = data.getPercentList();
		if (percents != null && index < percents.size() && percents.get(index) != null) {
			percent = percents.get(index);
		} else {
			percent = total > 0 ? Math.max(0, value.getValue()) * 100.0 / total : 0;
		}
		return String.format(Locale.US, "%.1f%%", percent);
	}

	private void drawCenterText(Canvas canvas) {
		float cx = circleRect.centerX();
		float cy = circleRect.centerY();
		String text1 = data.getCenterText1();
		String text2 = data.getCenterText2();
		textPaint.setColor(Color.DKGRAY);
		if (text1 != null && text2 != null) {
			textPaint.setTextSize(sp(data.getCenterText1FontSize()));
			canvas.drawText(text1, cx, cy - textPaint.descent(), textPaint);
			textPaint.setTextSize(sp(data.getCenterText2FontSize()));
			canvas.drawText(text2, cx, cy + textPaint.getTextSize(), textPaint);
		} else if (text1 != null || text2 != null) {
			textPaint.setTextSize(sp(text1 != null ? data.getCenterText1FontSize() : data.getCenterText2FontSize()));
			canvas.drawText(text1 != null ? text1 : text2, cx, cy + textPaint.getTextSize() / 3, textPaint);
		}
	}

	/**
	 * 屏幕坐标处的块序号，不在饼上(或在中心圆内)时为 -1
	 */
	public int sliceIndexAt(float x, float y) {
		computeCircle();
		float dx = x - circleRect.centerX();
		float dy = y - circleRect.centerY();
		double distance = Math.sqrt(dx * dx + dy * dy);
		float radius = circleRect.width() / 2;
		if (distance > radius || (data.hasCenterCircle() && distance < radius * data.getCenterCircleScale())) {
			return -1;
		}
		float total = data.getTotal();
		if (total <= 0) {
			return -1;
		}
		double angle = Math.toDegrees(Math.atan2(dy, dx)) - START_ANGLE;
		while (angle < 0) {
			angle += 360;
		}
		angle %= 360;
		float start = 0;
		List<SliceValue> values = data.getValues();
		for (int i = 0; i < values.size(); i++) {
			float sweep = Math.max(0, values.get(i).getValue()) / total * 360f;
			if (angle >= start && angle < start + sweep) {
				return i;
			}
			start += sweep;
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		}
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return super.onTouchEvent(event);
		}
		int index = sliceIndexAt(event.getX(), event.getY());
		selectedSlice = index;
		invalidate();
		if (onValueTouchListener == null) {
			return true;
		}
		if (index < 0) {
			onValueTouchListener.onValueDeselected();
			return true;
		}
		SliceValue value = data.getValues().get(index);
		List<String> labels = data.getLabel();
		if (index < labels.size() && labels.get(index) != null) {
			onValueTouchListener.onValueSelectedWithLabel(index, value, labels.get(index));
		} else {
			onValueTouchListener.onValueSelected(index, value);
		}
		return true;
	}
}
