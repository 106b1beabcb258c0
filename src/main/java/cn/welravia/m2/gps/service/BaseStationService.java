package cn.welravia.m2.gps.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;

import upload.GpsUploadTask;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.common_base.util.Logger;

public class BaseStationService extends Service {
    private double latitude = 0;
    private double longitude = 0;
    private Location lastLocation;
    private String imsi;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.error("BaseStationService onCreate");
        try {
            // On failure the IMSI is empty, and uploads still go ahead with it.
            imsi = AppContextUtil.getMobileIMSI(this);
        } catch (Exception e) {
            imsi = "";
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Logger.error("BaseStationService onDestroy");
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        try {
            // getBaseStationLocation also sets the field lastLocation.
            Location location = getBaseStationLocation();
            if (location != null) {
                // Uploads only when a cell location was read. Any exception during the upload is
                // swallowed.
                String tokenKey = AppContextUtil.getValue(this, "tokenKey");
                String positionId = AppContextUtil.getValue(this, "positionId");
                String rsOrgCode = AppContextUtil.getValue(this, "rsOrgCode");
                GpsUploadTask task = new GpsUploadTask();
                task.startUpload(imsi, location, tokenKey, positionId, rsOrgCode);
            }
        } catch (Exception e) {
        }
    }

    public Location getBaseStationLocation() {
        Location ml = null;
        try {
            // On a non-CDMA cell the cast throws. The exception is caught below and null is
            // returned.
            CdmaCellLocation location = (CdmaCellLocation) ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
                    .getCellLocation();
            if (null == location) {
                String userName = AppContextUtil.getValue(this, "userName");
                ml = null;
                return ml;
            }
            int latitude = location.getBaseStationLatitude();
            // CDMA base station coordinates are in quarter arc-seconds, which is 14400 per degree.
            // For example, 1728000 / 14400 gives 120.0 degrees.
            double lat = latitude / 1.4400E+004;
            int longitude = location.getBaseStationLongitude();
            double lon = longitude / 1.4400E+004;
            lastLocation = new Location(LocationManager.NETWORK_PROVIDER);
            lastLocation.setLatitude(lat);
            lastLocation.setLongitude(lon);
            Logger.debug("mLocation=" + lastLocation);
            ml = lastLocation;
        } catch (Exception e) {
        }
        return ml;
    }

}
