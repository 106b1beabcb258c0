package location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位一次：取到位置后停止定位并回调。
 */
public class BaiduLocator {

    /** 百度定位结果类型：GPS、网络、离线定位成功。 */
    private static final int TYPE_GPS = 61;
    private static final int TYPE_NETWORK = 161;
    private static final int TYPE_OFFLINE = 66;

    private static BaiduLocator instance;

    public static synchronized BaiduLocator getInstance() {
        if (instance == null) {
            instance = new BaiduLocator();
        }
        return instance;
    }

    /**
     * 定位回调。LocationTracker 以 onLocation 接收结果，其余调用方以 onLocationReceived 接收。
     */
    public static abstract class LocationCallback {

        public void onLocationReceived(BDLocation location) {
            onLocation(location);
        }

        public void onLocation(BDLocation location) {
        }

        public void onLocationFailed() {
        }
    }

    public void requestLocation(Context context, LocationCallback callback) {
        locate(context, callback);
    }

    public void locate(Context context, final LocationCallback callback) {
        final LocationClient client = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                client.unRegisterLocationListener(this);
                if (client.isStarted()) {
                    client.stop();
                }
                if (location != null && (location.getLocType() == TYPE_GPS
                        || location.getLocType() == TYPE_NETWORK
                        || location.getLocType() == TYPE_OFFLINE)) {
                    callback.onLocationReceived(location);
                } else {
                    callback.onLocationFailed();
                }
            }
        });
        client.start();
    }
}
