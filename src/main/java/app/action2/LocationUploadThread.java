package app.action2;

import android.content.Context;
import android.location.Location;

import cn.welravia.common.utils.HttpRequest;
import cn.welravia.wisdom.base.tools.Logger;

import java.text.SimpleDateFormat;
import java.util.Map;

import app.config.ApiUrls;

public class LocationUploadThread extends Thread {
    private String sourceTag;
    private Location location;
    private String  positionId;				//岗位身份id
    private String  orgCode;					//用户所在组织代码
    private String  userName;				//用户名
    private Context context;
    private Map<String, String> params;

    /**
     * Only these fields are stored here. run reads its request values from params, which only
     * uploadLocationParams sets.
     */
    public void startUpload(String sourceTag, Location location, String positionId, String orgCode, String userName) {
        this.sourceTag = sourceTag;
        this.location = location;
        this.positionId = positionId;
        this.orgCode = orgCode;
        this.userName = userName;
        Logger.debug(sourceTag + "---" + userName + "---" + orgCode + "---" + positionId);

        // A Thread starts only once, so each instance serves a single upload; a second call to
        // either method throws IllegalThreadStateException.
        super.start();
    }

    public void uploadLocationParams(Location location, Map<String, String> params) {
        this.location = location;
        this.params = params;

        System.out.println("参数个数：" + params.size() + "---" + params.keySet().toString());

        super.start();
    }

    @Override
    public void run() {
        String result = "";
        HttpRequest hq = new HttpRequest();
        hq.clearParameter();

        try {
            // 上传GPS信息.
            Logger.debug("上传定位信息");
            Logger.debug("latitude:" + String.valueOf(location.getLatitude()));
            Logger.debug("longitude" + String.valueOf(location.getLongitude()));

            // A fix of exactly 0,0 counts as no fix and nothing is sent; a zero on only one axis
            // is still uploaded.
            if (location.getLatitude() != 0 || location.getLongitude() != 0) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The server field for latitude is named dimension.
                hq.addParameter("dimension", String.valueOf(location.getLatitude()));
                hq.addParameter("longitude", String.valueOf(location.getLongitude()));
                hq.addParameter("imsi", params.get("imsi"));

                hq.addParameter("tokenKey", params.get("tokenKey"));
                hq.addParameter("positionId", params.get("positionId"));
                hq.addParameter("userOrgCode", params.get("userOrgCode"));

                // tokenKey is masked in this printed URL.
                System.out.println("轨迹上传地址：" + ApiUrls.TRACK_UPLOAD_URL + "dimension=" + String.valueOf(location.getLatitude())
                        + "&longitude=" + String.valueOf(location.getLongitude()) + "&imsi=" + params.get("imsi") + "&userOrgCode=" + params.get("userOrgCode")
                        + "&positionId=" + params.get("positionId") + "&tokenKey=***");

                // A failed upload is only logged; there is no retry and no result reported back.
                try {
                    result = hq.exePost(ApiUrls.TRACK_UPLOAD_URL);
                    Logger.debug("定位信息Result=" + result);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.debug("UploadGpsInfoAction Reported user location fail!");
                }

            }
        } catch (Exception e) {
        } finally {
            // Each run creates its own HttpRequest, so its connection manager is shut down here
            // whatever the outcome, including when nothing was sent.
            hq.getDefaultHttpClient().getConnectionManager().shutdown();
        }
    }
}
