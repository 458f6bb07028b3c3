/*
 * attach must run first: it stores the SensorManager and TrackingManager and keeps the device's
 * default sensor for each listed type, skipping types the device lacks. registerSensors then
 * registers this listener for the requested W4 values, or the battery receiver for BATTERY. Every
 * sensor event goes straight to TrackingManager.onSensorChanged, while battery readings take their
 * own path through the receiver into the sensor processor.
 */
package unnamed;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;

import com.aldabex.mobile.fortersdk.W4;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's sensors of the tracked types and registers the selected ones, forwarding
 * their events to TrackingManager; the battery level comes from the battery broadcast.
 */
public final class SensorInfo implements SensorEventListener {
    private static final int[] TYPES = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE,
            Sensor.TYPE_LIGHT, Sensor.TYPE_PRESSURE, Sensor.TYPE_PROXIMITY, Sensor.TYPE_STEP_DETECTOR,
            Sensor.TYPE_AMBIENT_TEMPERATURE, Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR};

    public final List<Sensor> sensors = new ArrayList<>();
    public SensorManager sensorManager;
    public TrackingManager manager;

    public final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // The default -1 marks a missing level extra, and scale above 0 rules out dividing by
            // zero; readings that arrive before the manager is initialized are dropped.
            if (manager.initialized && level >= 0 && scale > 0) {
                // 100f makes the division floating point: level 45 with scale 50 gives 90.0.
                manager.sensorProcessor.dispatchSingleValueSensor(manager.sensorProcessor.batteryContainer, 100f * level / scale);
            }
        }
    };

    public final void attach(Application application, SensorManager sensorManager, TrackingManager manager) {
        this.sensorManager = sensorManager;
        this.manager = manager;
        // The list is never cleared, so a second attach appends the same sensors again.
        for (int type : TYPES) {
            Sensor sensor = sensorManager.getDefaultSensor(type);
            if (sensor != null) {
                sensors.add(sensor);
            }
        }
    }

    public final void registerSensors(Application application, W4[] types) {
        for (W4 type : types) {
            if (type == W4.BATTERY) {
                // Without an application the BATTERY request is skipped. ACTION_BATTERY_CHANGED is
                // sticky, so the receiver gets the current state as soon as it is registered.
                if (application != null) {
                    application.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                }
                continue;
            }
            // A requested type with no matching sensor in the list registers nothing, and a
            // repeated type calls registerListener again, always at SENSOR_DELAY_GAME.
            int sensorType = sensorType(type);
            for (Sensor sensor : sensors) {
                if (sensor.getType() == sensorType) {
                    sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
                }
            }
        }
    }

    private static int sensorType(W4 type) {
        switch (type) {
            case ACCELEROMETER:
                return Sensor.TYPE_ACCELEROMETER;
            case MAGNETIC_FIELD:
                return Sensor.TYPE_MAGNETIC_FIELD;
            case GYROSCOPE:
                return Sensor.TYPE_GYROSCOPE;
            case PROXIMITY:
                return Sensor.TYPE_PROXIMITY;
            case LIGHT:
                return Sensor.TYPE_LIGHT;
            case PRESSURE:
                return Sensor.TYPE_PRESSURE;
            case AMBIENT_TEMPERATURE:
                return Sensor.TYPE_AMBIENT_TEMPERATURE;
            case STEP_DETECTOR:
                return Sensor.TYPE_STEP_DETECTOR;
            default:
                // Any value not matched above maps here; BATTERY never arrives because
                // registerSensors handles it first.
                return Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR;
        }
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        manager.onSensorChanged(event);
    }

    /**
     * Accuracy changes are ignored; only sensor values are forwarded.
     */
    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
