package capture;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import camera.CameraManager;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.TwoDimensionActivity;

/**
 * 扫码界面的消息处理：在解码线程中逐帧解码预览图，解出后交给界面(handleDecode)，
 * 解不出则取下一帧；收到 restart_preview 时重新开始。
 */
public final class CaptureHandler extends Handler {

	/** 解码线程：解一帧 */
	private static final int MSG_DECODE = 1;
	/** 解码线程：结束 */
	private static final int MSG_QUIT = 2;
	/** 本线程：未解出 */
	private static final int MSG_DECODE_FAILED = 3;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final TwoDimensionActivity activity;

	private final CameraManager cameraManager;

	private final MultiFormatReader reader = new MultiFormatReader();

	private final HandlerThread decodeThread;

	private final Handler decodeHandler;

	private State state;

	public CaptureHandler(TwoDimensionActivity activity, Collection<BarcodeFormat> decodeFormats,
			Map<DecodeHintType, ?> baseHints, String characterSet, CameraManager cameraManager) {
		super(Looper.getMainLooper());
		this.activity = activity;
		this.cameraManager = cameraManager;

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (baseHints != null) {
			hints.putAll(baseHints);
		}
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
					BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);

		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message message) {
				if (message.what == MSG_DECODE) {
					decode((byte[]) message.obj, message.arg1, message.arg2);
				} else if (message.what == MSG_QUIT) {
					Looper.myLooper().quit();
				}
			}
		};

		state = State.SUCCESS;
		cameraManager.startPreview();
		restartPreviewAndDecode();
	}

	/**
	 * 在解码线程中运行：解预览图中扫描框内的部分（二维码不论方向都可解出）
	 */
	private void decode(byte[] data, int width, int height) {
		Result rawResult = null;
		if (data != null) {
			PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			try {
				rawResult = reader.decodeWithState(bitmap);
			} catch (ReaderException re) {
				// 本帧无码，继续
			} catch (RuntimeException re) {
				// 数据不完整，继续
			} finally {
				reader.reset();
			}
		}
		if (rawResult != null) {
			Message.obtain(this, R.id.decode_succeeded, rawResult).sendToTarget();
		} else {
			Message.obtain(this, MSG_DECODE_FAILED).sendToTarget();
		}
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.restart_preview) {
			restartPreviewAndDecode();
		} else if (message.what == R.id.decode_succeeded) {
			state = State.SUCCESS;
			activity.handleDecode((Result) message.obj, null, 1.0f);
		} else if (message.what == MSG_DECODE_FAILED) {
			state = State.PREVIEW;
			cameraManager.requestPreviewFrame(decodeHandler, MSG_DECODE);
		}
	}

	/**
	 * 停止预览与解码线程
	 */
	public void quit() {
		state = State.DONE;
		cameraManager.stopPreview();
		Message.obtain(decodeHandler, MSG_QUIT).sendToTarget();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		removeMessages(R.id.decode_succeeded);
		removeMessages(MSG_DECODE_FAILED);
	}

	private void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			cameraManager.requestPreviewFrame(decodeHandler, MSG_DECODE);
			activity.drawViewfinder();
		}
	}
}
