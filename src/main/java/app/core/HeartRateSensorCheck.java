/*
 * Checks whether the heart-rate sensor can be used by registering, then at once unregistering, a
 * listener that ignores all events. A failed registration, or any exception, counts as a failure
 * only when the device declares the heart-rate sensor feature. Devices without that feature
 * therefore pass.
 */
package app.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class HeartRateSensorCheck implements CapabilityTest {
    public Context context;

    /**
     * Shared by all instances; it serves only as the handle passed to registerListener and
     * unregisterListener.
     */
    public static final SensorEventListener noopListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {}
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}
    };

    public HeartRateSensorCheck(Context context) {
        this.context = context;
    }

    /**
     * 尝试注册心率传感器监听，成功或设备不支持心率传感器时返回 true, 否则返回 false;
     *
     * @return heart rate service state
     */
    @Override
    public boolean test() throws Throwable {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        try {
            Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_HEART_RATE);
            boolean registered = manager.registerListener(noopListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            // Unregistering right away means no events are handled; only the registration result
            // matters.
            manager.unregisterListener(noopListener, sensor);
            if (!registered) {
                // Returns true when the feature is not declared and false when it is.
                return !context.getPackageManager().hasSystemFeature("android.hardware.sensor.heartrate");
            }
        } catch (Throwable t) {
            return !context.getPackageManager().hasSystemFeature("android.hardware.sensor.heartrate");
        }
        return true;
    }
}
