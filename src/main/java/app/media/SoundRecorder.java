/*
 * Records microphone audio into a new file and uploads it to a given URL from a bottom popup, all
 * through one shared instance from getInstance. start stores the Activity context, callback and
 * URL, builds a handler and uploader for that context, builds the popup when needed, zeroes the
 * chronometer and dims the window. The single button toggles between two methods. startRecording
 * configures and starts the MediaRecorder, starts the chronometer and posts MSG_TICK after 500 ms;
 * stopRecording stops the recorder, uploads the file and dismisses the popup. The tick treats an
 * empty output file as missing record permission and resets to idle, and dismissing while still
 * recording stops the recorder without uploading.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.request2.RequestSender;
import app.request3.LoadingResponseHandler;
import app.ui.ContextHelper;
import cn.welravia.wisdom.base.tools.DensityUtil;
import app.dialog.TipsToast;

import cn.welravia.common_business.R;
import cn.welravia.web.jsbridge.CallBackFunction;

import java.io.File;
import java.io.IOException;

import net.jalrenix.ListMultipartParams;

import ui.fragment.WeakHandler;

/**
 * 录音组建类
 *
 */
public class SoundRecorder {
    /**
     * Created on the first getInstance call; the popup, recorder and callback fields persist
     * between start calls.
     */
    private static SoundRecorder instance;
    private PopupWindow popup;
    private ImageView closePlay;
    private TextView desTv;
    private ImageView playControl;
    private Chronometer chronometer;
    /**
     * Chooses what the button does. It is true from startRecording until a stop, a dismiss, or the
     * tick finding an empty file.
     */
    private boolean isRecording = false;
    private MediaRecorder recorder;
    /**
     * Set by each startRecording call and read later by the MSG_TICK check and by uploadRecording.
     */
    private String outputPath;
    private RequestSender uploader;
    /**
     * Receives the raw server reply after a successful upload.
     */
    private CallBackFunction callback;
    private String uploadUrl;
    private WeakHandler handler;
    private int MSG_TICK = 1;
    private Context context;


    public static SoundRecorder getInstance() {
        if (instance == null) {
            instance = new SoundRecorder();
        }
        return instance;
    }

    private void initHandler() {
        handler = new WeakHandler((Activity) context) {
            @Override
            public void onWeakMessage(Message msg, int currentMSG) {
                // Runs once, 500 ms after recording starts. File.length returns 0 for both an
                // empty file and a missing one, so either case counts as the recorder getting no
                // audio.
                if (msg.what == MSG_TICK) {
                    try {
                        //没有获取到录音权限时,录音文件大小不变化
                        File file = new File(outputPath);
                        if (file.length() < 1) {
                            if (recorder != null) {
                                try {
                                    // MediaRecorder.stop throws RuntimeException when no valid
                                    // data was recorded, so the exception is caught here and
                                    // release is still reached.
                                    recorder.stop();
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                }
                                recorder.release();
                                recorder = null;
                            }
                            isRecording = false;
                            desTv.setText(Html.fromHtml("<font color='#ff0000'>请开启录音权限。</font>"));
                            chronometer.stop();
                            chronometer.setBase(SystemClock.elapsedRealtime());
                            playControl.setImageResource(R.drawable.v0_start_record);
                        }
                        // The button becomes clickable again in every case, so a recording cannot
                        // be stopped during its first 500 ms.
                        playControl.setClickable(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }


    /**
     * 显示录音窗口
     *
     * @param context           窗口Context
     * @param inCallBackFunction 回调函数
     * @param url               文件上传url
     */
    public void start(final Context context, final CallBackFunction inCallBackFunction, String url) {
        this.context = context;
        // Rebuilt per call so the handler and uploader follow the current Activity. The popup is
        // reused while the Activity stays the same.
        initHandler();
        // The callback and URL are used only later, when stopRecording uploads the file.
        this.callback = inCallBackFunction;
        this.uploadUrl = url;
        ContextHelper.attach(context);
        // The uploader is rebuilt with the current context on each call.
        uploader = new RequestSender(context);
        if (popup == null || popup.getContentView().getContext() != context) {
            initPopup();
        }
        playControl.setImageResource(R.drawable.v0_start_record);

        // Stops and zeroes any chronometer state left over from an earlier session.
        chronometer.stop();
        chronometer.setBase(SystemClock.elapsedRealtime());
        setWindowAlpha(0.5f);
        popup.showAtLocation(((Activity) SoundRecorder.this.context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }


    private void initPopup() {
        View view = LayoutInflater.from(context).inflate(R.layout.popuwindow_sound_record, null);
        // 初始化PopupWindow
        chronometer = (Chronometer) view.findViewById(R.id.chronometer);
        closePlay = (ImageView) view.findViewById(R.id.closeBtn);
        closePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        desTv = (TextView) view.findViewById(R.id.desc);
        playControl = (ImageView) view.findViewById(R.id.voice_control);
        //录音按钮监听器设置
        playControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRecording) {
                    startRecording();
                } else {
                    stopRecording();
                }
            }
        });

        popup = new PopupWindow(context);
        popup.setContentView(view);
        popup.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        popup.setHeight(DensityUtil.dipToPx(context, 180));
        // 设置PopupWindow的显示和隐藏动画
        popup.setFocusable(true);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        // Transparent background; with outside touches enabled, tapping outside dismisses the
        // popup and runs the listener below.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        popup.setAnimationStyle(R.style.popwin_anim_style);
        // Runs on every dismiss, including the one inside stopRecording. In that case recorder is
        // already null, so only a dismiss during recording stops and releases it here, and no
        // upload happens then.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置窗口透明度
                setWindowAlpha(1f);
                desTv.setText("点击开始录音");
                isRecording = false;
                if (recorder != null) {
                    recorder.stop();
                    recorder.release();
                    recorder = null;
                }
            }
        });
    }

    /**
     * 开始录制
     */
    private void startRecording() {
        // 构建MediaRecorder实例
        if (recorder == null)
            recorder = new MediaRecorder();
        else {
            // reset returns a reused recorder to its initial state, so source, format and encoder
            // can be set again in prepareOutput.
            recorder.reset();
        }

        // Builds a new file name for each recording from the current time in milliseconds, inside
        // the SoundRecord folder of the app's external files directory.
        outputPath = context.getExternalFilesDir(null).getAbsoluteFile() + File.separator + "SoundRecord" + File.separator + "Sound_" + System.currentTimeMillis() + ".mp3";
        try {
            // MediaRecorder needs this order: audio source, output format and encoder first, then
            // output file, prepare and start.
            prepareOutput();
            // 设置输出文件
            recorder.setOutputFile(outputPath);
            recorder.prepare();
            recorder.start();
        } catch (RuntimeException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        isRecording = true;
        playControl.setImageResource(R.drawable.v0_stop_record);
        // The button stays unclickable until the MSG_TICK message runs.
        playControl.setClickable(false);
        desTv.setText("正在录音");
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
        handler.sendEmptyMessageDelayed(MSG_TICK, 500);
    }

    /**
     * 停止录制
     */
    private void stopRecording() {

        // The upload starts only after stop and release. recorder is set to null before
        // popup.dismiss, so the dismiss listener does not stop it a second time.
        if (recorder != null) {
            // 停止录制
            recorder.stop();
            // 释放资源
            recorder.release();
            //上传录音文件
            uploadRecording();
            recorder = null;
        }
        isRecording = false;
        chronometer.stop();
        popup.dismiss();
    }

    /**
     * 上传录音文件
     */
    private void uploadRecording() {
        // Sends the file under the multipart key files and shows a loading message. handleData
        // runs only when the reply status is neither 1 nor 2, so the local file is deleted only
        // after such a reply and kept otherwise.
        ListMultipartParams params = new ListMultipartParams();
        final File file = new File(outputPath);
        params.put("files", file);
        uploader.postListWithListener(uploadUrl, params, new LoadingResponseHandler(this.context,
                true, "录音正在上传，请稍候...") {
            @Override
            protected void handleData(String result) {
                callback.onCallBack(result);
                TipsToast.showSmile(context, "上传文件成功");
                if (file.exists())
                    file.delete();
            }
        });
    }

    /**
     * 准备录音输出文件
     */
    private void prepareOutput() {
        // Uses a 3GPP container with AMR-NB audio from the microphone. The SoundRecord folder is
        // created here so that setOutputFile and prepare find it in place.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        File root = new File(context.getExternalFilesDir(null).getAbsoluteFile() + File.separator + "SoundRecord");
        if (!root.exists()) {
            root.mkdirs();
        }
    }

    /**
     * 控制窗口的透明度
     *
     * @param alpha 透明度
     */
    private void setWindowAlpha(float alpha) {
        // Alpha is 0.5 while the popup is up and 1 after dismiss; FLAG_DIM_BEHIND is added on each
        // call.
        WindowManager.LayoutParams lp = ((Activity) this.context).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) SoundRecorder.this.context).getWindow().setAttributes(lp);
        ((Activity) SoundRecorder.this.context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
