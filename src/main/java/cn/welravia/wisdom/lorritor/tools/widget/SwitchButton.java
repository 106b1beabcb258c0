package cn.welravia.wisdom.lorritor.tools.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 开关按钮：点击在开、关之间切换，状态变化时回调 StateListener。
 */
public class SwitchButton extends View implements View.OnClickListener {

	public interface StateListener {
		void onStateChanged(Boolean state);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final RectF rect = new RectF();

	private boolean state;

	private StateListener listener;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public boolean getState() {
		return state;
	}

	/**
	 * 设置开关状态，状态改变时回调监听
	 */
	public void setState(boolean state) {
		if (this.state != state) {
			this.state = state;
			invalidate();
			if (listener != null) {
				listener.onStateChanged(state);
			}
		}
	}

	public void setListener(StateListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		setState(!state);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth();
		float h = getHeight();
		float radius = h / 2;
		rect.set(0, 0, w, h);
		paint.setColor(state ? Color.rgb(76, 217, 100) : Color.LTGRAY);
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setColor(Color.WHITE);
		float inset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
		float cx = state ? w - radius : radius;
		canvas.drawCircle(cx, radius, radius - inset, paint);
	}
}
