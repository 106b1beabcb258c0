/*
 * Wraps one Baidu LocationClient per instance, created in the constructor with a lazily built
 * default option (high accuracy, bd09ll coordinates, address lookup, scan span from
 * AppConstants.timeout60s). Listeners attach to that client, setOption stops a running client
 * before swapping options, and start and stop act only when the started state calls for it, under
 * a per-instance lock.
 */
package location2;

import android.content.Context;

import app.config.AppConstants;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BaiduLocationClient {

	private LocationClient client = null;
	private LocationClientOption option;
	private LocationClientOption defaultOption;
	private Object lock = new Object();

	public BaiduLocationClient(Context context) {

		synchronized (lock) {
			// In a new instance client is still null, so the client is always created here.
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
			// A running client is stopped before the new option is applied and is not restarted;
			// call start again afterwards.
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
		// Returns null until setOption succeeds; the default option is not recorded here.
		return this.option;
	}

	public LocationClientOption getDefaultOption() {
		if (defaultOption == null) {
			defaultOption = new LocationClientOption();
			defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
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
