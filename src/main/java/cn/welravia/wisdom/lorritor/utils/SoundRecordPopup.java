/*
 * Records a voice clip from the microphone in a bottom PopupWindow and uploads it. show stores the
 * Activity, the bridge callback and the upload URL, then shows the popup; tapping the record
 * button starts a MediaRecorder writing to a timestamped file under the app's external files
 * directory. After 500 ms MSG_CHECK_RECORD re-enables the button, and if the file is still empty
 * it tears the recorder down and shows a red prompt about the recording permission. A second tap
 * stops the recorder, uploads the file, passes the server response to the callback and dismisses
 * the popup.
 */
package cn.welravia.wisdom.lorritor.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import app.dialog.TipsToast;
import callback2.ProgressUploadTask;
import app.http.HttpRequest;
import net.melsatia.ParseCallback;

import cn.welravia.web.jsbridge.CallBackFunction;
import cn.welravia.wisdom.base.tools.DensityUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.io.File;
import java.io.IOException;

/**
 * One shared instance. The popup is reused while the Activity stays the same, and the recorder is
 * released on stop or dismiss.
 */
public class SoundRecordPopup {

	private static SoundRecordPopup instance;

	public static SoundRecordPopup getInstance() {
		if (instance == null) {
			instance = new SoundRecordPopup();
		}

		return instance;
	}

	private PopupWindow popup;
	private Context context;
	private WeakActivityHandler handler;

	private boolean isRecording = false;
	private TextView descText;
	private ImageView closeButton;
	private ImageView recordButton;
	private Chronometer chronometer;
	private MediaRecorder recorder;
	private String filePath;
	private String uploadUrl;
	private CallBackFunction callback;

	/**
	 * Set by uploadRecording and read later inside the upload callback to delete the file.
	 */
	File outputFile;

	private int MSG_CHECK_RECORD = 1;

	private void initHandler() {
		// Rebuilt on every show so messages are handled for the current Activity.
		handler = new WeakActivityHandler((Activity) context) {

			@Override
			public void processMessage(Message msg, int what) {
				if (msg.what == MSG_CHECK_RECORD) {
					try {
						File file = new File(filePath);
						// A file still under one byte after 500 ms is taken as a failed recording;
						// stop may throw when nothing was recorded, so it is caught before
						// release.
						if (file.length() < 1) {
							if (recorder != null) {
								try {
									recorder.stop();
								} catch (RuntimeException e) {
									e.printStackTrace();
								}
								recorder.release();
								recorder = null;
							}

							isRecording = false;
							descText.setText(Html
									.fromHtml("<font color='#ff0000'>请开启录音权限。</font>"));
							chronometer.stop();
							chronometer.setBase(SystemClock.elapsedRealtime());

							recordButton
									.setImageResource(R.drawable.start_record);
						}

						// Re-enabled in both outcomes; startRecording disables it, so a stop
						// cannot happen before this check runs.
						recordButton.setClickable(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
	}

	public void show(Context context, CallBackFunction callback, String uploadUrl) {
		this.context = context;
		initHandler();
		this.callback = callback;
		this.uploadUrl = uploadUrl;

		// 隐藏键盘
		KeyboardUtils.hideKeyboard(context);

		// 初始化控件
		if (popup == null || popup.getContentView().getContext() != context) {
			initPopup();
		}
		// A reused popup may still show the stop icon and the last elapsed time, so both are
		// reset.
		recordButton.setImageResource(R.drawable.start_record);
		chronometer.stop();
		chronometer.setBase(SystemClock.elapsedRealtime());
		setWindowAlpha(0.5f);

		popup.showAtLocation(((Activity) this.context).getWindow()
				.getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	private void initPopup() {
		View mview = LayoutInflater.from(context).inflate(
				R.layout.popuwindow_sound_record, null);

		chronometer = (Chronometer) mview.findViewById(R.id.chronometer);

		closeButton = (ImageView) mview.findViewById(R.id.closeBtn);
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});

		descText = (TextView) mview.findViewById(R.id.desc);
		recordButton = (ImageView) mview.findViewById(R.id.voice_control);
		recordButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// isRecording decides whether the tap starts or stops; startRecording sets it true
				// even when the recorder failed to start.
				if (!isRecording) {
					startRecording();
				} else {
					stopRecording();
				}
			}
		});

		popup = new PopupWindow(this.context);
		popup.setContentView(mview);
		popup.setWidth(LayoutParams.MATCH_PARENT);
		popup.setHeight(DensityUtil.dip2px(this.context, 180));
		popup.setFocusable(true);
		popup.setTouchable(true);
		popup.setOutsideTouchable(true);

		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x0000);
		// 设置弹出窗体的背景
		popup.setBackgroundDrawable(dw);
		popup.setAnimationStyle(R.style.popwin_anim_style);
		popup.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Dismissing without a stop tap discards the recording: the recorder is stopped
				// and released, but nothing is uploaded. After stopRecording the recorder is
				// already null.
				setWindowAlpha(1.0f);
				descText.setText("点击开始录音");

				isRecording = false;
				if (recorder != null) {
					try {
						recorder.stop();
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
					recorder.release();
					recorder = null;
				}
			}
		});
	}

	/**
	 * 开始录音
	 */
	private void startRecording() {
		if (this.recorder == null) {
			this.recorder = new MediaRecorder();
		} else {
			this.recorder.reset();
		}
		// For example "<external files>/SoundRecord/Sound_<millis>.mp3"; one package id switches
		// the extension to .amr. The output format is set separately in configureRecorder.
		filePath = this.context.getExternalFilesDir(null).getAbsoluteFile()
				+ File.separator + "SoundRecord" + File.separator + "Sound_"
				+ System.currentTimeMillis() + ".mp3";

		if ("cn.welravia.wisdom.shlf.gs".equals(this.context.getPackageName())) {
			filePath = this.context.getExternalFilesDir(null).getAbsoluteFile()
					+ File.separator + "SoundRecord" + File.separator
					+ "Sound_" + System.currentTimeMillis() + ".amr";
		}

		// Setup, prepare or start failures are only logged. The UI still enters the recording
		// state, and the 500 ms check handles the resulting empty file.
		try {
			// MediaRecorder needs the source, format and encoder set before setOutputFile, and
			// prepare before start, so this order matters.
			configureRecorder();
			this.recorder.setOutputFile(filePath);
			recorder.prepare();
			recorder.start();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		isRecording = true;
		recordButton.setImageResource(R.drawable.stop_record);
		// The button stays unclickable until the 500 ms check, which re-enables it.
		recordButton.setClickable(false);

		descText.setText("正在录音");
		chronometer.setBase(SystemClock.elapsedRealtime());
		chronometer.start();

		handler.sendEmptyMessageDelayed(MSG_CHECK_RECORD, 500);
	}

	/**
	 * 停止录音
	 */
	private void stopRecording() {
		if (this.recorder != null) {
			// The upload starts only after stop and release have finished writing the file. The
			// recorder is nulled afterwards, so the dismiss listener finds nothing to stop.
			this.recorder.stop();
			this.recorder.release();
			uploadRecording();

			this.recorder = null;
		}

		isRecording = false;
		chronometer.stop();

		popup.dismiss();
	}

	private void uploadRecording() {
		outputFile = new File(filePath);

		// The file goes out as the multipart part "files" with the common request parameters
		// added. On success the callback receives the raw response, a success toast shows and the
		// local file is deleted; an exception there shows the error toast and skips the delete.
		HttpRequest httpRequest = new HttpRequest(uploadUrl);
		httpRequest.putPart("files", outputFile);
		RequestHelper.addCommonParams(httpRequest, context);

		new ProgressUploadTask(context, httpRequest, new ParseCallback(context) {

			@Override
			protected void parseData(String data) {
				try {
					callback.onCallBack(data);
					// 提示语
					TipsToast.showShortSmile(context, "上传文件成功");

					if (outputFile.exists()) {
						outputFile.delete();
					}
				} catch (Exception e) {
					TipsToast.showShortError(context, "上传文件失败");
					e.printStackTrace();
				}
			}
		}).execute();
	}

	/**
	 * 配置录音
	 */
	private void configureRecorder() {
		// Source, format and encoder must be set in this order. The SoundRecord directory is
		// created here so the output file's parent exists before setOutputFile.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);

		File file = new File(this.context.getExternalFilesDir(null)
				.getAbsoluteFile() + File.separator + "SoundRecord");
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * The context must be an Activity; 0.5 dims the host window while shown and 1.0 restores it on
	 * dismiss.
	 */
	private void setWindowAlpha(float alpha) {
		LayoutParams lp = ((Activity) this.context).getWindow()
			      .getAttributes();
	    lp.alpha = alpha;
	    ((Activity) this.context).getWindow().setAttributes(lp);
	    ((Activity) this.context).getWindow().addFlags(
	      WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

}
