/*
 * Turns accelerometer readings into shake events. start registers a listener that counts the
 * sampled readings whose rate of change exceeds the threshold. Once 500 ms pass without a new one,
 * it reports the count to the OnSelectListener. The manager, sensor and listener, with its
 * counters, are created once and reused on later starts, and stop unregisters the listener.
 */
package cn.welravia.wisdom.base.tools;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 力度检测器,检测晃动的力度
 * 
 */
public class ShakeDetector {
	private SensorManager sensorManager = null;
	private SensorEventListener listener = null;
	private Sensor accelerometer = null;
	private Context context = null;
	private OnSelectListener shakeListener = null;
	private int threshold = 1000;

	public ShakeDetector(Context context, OnSelectListener listener) {
		this.context = context;
		this.shakeListener = listener;
	} 
	
	public ShakeDetector(Context context, OnSelectListener listener, int threshold) {
		this.context = context;
		this.shakeListener = listener;
		this.threshold = threshold;
	}

	public void start() {
		if (sensorManager == null) {
			sensorManager = (SensorManager) context
					.getSystemService(Context.SENSOR_SERVICE);
		}

		if (accelerometer == null) {
			accelerometer = sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}

		if (listener == null) {
			
			listener = new SensorEventListener() {

				float lastX = 0.0f;
				float lastY = 0.0f;
				float lastZ = 0.0f;
				// Because this starts at 0, the first reading passes the 100 ms gate, and its huge
				// time gap keeps its rate near zero.
				long lastTime = 0x0L;
				long shakeStartTime = 0x0L;
				int shakeCount = 0;
				boolean shaking = false;

				@Override
				public void onSensorChanged(SensorEvent event) {
					long nowTime = System.currentTimeMillis();
					long deltaTime = nowTime - this.lastTime;

					// 每0.1秒检测一次
					if (deltaTime < 100L)
						return;

					this.lastTime = nowTime;
					float curX = event.values[0];
					float curY = event.values[1];
					float curZ = event.values[2];

					float deltaX = curX - this.lastX;
					float deltaY = curY - this.lastY;
					float deltaZ = curZ - this.lastZ;

					this.lastX = curX;
					this.lastY = curY;
					this.lastZ = curZ;

					// This is the length of the change vector per millisecond, times 10000. A
					// change of 20 over 100 ms gives 2000, above the default 1000, while 15 over
					// 150 ms gives exactly 1000 and is not counted.
					float velocity = (float) Math.sqrt(deltaX * deltaX
							+ deltaY * deltaY + deltaZ * deltaZ)
							/ deltaTime * 10000.0f;

					if (velocity > ShakeDetector.this.threshold) {
						this.shaking = true;
						this.shakeCount += 1;
						this.shakeStartTime = System.currentTimeMillis();
					}

					// This fires once the last over-threshold reading is more than 500 ms old. It
					// passes on the number of such readings in the burst and resets for the next
					// one.
					if (nowTime - this.shakeStartTime > 500L) {

						if (this.shaking == true) {
							int times = this.shakeCount;
							ShakeDetector.this.shakeListener.onSelected(times);
							
							this.shakeCount = 0;
							this.shaking = false;
						}

					}

				}

				@Override
				public void onAccuracyChanged(Sensor sensor, int accuracy) {
				}
			};
		}

		sensorManager.registerListener(listener, accelerometer,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	/**
	 * 解除绑定方法
	 */
	public void stop() {
		// Calling stop before start does nothing, since both fields are still null.
		if ((this.sensorManager != null) && (this.listener != null)) {
			Logger.info("sm and acceleromererListener is not null");
			this.sensorManager.unregisterListener(this.listener);
		}
	}
}
