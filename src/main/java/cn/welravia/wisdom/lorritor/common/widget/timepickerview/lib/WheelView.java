package cn.welravia.wisdom.lorritor.common.widget.timepickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import wheel.adapter.WheelAdapter;
import wheel.callback.IntCallback;

/**
 * 滚轮选择：竖向排列的选项，上下拖动选择，居中的一项为当前项（后面显示单位 label）。
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint linePaint = new Paint();

	private WheelAdapter adapter;

	private int currentItem;

	private String label;

	private IntCallback onItemSelectedListener;

	private boolean cyclic;

	/** 拖动中的偏移(像素)，向上为正 */
	private float scrollOffset;

	private float lastY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
		textPaint.setTextSize(textSize);
		textPaint.setColor(Color.GRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint.setTextSize(textSize * 1.1f);
		centerPaint.setColor(Color.BLACK);
		centerPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.LTGRAY);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		if (currentItem >= getItemsCount()) {
			currentItem = Math.max(0, getItemsCount() - 1);
		}
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设为当前项，超出范围时取最近的一项
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			currentItem = 0;
		} else {
			currentItem = Math.max(0, Math.min(index, count - 1));
		}
		scrollOffset = 0;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	/**
	 * 文字大小，单位 sp
	 */
	public void setTextSize(float size) {
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
		textPaint.setTextSize(px);
		centerPaint.setTextSize(px * 1.1f);
		requestLayout();
		invalidate();
	}

	public boolean isCyclic() {
		return cyclic;
	}

	/**
	 * 循环滚动：最后一项之后接第一项
	 */
	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setOnItemSelectedListener(IntCallback listener) {
		this.onItemSelectedListener = listener;
	}

	private float itemHeight() {
		return textPaint.getFontSpacing() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (itemHeight() * VISIBLE_ITEMS);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		float itemHeight = itemHeight();
		float centerY = getHeight() / 2f;
		float x = getWidth() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (cyclic && count > 0) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * itemHeight - scrollOffset;
			String text = String.valueOf(adapter.getItem(index));
			boolean center = i == 0;
			if (center && label != null) {
				text = text + label;
			}
			Paint paint = center ? centerPaint : textPaint;
			canvas.drawText(text, x, y - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				scrollOffset += lastY - event.getY();
				lastY = event.getY();
				float itemHeight = itemHeight();
				int count = getItemsCount();
				while (scrollOffset > itemHeight / 2 && (currentItem < count - 1 || (cyclic && count > 0))) {
					currentItem = (currentItem + 1) % count;
					scrollOffset -= itemHeight;
				}
				while (scrollOffset < -itemHeight / 2 && (currentItem > 0 || (cyclic && count > 0))) {
					currentItem = (currentItem - 1 + count) % count;
					scrollOffset += itemHeight;
				}
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				scrollOffset = 0;
				invalidate();
				if (onItemSelectedListener != null) {
					onItemSelectedListener.onItemSelected(currentItem);
				}
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}
}
