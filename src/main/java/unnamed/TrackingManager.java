/*
 * Collects device and user activity for an app and routes it to two places. initialize must run
 * first. It starts a background HandlerThread with a SegmentHandler, attaches sensors and an
 * input-device listener, and builds the network manager, the DataDispatcher and optional storage.
 * It then records the display, registers for activity lifecycle callbacks and posts an INIT
 * segment. Afterwards, session calls (segments, ids, key/value pairs, release) become numbered
 * messages that the background thread handles in posting order. Sensor, touch, key and lifecycle
 * events are written straight into the dispatcher's buffers on the caller's thread. Every entry
 * point does nothing, or only logs a warning, while initialized is false.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.hardware.input.InputManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.aldabex.mobile.fortersdk.S4;
import com.aldabex.mobile.fortersdk.W4;
import com.aldabex.mobile.fortersdk.X4;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.Locale;

public final class TrackingManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Shared by every instance; the static block initializes LogConfig before this logger is
     * built.
     */
    public static final Logger LOGGER;

    static {
        // Touches LogConfig so that it is initialized first
        Locale locale = LogConfig.locale;
        LOGGER = new Logger("QuagoManager");
    }

    /**
     * Set to true only near the end of initialize; each public entry point checks it before
     * touching the handler or the dispatcher.
     */
    public boolean initialized = false;
    public int retryCount = 0;

    public final SensorBuffer accelerometerBuffer = new SensorBuffer();
    public final SensorBufferTwo magneticBuffer = new SensorBufferTwo();

    public SensorInfo sensorController;
    public SegmentHandler handler;
    public W4[] sensorTypes = null;
    public HandlerThread handlerThread;
    public NetworkManager2 networkManager;
    public DataDispatcher sensorProcessor;

    public InputDevicesManager inputListener;
    public StorageHelper storage;
    public MetaInformation metaInfo = null;
    public boolean sensorsEnabled, inputEnabled, sensorsReady;

    /**
     * initElapsedTime uses the uptime clock and startWallTime the wall clock. lastSampleTime and
     * lastEventTime are set together on the first touch, so they pair the two clocks at that
     * moment.
     */
    public long initElapsedTime, startWallTime, appVersionCode, lastSampleTime, lastEventTime;
    public String dataKey;

    /**
     * The most recent display snapshot. checkResolutionChange compares against it to skip repeats,
     * and each new segment is given a DisplayDataPoint built from it.
     */
    public DisplayDataPoint lastSnapshot;
    public Segment currentSnapshot, previousSnapshot;
    public X4 config;

    public WeakReference<Application> applicationRef = null;

    public String packageName = null;
    public String versionName = null;
    public InputManager inputManager;

    /**
     * Field initializers run in textual order, so magneticBuffer already exists when this line
     * runs; moving this line above it would leave magneticBuffer null.
     */
    public final String sessionToken = magneticBuffer.nextId();


    /**
     * Checks if the display resolution has changed and records the new snapshot.
     *
     * @param activity The current activity.
     */
    public final void checkResolutionChange(Activity activity) {
        // Before initialize there is no dispatcher to write into, so nothing is recorded.
        if (!this.initialized) {
            return;
        }

        long timestamp = SystemClock.uptimeMillis();
        // -1 marks values that could not be read. If a lookup throws, the snapshot is still built
        // from whatever was filled in before the failure.
        float xDpi = -1;
        float yDpi = -1;
        int screenWidth = -1;
        int screenHeight = -1;
        int width = -1;
        int height = -1;

        try {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metrics);

            // These are the window size seen through the activity. The same metrics object is then
            // refilled from the application's display to read the DPI values.
            width = metrics.widthPixels;
            height = metrics.heightPixels;

            Point size = new Point(0, 0);

            Application application = applicationRef.get();

            // If the weakly held application has been collected, the method returns and the width
            // and height already read are not recorded.
            if (application == null) {
                LOGGER.error("checkResolutionChange", "application is null!");
                return;
            }

            windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(metrics);
            xDpi = metrics.xdpi;
            yDpi = metrics.ydpi;

            // getRealSize includes system decorations, so screenWidth and screenHeight can be
            // larger than width and height.
            display.getRealSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        } catch (Exception ex) {
            LOGGER.logException("checkResolutionChange", ex);
        }

        DisplayDataPoint newSnapshot = new DisplayDataPoint(timestamp, screenWidth, screenHeight, width, height, xDpi, yDpi);

        LOGGER.debug("checkResolutionChange", newSnapshot.toString());

        // An unchanged display adds no entry, so the ring buffer takes a slot only when something
        // actually changes.
        if (newSnapshot.isSameAs(lastSnapshot)) {
            return;
        }

        lastSnapshot = newSnapshot;

        // Store the snapshot in the next slot of the dispatcher's resolution ring buffer
        DataDispatcher dispatcher = this.sensorProcessor;
        RingBuffer buffer = dispatcher.resolutionContainer;
        // Moves forward one slot and wraps around: with 4 slots and writeIndex 3, the next index
        // is 4 % 4 = 0.
        int nextPosition = buffer.writeIndex + 1;
        DisplayDataPoint[] items = (DisplayDataPoint[]) buffer.buffer;
        int index = nextPosition % items.length;
        // The destination slot is locked while the snapshot is copied into it and writeIndex is
        // moved, so code that locks the same slot sees either the old contents or the complete new
        // ones.
        synchronized (items[index]) {
            newSnapshot.copyTo(((DisplayDataPoint[]) dispatcher.resolutionContainer.buffer)[index]);
            dispatcher.resolutionContainer.writeIndex = index;
            S4 logLevel = S4.INFO;
            // Level 2 is the verbose level, so the slot contents are formatted only when that
            // level is enabled.
            if (LogConfig.isLoggable(2)) {
                RingBuffer current = dispatcher.resolutionContainer;
                dispatcher.logger.verbose("onResolutionChange", "%s%s(%s)", current.name,
                        ((DisplayDataPoint[]) current.buffer)[index].toString(), dispatcher.resolutionContainer.writeIndex);
            }
        }
    }


    /**
     * Initializes instance of TrackingManager.
     *
     * @param activity    Reference to current activity.
     * @param application Reference to application context.
     * @param config      SDK configuration.
     */
    public final synchronized void initialize(Activity activity, Application application, final X4 config) {
        // Because the method is synchronized, concurrent or repeated calls after a completed
        // initialization return here without doing anything.
        if (this.initialized) {
            return;
        }

        this.initElapsedTime = SystemClock.uptimeMillis();
        this.startWallTime = System.currentTimeMillis();

        this.config = config;
        this.applicationRef = new WeakReference<>(application);

        final SecureRandom rand = new SecureRandom();
        // val is uniform over 1 to 100. About 90% of instances therefore register only
        // accelerometer and battery, and about 10% register all ten types listed below.
        int val = rand.nextInt(100) + 1;

        LOGGER.debug("QuagoManager", "Value = %s", val);

        if (val <= 90) {
            this.sensorTypes = new W4[]{W4.ACCELEROMETER, W4.BATTERY};
        } else {
            this.sensorTypes = new W4[]{W4.ACCELEROMETER, W4.MAGNETIC_FIELD, W4.GYROSCOPE, W4.LIGHT, W4.BATTERY, W4.PRESSURE, W4.PROXIMITY, W4.STEP_DETECTOR, W4.AMBIENT_TEMPERATURE, W4.GEOMAGNETIC_ROTATION_VECTOR};
        }

        try {
            this.packageName = application.getPackageName();
            PackageInfo info = application.getPackageManager().getPackageInfo(this.packageName, 0);

            long longVersionCode;
            // getLongVersionCode exists only from API 28; older releases fall back to the int
            // versionCode.
            if (Build.VERSION.SDK_INT >= 28) {
                this.versionName = info.versionName;
                longVersionCode = info.getLongVersionCode();
            } else {
                this.versionName = info.versionName;
                longVersionCode = info.versionCode;
            }

            this.appVersionCode = longVersionCode;
        } catch (Exception ex) {
            // A null packageName means getPackageName failed; otherwise getPackageInfo failed, and
            // the log message says which. appVersionCode stays 0 in both cases.
            if (this.packageName == null) {
                if (LogConfig.isLoggable(6)) {
                    LOGGER.log(6, "initialize", "Application name can't be obtained.", ex, new Object[0]);
                }
            } else {
                if (LogConfig.isLoggable(6)) {
                    LOGGER.log(6, "initialize", "Application version can't be obtained.", ex, new Object[0]);
                }
            }

            this.versionName = null;
        }

        try {
            int appFlags = application.getApplicationInfo().flags;
        } catch (Exception ex) {
            if (LogConfig.isLoggable(6)) {
                LOGGER.log(6, "initialize", "Application name can't be obtained.", ex, new Object[0]);
            }
        }

        this.metaInfo = new MetaInformation(application);
        this.sensorController = new SensorInfo();

        try {
            SensorManager sensorManager = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);

            // The nested catches tell a failed service lookup apart from a failed attach. In
            // either case initialization continues without attached sensors.
            try {
                this.sensorController.attach(application, sensorManager, this);
            } catch (Exception ex) {
                if (LogConfig.isLoggable(6)) {
                    LOGGER.log(6, "initialize", "Failed to Initialize BiometricSensoryManager.", ex, new Object[0]);
                }
            }
        } catch (Exception ex) {
            if (LogConfig.isLoggable(6)) {
                LOGGER.log(6, "initialize", "Failed to get Sensor Service from System.", ex, new Object[0]);
            }
        }

        // A handler and thread left from an earlier setup are kept aside, replaced, then stripped
        // of pending messages and quit, so no stale work runs on the old looper.
        HandlerThread oldHandlerThread = this.handlerThread;
        SegmentHandler oldHandler = this.handler;
        this.handlerThread = new HandlerThread("QuagoManager", Process.THREAD_PRIORITY_BACKGROUND);
        this.handlerThread.setUncaughtExceptionHandler(new CrashHandler());
        this.handlerThread.start();
        Looper mLooper = this.handlerThread.getLooper();
        this.handler = new SegmentHandler(mLooper, this);

        if (oldHandler != null) {
            oldHandler.removeCallbacksAndMessages(null);
        }

        if (oldHandlerThread != null) {
            oldHandlerThread.quit();
        }

        // An earlier input listener is unregistered and emptied before a new one is built, and its
        // callbacks are delivered on the new background handler. If this fails, both fields are
        // set to null, and the DataDispatcher below then receives a null listener.
        try {
            if (this.inputListener != null) {
                if (this.inputManager != null) {
                    this.inputManager.unregisterInputDeviceListener(this.inputListener);
                }

                this.inputListener.devices.clear();
            }

            this.inputManager = (InputManager) application.getSystemService(Context.INPUT_SERVICE);
            this.inputListener = new InputDevicesManager(this.inputManager);
            this.inputManager.registerInputDeviceListener(this.inputListener, this.handler);
        } catch (Exception ex) {
            this.inputManager = null;
            this.inputListener = null;
            LOGGER.logException("init", ex);
        }

        // The URL is read from config.j; the RetryPolicy built from it is passed to
        // NetworkManager2.
        RequestBuilder builder = new RequestBuilder();
        builder.url = config.j;

        RetryPolicy retryPolicy = new RetryPolicy(builder);
        this.networkManager = new NetworkManager2(retryPolicy);
        this.sensorProcessor = new DataDispatcher(this.sensorController, this.inputListener, config);

        // When config.e is set, no StorageHelper is created and storage stays null.
        if (!config.e) {
            Context context = application.getApplicationContext();
            this.storage = new StorageHelper(context);
        } else {
            this.storage = null;
        }

        this.previousSnapshot = null;
        // This must be set before checkResolutionChange below, which would otherwise return
        // without recording the first display snapshot.
        this.initialized = true;

        this.checkResolutionChange(activity);

        if (this.sensorTypes != null) {
            // Registers through the weakly held application reference, using the sensor set chosen
            // by the random draw above.
            this.sensorController.registerSensors(this.applicationRef.get(), this.sensorTypes);
        }

        // Lifecycle callbacks write into the dispatcher, so they are registered only after it has
        // been built.
        application.registerActivityLifecycleCallbacks(this);
        // Message 1 is queued before the INIT segment, and the looper handles the two in that
        // order.
        this.handler.sendEmptyMessage(1);

        if (!this.initialized) {
            LOGGER.warn("beginInitSegment", "Method called before SDK initialized!");
        } else {
            // The INIT segment (message 14) carries a fresh id, the shared MetaInformation and a
            // DisplayDataPoint built from the current lastSnapshot.
            Handler segmentHandler = this.handler;
            String sessionId = this.magneticBuffer.nextId();
            MetaInformation metaCopy = this.metaInfo;
            DisplayDataPoint dataPointCopy = new DisplayDataPoint(this.lastSnapshot);
            segmentHandler.sendMessage(Message.obtain(segmentHandler, 14,
                    new Segment("INIT", null, sessionId, metaCopy, dataPointCopy)));
        }
    }


    /**
     * Handles SensorEvent for various sensors and records the values in the matching DataDispatcher buffer.
     *
     * @param event The SensorEvent to process.
     */
    public final void onSensorChanged(SensorEvent event) {
        if (!this.initialized) {
            return;
        }

        // Events with a null sensor or a null value array are dropped.
        if (event != null && event.sensor != null && event.values != null) {
            DataDispatcher dispatcher = this.sensorProcessor;
            int type = event.sensor.getType();
            float[] values = event.values;

            try {
                // Three-axis types pass values 0 to 2, single-value types pass value 0, and the
                // step detector records only the time. Any other type is ignored. If a values
                // array is shorter than expected, the exception is caught and logged.
                switch (type) {
                    case Sensor.TYPE_ACCELEROMETER:
                        dispatcher.dispatchTripleValueSensor(dispatcher.accelerometerContainer, values[0], values[1], values[2]);
                        break;
                    case Sensor.TYPE_MAGNETIC_FIELD:
                        dispatcher.dispatchTripleValueSensor(dispatcher.magneticFieldContainer, values[0], values[1], values[2]);
                        break;
                    case Sensor.TYPE_GYROSCOPE:
                        dispatcher.dispatchTripleValueSensor(dispatcher.gyroscopeContainer, values[0], values[1], values[2]);
                        break;
                    case Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR:
                        dispatcher.dispatchTripleValueSensor(dispatcher.geomagneticContainer, values[0], values[1], values[2]);
                        break;
                    case Sensor.TYPE_PROXIMITY:
                        dispatcher.dispatchSingleValueSensor(dispatcher.proximityContainer, values[0]);
                        break;
                    case Sensor.TYPE_LIGHT:
                        dispatcher.dispatchSingleValueSensor(dispatcher.lightContainer, values[0]);
                        break;
                    case Sensor.TYPE_PRESSURE:
                        dispatcher.dispatchSingleValueSensor(dispatcher.pressureContainer, values[0]);
                        break;
                    case Sensor.TYPE_AMBIENT_TEMPERATURE:
                        dispatcher.dispatchSingleValueSensor(dispatcher.ambientTemperatureContainer, values[0]);
                        break;
                    case Sensor.TYPE_STEP_DETECTOR:
                        dispatcher.dispatchTimestampSensor(dispatcher.stepDetectorContainer);
                        break;
                    default:
                        break;
                }
            } catch (Exception ex) {
                dispatcher.logger.logException("onSensorChanged", ex);
            }
        }
    }

    /**
     * Starts tracking a new session.
     *
     * @param sessionId The ID of the session to track.
     */
    public final void beginTracking(String sessionId) {
        if (!this.initialized) {
            LOGGER.warn("beginTracking", "Method called before SDK initialized!");
        } else {
            // The caller's sessionId goes in the segment's second argument and a freshly generated
            // id in the third, sent as message 7.
            Handler segmentHandler = this.handler;
            String currentSessionId = this.magneticBuffer.nextId();
            MetaInformation metaCopy = this.metaInfo;
            DisplayDataPoint dataPointCopy = new DisplayDataPoint(this.lastSnapshot);
            segmentHandler.sendMessage(Message.obtain(segmentHandler, 7,
                    new Segment(null, sessionId, currentSessionId, metaCopy, dataPointCopy)));
        }
    }

    /** Ends the tracking session begun by beginTracking. */
    public final void endTracking() {
        send("endTracking", 9, null);
    }

    /** Begins a named segment, ending the one still open. */
    public final void beginSegment(String name) {
        // The Segment is built only when initialized is true; otherwise null is passed and send
        // just logs a warning.
        send("beginSegment", 5, this.initialized
                ? new Segment(name, null, this.magneticBuffer.nextId(), this.metaInfo, new DisplayDataPoint(this.lastSnapshot)) : null);
    }

    public final void endSegment() {
        send("endSegment", 6, null);
    }

    public final void setUserId(String userId) {
        send("setUserId", 12, userId);
    }

    public final void setAdditionalId(String additionalId) {
        send("setAdditionalId", 13, additionalId);
    }

    public final void setKeyValue(String key, String value) {
        // Key and value travel together as a two-element array in the message object.
        send("setKeyValue", 10, new String[]{key, value});
    }

    public final void changeAppToken(String appToken) {
        send("changeAppToken", 15, appToken);
    }

    /** Stops the engine: queued and later messages are dropped. */
    public final void release() {
        send("release", 11, null);
    }

    /**
     * Common path for the simple calls. Before initialize it only logs a warning; afterwards it
     * posts what and obj to the background handler, where the messages are handled in the order
     * they were posted.
     */
    private void send(String method, int what, Object obj) {
        if (!this.initialized) {
            LOGGER.warn(method, "Method called before SDK initialized!");
        } else {
            this.handler.sendMessage(Message.obtain(this.handler, what, obj));
        }
    }

    /** Records a touch; the host forwards every touch of its activities here. */
    public final void dispatchTouchEvent(MotionEvent event) {
        if (this.initialized && event != null) {
            // Only the first touch's times: the TOUCH segment starts there.
            if (this.lastSampleTime == 0L) {
                // A lastSampleTime of 0 means no touch has been seen yet. The first touch stores
                // its event time (uptime based) together with the current wall time, linking the
                // two clocks.
                this.lastSampleTime = event.getEventTime();
                this.lastEventTime = System.currentTimeMillis();
            }
            // Every touch, including the first, is passed to the dispatcher on the caller's
            // thread.
            this.sensorProcessor.dispatchMotion(event);
        }
    }

    /** Records a key press; the host forwards every key event of its activities here. */
    public final void dispatchKeyEvent(KeyEvent event) {
        if (this.initialized) {
            this.sensorProcessor.dispatchKey(event);
        }
    }

    private void dispatchLifeCycle(EventType type) {
        if (this.initialized) {
            // Each lifecycle change is stored as a new LifecycleEvent stamped with the uptime at
            // which it was created.
            this.sensorProcessor.dispatchLifeCycle(new LifecycleEvent(type));
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // The display is checked before the resume event is recorded, so a size or orientation
        // change made while the activity was away is stored first.
        checkResolutionChange(activity);
        dispatchLifeCycle(EventType.ON_RESUME);
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        dispatchLifeCycle(EventType.ON_PAUSE);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        dispatchLifeCycle(EventType.ON_STOP);
    }

    /**
     * Creation, start, state saving and destruction are not tracked.
     */
    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
