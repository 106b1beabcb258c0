package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 手写签名板：手指划过处画线，可清除、保存为 PNG 图片。
 */
public class LinePathView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Path path = new Path();

	private Bitmap cacheBitmap;

	private Canvas cacheCanvas;

	private float lastX;

	private float lastY;

	/** 是否已签过名 */
	private boolean touched = false;

	private int penColor = Color.BLACK;

	private int paintWidth = 10;

	public LinePathView(Context context) {
		super(context);
		init();
	}

	public LinePathView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(paintWidth);
		paint.setColor(penColor);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			cacheCanvas = new Canvas(cacheBitmap);
			cacheCanvas.drawColor(Color.TRANSPARENT);
			touched = false;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (cacheBitmap != null) {
			canvas.drawBitmap(cacheBitmap, 0, 0, null);
		}
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				path.moveTo(lastX, lastY);
				break;
			case MotionEvent.ACTION_MOVE:
				float x = event.getX();
				float y = event.getY();
				path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
				lastX = x;
				lastY = y;
				touched = true;
				break;
			case MotionEvent.ACTION_UP:
				if (cacheCanvas != null) {
					cacheCanvas.drawPath(path, paint);
				}
				path.reset();
				break;
			default:
				break;
		}
		invalidate();
		return true;
	}

	/**
	 * 清除签名
	 */
	public void clear() {
		if (cacheCanvas != null) {
			cacheBitmap.eraseColor(Color.TRANSPARENT);
		}
		path.reset();
		touched = false;
		invalidate();
	}

	public boolean getTouched() {
		return touched;
	}

	public void setPenColor(int penColor) {
		this.penColor = penColor;
		paint.setColor(penColor);
	}

	public void setPaintWidth(int paintWidth) {
		this.paintWidth = paintWidth;
		paint.setStrokeWidth(paintWidth);
	}

	/**
	 * 保存为 PNG，背景为控件背景色（无则白色）
	 *
	 * @param clearBlank 是否裁去四周空白
	 * @param blank      裁剪后四周保留的边距(像素)
	 */
	public void save(String path, boolean clearBlank, int blank) throws IOException {
		if (cacheBitmap == null) {
			throw new IOException("签名板尚未显示");
		}
		Bitmap bitmap = Bitmap.createBitmap(cacheBitmap.getWidth(), cacheBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Drawable background = getBackground();
		if (background != null) {
			background.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			background.draw(canvas);
		} else {
			canvas.drawColor(Color.WHITE);
		}
		canvas.drawBitmap(cacheBitmap, 0, 0, null);
		if (clearBlank) {
			bitmap = cropToSignature(bitmap, blank);
		}
		FileOutputStream out = new FileOutputStream(path);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	/**
	 * 按签名笔迹(非透明像素)所占范围裁剪，四周各留 blank
	 */
	private Bitmap cropToSignature(Bitmap bitmap, int blank) {
		int w = cacheBitmap.getWidth();
		int h = cacheBitmap.getHeight();
		int left = w, top = h, right = -1, bottom = -1;
		int[] row = new int[w];
		for (int y = 0; y < h; y++) {
			cacheBitmap.getPixels(row, 0, w, 0, y, w, 1);
			for (int x = 0; x < w; x++) {
				if (Color.alpha(row[x]) != 0) {
					left = Math.min(left, x);
					right = Math.max(right, x);
					top = Math.min(top, y);
					bottom = Math.max(bottom, y);
				}
			}
		}
		if (right < 0) {
			return bitmap;
		}
		left = Math.max(0, left - blank);
		top = Math.max(0, top - blank);
		right = Math.min(w - 1, right + blank);
		bottom = Math.min(h - 1, bottom + blank);
		return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
	}
}
