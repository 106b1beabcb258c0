/*
 * Plays an audio URL inside a bottom PopupWindow with a seek bar, elapsed and total time labels,
 * and a play/pause button. show stores the Activity, builds a handler, dims the window, shows the
 * popup, creates or resets the MediaPlayer and posts MSG_LOAD; the handler then sets the data
 * source and prepares asynchronously. Once preparation completes playback starts, and MSG_PROGRESS
 * reposts itself every 10 ms to move the seek bar until pause, completion or dismissal removes it.
 * The handler, player and views are fields shared by all the listeners, so they hold values only
 * between show and dismiss.
 */
package cn.welravia.wisdom.lorritor.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import cn.welravia.wisdom.base.tools.DensityUtil;
import cn.welravia.wisdom.lorritor.R;

import java.io.IOException;

/**
 * One shared instance. The popup, its views and the MediaPlayer are released on every dismiss and
 * recreated on the next show.
 */
public class SoundPlayPopup {

	/**
	 * Set true in show and false in the dismiss listener; public and readable by callers.
	 */
	public boolean isShowing = false;
	
	private static SoundPlayPopup instance;

	public static SoundPlayPopup getInstance() {
		if (instance == null) {
			instance = new SoundPlayPopup();
		}

		return instance;
	}

	/**
	 * Handler message codes: load the source, refresh progress, and mark completion.
	 */
	private static int MSG_LOAD = 0;
	private static int MSG_PROGRESS = 1;
	private static int MSG_COMPLETE = 2;

	private PopupWindow popup;
	private Context context;
	private WeakActivityHandler handler;

	private String url;
	private TextView currentTimeText;
	private TextView durationText;
	private TextView descText;
	private SeekBar seekBar;
	private ImageView closeButton;
	private ImageView playButton;
	private MediaPlayer player;
	private boolean isPlaying = false;

	private void initHandler() {
		// Rebuilt on every show, so messages are handled for the Activity passed to that show.
		handler = new WeakActivityHandler((Activity) context) {

			@Override
			public void processMessage(Message msg, int what) {
				if (msg.what == MSG_LOAD) {
					try {
						descText.setText("正在加载，请稍后。");
						currentTimeText.setText("00:00");
						durationText.setText("00:00");
						seekBar.setProgress(0);
						seekBar.setEnabled(false);
						playButton.setClickable(false);

						// The player is fresh or reset here, so setDataSource is allowed; the
						// OnPreparedListener set in show starts playback. An IOException leaves
						// the seek bar and play button disabled and shows the failure text.
						player.setDataSource(url);
						player.prepareAsync();
					} catch (IOException e) {
						e.printStackTrace();
						descText.setText("录音加载失败");
					}
				} else if (msg.what == MSG_PROGRESS) {
					currentTimeText.setText(formatTime(player
							.getCurrentPosition()));
					seekBar.setProgress(player.getCurrentPosition());
					// Reposts itself every 10 ms; pausing, completion, a user seek and dismissal
					// each remove the pending copy.
					handler.sendEmptyMessageDelayed(MSG_PROGRESS, 10);
				} else if (msg.what == MSG_COMPLETE) {
					handler.removeMessages(MSG_PROGRESS);
					descText.setText("播放完毕");
				}
			}
		};

	}

	public void show(Context context, String url) {
		this.context = context;
		initHandler();

		isShowing = true;
		this.url = url;

		// 隐藏键盘
		KeyboardUtils.hideKeyboard(context);

		// 初始化控件
		if (popup == null || popup.getContentView().getContext() != context) {
			initPopup();
		}
		playButton.setImageResource(R.drawable.play);

		setWindowAlpha(0.5f);

		popup.showAtLocation(((Activity) this.context).getWindow()
				.getDecorView(), Gravity.BOTTOM, 0, 0);

		// After a dismiss the player is null, so a new one is made; reset covers a player still
		// held from an earlier show.
		if (player == null) {
			player = new MediaPlayer();
		} else {
			player.reset();
		}

		player.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				handler.sendEmptyMessage(MSG_COMPLETE);
				isPlaying = false;
				playButton.setImageResource(R.drawable.play);
			}
		});

		handler.sendEmptyMessage(MSG_LOAD);
		
		player.setOnPreparedListener(new OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				playButton.setClickable(true);
				seekBar.setEnabled(true);
				
				startPlayback();
			}
		});
	}

	private void initPopup() {
		View mview = LayoutInflater.from(context).inflate(
				R.layout.popuwindow_sound_play, null);
		
		descText = (TextView) mview.findViewById(R.id.desc);
		currentTimeText = (TextView) mview
				.findViewById(R.id.current_progress_text_view);
		durationText = (TextView) mview
				.findViewById(R.id.file_length_text_view);

		seekBar = (SeekBar) mview.findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (player == null) {
					return;
				}

				// Only user drags seek; setProgress from MSG_PROGRESS also fires this listener but
				// is ignored. The pending progress update is cancelled and rescheduled so it shows
				// the new position.
				if (fromUser) {
					player.seekTo(progress);
					handler.removeMessages(MSG_PROGRESS);
					currentTimeText.setText(formatTime(progress));
					
					handler.sendEmptyMessageDelayed(MSG_PROGRESS, 10);
				}
			}
		});

		closeButton = (ImageView) mview.findViewById(R.id.closeBtn);
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing runs the dismiss listener, which stops and releases the player.
				popup.dismiss();
			}
		});

		playButton = (ImageView) mview.findViewById(R.id.play);
		playButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isPlaying) {
					startPlayback();
				} else {
					pausePlayback();
				}
			}
		});

		popup = new PopupWindow(this.context);
		popup.setContentView(mview);
		popup.setWidth(LayoutParams.MATCH_PARENT);
		// The height is 180 dp converted to pixels for this context.
		popup.setHeight(DensityUtil.dip2px(this.context, 180));
		popup.setFocusable(true);
		popup.setTouchable(true);
		popup.setOutsideTouchable(true);

		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable();
		// 设置弹出窗体的背景
		popup.setBackgroundDrawable(dw);
		popup.setAnimationStyle(R.style.popwin_anim_style);
		// Dismissal by the close button, back or an outside touch all stop and release the player,
		// and drop it, the popup, its views and the Activity.
		popup.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				isShowing = false;
				setWindowAlpha(1.0f);
				
				// Clears every pending message before the fields below are nulled, so no queued
				// load or progress update touches a released player or dropped view.
				handler.removeCallbacksAndMessages(null);
				if (player != null) {
					player.stop();
					player.release();
					player = null;
				}
				popup = null;
				context = null;
				descText = null;
				currentTimeText = null;
				durationText = null;
				seekBar = null;
				closeButton = null;
				playButton = null;
			}
		});
	}

	/**
	 * Called after preparation and again on resume. The duration sets the seek bar max, so
	 * progress values are milliseconds and feed seekTo directly.
	 */
	private void startPlayback() {
		descText.setText("正在播放");

		durationText.setText(formatTime(player.getDuration()));
		seekBar.setMax(player.getDuration());

		playButton.setImageResource(R.drawable.pause);
		handler.sendEmptyMessage(MSG_PROGRESS);

		isPlaying = true;

		player.start();
	}

	private void pausePlayback() {
		isPlaying = false;
		playButton.setImageResource(R.drawable.play);
		
		handler.removeMessages(MSG_PROGRESS);
		descText.setText("点击播放录音");
		
		if (player != null) {
			player.pause();
		}

	}

	/**
	 * Rounds up to whole seconds; hours appear only when nonzero. For example 61500 ms gives 62 s,
	 * shown as "01:02", and 3725000 ms gives 3725 s, shown as "01:02:05".
	 */
	private String formatTime(long time) {
		long ans = (long) Math.ceil(time / 1000.0);

		int second = (int) (ans % 60);
		int minute = (int) ((ans % 3600) / 60);
		int hour = (int) (ans / 3600);

		if (hour != 0) {
			return "" + (hour >= 10 ? hour : "0" + hour) + ":"
					+ (minute >= 10 ? minute : "0" + minute) + ":"
					+ (second >= 10 ? second : "0" + second);
		} else {
			return "" + (minute >= 10 ? minute : "0" + minute) + ":"
					+ (second >= 10 ? second : "0" + second);
		}
	}
	
	/**
	 * The context must be an Activity; 0.5 dims the host window while the popup shows and 1.0
	 * restores it on dismiss. FLAG_DIM_BEHIND is added on both calls.
	 */
	private void setWindowAlpha(float alpha) {
		LayoutParams lp = ((Activity) this.context).getWindow()
				.getAttributes();
		
		lp.alpha = alpha;
		((Activity) this.context).getWindow()
				.setAttributes(lp);
		((Activity) this.context).getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

}
