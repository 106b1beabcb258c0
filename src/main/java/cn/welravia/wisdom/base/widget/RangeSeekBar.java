package cn.welravia.wisdom.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 年龄段等整数区间的双滑块选择条，范围 0 到 100，默认选中整个范围
 */
public class RangeSeekBar extends View {

	private static final int ABSOLUTE_MIN = 0;
	private static final int ABSOLUTE_MAX = 100;

	/** 两个滑块的位置，0 到 1 */
	private double normalizedMinValue = 0d;
	private double normalizedMaxValue = 1d;

	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float thumbRadius;
	/** 正在拖动的滑块：0 无，1 最小值，2 最大值 */
	private int pressedThumb = 0;

	public RangeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		thumbRadius = 10 * density;
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(3 * density);
		rangePaint.setColor(Color.rgb(0x33, 0x99, 0xFF));
		rangePaint.setStrokeWidth(3 * density);
		thumbPaint.setColor(Color.rgb(0x33, 0x99, 0xFF));
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(12 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public Integer getSelectedMinValue() {
		return toValue(normalizedMinValue);
	}

	public Integer getSelectedMaxValue() {
		return toValue(normalizedMaxValue);
	}

	public void setSelectedMinValue(Number value) {
		setNormalizedMinValue(toNormalized(value.doubleValue()));
	}

	public void setSelectedMaxValue(Number value) {
		setNormalizedMaxValue(toNormalized(value.doubleValue()));
	}

	/**
	 * 最小值滑块的位置（0 到 1），不超过最大值滑块
	 */
	public void setNormalizedMinValue(double value) {
		normalizedMinValue = Math.max(0d, Math.min(1d, Math.min(value, normalizedMaxValue)));
		invalidate();
	}

	/**
	 * 最大值滑块的位置（0 到 1），不小于最小值滑块
	 */
	public void setNormalizedMaxValue(double value) {
		normalizedMaxValue = Math.max(0d, Math.min(1d, Math.max(value, normalizedMinValue)));
		invalidate();
	}

	private Integer toValue(double normalized) {
		return (int) Math.round(ABSOLUTE_MIN + normalized * (ABSOLUTE_MAX - ABSOLUTE_MIN));
	}

	private double toNormalized(double value) {
		return (value - ABSOLUTE_MIN) / (ABSOLUTE_MAX - ABSOLUTE_MIN);
	}

	private float toScreenX(double normalized) {
		float left = getPaddingLeft() + thumbRadius;
		float width = getWidth() - getPaddingRight() - thumbRadius - left;
		return (float) (left + normalized * width);
	}

	private double toNormalizedX(float x) {
		float left = getPaddingLeft() + thumbRadius;
		float width = getWidth() - getPaddingRight() - thumbRadius - left;
		if (width <= 0) {
			return 0d;
		}
		return Math.max(0d, Math.min(1d, (x - left) / width));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = (int) (thumbRadius * 2 + textPaint.getTextSize() * 2) + getPaddingTop() + getPaddingBottom();
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float y = getHeight() - getPaddingBottom() - thumbRadius;
		float minX = toScreenX(normalizedMinValue);
		float maxX = toScreenX(normalizedMaxValue);
		canvas.drawLine(toScreenX(0d), y, toScreenX(1d), y, linePaint);
		canvas.drawLine(minX, y, maxX, y, rangePaint);
		canvas.drawCircle(minX, y, thumbRadius, thumbPaint);
		canvas.drawCircle(maxX, y, thumbRadius, thumbPaint);
		float textY = y - thumbRadius - textPaint.getTextSize() / 2;
		canvas.drawText(String.valueOf(getSelectedMinValue()), minX, textY, textPaint);
		canvas.drawText(String.valueOf(getSelectedMaxValue()), maxX, textY, textPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The nearer thumb is taken; on a tie the max thumb moves right and the min thumb
			// moves left, so two thumbs at one end can still be separated.
			float minDistance = Math.abs(event.getX() - toScreenX(normalizedMinValue));
			float maxDistance = Math.abs(event.getX() - toScreenX(normalizedMaxValue));
			if (minDistance < maxDistance
					|| (minDistance == maxDistance && event.getX() < toScreenX(normalizedMinValue))) {
				pressedThumb = 1;
			} else {
				pressedThumb = 2;
			}
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			moveThumb(event.getX());
			return true;
		case MotionEvent.ACTION_MOVE:
			moveThumb(event.getX());
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			moveThumb(event.getX());
			pressedThumb = 0;
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void moveThumb(float x) {
		if (pressedThumb == 1) {
			setNormalizedMinValue(toNormalizedX(x));
		} else if (pressedThumb == 2) {
			setNormalizedMaxValue(toNormalizedX(x));
		}
	}
}
