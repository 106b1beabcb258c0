/*
 * Builds and starts API requests for location uploads, login and logout notices, sync, device info
 * and org-code reports. Each method creates an ApiRequest for an endpoint, adds its own
 * parameters, and calls UserParams.putUserInfo so userName, userOrgCode and tokenKey from the
 * context are added. It then starts the task with startTask(request, callback).start() from
 * TaskManager, and the callback gets the result. The location methods send each list element as
 * its own addArrayParam entry under a fixed key. They choose between UrlConfig.uploadLocationUrl
 * and ApiConfig.LOCATION_UPLOAD_PATH either by the running package name or by an isServer flag.
 */
package app.request2;

import api.ApiRequest;
import app.async.TaskManager;
import app.config2.UrlConfig;
import app.config4.ApiPathsAlt;
import app.session.UserParams;
import app.wisdom.ApiConfig;

import android.content.Context;

import cn.welravia.common_base.util.DeviceInfo;

import java.util.List;

import net.rallalin.ResultCallback;

/**
 * 位置上报器
 */
public class LocationReporter extends TaskManager {
    /**
     * The context passed here is the one later used for the package-name check and by
     * UserParams.putUserInfo.
     */
    public LocationReporter(Context context) {
        super(context);
    }

    public void reportLocation(ResultCallback callback, String userName, String password,
            List<String> longitudes, List<String> dimensions, List<String> timestamps,
            String lastLong, String lastDim, String lastTime, String orgCode) {
        ApiRequest request;
        // Only the one package named here uploads to UrlConfig.uploadLocationUrl. Every other
        // package uses ApiConfig.LOCATION_UPLOAD_PATH.
        if ("cn.welravia.wisdom.zhyp.cg".equals(context.getPackageName())) {
            request = new ApiRequest(UrlConfig.uploadLocationUrl);
        } else {
            request = new ApiRequest(ApiConfig.LOCATION_UPLOAD_PATH);
        }
        request.addParam("imsi", userName);
        // The password argument is sent under the key userId.
        request.addParam("userId", password);
        // Each list is walked with a for-each loop, so a null list throws NullPointerException and
        // an empty list adds no entries for that key. The lists are not checked against each
        // other: three longitudes and two dimensions are sent as they are.
        for (String longitude : longitudes) {
            request.addArrayParam("longitude", longitude);
        }
        for (String dimension : dimensions) {
            request.addArrayParam("dimension", dimension);
        }
        for (String timestamp : timestamps) {
            request.addArrayParam("locateTime", timestamp);
        }
        // The single last-point values are sent as plain parameters after all array entries.
        request.addParam("lastlon", lastLong);
        request.addParam("lastdime", lastDim);
        request.addParam("lastTime", lastTime);
        request.addParam("loginId", orgCode);
        // User info is added last, after the location fields, just before the task is started.
        UserParams.putUserInfo(request, context);
        startTask(request, callback).start();
    }

    /**
     * Always posts to ApiConfig.LOCATION_UPLOAD_PATH whatever the package. Compared with
     * reportLocation, it also adds the headings, distances and durations lists.
     */
    public void reportLocationWithGrid(ResultCallback callback, String userName, String password,
            List<String> longitudes, List<String> dimensions, List<String> timestamps,
            List<String> headings, List<String> distances, List<String> durations,
            String lastLong, String lastDim, String lastTime, String orgCode) {
        ApiRequest request = new ApiRequest(ApiConfig.LOCATION_UPLOAD_PATH);
        request.addParam("imsi", userName);
        request.addParam("userId", password);
        for (String longitude : longitudes) {
            request.addArrayParam("longitude", longitude);
        }
        for (String dimension : dimensions) {
            request.addArrayParam("dimension", dimension);
        }
        for (String timestamp : timestamps) {
            request.addArrayParam("locateTime", timestamp);
        }
        for (String heading : headings) {
            // Values from the headings list are sent under the key isInGrid.
            request.addArrayParam("isInGrid", heading);
        }
        for (String distance : distances) {
            request.addArrayParam("mileage", distance);
        }
        for (String duration : durations) {
            // Values from the durations list are sent under the key shichang.
            request.addArrayParam("shichang", duration);
        }
        request.addParam("lastlon", lastLong);
        request.addParam("lastdime", lastDim);
        request.addParam("lastTime", lastTime);
        request.addParam("loginId", orgCode);
        UserParams.putUserInfo(request, context);
        startTask(request, callback).start();
    }

    /**
     * Only chooses the endpoint: isServer true means UrlConfig.uploadLocationUrl, false means
     * ApiConfig.LOCATION_UPLOAD_PATH. sendLocation then fills in the fields and starts the
     * request.
     */
    public void reportLocationByServer(boolean isServer, ResultCallback callback,
            String username, String password, List<String> longitudes, List<String> dimensions,
            List<String> timestamps, List<String> headings, List<String> distances,
            List<String> durations, String lastLong, String lastDim, String lastTime,
            String orgCode) {
        ApiRequest request;
        if (isServer) {
            request = new ApiRequest(UrlConfig.uploadLocationUrl);
        } else {
            request = new ApiRequest(ApiConfig.LOCATION_UPLOAD_PATH);
        }
        sendLocation(request, callback, username, password, longitudes, dimensions, timestamps,
                headings, distances, durations, lastLong, lastDim, lastTime, orgCode);
    }

    /**
     * Same endpoint choice as reportLocationByServer. The height entries are added before
     * sendLocation adds its fields, so in the request they come before imsi and the other keys.
     */
    public void reportHeightLocation(boolean isServer, ResultCallback callback,
            String username, String password, List<String> longitudes, List<String> dimensions,
            List<String> heights, List<String> timestamps, List<String> headings,
            List<String> distances, List<String> durations, String lastLong, String lastDim,
            String lastTime, String orgCode) {
        ApiRequest request;
        if (isServer) {
            request = new ApiRequest(UrlConfig.uploadLocationUrl);
        } else {
            request = new ApiRequest(ApiConfig.LOCATION_UPLOAD_PATH);
        }
        for (String height : heights) {
            request.addArrayParam("height", height);
        }
        sendLocation(request, callback, username, password, longitudes, dimensions, timestamps,
                headings, distances, durations, lastLong, lastDim, lastTime, orgCode);
    }

    /**
     * Shared body of reportLocationByServer and reportHeightLocation. The request must already
     * point at its endpoint, and any extra parameters added earlier are kept. It adds the identity
     * fields, the six lists and the last-point values, then user info, then starts the task.
     */
    public void sendLocation(ApiRequest request, ResultCallback callback,
            String username, String password, List<String> longitudes, List<String> dimensions,
            List<String> timestamps, List<String> headings, List<String> distances,
            List<String> durations, String lastLong, String lastDim, String lastTime,
            String orgCode) {
        request.addParam("imsi", username);
        request.addParam("userId", password);
        for (String longitude : longitudes) {
            request.addArrayParam("longitude", longitude);
        }
        for (String dimension : dimensions) {
            request.addArrayParam("dimension", dimension);
        }
        for (String timestamp : timestamps) {
            request.addArrayParam("locateTime", timestamp);
        }
        for (String heading : headings) {
            request.addArrayParam("isInGrid", heading);
        }
        for (String distance : distances) {
            request.addArrayParam("mileage", distance);
        }
        for (String duration : durations) {
            request.addArrayParam("shichang", duration);
        }
        request.addParam("lastlon", lastLong);
        request.addParam("lastdime", lastDim);
        request.addParam("lastTime", lastTime);
        request.addParam("loginId", orgCode);
        UserParams.putUserInfo(request, context);
        startTask(request, callback).start();
    }

    /**
     * Sends only loginId plus user info to ApiConfig.AFTER_LOGIN_PATH.
     */
    public void reportLoginId(ResultCallback callback, String orgCode) {
        ApiRequest request = new ApiRequest(ApiConfig.AFTER_LOGIN_PATH);
        request.addParam("loginId", orgCode);
        UserParams.putUserInfo(request, context);
        startTask(request, callback).start();
    }

    /**
     * Same parameters as reportLoginId, but the caller chooses the endpoint.
     */
    public void reportLoginIdToUrl(String url, String orgCode, ResultCallback callback) {
        ApiRequest request = new ApiRequest(url);
        request.addParam("loginId", orgCode);
        UserParams.putUserInfo(request, context);
        startTask(request, callback).start();
    }

    public void reportLogout(ResultCallback callback, String orgCode) {
        ApiRequest request = new ApiRequest(ApiConfig.BEFORE_LOGOUT_PATH);
        request.addParam("loginId", orgCode);
        UserParams.putUserInfo(request, context);
        startTask(request, callback).start();
    }

    /**
     * Sends no parameters beyond the user info added by putUserInfo.
     */
    public void requestSync(ResultCallback callback) {
        ApiRequest request = new ApiRequest(ApiConfig.SYNC_PATH);
        UserParams.putUserInfo(request, context);
        startTask(request, callback).start();
    }

    /**
     * Posts only the user info to an address the caller chooses.
     */
    public void sendToUrl(String url, ResultCallback callback) {
        ApiRequest request = new ApiRequest(url);
        UserParams.putUserInfo(request, context);
        startTask(request, callback).start();
    }

    public void reportDeviceInfo(ResultCallback callback) {
        ApiRequest request = new ApiRequest(ApiConfig.DEVICE_INFO_UPLOAD_PATH);
        UserParams.putUserInfo(request, context);
        // Brand and OS version are read from DeviceInfo when the call is made, after the user info
        // has been added.
        request.addParam("phoneBrand", DeviceInfo.getBrand());
        request.addParam("sdkVersion", DeviceInfo.getOsVersion());
        startTask(request, callback).start();
    }

    public void reportUamLog(ResultCallback callback, String orgCode) {
        ApiRequest request = new ApiRequest(ApiConfig.UAM_LOG_PATH);
        // The orgCode argument is sent under uamLogId, not loginId.
        request.addParam("uamLogId", orgCode);
        UserParams.putUserInfo(request, context);
        startTask(request, callback).start();
    }

    public void reportOrgCode(ResultCallback callback, String orgCode) {
        ApiRequest request = new ApiRequest(ApiConfig.USER_ORG_CODE_PATH);
        UserParams.putUserInfo(request, context);
        request.addParam("userOrgCode", orgCode);
        startTask(request, callback).start();
    }

    /**
     * Uses the path from ApiPathsAlt, not the ApiConfig path that reportLogout uses.
     */
    public void requestStatus(ResultCallback callback) {
        ApiRequest request = new ApiRequest(ApiPathsAlt.BEFORE_LOGOUT_PATH);
        UserParams.putUserInfo(request, context);
        startTask(request, callback).start();
    }

    /**
     * Always posts to UrlConfig.uploadLocationUrl, with the same fields as reportLocationWithGrid.
     */
    public void reportLocationFull(ResultCallback callback, String username, String password,
            List<String> longitudes, List<String> dimensions, List<String> timestamps,
            List<String> headings, List<String> distances, List<String> durations,
            String lastLong, String lastDim, String lastTime, String orgCode) {
        ApiRequest request = new ApiRequest(UrlConfig.uploadLocationUrl);
        request.addParam("imsi", username);
        request.addParam("userId", password);
        for (String longitude : longitudes) {
            request.addArrayParam("longitude", longitude);
        }
        for (String dimension : dimensions) {
            request.addArrayParam("dimension", dimension);
        }
        for (String timestamp : timestamps) {
            request.addArrayParam("locateTime", timestamp);
        }
        for (String heading : headings) {
            request.addArrayParam("isInGrid", heading);
        }
        for (String distance : distances) {
            request.addArrayParam("mileage", distance);
        }
        for (String duration : durations) {
            request.addArrayParam("shichang", duration);
        }
        request.addParam("lastlon", lastLong);
        request.addParam("lastdime", lastDim);
        request.addParam("lastTime", lastTime);
        request.addParam("loginId", orgCode);
        UserParams.putUserInfo(request, context);
        startTask(request, callback).start();
    }

    /**
     * Has the same body as reportLocation, including the package-name check that picks the
     * endpoint.
     */
    public void reportLocationBrandAware(ResultCallback callback, String username, String password,
            List<String> longitudes, List<String> dimensions, List<String> timestamps,
            String lastLong, String lastDim, String lastTime, String orgCode) {
        ApiRequest request;
        if ("cn.welravia.wisdom.zhyp.cg".equals(context.getPackageName())) {
            request = new ApiRequest(UrlConfig.uploadLocationUrl);
        } else {
            request = new ApiRequest(ApiConfig.LOCATION_UPLOAD_PATH);
        }
        request.addParam("imsi", username);
        request.addParam("userId", password);
        for (String longitude : longitudes) {
            request.addArrayParam("longitude", longitude);
        }
        for (String dimension : dimensions) {
            request.addArrayParam("dimension", dimension);
        }
        for (String timestamp : timestamps) {
            request.addArrayParam("locateTime", timestamp);
        }
        request.addParam("lastlon", lastLong);
        request.addParam("lastdime", lastDim);
        request.addParam("lastTime", lastTime);
        request.addParam("loginId", orgCode);
        UserParams.putUserInfo(request, context);
        startTask(request, callback).start();
    }
}
