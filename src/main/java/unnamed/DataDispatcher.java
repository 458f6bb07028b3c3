/*
 * Records Android key, touch, sensor and lifecycle input into fixed-size RingBuffer containers of
 * preallocated records. The constructor always creates the lifecycle, resolution, motion, keys and
 * battery containers. It creates a sensor container only for each sensor type listed in the given
 * SensorInfo and leaves the others null. Each dispatch method picks the slot after writeIndex,
 * wrapping at the container's capacity, and overwrites that slot while holding the slot's own
 * monitor. It then stores the new writeIndex, so the newest record sits at writeIndex and the
 * oldest records are overwritten once the buffer wraps. For sensor readings, callers choose the
 * container and must match its element type to the dispatch method they call.
 */
package unnamed;

import android.hardware.Sensor;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.aldabex.mobile.fortersdk.V4;
import com.aldabex.mobile.fortersdk.X4;

import java.util.List;

public final class DataDispatcher {
    
    // Members.
    //
    public final Logger logger = LogConfig.createLogger("DataManager");
    
    public final InputDevicesManager settings;
    
    /**
     * Read only in the constructor, through a(...), to size every container.
     */
    public final X4 sdkConfig;
    
    // Raw data containers.
    //
    public final RingBuffer lifeCycleContainer;
    
    public final RingBuffer resolutionContainer;
    
    public final RingBuffer motionContainer;
    
    public final RingBuffer keysContainer;
    
    public final RingBuffer batteryContainer;
    
    // Sensors data containers.
    public RingBuffer pressureContainer;
    
    /**
     * These sensor containers, like pressureContainer above, stay null unless the SensorInfo given
     * to the constructor listed a sensor of that type.
     */
    public RingBuffer lightContainer;
    
    public RingBuffer gyroscopeContainer;
    
    public RingBuffer geomagneticContainer;
    
    public RingBuffer stepDetectorContainer;
    
    public RingBuffer ambientTemperatureContainer;
    
    public RingBuffer proximityContainer;
    
    public RingBuffer magneticFieldContainer;
    
    public RingBuffer accelerometerContainer;
    
    // Constructor.
    //
    public DataDispatcher(final SensorInfo sensorInfo,
                          final InputDevicesManager settings,
                          final X4 sdkConfig) {
        this.settings  = settings;
        this.sdkConfig = sdkConfig;

        // Each capacity is the larger of a fixed floor and twice what sdkConfig.a returns for that
        // data kind. A returned 30 gives max(100, 60) = 100 slots, while 80 gives 160. Motion and
        // keys use floors of 20000 and 10000. The element class passed here must match the array
        // cast in the dispatch method that writes the container; the keys container holds
        // RotationEvent records because dispatchKey casts to RotationEvent[].
        lifeCycleContainer  = new RingBuffer("LifeCycle",     LifecycleEvent.class,   Math.max(100,   sdkConfig.a(V4.LIFECYCLE)*2));
        resolutionContainer = new RingBuffer("Resolution",    DisplayDataPoint.class, Math.max(100,   sdkConfig.a(V4.RESOLUTION)*2));
        motionContainer     = new RingBuffer("Motion",        MotionEvent2.class,     Math.max(20000, sdkConfig.a(V4.MOTION)*2));
        keysContainer       = new RingBuffer("Keys",          RotationEvent.class,    Math.max(10000, sdkConfig.a(V4.KEYS)*2));
        batteryContainer    = new RingBuffer("BatteryChange", ScalarValue.class,      Math.max(100,   sdkConfig.a(V4.BATTERY)*2));
        
        //// Create containers for sensors types we use.
        if ((sensorInfo != null) && (sensorInfo.sensors != null) && !sensorInfo.sensors.isEmpty()) {
            // If the list holds two sensors of the same type, the later one replaces the container
            // with a fresh, empty one. Types not handled by the switch get no container.
            for (final Sensor sensor : sensorInfo.sensors) {
                // Pressure, light, ambient temperature and proximity get ScalarValue slots for
                // dispatchSingleValueSensor. Gyroscope, geomagnetic rotation vector, magnetic
                // field and accelerometer get Vec3Value slots for dispatchTripleValueSensor. Step
                // detector gets LongValue slots for dispatchTimestampSensor.
                switch (sensor.getType()) {
                    case Sensor.TYPE_PRESSURE:
                        pressureContainer = new RingBuffer("Pressure", ScalarValue.class, 
                            Math.max(100, sdkConfig.a(V4.PRESSURE)*2));
                        break;
                    case Sensor.TYPE_LIGHT:
                        lightContainer = new RingBuffer("Light", ScalarValue.class, 
                            Math.max(100, sdkConfig.a(V4.LIGHT)*2));
                        break;
                    case Sensor.TYPE_GYROSCOPE:
                        gyroscopeContainer = new RingBuffer("Gyroscope", Vec3Value.class, 
                            Math.max(100, sdkConfig.a(V4.GYROSCOPE)*2));
                        break;
                    case Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR:
                        geomagneticContainer = new RingBuffer("GeomagneticRotationVector", Vec3Value.class, 
                            Math.max(100, sdkConfig.a(V4.GEOMAGNETIC_ROTATION_VECTOR)*2));
                        break;
                    case Sensor.TYPE_STEP_DETECTOR:
                        stepDetectorContainer = new RingBuffer("StepDetector", LongValue.class, 
                            Math.max(100, sdkConfig.a(V4.STEP_DETECTOR)*2));
                        break;
                    case Sensor.TYPE_AMBIENT_TEMPERATURE:
                        ambientTemperatureContainer = new RingBuffer("AmbientTemperature", ScalarValue.class, 
                            Math.max(100, sdkConfig.a(V4.AMBIENT_TEMPERATURE)*2));
                        break;
                    case Sensor.TYPE_PROXIMITY:
                        proximityContainer = new RingBuffer("Proximity", ScalarValue.class, 
                            Math.max(100, sdkConfig.a(V4.PROXIMITY)*2));
                        break;
                    case Sensor.TYPE_MAGNETIC_FIELD:
                        magneticFieldContainer = new RingBuffer("MagneticField", Vec3Value.class, 
                            Math.max(100, sdkConfig.a(V4.MAGNETIC_FIELD)*2));
                        break;
                    case Sensor.TYPE_ACCELEROMETER:
                        accelerometerContainer = new RingBuffer("Accelerometer", Vec3Value.class, 
                            Math.max(100, sdkConfig.a(V4.ACCELEROMETER)*2));
                        break;
                    default:
                        break;
                }
            }
        }
    }
    
    //
    // Public Methods.
    
    // Key Event.
    //
    public final void dispatchKey(final KeyEvent event) {
        // A null event records nothing and leaves writeIndex unchanged.
        if (event == null) {
            return;
        }

        // Set direction (1 = down, 2 = up).
        final int direction;
        // Only down and up are recorded; any other action returns before a slot is touched, so
        // writeIndex does not move.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                direction = 1;
                break;
            
            case KeyEvent.ACTION_UP:
                direction = 2;
                break;
            
            default:
                return;
        }

        // define 'kind'.
        final int kind = event.getSource();
        // The event's source is written to the slot's kind field and its device id to value. Down
        // time goes to timestamp2 and event time to timestamp; no key code is stored.
        final int deviceId = event.getDeviceId();
        
        // raw data save to container.
        final int insertAt = (keysContainer.writeIndex + 1) % ((RotationEvent[]) keysContainer.buffer).length;

        // The slot is writeIndex + 1 wrapped by capacity. Starting from writeIndex -1, the first
        // key lands in slot 0, and with 10000 slots a writeIndex of 9999 wraps to 0, overwriting
        // the oldest key. All fields are set while holding that slot's monitor.
        synchronized (((RotationEvent[]) keysContainer.buffer)[insertAt]) {
            ((RotationEvent[]) keysContainer.buffer)[insertAt].direction = direction;
            ((RotationEvent[]) keysContainer.buffer)[insertAt].timestamp2 = event.getDownTime();
            ((RotationEvent[]) keysContainer.buffer)[insertAt].timestamp = event.getEventTime();
            ((RotationEvent[]) keysContainer.buffer)[insertAt].kind = kind;
            ((RotationEvent[]) keysContainer.buffer)[insertAt].value = deviceId;

            // writeIndex moves only after every field is filled, so the slot it points to is
            // already complete.
            keysContainer.writeIndex = insertAt;

            // The record is formatted only when verbose logging is on, so toString is not paid for
            // on every key.
            if (LogConfig.isLoggable(Log.VERBOSE)) {
                logger.verbose("dispatchKey", "%s%s(%s)", keysContainer.name, ((RotationEvent[]) keysContainer.buffer)[insertAt].toString(), keysContainer.writeIndex);
            }
        }
    }
    
    // Motion Event.
    //
    public final void dispatchMotion(final MotionEvent event) {
        // Method used to get the 'action'
        // (1 = down, 2 = pointer down, 3 = move, 4 = pointer up, 5 = up).
        final int action;
        // getActionMasked removes the pointer-index bits, so pointer down and pointer up match for
        // any finger. There is no null check here, unlike dispatchKey, so callers must pass a
        // non-null event.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // With multiple fingers, ACTION_DOWN when first finger is pressed,
                // following presses will trigger ACTION_POINTER_DOWN.
                
                action = 1;
                break;
            
            case MotionEvent.ACTION_UP:
                // With multiple fingers, ACTION_UP when last finger is released,
                // previous releases will trigger ACTION_POINTER_UP.
                
                action = 5;
                break;
            
            // Cancel and both hover cases return before writing, as does any other masked action
            // reaching the default branch, such as hover move or scroll.
            case MotionEvent.ACTION_CANCEL:
                // NOTE: ignore the event.
                return;
            
            // Because outside is mapped to 3, it takes the per-pointer loop below, like a move.
            case MotionEvent.ACTION_OUTSIDE:
                // NOTE: recorded as a move.
                action = 3;
                break;
            
            case MotionEvent.ACTION_MOVE:
                // With multiple fingers, ACTION_MOVE describes movements of all
                // pressed fingers, if there is more than one the first is described
                // with index 0 and so on. 
                
                action = 3;
                break;
            
            case MotionEvent.ACTION_POINTER_DOWN:
                // With multiple fingers, ACTION_POINTER_DOWN when another finger is pressed.
                
                action = 2;
                break;
            
            case MotionEvent.ACTION_POINTER_UP:
                // With multiple fingers, ACTION_POINTER_UP when a finger other than
                // the last one is released.
                
                action = 4;
                break;
            
            case MotionEvent.ACTION_HOVER_ENTER:
                // NOTE: ignore the event.
                return;
            
            case MotionEvent.ACTION_HOVER_EXIT:
                // NOTE: ignore the event.
                return;
            
            default:
                return;
        }

        // define 'kind'.
        final int kind = event.getDeviceId();
        // Despite its name, kind holds the device id and ends up in the deviceId field; the source
        // is stored separately.
        final int source = event.getSource();
        
        // Raw data save to container.
        if (action == 3) {
            // Method used to get the 'pointer'.
            final int movePointerId = 0;
            
            // Moves write one slot per pointer. With three fingers moving, three consecutive slots
            // get the same down and event times but their own pointerId, x and y, and writeIndex
            // advances by three. Only current coordinates are read, so batched historical samples
            // in the event are not stored.
            for (int i = movePointerId; i < event.getPointerCount(); i++) {
                // raw data save to container.
                final int insertAt = (motionContainer.writeIndex + 1) % ((MotionEvent2[]) motionContainer.buffer).length;
                
                // Pressure is capped at 1.0, so a reading of 1.3 is stored as 1.0, while lower
                // readings pass through unchanged.
                synchronized (((MotionEvent2[]) motionContainer.buffer)[insertAt]) {
                    ((MotionEvent2[]) motionContainer.buffer)[insertAt].action = action;
                    ((MotionEvent2[]) motionContainer.buffer)[insertAt].timestamp2 = event.getDownTime();
                    ((MotionEvent2[]) motionContainer.buffer)[insertAt].timestamp = event.getEventTime();
                    
                    // Set most current position data.
                    ((MotionEvent2[]) motionContainer.buffer)[insertAt].x = event.getX(i);
                    ((MotionEvent2[]) motionContainer.buffer)[insertAt].y = event.getY(i);
                    
                    ((MotionEvent2[]) motionContainer.buffer)[insertAt].size = event.getSize(i);
                    ((MotionEvent2[]) motionContainer.buffer)[insertAt].pressure = Math.min(event.getPressure(i), 1.0f);
                    ((MotionEvent2[]) motionContainer.buffer)[insertAt].orientation = event.getOrientation(i);
                    
                    ((MotionEvent2[]) motionContainer.buffer)[insertAt].pointerId = event.getPointerId(i);
                    ((MotionEvent2[]) motionContainer.buffer)[insertAt].source = source;
                    ((MotionEvent2[]) motionContainer.buffer)[insertAt].toolType = event.getToolType(i);
                    ((MotionEvent2[]) motionContainer.buffer)[insertAt].deviceId = kind;

                    motionContainer.writeIndex = insertAt;

                    if (LogConfig.isLoggable(Log.VERBOSE)) {
                        logger.verbose("dispatchTouch", "%s%s(%s)", motionContainer.name, ((MotionEvent2[]) motionContainer.buffer)[insertAt].toString(), motionContainer.writeIndex);
                    }
                }
            }
        } else {
            // Method used to get the 'pointer'.
            final int downPointerId = event.getActionIndex();
            
            // raw data save to container.
            final int insertAt = (motionContainer.writeIndex + 1) % ((MotionEvent2[]) motionContainer.buffer).length;

            // Down, pointer down, pointer up and up write a single slot for the pointer named by
            // getActionIndex. For example, a second finger touching down gives action index 1, and
            // that finger's position is stored with action 2. downPointerId is an index into the
            // event's pointer arrays, and getPointerId turns it into the pointer's id.
            synchronized (((MotionEvent2[]) motionContainer.buffer)[insertAt]) {
                ((MotionEvent2[]) motionContainer.buffer)[insertAt].action = action;
                ((MotionEvent2[]) motionContainer.buffer)[insertAt].timestamp2 = event.getDownTime();
                ((MotionEvent2[]) motionContainer.buffer)[insertAt].timestamp = event.getEventTime();

                // Set most current position data.
                ((MotionEvent2[]) motionContainer.buffer)[insertAt].x = event.getX(downPointerId);
                ((MotionEvent2[]) motionContainer.buffer)[insertAt].y = event.getY(downPointerId);

                ((MotionEvent2[]) motionContainer.buffer)[insertAt].size = event.getSize(downPointerId);
                ((MotionEvent2[]) motionContainer.buffer)[insertAt].pressure = Math.min(event.getPressure(downPointerId), 1.0f);
                ((MotionEvent2[]) motionContainer.buffer)[insertAt].orientation = event.getOrientation(downPointerId);

                ((MotionEvent2[]) motionContainer.buffer)[insertAt].pointerId = event.getPointerId(downPointerId);
                ((MotionEvent2[]) motionContainer.buffer)[insertAt].source = source;
                ((MotionEvent2[]) motionContainer.buffer)[insertAt].toolType = event.getToolType(downPointerId);
                ((MotionEvent2[]) motionContainer.buffer)[insertAt].deviceId = kind;

                motionContainer.writeIndex = insertAt;

                if (LogConfig.isLoggable(Log.VERBOSE)) {
                    logger.verbose("dispatchTouch", "%s%s(%s)", motionContainer.name, ((MotionEvent2[]) motionContainer.buffer)[insertAt].toString(), motionContainer.writeIndex);
                }
            }
        }
    }
    
    // Sensors.
    //
    // Timestamp only dispatch.
    public final void dispatchTimestampSensor(final RingBuffer sensorContainer) {
        // sensorContainer must be a created container with LongValue elements, such as
        // stepDetectorContainer; a container left null or holding another element type fails here.
        // The time comes from SystemClock.uptimeMillis() when this runs, not from the sensor
        // event. That is the same clock that MotionEvent and KeyEvent times use, so records from
        // different containers can be compared.
        final int insertAt = (sensorContainer.writeIndex + 1) % ((LongValue[]) sensorContainer.buffer).length;

        synchronized (((LongValue[]) sensorContainer.buffer)[insertAt]) {
            ((LongValue[]) sensorContainer.buffer)[insertAt].timestamp = SystemClock.uptimeMillis();

            sensorContainer.writeIndex = insertAt;

            if (LogConfig.isLoggable(Log.VERBOSE)) {
                logger.verbose("onSensorChanged", "%s%s(%s)", sensorContainer.name, ((LongValue[]) sensorContainer.buffer)[insertAt].toString(), insertAt);
            }
        }
    }
    
    // Timestamp and x value dispatch.
    public final void dispatchSingleValueSensor(final RingBuffer sensorContainer, final float value) {
        // Needs a ScalarValue container such as lightContainer or pressureContainer. The value is
        // stored as given, with the dispatch-time uptime as its timestamp.
        final int insertAt = (sensorContainer.writeIndex + 1) % ((ScalarValue[]) sensorContainer.buffer).length;

        synchronized (((ScalarValue[]) sensorContainer.buffer)[insertAt]) {
            ((ScalarValue[]) sensorContainer.buffer)[insertAt].timestamp = SystemClock.uptimeMillis();
            ((ScalarValue[]) sensorContainer.buffer)[insertAt].value = value;

            sensorContainer.writeIndex = insertAt;

            if (LogConfig.isLoggable(Log.VERBOSE)) {
                logger.verbose("onSensorChanged", "%s%s(%s)", sensorContainer.name, ((ScalarValue[]) sensorContainer.buffer)[insertAt].toString(), insertAt);
            }
        }
    }
    
    // Timestamp and x,y,z values dispatch.
    public final void dispatchTripleValueSensor(final RingBuffer sensorContainer, final float x, final float y, final float z) {
        // Needs a Vec3Value container such as accelerometerContainer or gyroscopeContainer. All
        // three axes and the timestamp are written under the slot's monitor before writeIndex
        // moves.
        final int insertAt = (sensorContainer.writeIndex + 1) % ((Vec3Value[]) sensorContainer.buffer).length;

        synchronized (((Vec3Value[]) sensorContainer.buffer)[insertAt]) {
            ((Vec3Value[]) sensorContainer.buffer)[insertAt].timestamp = SystemClock.uptimeMillis();
            ((Vec3Value[]) sensorContainer.buffer)[insertAt].x = x;
            ((Vec3Value[]) sensorContainer.buffer)[insertAt].y = y;
            ((Vec3Value[]) sensorContainer.buffer)[insertAt].z = z;

            sensorContainer.writeIndex = insertAt;

            if (LogConfig.isLoggable(Log.VERBOSE)) {
                logger.verbose("onSensorChanged", "%s%s(%s)", sensorContainer.name, ((Vec3Value[]) sensorContainer.buffer)[insertAt].toString(), insertAt);
            }
        }
    }
    
    // Activity lifecycle Events.
    //
    public final void dispatchLifeCycle(final LifecycleEvent event) {
        // Save events to container.
        final int insertAt = (lifeCycleContainer.writeIndex + 1) % ((LifecycleEvent[]) lifeCycleContainer.buffer).length;

        synchronized (((LifecycleEvent[]) lifeCycleContainer.buffer)[insertAt]) {
            // The caller's event is copied into the preallocated slot with copyTo instead of being
            // stored itself, so the caller may reuse its object and the buffer keeps the instance
            // it allocated.
            event.copyTo((LifecycleEvent) lifeCycleContainer.buffer[insertAt]);
            lifeCycleContainer.writeIndex = insertAt;

            if (LogConfig.isLoggable(Log.VERBOSE)) {
                logger.verbose("onLifeCycleChanged", "%s%s(%s)", lifeCycleContainer.name, ((LifecycleEvent[]) lifeCycleContainer.buffer)[insertAt].toString(), lifeCycleContainer.writeIndex);
            }
        }
    }
}
