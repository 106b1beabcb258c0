/*
 * Builds the encoded payload for one statistics event: the method name at the top level, and a
 * data object that always holds the app key and adds device, version and network fields chosen by
 * the method. The JSON text is passed through JsonUtil.toBase64Str before it is returned.
 */
package cn.welravia.xm.stat.utils;

import android.content.Context;

import cn.welravia.xm.stat.conf.Constant;

import org.json.JSONObject;

public class DataUtils {

	/**
	 * 添加客户端数据
	 *@param context
	 *@return
	 */
	public static String setData(Context context, String method,String param){
		// The output has the shape {"method": m, "data": {"appKey": ..., ...}}, with the appKey
		// taken from the value getHostAndKey stored in Constant.
		JSONObject jObj1 = new JSONObject();
		JSONObject jObj2 = new JSONObject(); 
		String data = "";
		try {
			jObj1.put("method", method);
			jObj2.put("appKey", Constant.APP_KEY);
			// The method name decides which fields are added. param becomes loginAccount for
			// addLogin and addRegisterInfo and moduleKey for addModule, and addClient ignores it.
			// Any other method name gets only appKey. In org.json, putting a null value removes
			// the key, so a null account leaves loginAccount out.
			if("addClient".equals(method)){
				jObj2.put("clientNo", AppUtils.getImei(context));
				jObj2.put("brand", AppUtils.getBrand());
				jObj2.put("model", AppUtils.getModel());
				jObj2.put("sdkVersion", AppUtils.getSDKVersion());
			}else if("addLogin".equals(method)){
				jObj2.put("versionKey", AppUtils.getVersionCode(context));
				jObj2.put("versionName", AppUtils.getVersionName(context));
				jObj2.put("macAddr", AppUtils.getLocalMac(context));
				jObj2.put("ipAddr", AppUtils.getLocalHostIp());
				jObj2.put("brand", AppUtils.getBrand());
				jObj2.put("model", AppUtils.getModel());
				jObj2.put("sdkVersion", AppUtils.getSDKVersion());
				jObj2.put("loginAccount", param);
			}else if("addModule".equals(method)){
				jObj2.put("moduleKey", param);
			}else if("addRegisterInfo".equals(method)){
				jObj2.put("versionKey", AppUtils.getVersionCode(context));
				jObj2.put("versionName", AppUtils.getVersionName(context));
				jObj2.put("macAddr", AppUtils.getLocalMac(context));
				jObj2.put("ipAddr", AppUtils.getLocalHostIp());
				jObj2.put("brand", AppUtils.getBrand());
				jObj2.put("model", AppUtils.getModel());
				jObj2.put("sdkVersion", AppUtils.getSDKVersion());
				jObj2.put("loginAccount", param);
			}
			jObj1.put("data", jObj2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If a put fails the error is only printed, and whatever was already built is still
		// serialized and encoded.
		data = jObj1.toString();
		return JsonUtil.toBase64Str(data);
	}
}
