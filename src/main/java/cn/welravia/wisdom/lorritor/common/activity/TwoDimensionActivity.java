/*
 * Shows the camera preview with a viewfinder, decodes barcodes, and routes the decoded text
 * according to the extras it was started with. The camera is opened when a preview surface exists.
 * onResume opens it directly if the surface survived a pause, and otherwise surfaceCreated opens
 * it. Once the camera is open, CaptureHandler drives preview and decoding and calls back into
 * handleDecode. The result is then either returned to the caller with RESULT_OK or used to open
 * another screen. handleBuildingCode is a separate path: it posts a building id read from the
 * scanned JSON to the building-info endpoint and opens the building detail screen with the first
 * item returned.
 */
package cn.welravia.wisdom.lorritor.common.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import app.config.ApiUrls;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import net.RequestError;
import app.http.HttpRequest;
import callback2.ResultCallback;
import callback2.UploadTask;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.building.activity.BuildingDetailActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.activity.FireMainActivity;
import cn.welravia.wisdom.lorritor.module.fireplug.activity.FirePlugDetailActivity;
import cn.welravia.wisdom.lorritor.module.frame.activity.TwoCodeResultActivity;
import cn.welravia.wisdom.lorritor.module.loldman.activity.LonelyOldManActivity;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;
import cn.welravia.wisdom.lorritor.tools.camera.view.ViewfinderView;
import cn.welravia.wisdom.lorritor.webview.activity.BrowserActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;

import camera.CameraManager;

import scanner.AmbientLightManager;
import scanner.BeepManager;

import capture.CaptureHandler;
import capture.InactivityTimer;
import capture.RestartCameraListener;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity opens the camera to scan a barcode and then handles the
 * decoded result.
 */
public final class TwoDimensionActivity extends Activity

implements
		SurfaceHolder.Callback {

	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to decide whether to open
	 * the camera now or wait for the surface callback.
	 */
	private boolean hasSurface;

	/**
	 * Non-null only while the camera is running: initCamera creates it and onPause quits it and
	 * sets it to null.
	 */
	private CaptureHandler captureHandler;

	private CameraManager cameraManager;

	private ViewfinderView viewfinderView;

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Returns null while the activity is paused or before the camera has been opened.
	 */
	public Handler getHandler() {
		return captureHandler;
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	private InactivityTimer inactivityTimer;

	private BeepManager beepManager;

	private AmbientLightManager ambientLightManager;

	private Button backButton;

	private Button torchButton;

	private Intent resultIntent;

	/**
	 * Mirrors the torch state set through the button; each tap flips it, updates the label, and
	 * calls setTorch with the new value.
	 */
	private boolean torchOn = false;

	private Collection<BarcodeFormat> decodeFormats;

	/**
	 * Holds a decode result that arrived while no handler existed, until deliverResult can send
	 * it.
	 */
	private Result lastResult;

	private Map<DecodeHintType, ?> decodeHints;

	private String characterSet;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		Window window = getWindow();
		// Keeps the display awake while scanning.
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.capture);
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		torchButton = (Button) findViewById(R.id.btn_torch);
		torchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (torchOn) {
					torchOn = false;
					torchButton.setText("开灯");
					cameraManager.setTorch(false);
				} else {
					torchOn = true;
					torchButton.setText("关灯");
					cameraManager.setTorch(true);
				}
			}
		});

		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		beepManager = new BeepManager(this);
		ambientLightManager = new AmbientLightManager(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A new CameraManager is built on every resume because onPause closes the camera; the
		// viewfinder is then pointed at the new instance.
		cameraManager = new CameraManager(getApplication());

		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		viewfinderView.setCameraManager(cameraManager);

		// Clearing the handler makes initCamera build a fresh CaptureHandler for the new camera.
		captureHandler = null;

		showViewfinder();

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists.
			// Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			// Push buffers were required for camera preview surfaces on old Android releases;
			// newer releases ignore this call.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		beepManager.prepare();
		ambientLightManager.start(cameraManager);

		inactivityTimer.resume();

		// Both are reset, so the next CaptureHandler is created with null formats and character
		// set.
		decodeFormats = null;
		characterSet = null;
	}

	@Override
	protected void onPause() {
		// The handler is stopped before closeCamera so decoding stops before the camera goes away.
		if (captureHandler != null) {
			captureHandler.quit();
			captureHandler = null;
		}
		inactivityTimer.pause();
		ambientLightManager.stop();
		cameraManager.closeCamera();
		// The callback stays registered while the surface exists so surfaceDestroyed can still
		// clear hasSurface; it is removed only when no surface is left.
		if (!hasSurface) {
			SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.removeCallback(this);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the inactivity timer and the viewfinder only here, since they live for the
		// whole activity rather than one resume.
		inactivityTimer.shutdown();
		viewfinderView.release();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_CAMERA:
			// Handle this event so it doesn't launch the Camera app
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * With no handler, the result is only stored. With a handler, the newest non-null result is
	 * sent as a decode_succeeded message and then cleared. initCamera calls this with nulls, so it
	 * only flushes a result stored earlier, and if none is stored nothing is sent.
	 */
	private void deliverResult(Bitmap bitmap, Result result) {
		if (captureHandler == null) {
			// Nothing to do
			lastResult = result;
		} else {
			if (result != null) {
				lastResult = result;
			}
			if (lastResult != null) {
				Message message = Message.obtain(captureHandler,
						R.id.decode_succeeded, lastResult);
				captureHandler.sendMessage(message);
			}
			lastResult = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against opening the camera twice when onResume has already done it.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	/**
	 * Called with each decoded barcode; it resets the inactivity timer and beeps before routing.
	 * Empty text only shows a toast and scanning stays on this screen.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode,
			float scaleFactor) {
		inactivityTimer.onActivity();
		beepManager.playBeep();
		final String resultStr = rawResult.getText();
		if (resultStr == null || "".equals(resultStr)) {
			Toast.makeText(getApplicationContext(), "无法识别", Toast.LENGTH_SHORT)
					.show();
		} else {
			Bundle bundle = new Bundle();
			// The checks run in order and the first match wins. For example, text containing both
			// "siteType" and "catalog" opens FireMainActivity, not the fire-plug detail.
			if (getIntent().hasExtra("mainPage")) {
				// 跳转到功能页,根据二维码执行下一个页面的跳转.

				/**
				 * 解析二维码，然后判断应该跳转到哪个页面
				 */
				if (resultStr.contains("孤寡老人")) {
					resultIntent = new Intent(TwoDimensionActivity.this,
							LonelyOldManActivity.class);
					resultIntent.putExtra("mainPage", true);
				} else if (resultStr.contains("siteType")) {// 防火码

					resultIntent = new Intent(TwoDimensionActivity.this,
							FireMainActivity.class);

				} else if (resultStr.contains("catalog")) {
					resultIntent = new Intent(TwoDimensionActivity.this,
							FirePlugDetailActivity.class);
					// The text is parsed as JSON for its "id"; if parsing fails, the detail screen
					// still opens without an id extra.
					try {
						final JSONObject jsonObject = new JSONObject(resultStr);
						final String json = jsonObject.getString("id");
						resultIntent.putExtra("id", json);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					resultIntent = new Intent(TwoDimensionActivity.this,
							TwoCodeResultActivity.class);
				}

				// Every target in this branch receives the raw decoded text under "result", and
				// this scanner closes.
				bundle.putString("result", resultStr);
				resultIntent.putExtras(bundle);
				this.startActivity(resultIntent);
				finish();
			} else if (getIntent().getBooleanExtra("scan_address", false)) {
				resultIntent = new Intent();
				bundle.putString("result", resultStr);
				resultIntent.putExtras(bundle);
				this.setResult(RESULT_OK, resultIntent);
				finish();
			} else if (getIntent().getBooleanExtra("fromDF", false)) {
				resultIntent = new Intent();
				bundle.putString("result", resultStr);
				resultIntent.putExtras(bundle);
				this.setResult(RESULT_OK, resultIntent);
				finish();
			} else if (getIntent().getBooleanExtra("toWebBrowser", false)) {
				Intent intent = new Intent();
				// NEW_TASK is added before the browser screen is started from here.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(new ComponentName(
						TwoDimensionActivity.this, BrowserActivity.class
								.getName()));
				// The decoded text is appended to a fixed base address, and the combined string
				// goes through RequestHelper.buildUrl before being passed as key_browser_url.
				StringBuilder url = new StringBuilder();
				url.append("http://app.example/");
				url.append(resultStr);
				String urlString = RequestHelper.buildUrl(url.toString(),
						TwoDimensionActivity.this);
				intent.putExtra("key_browser_url", urlString);
				startActivity(intent);
				finish();
			}else {
				// 默认,跳转到结果展示页面
				if (resultStr.contains("siteType")||resultStr.contains("孤寡老人")) {
					resultIntent = new Intent();
					bundle.putString("result", resultStr);
					resultIntent.putExtras(bundle);
					this.setResult(RESULT_OK, resultIntent);
					finish();
				} else {
					resultIntent = new Intent(TwoDimensionActivity.this,
							TwoCodeResultActivity.class);
					bundle.putString("result", resultStr);
					resultIntent.putExtras(bundle);
					this.startActivity(resultIntent);
					finish();
				}
			}
		}
	}

	/**
	 * A null holder or an already open camera returns early, so calls from both onResume and
	 * surfaceCreated open the camera only once. Any IOException or RuntimeException from opening
	 * or preview start shows the camera error dialog.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		if (surfaceHolder == null) {
			return;
		}
		if (cameraManager.isOpen()) {
			return;
		}
		try {
			cameraManager.openCamera(surfaceHolder);
			// Creating the handler starts the preview, which can also throw a
			// RuntimeException.
			if (captureHandler == null) {
				captureHandler = new CaptureHandler(this, decodeFormats,
						decodeHints, characterSet, cameraManager);
			}
			deliverResult(null, null);
		} catch (IOException ioe) {
			showCameraError();
		} catch (RuntimeException e) {
			showCameraError();
		}
	}

	/**
	 * 弹出相机异常提示框
	 */
	private void showCameraError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("警告");
		builder.setMessage("抱歉，相机出现问题，您可能需要重启设备");
		// The same listener type handles both the confirm button and cancelling the dialog.
		builder.setPositiveButton("确定", new RestartCameraListener(this));
		builder.setOnCancelListener(new RestartCameraListener(this));
		builder.show();
	}

	/**
	 * Schedules a restart_preview message after delayMS when a handler exists; the viewfinder is
	 * shown in either case.
	 */
	public void restartPreviewDelayed(long delayMS) {
		if (captureHandler != null) {
			captureHandler
					.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
		}
		showViewfinder();
	}

	private void showViewfinder() {
		viewfinderView.setVisibility(View.VISIBLE);
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * Only JSON with a non-empty "buildingId" triggers a request. Text that is not JSON, or has no
	 * id, shows a toast and closes the scanner.
	 */
	public void handleBuildingCode(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (!TextUtils.isEmpty(jsonObject.optString("buildingId"))) {// 楼宇二维码
				final String buildingId = jsonObject.optString("buildingId");
				Map<String, String> params = new HashMap<String, String>();
				params.put("buildingId", buildingId);
				// On success, the reply must hold data.domain and data.itemList. The first list
				// item is passed on as a JSON string, an empty list shows a toast, and a JSON
				// error is only printed.
				postRequest(params, new ResultCallback() {

					@Override
					public void onSuccess(String result) {
						JSONObject response;
						try {
							response = new JSONObject(result);
							JSONObject data = response.getJSONObject("data");
							String domain = data.getString("domain");
							JSONArray itemList = data.getJSONArray("itemList");
							if (itemList.length() > 0) {
								Intent intent = new Intent(
										TwoDimensionActivity.this,
										BuildingDetailActivity.class);
								intent.putExtra("domain", domain);
								intent.putExtra("buildingId", buildingId);
								intent.putExtra("json", itemList.getJSONObject(
										0).toString());
								startActivity(intent);
							} else {
								TipsToast.showShortError(
										TwoDimensionActivity.this, "暂无数据!");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(RequestError error) {
						TipsToast
								.showShortError(TwoDimensionActivity.this, "数据错误!");
					}
				});
				finish();
			} else {
				TipsToast.showShortError(TwoDimensionActivity.this,
						"扫描的不是楼宇二维码，请重新扫描!");
				finish();
			}
		} catch (Exception e) {
			TipsToast.showShortError(TwoDimensionActivity.this,
					"扫描的不是楼宇二维码，请重新扫描!");
			finish();
		}
	}

	/**
	 * Builds a request to the building-info URL with the common parameters plus each map entry as
	 * a parameter; a null map sends only the common parameters. The loading dialog is shown just
	 * before the task starts.
	 */
	public void postRequest(Map<String, String> params, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.BUILDING_INFO_URL);
		RequestHelper.addCommonParams(request, TwoDimensionActivity.this);
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				request.setParam(entry.getKey(), entry.getValue());
			}
		}
		UploadTask task = new UploadTask(request, callback);
		DialogHelper.showLoading(TwoDimensionActivity.this);
		task.start();
	}

}
