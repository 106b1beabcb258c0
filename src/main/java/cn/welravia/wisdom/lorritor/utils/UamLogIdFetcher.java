/*
 * Reports device info and, when both the response status and data.resultCode are "0", stores the
 * returned uamLogId in the app context under the key "uamLogId".
 */
package cn.welravia.wisdom.lorritor.utils;

import android.content.Context;

import cn.welravia.common.utils.AppContextUtil;

import net.RequestError;

import callback2.ResultCallback;

import home.LocationReportBo;

import org.json.JSONObject;

public class UamLogIdFetcher {
    public static void fetchUamLogId(final Context context) {
        LocationReportBo reportBo = new LocationReportBo(context);
        reportBo.reportDeviceInfo(new ResultCallback() {

            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject responseBody = new JSONObject(result);
                    // Status is compared as a string, so a numeric 0 in the JSON also matches
                    // through optString.
                    if ("0".equals(responseBody.optString("status"))) {
                        // A response without a data object throws inside the try and is only
                        // printed, so nothing is stored.
                        JSONObject data = responseBody.optJSONObject("data");
                        if ("0".equals(data.optString("resultCode"))) {
                            AppContextUtil.setValue(
                                    context,
                                    "uamLogId",
                                    data.optString("uamLogId"));
                            System.out.println("uamLogId："+data.optString("uamLogId"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Request errors are ignored and no value is written.
            @Override
            public void onError(RequestError error) {

            }
        });
    }
}
