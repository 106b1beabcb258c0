/*
 * Holds one Baidu LocationClient per instance, configured at construction with a lazily built
 * default option, and offers listener registration, option replacement and guarded start and stop.
 * LocationHelper creates a fresh instance per request, adds its listener, replaces the option and
 * starts it; the listener later removes itself and stops the client.
 */
package location2;

import android.content.Context;

import app.config.AppConstants;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位 LocationClient 的帮助类
 */
public class BaiduLocationClientHelper {
	private LocationClient client = null;
	private LocationClientOption option;
	private LocationClientOption defaultOption;
	private Object lock = new Object();

	public BaiduLocationClientHelper(Context context) {

		synchronized (lock) {
			if (client == null) {
				client = new LocationClient(context);
				client.setLocOption(getDefaultOption());
			}
		}

	}

	public boolean addListener(BDLocationListener listener) {
		boolean b = false;
		if (listener != null) {
			client.registerLocationListener(listener);
			b = true;
		}
		return b;
	}

	public void removeListener(BDLocationListener listener) {
		if (listener != null) {
			client.unRegisterLocationListener(listener);
		}
	}

	public boolean setOption(LocationClientOption option) {
		boolean b = false;
		if (option != null) {
			// Stopping before setLocOption means a new option takes effect only at the next start,
			// which LocationHelper issues right after setOption.
			if (client.isStarted()) {
				client.stop();
			}
			this.option = option;
			client.setLocOption(option);
			b = true;
		}
		return b;
	}

	public LocationClientOption getOption() {
		// Returns null until setOption succeeds.
		return this.option;
	}

	public LocationClientOption getDefaultOption() {
		if (defaultOption == null) {
			defaultOption = new LocationClientOption();
			defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度模式
			defaultOption.setCoorType("bd09ll");
			defaultOption.setScanSpan(AppConstants.timeout60s);
			defaultOption.setIsNeedAddress(true);
			defaultOption.setNeedDeviceDirect(false);
			defaultOption.setLocationNotify(false);
			defaultOption.setIgnoreKillProcess(true);
			defaultOption.SetIgnoreCacheException(false);
		}
		return defaultOption;
	}

	public void start() {
		synchronized (lock) {
			// The isStarted checks make repeated start or stop calls no-ops.
			if (client != null && !client.isStarted()) {
				client.start();
			}

		}
	}

	public void stop() {
		synchronized (lock) {
			if (client != null && client.isStarted()) {
				client.stop();
			}
		}

	}

}
