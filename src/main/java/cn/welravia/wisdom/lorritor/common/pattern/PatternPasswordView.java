package cn.welravia.wisdom.lorritor.common.pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图形密码：手指依次划过的点(编号 0~8)连成密码串。
 * 开始划时 OnBeginListener；少于 4 个点为错误(OnErrorListener)；否则 OnCompleteListener 给出密码串。
 */
public class PatternPasswordView extends View {

	/** 最少连接点数 */
	public static final int MIN_POINTS = 4;

	public interface OnBeginListener {
		void onBegin();
	}

	public interface OnErrorListener {
		void onError();
	}

	public interface OnCompleteListener {
		void onComplete(String password);
	}

	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final List<Integer> selected = new ArrayList<Integer>();

	private OnBeginListener onBeginListener;

	private OnErrorListener onErrorListener;

	private OnCompleteListener onCompleteListener;

	private float touchX = -1;

	private float touchY = -1;

	/** 绘制完成后到清除前不接受新的绘制 */
	private boolean finished;

	private boolean error;

	private final Runnable clearTask = new Runnable() {
		@Override
		public void run() {
			selected.clear();
			finished = false;
			error = false;
			touchX = touchY = -1;
			invalidate();
		}
	};

	public PatternPasswordView(Context context) {
		this(context, null);
	}

	public PatternPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(4);
		circlePaint.setColor(Color.GRAY);
		selectedPaint.setStyle(Paint.Style.FILL);
		linePaint.setStrokeWidth(8);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnBeginListener(OnBeginListener onBeginListener) {
		this.onBeginListener = onBeginListener;
	}

	public void setOnErrorListener(OnErrorListener onErrorListener) {
		this.onErrorListener = onErrorListener;
	}

	public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
		this.onCompleteListener = onCompleteListener;
	}

	/**
	 * delayMillis 毫秒后清除已画的图形
	 */
	public void clearPassword(long delayMillis) {
		removeCallbacks(clearTask);
		postDelayed(clearTask, delayMillis);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		int side = Math.min(width, height);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			side = width;
		}
		setMeasuredDimension(side, side);
	}

	private float cellSize() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int index) {
		return cellSize() * (index % 3 + 0.5f);
	}

	private float centerY(int index) {
		return cellSize() * (index / 3 + 0.5f);
	}

	private float radius() {
		return cellSize() * 0.3f;
	}

	/**
	 * 坐标所在的点，不在任何点上时为 -1
	 */
	int pointAt(float x, float y) {
		float r = radius();
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX(i);
			float dy = y - centerY(i);
			if (dx * dx + dy * dy <= r * r) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int color = error ? Color.RED : Color.rgb(60, 173, 213);
		selectedPaint.setColor(color);
		linePaint.setColor(color);
		float r = radius();
		for (int i = 0; i < 9; i++) {
			canvas.drawCircle(centerX(i), centerY(i), r, circlePaint);
			if (selected.contains(i)) {
				canvas.drawCircle(centerX(i), centerY(i), r / 3, selectedPaint);
			}
		}
		for (int i = 1; i < selected.size(); i++) {
			int a = selected.get(i - 1);
			int b = selected.get(i);
			canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), linePaint);
		}
		if (!finished && !selected.isEmpty() && touchX >= 0) {
			int last = selected.get(selected.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (finished) {
			return true;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				removeCallbacks(clearTask);
				selected.clear();
				error = false;
				if (onBeginListener != null) {
					onBeginListener.onBegin();
				}
				addPoint(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				addPoint(x, y);
				break;
			case MotionEvent.ACTION_UP:
				touchX = touchY = -1;
				if (selected.isEmpty()) {
					break;
				}
				finished = true;
				if (selected.size() < MIN_POINTS) {
					error = true;
					if (onErrorListener != null) {
						onErrorListener.onError();
					}
					clearPassword(500L);
				} else if (onCompleteListener != null) {
					StringBuilder password = new StringBuilder();
					for (Integer index : selected) {
						password.append(index);
					}
					onCompleteListener.onComplete(password.toString());
				}
				break;
			default:
				break;
		}
		invalidate();
		return true;
	}

	private void addPoint(float x, float y) {
		touchX = x;
		touchY = y;
		int index = pointAt(x, y);
		if (index >= 0 && !selected.contains(index)) {
			selected.add(index);
		}
	}
}
