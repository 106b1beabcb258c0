/*
 * Plays RTSP video through LibVLC into a GLSurfaceView owned by one activity. init() must run
 * first: it takes a screen wake lock and builds the Vout renderer and the LibVLC instance that
 * every play, full-screen and screen-size call dereferences. playVideo() or playerVideo() picks
 * the RTSP transport in processNet() and then starts the stream through retry(). setprogress()
 * listens for player broadcasts that drive buffering text, retries and the error dialog. playEnd()
 * tears down the player and the wake lock, and getRtsp() stores the timestampId that
 * playStatistics() later reports.
 */
package com.welravia.surfingscene.function;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.welravia.android.api.internal.util.FFCSHashMap;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;
import com.welravia.surfingscene.task.BaseAsyTask;
import com.welravia.surfingscene.util.NetworkHttpManager;
import com.welravia.surfingscene.util.PublicUtils;
import com.welravia.surfingscene.util.SurfingRam;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import vlc.android.LibVLC;
import vlc.android.LibVlcException;
import vlc.android.Vout;

public class SurfingScenePlayer {
	public static final Float VERION= 1.01f; //版本号
	/**
	 * Debug tag
	 */
	private final static String TAG = "SurfingScenePlayer";

	private Activity mcontext;
	public  boolean isVideoLoading=true; //是否正在缓存
	/**
	 * Becomes 1 once a buffering broadcast reports 100 percent; nothing here resets it.
	 */
	public int playStatus=0;
	/**
	 * linkType codes compared in processNet; value 4 combines net and WAP handling.
	 */
	private final static int LINK_NET_ALL=0;
	private final static int LINK_NET_NET=1;
	private final static int LINK_NET_NET_AND_WAP=4;
	public static boolean isPlayingBack = false;
	public static boolean isLoading = false;
	/**
	 * netType codes for processNet: 1 forces TCP, 2 prefers UDP, 3 decides by the active network.
	 */
	private final static int TCP=1;
	private final static int UDP=2;
	private final static int TCP_AND_UDP=3;
	/**
	 * LibVLC
	 */
	public LibVLC mLibVlc;
	/**
	 * Kept so a "retry" broadcast can reopen the same stream.
	 */
	private String rtspUrl;

	/**
	 * View to render video
	 */
	public  Vout mVout;
	private PowerManager.WakeLock mWakeLock;
	private long timestampId;
	/**
	 * Both handled values write the same text; any other value keeps the earlier message.
	 */
	private int showPlayErrorFlag=1;
	private StringBuilder errorMessage = new StringBuilder("视频访问人数过多，请稍后再试");
	private onPlayListener listener;
	/**
	 * Returned by playerVideo; it stays 3 until a successful callback or a null player sets it.
	 */
	private int result=3;
	public SurfingScenePlayer(Activity context){
		this.mcontext=context;
	}




	/**
	 * Keeps the screen bright for as long as the player lives; frames are drawn only when the
	 * renderer is requested, not continuously.
	 */
	public void init(GLSurfaceView view) {
		mWakeLock = ((PowerManager) mcontext
				.getSystemService(Context.POWER_SERVICE)).newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
				getClass().getCanonicalName());
		mWakeLock.acquire();
		mVout = new Vout(mcontext);
		view.setRenderer(mVout);
		view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

		mLibVlc = new LibVLC(view,mVout);
		try {
			mLibVlc.init();
		} catch (LibVlcException e) {
			Log.e(TAG, "Could not load underlying libvlc library: " + e);
			mLibVlc = null;
			// Ends the whole app process with status 1, so callers never see a half-built player.
			System.exit(1);
		}
	}

	/**
	 * 播放
	 */

	public int playVideo(String streamUrl,int netType,int linkType) {
		// Stored before the null check so a later retry broadcast has the URL even if playback
		// never started.
		rtspUrl=streamUrl;
		if (mLibVlc != null) {
			processNet(netType, linkType);
			result=retry(streamUrl);
		} else {
			result=0;
		}
		return result;
	}

	/**
	 * @param geyeId
	 * @param streamingType
	 * @param plid
	 * @param callBack
	 * @param typeCode
	 * @param actionId
	 */
	public void getRtsp(int geyeId, int streamingType, int plid,HttpCallBack<BaseResponse> callBack,String typeCode,String actionId)
	{
		// The same id is sent again by playStatistics, so call getRtsp first to link both
		// requests.
		timestampId=System.currentTimeMillis();
		FFCSHashMap infoMap =new FFCSHashMap();
		infoMap.put("geyeId",geyeId);
		infoMap.put("reqFlag","1");
		infoMap.put("actionId",actionId);//actionid
		infoMap.put("typeCode",typeCode);//typecode
		infoMap.put("timestampId",timestampId);
		infoMap.put("streamingType",streamingType);
		infoMap.put("plid", plid);
		infoMap.put("deviceType",1);
		infoMap.put("netType",PublicUtils.netType(mcontext));
		infoMap.put("imsi",PublicUtils.getmisi(mcontext));
		infoMap.put("imei",PublicUtils.getimei(mcontext));
		infoMap.put("vPlayer",1);
		BaseAsyTask task=new BaseAsyTask(mcontext,callBack,
				"/geye/play",infoMap);
		try {
			// Blocks the calling thread for at most 10000 ms; a timeout is swallowed and the
			// method returns without waiting for the response.
			task.execute(0).get(10000,TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {

		}
	}
	/**
	 * Returns the result field as it stands once getRtsp returns; if the callback has not run by
	 * then, the caller gets the previous value, 3 on a first call.
	 */
	public int playerVideo(int geyeId, int streamingType, int plid, final String typeCode, final String actionId) {
		//本地请求直播源
		getRtsp(geyeId, streamingType, plid, new HttpCallBack<BaseResponse>() {
			@Override
			public void callBack(BaseResponse obj, String callBackError) {
				try
				{
					// A null response throws inside the try and ends in the same failure toast.
					if("1".equals(obj.getReturnCode())){
						rtspUrl=obj.getGeye().getRtspAddr();
						if (mLibVlc != null) {
							processNet(obj.getGeye().getNetType(),obj.getGeye().getLinkType());
							result = retry(obj.getGeye().getRtspAddr());
						} else {
							result=0;
						}

					}else{
						Toast.makeText(mcontext, "请求播放失败", Toast.LENGTH_SHORT).show();
					}
				}
				catch(Exception e)
				{
					Toast.makeText(mcontext, "请求播放失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, typeCode, actionId);
		return result;
	}
	/**
	 * @param geyeId
	 * @param callBack
	 * @param playStatus
	 * @param playSubStatus
	 * @param playLongTime
	 * @param cityId
	 * @param midImgUrl
	 * @param midShowtime
	 */
	public void  playStatistics(int geyeId, HttpCallBack<BaseResponse> callBack,String typeCode,int playStatus,int playSubStatus,long playLongTime,String cityId,String midImgUrl,long midShowtime){
		FFCSHashMap infoMap =new FFCSHashMap();
		infoMap.put("geyeId", geyeId);
		infoMap.put("timestampId",timestampId);
		infoMap.put("playStatus",playStatus);
		infoMap.put("playSubStatus",playSubStatus);
		infoMap.put("playLongTime",playLongTime);
		// Reports the static return code last stored on LibVLC, not a per-instance value.
		infoMap.put("callBackError", LibVLC.returnCode);
		infoMap.put("cityId", cityId);
		infoMap.put("midImgUrl", midImgUrl);
		infoMap.put("midShowtime", midShowtime);
		BaseAsyTask generalService=new BaseAsyTask(mcontext,callBack,typeCode,infoMap);
		// Fire-and-forget: unlike getRtsp, nothing waits for this task.
		generalService.execute(0);
	}

	public void changetoNfullScreen() {
		// The shared flag is false here and true in changetofullScreen, and is passed as is to
		// setFullScreen.
		SurfingRam.notfullScreen=false;
		mVout.setFullScreen(SurfingRam.notfullScreen);
		mcontext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}

	public void changetofullScreen() {
		SurfingRam.notfullScreen=true;
		mVout.setFullScreen(SurfingRam.notfullScreen);
		mcontext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	/**
	 * A second call does nothing, because both the player and the wake lock are null after the
	 * first.
	 */
	public void playEnd() {
		if (mLibVlc != null) {
			mLibVlc.destroy();
			mLibVlc = null;
			mVout=null;
		}
		releaseWakeLock();
	}

	private int retry(String url)
	{



		// Precondition: mLibVlc is not null; every caller checks this first.
		return   mLibVlc.readMedia(url);
	}
	private int mProgress = 0;//视频缓冲进度
	private BroadcastReceiver receiver;
	private IntentFilter filter;
	public void setprogress(final TextView text){
		//注册接收缓冲广播
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(final Context context, Intent intent) {
				String cmd = intent.getStringExtra("cmd");
				Log.e(TAG, "OnReceiver? " + cmd);
				//如果命令字为空 则说明用户的网络或者视频出现了问题
				if ((cmd != null) && cmd.equalsIgnoreCase("retry")) {
					if (mLibVlc != null) {
						retry(rtspUrl);
					}
				} else if (cmd != null
						&& cmd.equalsIgnoreCase(("buffering"))) {
					mProgress = intent.getIntExtra("extra_data", 0);
					// At 100 the receiver unregisters itself, so later retry or error broadcasts
					// are no longer handled.
					if (mProgress == 100) {
						text.setText("");
						if(listener!=null){
							listener.setOnPlaysuccess();
						}
						mcontext.unregisterReceiver(receiver);
						playStatus=1;
						isLoading=false;
					} else {
						isLoading = true;
						text.setText("视频缓冲进度:" + mProgress + "%");
					}
				} else {
					//其他命令视为播放出错，销毁播放器并弹出提示，确认后关闭页面

					if(mLibVlc!=null){
						// Only the player is destroyed; mVout and the wake lock stay until playEnd
						// runs.
						mLibVlc.destroy();
						mLibVlc = null;
					}
					if(showPlayErrorFlag==0){
						errorMessage.replace(0,
								errorMessage.length(),
								"视频访问人数过多，请稍后再试。");
					}
					else if(showPlayErrorFlag==1){
						errorMessage.replace(0,
								errorMessage.length(),
								"视频访问人数过多，请稍后再试。");
					}

					new AlertDialog.Builder(context)
							.setTitle("播放提示")
							.setCancelable(false)
							.setMessage(errorMessage.toString())
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									isLoading = false;
									dialog.dismiss();
									mcontext.finish();
								}
							}).show();
				}
			}
		};
		//注册接收播放消息的广播
		filter = new IntentFilter();
		filter.addAction("com.welravia.qqy.msg");
		// From Android 13 an export flag is required; NOT_EXPORTED limits delivery to broadcasts
		// from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mcontext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mcontext.registerReceiver(receiver, filter);
		}

	}

	public void unReceiver(){
	}
	/**
	 * Example: netType 2 with linkType 1 on an active WiFi that fails the isChinaNetWifi check
	 * shows a toast and finishes the activity. The transport is left untouched, and playVideo
	 * still calls retry afterwards. netType 3 with a linkType other than 0, or an unknown netType,
	 * leaves the library's current transport setting.
	 */
	private void processNet(int netType, int linkType) {
		System.out.println("netType:"+netType+ "linkType:"+linkType);
		//根据网络类型与连接类型选择RTSP传输方式
		switch (netType) {
			case TCP:
				mLibVlc.setRtspOverTcp(true);
				break;
			case UDP:
				if (linkType == LINK_NET_NET) {
					//如果为网络，则判断是否连接了WIFI 如果连接了则再判断SSID 为ChinaNet-XXX则采用UDP进行传输
					if (NetworkHttpManager.isWiFiActive(mcontext)
							&& NetworkHttpManager.isChinaNetWifi(mcontext)) {
						mLibVlc.setRtspOverTcp(false);
					} else if (NetworkHttpManager.isWiFiActive(mcontext)
							|| NetworkHttpManager.isWap()) {
						Toast.makeText(mcontext,
								"您当前的网络设置无法访问全球眼视频，请您将网络切换到CTNET后进行重试。", Toast.LENGTH_LONG)
								.show();
						mcontext.finish();
					} else
						mLibVlc.setRtspOverTcp(false);
				} else if (linkType == LINK_NET_ALL) {
					mLibVlc.setRtspOverTcp(false);
				} else if(linkType==LINK_NET_NET_AND_WAP){
					//WiFi下仅ChinaNet可用UDP播放，其他非WAP的WiFi则提示不能播放
					if (NetworkHttpManager.isWiFiActive(mcontext)
							&& NetworkHttpManager.isChinaNetWifi(mcontext)) {
						mLibVlc.setRtspOverTcp(false);
					} else if (NetworkHttpManager.isWiFiActive(mcontext)
							&& !NetworkHttpManager.isWap()) {
						Toast.makeText(mcontext,
								"您当前的网络设置无法访问全球眼视频，请您将网络切换到CTNET后进行重试。", Toast.LENGTH_LONG)
								.show();
						mcontext.finish();
					} else {
						mLibVlc.setRtspOverTcp(false);
					}
				}
				break;
			case TCP_AND_UDP:
				if (linkType == LINK_NET_ALL) {
					if (NetworkHttpManager.isWiFiActive(mcontext)
							|| NetworkHttpManager.isWap()) {
						mLibVlc.setRtspOverTcp(true);
					} else {
						mLibVlc.setRtspOverTcp(false);
					}
				}
				break;
			default:
				break;
		}

	}
	//设置存储图片。
	public void setsavepng(boolean mothed){
		// Static field, so the setting applies to every Vout, not just this player's.
		Vout.savepng=mothed;
	}

	/**
	 * w and h go to pointw and pointh, and tw and th go to sreenw and sreenh; init must have run
	 * first.
	 */
	public void setSreen(int w,int h,int tw,int th)
	{
		mVout.sreenw=tw;
		mVout.sreenh=th;
		mVout.pointw=w;
		mVout.pointh=h;
	}
	public void setSreen_Nochange()
	{
		mVout.setFullScreen(false);
	}
	public void setPlayListener(onPlayListener listener){
		this.listener=listener;
	}
	/**
	 * Releases only a lock still held, then drops the reference so the lock is never released
	 * twice.
	 */
	private void releaseWakeLock() {
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}
}
