package camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 扫码用的相机：打开并预览、闪光灯、取一帧预览图交给解码，以及屏幕上扫描框的位置。
 */
public final class CameraManager {

	/** 扫描框占屏幕短边的比例 */
	private static final float FRAME_RATIO = 0.65f;

	private final Context context;

	private Camera camera;

	private boolean previewing;

	private Point previewSize;

	private Rect framingRect;

	private Rect framingRectInPreview;

	public CameraManager(Context context) {
		this.context = context;
	}

	public synchronized boolean isOpen() {
		return camera != null;
	}

	/**
	 * 打开后置相机并开始预览
	 */
	public synchronized void openCamera(SurfaceHolder holder) throws IOException {
		if (camera != null) {
			return;
		}
		Camera theCamera = Camera.open();
		if (theCamera == null) {
			throw new IOException("无法打开相机");
		}
		camera = theCamera;
		camera.setPreviewDisplay(holder);
		Camera.Parameters parameters = camera.getParameters();
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			camera.setParameters(parameters);
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		previewSize = size == null ? null : new Point(size.width, size.height);
		framingRectInPreview = null;
		camera.setDisplayOrientation(90);
		startPreview();
	}

	public synchronized void closeCamera() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
			framingRect = null;
			framingRectInPreview = null;
		}
	}

	public synchronized void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * 开关闪光灯
	 */
	public synchronized void setTorch(boolean on) {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		List<String> flashModes = parameters.getSupportedFlashModes();
		String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
		if (flashModes != null && flashModes.contains(mode)) {
			parameters.setFlashMode(mode);
			camera.setParameters(parameters);
		}
	}

	/**
	 * 取下一帧预览图：以 message.what 发给 handler，obj 为图像数据，arg1、arg2 为宽、高
	 */
	public synchronized void requestPreviewFrame(final Handler handler, final int message) {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					if (handler != null && previewSize != null) {
						Message msg = handler.obtainMessage(message, previewSize.x, previewSize.y, data);
						msg.sendToTarget();
					}
				}
			});
		}
	}

	/**
	 * 屏幕上的扫描框：居中的正方形
	 */
	public synchronized Rect getFramingRect() {
		if (framingRect == null) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			int side = (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * FRAME_RATIO);
			int left = (metrics.widthPixels - side) / 2;
			int top = (metrics.heightPixels - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/**
	 * 扫描框在预览图中的位置（预览图横向，屏幕竖向）
	 */
	public synchronized Rect getFramingRectInPreview() {
		if (framingRectInPreview == null) {
			Rect frame = getFramingRect();
			if (previewSize == null) {
				return null;
			}
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			Rect rect = new Rect();
			rect.left = frame.top * previewSize.x / metrics.heightPixels;
			rect.right = frame.bottom * previewSize.x / metrics.heightPixels;
			rect.top = frame.left * previewSize.y / metrics.widthPixels;
			rect.bottom = frame.right * previewSize.y / metrics.widthPixels;
			framingRectInPreview = rect;
		}
		return framingRectInPreview;
	}

	/**
	 * 预览图中扫描框部分的亮度数据，供解码
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRectInPreview();
		if (rect == null) {
			return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		}
		int left = Math.max(0, Math.min(rect.left, width - 1));
		int top = Math.max(0, Math.min(rect.top, height - 1));
		int w = Math.min(rect.width(), width - left);
		int h = Math.min(rect.height(), height - top);
		return new PlanarYUVLuminanceSource(data, width, height, left, top, w, h, false);
	}
}
