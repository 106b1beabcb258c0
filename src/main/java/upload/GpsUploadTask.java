package upload;

import android.location.Location;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import app.config.ApiUrls;
import cn.welravia.common_base.util.Logger;

/**
 * 在后台线程把一次基站定位上传到位置上传地址（表单：IMSI、经度、纬度、时间、tokenKey、岗位、机构）。
 */
public class GpsUploadTask {

    public void startUpload(String imsi, Location location, String tokenKey, String positionId, String rsOrgCode) {
        final Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("IMSI", imsi);
        params.put("longitude", String.valueOf(location.getLongitude()));
        params.put("dimension", String.valueOf(location.getLatitude()));
        params.put("locateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        params.put("tokenKey", tokenKey);
        params.put("positionId", positionId);
        params.put("rsOrgCode", rsOrgCode);
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(ApiUrls.UPLOAD_LOCATION_URL, params);
            }
        }).start();
    }

    private void post(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            Logger.debug("基站定位上传：" + conn.getResponseCode());
        } catch (Exception e) {
            Logger.debug("基站定位上传失败：" + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
