/*
 * Gives the app one static entry point for usage statistics. startWithConfig must run first,
 * because it calls getHostAndKey, which sets APP_STAT_OPEN and the upload URLs in Constant. The
 * client, login, register, module and error reports are sent as separate HTTP tasks. Screen time
 * is tracked by a pair of calls: onResume stores a start time in a static field, and onPause saves
 * the activity name with its start and end times through FFcsStatService. startUploadUserTime and
 * uploadUserTime hand the upload to BehaviorUpload.
 */
package cn.welravia.xm.stat.utils;

import android.content.Context;

import cn.welravia.xm.stat.conf.Constant;
import cn.welravia.xm.stat.exception.CrashHandler;
import cn.welravia.xm.stat.http.FFcsHttpTask;
import cn.welravia.xm.stat.http.FFcsRequest;
import cn.welravia.xm.stat.service.BehaviorUpload;
import cn.welravia.xm.stat.service.FFcsStatPo;
import cn.welravia.xm.stat.service.FFcsStatService;

public class FFcsStat {
	
	/**
	 * Shared by all activities and 0 until onResume first runs; onPause neither resets nor clears
	 * it, so it keeps the last resume time.
	 */
	public static long startTime;

	/**
	 * 启动SDK
	 */
	public static void startWithConfig(Context context){
		//开启sdk
		AppUtils.getHostAndKey(context);
		// The crash handler is registered and the addClient event is sent only when both the host
		// and the key were found.
		if(Constant.APP_STAT_OPEN){
			//注册UncaughtExceptionHandler
			CrashHandler.getInstance().init(context);
			//上传数据
			uploadData(DataUtils.setData(context,Constant.FFCS_ADD_CLIENT,null),context);
		}
	}

	
	/**
	 * 用户登录时调用接口
	 *@param context
	 *@param account
	 */
	public static void onUserLogin(Context context,String account){
		if(Constant.APP_STAT_OPEN){
			uploadData(DataUtils.setData(context,Constant.FFCS_ADD_LOGIN,account),context);
		}
	}
	
	/**
	 * 用户注册时调用
	 *@param context
	 *@param account
	 */
	public static void onUserRegister(Context context,String account){
		if(Constant.APP_STAT_OPEN){
			uploadData(DataUtils.setData(context,Constant.FFCS_ADD_REGISTER,account),context);
		}
	}
	
	/**
	 * 用于用户统计功能块
	 *@param context
	 * @param moduleKey
	 */
	public static void addModule(Context context,String moduleKey){
		if(Constant.APP_STAT_OPEN){
			uploadData(DataUtils.setData(context,Constant.FFCS_ADD_MODULE,moduleKey),context);
		}
	}
	
	/**
	 * 上传数据
	 */
	public static void uploadData(String data,Context context){
		// This method checks the stats URL instead of APP_STAT_OPEN; getHostAndKey sets both at
		// the same time. The encoded payload is sent as the single parameter "param".
		if(!"".equals(Constant.SERVER_APP_STAT_URL)){
			FFcsRequest request = new FFcsRequest(Constant.SERVER_APP_STAT_URL);
			request.addParam("param", data);
			FFcsHttpTask task = new FFcsHttpTask(request);
			task.execute();
		}
	}
	
	//	********************************************************上传用户时间
	
	/**
	 *  用于记录用户使用功能模块的时间，一般在activity的onResume方法中调用
	 * @param context
	 */
	public static void onResume(Context context){
		// This is not gated by APP_STAT_OPEN, so the start time is recorded even while statistics
		// are off.
		startTime = System.currentTimeMillis();
	}
	
	/**
	 * 一般在activity的onPause方法中调用
	 * @param context
	 */
	public static void onPause(Context context){
		if(Constant.APP_STAT_OPEN){
			// A zero start time means onResume has never run, so there is no interval to save yet.
			if(startTime != 0){
				FFcsStatService statService = new FFcsStatService(context);
				FFcsStatPo po = new FFcsStatPo();
				// The name comes from the Context passed in, so passing the Activity itself
				// records that activity's class.
				po.setActivityName(context.getClass().getName());
				po.setStartTime(startTime);
				po.setEndTime(System.currentTimeMillis());
				statService.addFFcsStat(po);
			}
		}
	}
	
	/**
	 * 用于上传用户使用功能模块时间
	 * @param context
	 */
	public static void startUploadUserTime(Context context){
		if(Constant.APP_STAT_OPEN){
			// Each call creates a new BehaviorUpload from the context; nothing is kept between
			// calls.
			BehaviorUpload bu = new BehaviorUpload(context);
			bu.upload();
		}
	}
	
	/**
	 * 上传数据
	 * @param context
	 */
	public static void uploadUserTime(Context context){
		if(Constant.APP_STAT_OPEN){
			BehaviorUpload bu = new BehaviorUpload(context);
			bu.submitData();
		}
	}
	
	/**
	 * 应用异常拦截上传错误信息
	 * @param context
	 * @param throwable
	 */
	
	public static void sendAppError(Context context,Throwable throwable){
		if(Constant.APP_STAT_OPEN){
			if(context!=null&&throwable!=null){
				// Error reports go to the error URL as plain parameters rather than the encoded
				// payload. The app key is read again from the manifest, className comes from the
				// top running task, errorType is throwable.toString(), and errorDetail holds only
				// the stack frames.
				FFcsRequest request = new FFcsRequest(Constant.SERVER_APP_ERROR_URL);
				request.addParam("appKey", AppUtils.getAppKey(context));
				request.addParam("versionKey", AppUtils.getVersionCode(context));
				request.addParam("versionName", AppUtils.getVersionName(context));
				request.addParam("className", AppUtils.getRunningActivityName(context));
				request.addParam("errorType", throwable.toString());
				request.addParam("errorDetail", AppUtils.ThrowableToString(throwable));
				FFcsHttpTask task = new FFcsHttpTask(request);
				task.execute();
			}
		}
	}
}
