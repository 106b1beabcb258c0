/*
 * Plays one recorded audio file inside a bottom popup that has a seek bar, elapsed and total time,
 * a play/pause button and a close button, all through one shared instance from getInstance. show
 * stores the Activity context and path, builds the handler and, when needed, the popup, dims the
 * window, creates or resets the MediaPlayer and posts MSG_PREPARE; the handler then loads the file
 * with prepareAsync. Once the file is prepared, startPlayback sets the duration and starts an
 * MSG_PROGRESS loop that refreshes the seek bar and time every 10 ms, and completion posts
 * MSG_COMPLETE to end that loop. Dismissing the popup restores the window, stops the loop and
 * releases the player, so the next show starts with a fresh one.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import app.ui.ContextHelper;
import cn.welravia.wisdom.base.tools.DensityUtil;

import cn.welravia.common_business.R;

import java.io.IOException;

import ui.fragment.WeakHandler;

public class SoundPlayer {
    /**
     * Public flag, set to true in show and back to false by the popup's dismiss listener.
     */
    public boolean isShowing = false;
    private String filePath;
    private PopupWindow popup;
    private TextView desTv;
    private TextView currentTimeTv;
    private TextView totalTimeTv;
    private SeekBar seekBar;
    private ImageView closePlay;
    private ImageView playControl;
    private WeakHandler handler;
    private MediaPlayer player;
    private Context context;
    /**
     * Created on the first getInstance call and reused afterwards, so the views, player and flags
     * in this class carry over between shows.
     */
    private static SoundPlayer instance;
    /**
     * Decides what the play button does: true after startPlayback, false after pausePlayback or on
     * completion.
     */
    private boolean isPlaying = false;

    //Handler Tags
    private static int MSG_PREPARE;
    private static int MSG_PROGRESS = 1;
    private static int MSG_COMPLETE = 2;


    public static SoundPlayer getInstance() {
        if (instance == null) {
            instance = new SoundPlayer();
        }
        return instance;
    }

    /**
     * 设置主线程执行播放操作的能力
     */
    private void createHandler() {
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        handler = new WeakHandler((Activity) context) {
            @Override
            public void onWeakMessage(Message msg, int currentMSG) {
                // Resets the display to 00:00 and disables the seek bar and button until
                // onPrepared turns them back on. prepareAsync returns at once, and the prepared
                // listener set in show carries on from there. If setDataSource throws IOException,
                // only the failure text is shown and the controls stay disabled.
                if (msg.what == MSG_PREPARE) {
                    try {
                        desTv.setText("正在加载，请稍后。");
                        currentTimeTv.setText("00:00");
                        totalTimeTv.setText("00:00");
                        seekBar.setProgress(0);
                        seekBar.setEnabled(false);
                        playControl.setClickable(false);
                        player.setDataSource(filePath);
                        player.prepareAsync();
                    } catch (IOException e) {
                        e.printStackTrace();
                        desTv.setText("录音加载失败");
                    }
                } else if (msg.what == MSG_PROGRESS) {
                    // The position is in milliseconds, matching the seek bar maximum set in
                    // startPlayback. This message reposts itself every 10 ms until
                    // removeMessages(MSG_PROGRESS) is called on pause, completion, seeking or
                    // dismiss.
                    currentTimeTv.setText(formatTime(player.getCurrentPosition()));
                    seekBar.setProgress(player.getCurrentPosition());
                    handler.sendEmptyMessageDelayed(MSG_PROGRESS, 10);
                } else if (msg.what == MSG_COMPLETE) {
                    // Ends the progress loop; the seek bar keeps the position from the last tick.
                    handler.removeMessages(MSG_PROGRESS);
                    desTv.setText("播放完毕");
                }
            }
        };
    }

    /**
     * 显示语音播放Popup窗口，并开始播放录音。
     *
     * @param context  当前窗口Context
     * @param filePath 录音文件路径
     */
    public void show(Context context, final String filePath) {
        this.context = context;
        // The handler is rebuilt on each show so it follows the current Activity. The popup is
        // reused while the Activity stays the same.
        createHandler();
        //标识窗口正在显示
        isShowing = true;
        this.filePath = filePath;
        ContextHelper.attach(context);
        //加载SoundPlayer布局
        if (popup == null || popup.getContentView().getContext() != context) {
            initPopup();
        }
        // A previous session may have left the pause icon showing.
        playControl.setImageResource(R.drawable.play);
        // Half alpha dims the Activity while the popup is up; onDismiss sets it back to 1.
        setWindowAlpha(0.5f);
        popup.showAtLocation(((Activity) SoundPlayer.this.context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // 初始化MediaPlayer对象
        if (player == null) {
            player = new MediaPlayer();
        } else {
            // 重置MediaPlayer
            player.reset();
        }

        // 设置播放完成事件的监听逻辑
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After completion isPlaying is false, so the next button press goes through
                // startPlayback, and MediaPlayer.start from the completed state plays from the
                // beginning.
                handler.sendEmptyMessage(MSG_COMPLETE);  // 发送消息
                isPlaying = false;
                playControl.setImageResource(R.drawable.play);
            }
        });
        // The file is loaded in the handler's MSG_PREPARE branch, which also calls prepareAsync;
        // the onPrepared listener below is what starts playback.
        handler.sendEmptyMessage(MSG_PREPARE);
        // 设置播放准备的监听逻辑
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                playControl.setClickable(true);
                seekBar.setEnabled(true);
                // Playback starts on its own once loading finishes, without the user pressing
                // play.
                startPlayback();
            }
        });
    }

    private void initPopup() {
        View view = LayoutInflater.from(context).inflate(R.layout.popuwindow_sound_play, null);
        // 初始化PopupWindow
        desTv = (TextView) view.findViewById(R.id.desc);
        currentTimeTv = (TextView) view.findViewById(R.id.current_progress_text_view);
        totalTimeTv = (TextView) view.findViewById(R.id.file_length_text_view);
        seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (player != null) {
                    if (fromUser) {
                        // 设置当前播放的位置
                        player.seekTo(progress);
                        // Removing the pending tick before reposting leaves exactly one, so the
                        // loop does not run twice after repeated drags.
                        handler.removeMessages(MSG_PROGRESS);
                        currentTimeTv.setText(formatTime(progress));
                        handler.sendEmptyMessageDelayed(MSG_PROGRESS, 10);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        closePlay = (ImageView) view.findViewById(R.id.closeBtn);
        closePlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 关闭窗口
                popup.dismiss();
            }
        });
        playControl = (ImageView) view.findViewById(R.id.play);
        //播放按钮点击事件监听
        playControl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // One button toggles between startPlayback and pausePlayback, based on isPlaying.
                if (!isPlaying) {
                    startPlayback();
                } else {
                    pausePlayback();
                }
            }
        });
        // 创建一个PopupWindow
        popup = new PopupWindow(context);
        popup.setContentView(view);
        popup.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        // The popup is full width and 180 dp high, converted to pixels for this context.
        popup.setHeight(DensityUtil.dipToPx(context, 180));

        // 设置PopupWindow的显示和隐藏动画
        popup.setFocusable(true);
        popup.setTouchable(true);
        // With outside touches allowed, tapping outside also dismisses the popup and runs the same
        // cleanup as the close button.
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable());
        popup.setAnimationStyle(R.style.popwin_anim_style);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

                isShowing = false;
                //设置窗口透明度
                setWindowAlpha(1f);
                handler.removeMessages(MSG_PROGRESS);
                // 释放MediaPlayer资源
                if (player != null) {
                    // Setting player to null makes the next show create a fresh MediaPlayer
                    // instead of resetting a released one.
                    player.stop();
                    player.release();
                    player = null;
                }
            }
        });
    }

    /**
     * 开始播放
     */
    private void startPlayback() {
        // 修改提示文字
        desTv.setText("正在播放");
        // The duration in milliseconds becomes both the total time text and the seek bar maximum,
        // so seek bar progress can go straight to seekTo. This method is called from onPrepared
        // and from the play button, which the MSG_PREPARE branch keeps unclickable until
        // preparation ends.
        totalTimeTv.setText(formatTime(player.getDuration()));
        seekBar.setMax(player.getDuration());
        playControl.setImageResource(R.drawable.pause);
        // Starts the 10 ms progress loop; pausePlayback removes it again.
        handler.sendEmptyMessage(MSG_PROGRESS);
        isPlaying = true;
        player.start();
    }

    /**
     * 暂停播放
     */
    private void pausePlayback() {
        isPlaying = false;
        playControl.setImageResource(R.drawable.play);
        // Stops the progress loop so the seek bar stays where playback paused.
        handler.removeMessages(MSG_PROGRESS);
        // 修改提示文字
        desTv.setText("点击播放录音");

        if (player != null) {
            // 暂停MediaPlayer
            player.pause();
        }

    }

    /**
     * 格式化时间,格式为hh:mm:ss
     * 如果时间不足1小时,格式则为mm:ss
     *
     * @param time 时长(毫秒)
     */
    private String formatTime(long time) {
        // Worked example: 3725400 ms rounds up to 3726 s, giving hour 1, minute 2 and second 6, so
        // it returns 01:02:06. Likewise, 59001 ms rounds up to 60 s and returns 01:00.
        StringBuffer tmp = new StringBuffer();
        // 秒
        int second;

        int minute;

        int hour;

        // Partial seconds are rounded up, so 1 ms already counts as 00:01 and only 0 gives 00:00.
        double tempTime = Math.ceil(time / 1000.0);
        second = (int) (tempTime % 60);
        minute = (int) ((tempTime % 3600) / 60);
        hour = (int) (tempTime / 3600);

        if (hour != 0) {
            // Values below 10 get a leading zero; values with two or more digits are appended as
            // they are.
            tmp.append(hour >= 10 ? hour : ("0" + hour));
            tmp.append(":");
        }

        tmp.append(minute >= 10 ? minute : ("0" + minute));
        tmp.append(":");
        tmp.append(second >= 10 ? second : ("0" + second));

        return "" + tmp;

    }

    /**
     * 控制窗口的透明度
     *
     * @param alpha 透明度
     */
    private void setWindowAlpha(float alpha) {
        // Changes the alpha of the Activity window under the popup and sets FLAG_DIM_BEHIND on
        // that window.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(lp);
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

}
