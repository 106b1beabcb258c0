package cn.welravia.wisdom.lorritor.tools.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import camera.CameraManager;

/**
 * 扫码预览上的取景框：框外半透明遮罩，框的四角与一条上下移动的扫描线。
 */
public final class ViewfinderView extends View {

	private static final long ANIMATION_DELAY = 40L;

	private static final int MASK_COLOR = 0x60000000;

	private static final int CORNER_COLOR = Color.GREEN;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private CameraManager cameraManager;

	private int laserOffset;

	private boolean released;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCameraManager(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (cameraManager == null || released) {
			return;
		}
		Rect frame = cameraManager.getFramingRect();
		int width = getWidth();
		int height = getHeight();

		paint.setColor(MASK_COLOR);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		int corner = frame.width() / 10;
		int thick = 6;
		paint.setColor(CORNER_COLOR);
		canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
		canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
		canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
		canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
		canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);

		laserOffset = (laserOffset + 8) % Math.max(1, frame.height());
		canvas.drawRect(frame.left + thick, frame.top + laserOffset, frame.right - thick, frame.top + laserOffset + 3, paint);

		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	/**
	 * 重画取景框
	 */
	public void drawViewfinder() {
		released = false;
		invalidate();
	}

	/**
	 * 界面销毁时停止扫描线动画
	 */
	public void release() {
		released = true;
	}
}
