/*
 * Base activity that plays a camera stream through the native "rtspclient" library and draws the
 * frames and plays the audio it hands back on the Java side. onCreate starts the native client,
 * hooks the subclass's SurfaceView and holds a screen wake lock until onDestroy. Frame and audio
 * state lives in static fields, filled by CreateBitmap/CreateAudio and used by
 * DrawBitmap/WriteAudio, so every instance shares one bitmap, surface and audio track.
 * RTSPClientNotify turns status codes into Handler messages that reach the registered
 * onPlayListener. mplayer checks the phone's network against the camera's before TCPORUDP starts
 * playback, and getRtsp and playStatistics send HTTP requests linked by a shared timestampId.
 */
package com.kj.guradc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.welravia.android.api.internal.util.FFCSHashMap;
import com.welravia.surfingscene.function.onPlayListener;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;
import com.welravia.surfingscene.task.BaseAsyTask;
import com.welravia.surfingscene.util.PublicUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.Enumeration;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.http.conn.util.InetAddressUtils;

import vlc.android.LibVLC;

public abstract class VideoActivity extends Activity implements
		SurfaceHolder.Callback {
	public static SurfaceView _vdoView;
	public static SurfaceHolder _surfaceHolder;
	public static Bitmap _bitmap;
	/**
	 * srcRect covers the whole decoded frame (set in CreateBitmap) and dstRect the whole surface
	 * (set in surfaceChanged), so each frame is scaled to fill the view.
	 */
	private static Rect srcRect = new Rect();
	private static Rect dstRect = new Rect();
	private static float screenwidth = 0;
	private static float screenheight = 0;
	private static AudioTrack audiotrack = null;
	public static int playStatus = 0;
	private static onPlayListener listener;
	private Boolean isplay = false;
	private static Handler hand;
	private Long timestampId;
	Toast toast;
	private int mNetType;
	private PowerManager.WakeLock mWakeLock;
	public int failresult = 0;// 失败
	private int TCP = 1;
	private int UDP = 2;
	private int TCP_UDP = 3;

	static {

		// Loaded in the static initializer so the library is present before any native method of
		// any instance runs.
		System.loadLibrary("rtspclient");
		// The no-argument Handler binds to the looper of whichever thread initializes this class,
		// and that thread then runs the listener callbacks; Handler throws if that thread has no
		// looper.
		hand = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// What 1 comes only from a PLAYPOS notification, with obj set to true.
				case 1:

					Boolean isRunning = (Boolean) msg.obj;
					System.out.println("isplay=" + isRunning);
					if (isRunning && listener != null) {
						listener.setOnPlaysuccess();
						System.out.println("回调成功。。。。。");
					}
					break;
				// What 2 (failed DESCRIBE) and 3 (SYSTEM -4 or -6) both go to onPlayFail; a code
				// of 0 is dropped.
				case 2:
					int failresult = (Integer) msg.obj;
					if (failresult != 0 && listener != null) {
						listener.onPlayFail(failresult);
					}
					break;
				case 3:
					int playresult = (Integer) msg.obj;
					if (playresult != 0 && listener != null) {
						listener.onPlayFail(playresult);
					}
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Content must be set before findViewById below, or the SurfaceView lookup returns null.
		if (getMainContentViewId() != 0)
			setContentView(getMainContentViewId());
		// 初始化RTSP
		RTSPClientInit(this);
		_vdoView = ((SurfaceView) findViewById(setSurViewId()));
		_surfaceHolder = _vdoView.getHolder();
		_surfaceHolder.addCallback(this);
		getApplication();
		initComponents();
		initData();
		// 激活唤醒锁
		PowerManager pManager = ((PowerManager) getSystemService(POWER_SERVICE));
		// A bright-screen wake lock keeps the display on while video plays; releaseWakeLock in
		// onDestroy frees it.
		this.mWakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
				getClass().getCanonicalName());
		this.mWakeLock.acquire();

	}

	@Override
	protected void onDestroy() {
		RTSPClientStop();
		RTSPClientDestroy();
		// The static view is cleared only when it belongs to this activity, so a view set by
		// another instance stays in place.
		if (_vdoView != null && _vdoView.getContext() == this) {
			_vdoView = null;
			_surfaceHolder = null;
		}
		releaseWakeLock();
		super.onDestroy();

	}

	protected abstract void initComponents();

	protected abstract void initData();

	/**
	 * 主布局文件
	 */
	protected abstract int getMainContentViewId();

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// The destination rectangle follows the surface's new size, so frames drawn later are
		// stretched to it.
		dstRect.top = 0;
		dstRect.left = 0;
		dstRect.right = width;
		dstRect.bottom = height;
		System.out.println("w=" + width + "h=" + height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	/**
	 * Status codes arrive keyed by method name. DESCRIBE with 200 or 302 counts as success; any
	 * other DESCRIBE code, e.g. 404, is posted as what 2 with obj 404.
	 */
	public static void RTSPClientNotify(String method, int parm1) {
		System.out.println(method + ":" + parm1);
		if (method == "RECORD") {
		} else if (method.equals("DESCRIBE")) {
			if (parm1 == 200 || parm1 == 302) {// parm1==200表示请求成功
				System.out.println("成功。。。。");
			} else {
				System.out.println("失败。。。。");
				Message msg = hand.obtainMessage(2);
				msg.obj = parm1;
				hand.sendMessage(msg);
			}
		} else if (method.equals("PLAY")) {
			playStatus = 1;
		} else if (method == "PAUSE") {
		} else if (method.equals("PLAYPOS")) {
			Message msg = hand.obtainMessage(1);
			msg.obj = true;
			hand.sendMessage(msg);
		} else if (method.equals("SYSTEM")) {
			// Only SYSTEM codes -4 and -6 reach the listener; other SYSTEM codes are just printed.
			if (parm1 == -4 || parm1 == -6) {
				Message msg = hand.obtainMessage(3);
				msg.obj = parm1;
				hand.sendMessage(msg);
			}
		}
	}

	public static int CreateBitmap(int width, int height) {
		// Thread priority is raised only when no bitmap exists yet, i.e. on the first frame setup
		// after DestroyBitmap.
		if (_bitmap == null) {
			try {
				android.os.Process
						.setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);
			} catch (Exception e) {
				Log.e("ERROR", "CreateBitmap error");
			}

		}

		try {
			// Always makes a new RGB_565 bitmap at two bytes per pixel, so 640×480 needs a
			// 614400-byte buffer in DrawBitmap. On failure _bitmap is null and DrawBitmap returns
			// early.
			_bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		} catch (Exception e) {
			_bitmap = null;
			Log.e("ERROR", "CreateBitmap error 2");
		}

		srcRect.top = 0;
		srcRect.left = 0;
		srcRect.right = width;
		srcRect.bottom = height;
		return 0;
	}

	public static void DestroyBitmap() {
		_bitmap = null;
	}

	public static void DrawBitmap(ByteBuffer buffer) {
		if (_bitmap == null || buffer == null) {
			Log.e("ERROR", "bitmap or buffer is NULL");
			return;
		}

		// Rewinding makes the copy start at the buffer's first byte whatever position it was left
		// at.
		buffer.rewind();
		// copyPixelsFromBuffer throws if the buffer holds fewer bytes than the bitmap needs.
		_bitmap.copyPixelsFromBuffer(buffer);

		SurfaceHolder holder = _surfaceHolder;
		// With no surface yet, or if lockCanvas returns null, the bitmap is still updated but
		// nothing is drawn.
		Canvas canvas = (holder == null) ? null : holder.lockCanvas();
		if (canvas != null) {
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			canvas.drawBitmap(_bitmap, srcRect, dstRect, null);
			holder.unlockCanvasAndPost(canvas);
		}
	}

	public static int CreateAudio(int channel, int rate, int bit) {
		// Any bit value other than 8 gives 16-bit PCM; output is always mono, whatever channel
		// says.
		int format = (bit == 8) ? AudioFormat.ENCODING_PCM_8BIT
				: AudioFormat.ENCODING_PCM_16BIT;
		int size = AudioTrack.getMinBufferSize(rate,
				AudioFormat.CHANNEL_OUT_MONO, format);

		if (audiotrack == null) {
			audiotrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, rate,
					AudioFormat.CHANNEL_OUT_MONO, format, size,
					AudioTrack.MODE_STREAM);
		} else {
			// A track that is playing is kept, so new rate or format values are ignored until it
			// stops.
			if (audiotrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
				audiotrack.release();
				audiotrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL,
						rate, AudioFormat.CHANNEL_OUT_MONO, format,
						size, AudioTrack.MODE_STREAM);
			}
		}

		return 0;
	}

	public static int WriteAudio(ByteBuffer buffer, int size) {
		if (audiotrack == null) {
			return -1;
		}

		// Playback starts lazily on the first write after creation.
		if (audiotrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
			audiotrack.play();
		}

		// Copies size bytes from the buffer's start; buffer.get throws BufferUnderflowException if
		// fewer than size bytes remain.
		byte[] buf = new byte[size];
		buffer.rewind();

		buffer.get(buf);

		audiotrack.write(buf, 0, size);

		return 0;
	}

	public static void DestroyAudio() {
		if (audiotrack != null) {
			audiotrack.stop();
			audiotrack.release();
			audiotrack = null;
		}
	}

	public native long RTSPClientInit(Object previewSurface);

	public native long RTSPClientDestroy();

	public native void RTSPClientPlayFile(String url);

	public native void RTSPClientStop();

	public native long RTSPClientPlay(String url, int port);

	public native void RTSPClientPause();

	public native void RTSPClientReplay();

	public native void RTSPClientSnap(String filename);

	public native void RTSPClientFastPlay(float rate);

	public native void RTSPClientStartRecord(String filename);

	public native void RTSPClientStopRecord();

	public native void RTSPClientStopPlayFile();

	public native void RTSPClientSetRequestTimeout(int outtime);

	public native void RTSPClientPlayURLs(String url, String name, String pwd,
			String ouicode, int tp);

	private native void RTSPClientSetupAudio(int adtp);

	/**
	 * Returns the first non-loopback IPv4 address in interface enumeration order; returns null if
	 * none exists or enumeration throws SocketException.
	 */
	public String getLocalIPAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(inetAddress
									.getHostAddress())) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
		}
		return null;
	}

	public void getRtsp(int geyeId, int versionInfo, int clientIdentification,
			final HttpCallBack<BaseResponse> httpCallBack, String url,
			String action) {
		// Stored so playStatistics can send the same timestampId and tie its report to this
		// request.
		timestampId = System.currentTimeMillis();
		FFCSHashMap requestMap = new FFCSHashMap();
		requestMap.put("geyeId", geyeId);
		requestMap.put("reqFlag", "1");
		requestMap.put("actionId", action);
		requestMap.put("typeCode", url);
		requestMap.put("timestampId", timestampId);
		requestMap.put("streamingType", versionInfo);
		requestMap.put("plid", clientIdentification);
		requestMap.put("deviceType", 1);
		requestMap.put(
				"netType",
				Integer.valueOf(PublicUtils
						.netType(getApplication())));
		requestMap.put("imsi", PublicUtils.getmisi(getApplication()));
		requestMap.put("imei", PublicUtils.getimei(getApplication()));
		requestMap.put("vPlayer", Integer.valueOf(1));
		System.out.println("netType===" + PublicUtils.netType(getApplication()));
		BaseAsyTask task = new BaseAsyTask(getApplication(), httpCallBack,
				"/geye/play", requestMap);
		try {
			// Blocks the caller for up to 10000 ms waiting for the task; timeout, interruption and
			// execution errors are caught, so the method always returns normally.
			task.execute(0).get(10 * 1000, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
		}
	}

	// 绑定设置好的监听
	public void setPlayListener(onPlayListener listeners) {
		// The listener is static, so setting it from one instance replaces it for all of them.
		listener = listeners;

	}

	// mnetType手机当前的网络环境,netType摄像头要播放的网络环境
	public void mplayer(String url, int transferProtocol, int netType) {

		// The phone's network code is 0, 1 or 2 where the camera's is 1, 2 or 3, per the toast
		// texts, so a direct match is netType - 1 == mNetType. Codes 4, 5 and 6 each allow two
		// networks and reject the third; e.g. netType 4 refuses only mNetType 2. Example: netType
		// 2 with mNetType 1 plays, while netType 3 with mNetType 0 shows the case 3 toast.
		mNetType = PublicUtils.netType(this);
		System.out.println("mNetType=" + mNetType + "NetType=" + netType);
		if (netType == 0) {
			TCPORUDP(url, transferProtocol);
		} else if (netType == 4) {
			if (mNetType != 2) {
				TCPORUDP(url, transferProtocol);
			} else {
				toast = Toast
						.makeText(this,
								"该摄像头只支持net或者wap网络,请尝试切换到其中一种网络", 0);
				toast.show();
			}
		} else if (netType == 5) {
			if (mNetType != 1) {
				TCPORUDP(url, transferProtocol);
			} else {
				toast = Toast
						.makeText(this,
								"该摄像头只支持:net或者wifi网络,请尝试切换到其中一种网络", 0);
				toast.show();
			}
		} else if (netType == 6) {
			if (mNetType != 0) {
				TCPORUDP(url, transferProtocol);
			} else {
				toast = Toast
						.makeText(this,
								"该摄像头只支持wap或者wifi网络,请尝试切换到其中一种网络", 0);
				toast.show();
			}
		} else if ((netType - 1) == mNetType) {
			TCPORUDP(url, transferProtocol);
		} else {
			switch (netType) {
			case 1:
				toast = Toast.makeText(this, "该摄像头只支持net网络,请尝试切换到net网络",
						Toast.LENGTH_SHORT);
				toast.show();
				break;
			case 2:
				toast = Toast.makeText(this, "该摄像头只支持wap网络,请尝试切换到wap网络",
						Toast.LENGTH_SHORT);
				toast.show();
				break;
			case 3:
				toast = Toast.makeText(this, "该摄像头只支持wifi网络,请尝试切换到wifi网络",
						Toast.LENGTH_SHORT);
				toast.show();
				break;
			default:
				toast = Toast.makeText(this, "摄像头不支持该你的手机网络,请尝试切换其他网络",
						Toast.LENGTH_SHORT);
				toast.show();
				break;

			}
		}
	}

	/**
	 * Mode 2 passes port 0 to RTSPClientPlay, while modes 1 and 3 both pass TCP (1); any other
	 * value starts nothing.
	 */
	public void TCPORUDP(String url, int bindPort) {
		if (bindPort == TCP) {
			System.out.println("正在用tcp播放。。。。");
			RTSPClientPlay(url, TCP);
		} else if (bindPort == UDP) {
			System.out.println("正在用udp播放。。。。");
			RTSPClientPlay(url, 0);
		} else if (bindPort == TCP_UDP) {
			System.out.println(">>>3=" + bindPort);
			RTSPClientPlay(url, TCP);
		}
	}

	public void playStatistics(int geyeId, HttpCallBack<BaseResponse> callback,
			String retUrl, int status, int abnormalType, long duration,
			String cityId, String checkpointUrl, long showtime) {
		FFCSHashMap requestMap = new FFCSHashMap();
		requestMap.put("geyeId", geyeId);
		// timestampId is null until getRtsp has run on this instance.
		requestMap.put("timestampId", timestampId);
		requestMap.put("playStatus", status);
		requestMap.put("playSubStatus", abnormalType);
		requestMap.put("playLongTime", duration);
		requestMap.put("callBackError", LibVLC.returnCode);
		requestMap.put("cityId", cityId);
		requestMap.put("midImgUrl", checkpointUrl);
		requestMap.put("midShowtime", showtime);
		BaseAsyTask task = new BaseAsyTask(this, callback, retUrl, requestMap);
		// Unlike getRtsp, this does not wait for the task to finish.
		task.execute(0);

	}

	private void releaseWakeLock() {
		// Checking isHeld stops release from running on a lock that is not held, and nulling the
		// field makes a second call do nothing.
		if ((this.mWakeLock != null) && (this.mWakeLock.isHeld())) {
			this.mWakeLock.release();
			this.mWakeLock = null;
		}
	}

	public abstract int setSurViewId();

}
