/*
 * Runs on a Looper thread as the handler that opens, closes and rolls over behavior segments, and
 * ships each finished one. handleMessage dispatches on the message codes below. Every branch reads
 * or changes state on the shared TrackingManager core: previousSnapshot is the open explicit
 * segment, currentSnapshot is the open tracking segment, and retryCount is one segment counter
 * used by both paths. Each segment is finished through handleSegmentChange. It gathers the
 * buffered samples for the segment's uptime window into a SessionPayload, then hands JSON to
 * config.d or queues a compressed request on the network handler. Nothing is handled until
 * core.initialized is true.
 */
package unnamed;

import static unnamed.TrackingManager.LOGGER;

import android.app.Application;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;

import com.aldabex.mobile.fortersdk.V4;
import com.aldabex.mobile.fortersdk.W4;
import com.aldabex.mobile.fortersdk.X4;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public final class SegmentHandler extends Handler
{
	private static final String LOG_PREFIX = "Handler";

	/**
	 * Values of Message.what that handleMessage dispatches on. Any sender must use these exact
	 * codes, because a code with no case here is silently ignored.
	 */
	private static final int INITIALIZATION_CALL = 1;
	private static final int EXPLICIT_SEGMENT_CALL = 5;
	private static final int END_SEGMENT_CALL = 6;
	private static final int BEGIN_TRACKING_CALL = 7;
	private static final int TRACKING_CHECK = 8;
	private static final int END_TRACKING_CALL = 9;
	private static final int KEY_VALUE_CHANGE = 10;
	private static final int ON_RELEASE = 11;
	private static final int USER_ID_CHANGE = 12;
	private static final int ADDITIONAL_ID_CHANGE = 13;
	private static final int AUTO_SEGMENT_TIMER = 14;
	private static final int APP_TOKEN_CHANGE = 15;
	private static final int TOUCH_CHECK = 16;

	/** Prompt codes (1-4) and mode codes (1 = tracking, 2 = segment) sent with a finished segment. */
	private static final class Triggers
	{
		/**
		 * Prompt codes are stored in payload.prompt. appChange marks a normal end or rollover, and
		 * appExit marks the segment that hits or passes the configured segment cap.
		 */
		static final int appChange = 1;
		static final int appExit = 2;
		static final int accuAmountReached = 3;
		static final int accuTimeReached = 4;
		/**
		 * Mode codes share numeric values with the prompt codes (manualTriggers equals appChange,
		 * logFile equals appExit), so only the field each is written to tells them apart.
		 */
		static final int manualTriggers = 1;
		static final int logFile = 2;
	}

	/**
	 * Shared state owned outside this class. It holds the open segments, counters, config, sample
	 * buffers and network module, and every handler branch reads or writes it on the looper
	 * thread.
	 */
	public final TrackingManager core;

	public SegmentHandler(final Looper looper, final TrackingManager core)
	{
		super(looper);
		this.core = core;
	}

	/**
	 * Opens an explicit segment and first closes any one already open, so at most one explicit
	 * segment is active. The shared retryCount is bumped before the cap check, so the call that
	 * overflows the cap still uses up a number.
	 */
	public final void beginSegment(final Segment pendingSegment)
	{
		// sensorsReady acts as a latch once the explicit cap has been exceeded. After that, every
		// later begin is refused with the same log and nothing is counted.
		if (this.core.sensorsReady)
		{
			LOGGER.info(LOG_PREFIX, "MaxSegment of %s reached!", this.core.config.g);
			return;
		}
		// Both clocks are read once, before the previous segment is closed. The old segment's end
		// and the new one's start are then the same instant, with no gap or overlap between them.
		final long nextWallTime = System.currentTimeMillis();
		final long nextUpTime = SystemClock.uptimeMillis();
		this.core.retryCount++;
		// A config.g value of -1 or below turns the cap check off. Example with g = 3: the calls
		// that give retryCount 1, 2 and 3 are accepted. The call that gives 4 closes the open
		// segment with appExit and sets the latch.
		if (this.core.config.g > -1)
		{
			if (this.core.config.g < this.core.retryCount)
			{
				if (this.core.previousSnapshot != null)
				{
					LOGGER.info(LOG_PREFIX, "Ending last segment");
					handleSegmentChange(this.core.previousSnapshot, System.currentTimeMillis(), SystemClock.uptimeMillis(), Triggers.appExit, Triggers.logFile);
					this.core.previousSnapshot = null;
				}
				LOGGER.info(LOG_PREFIX, "MaxSegment of %s reached!", this.core.config.g);
				this.core.sensorsReady = true;
				return;
			}
			LOGGER.info(LOG_PREFIX, "SegmentBegin Name = %s [%s/%s]", String.valueOf(pendingSegment.name), this.core.retryCount, this.core.config.g);
		}
		else
		{
			LOGGER.info(LOG_PREFIX, "SegmentBegin Name = %s", String.valueOf(pendingSegment.name));
		}
		final Segment previous = this.core.previousSnapshot;
		if (previous != null)
		{
			// Closes the prior segment with appChange as a plain handover. Only the overflow path
			// closes with appExit.
			handleSegmentChange(previous, nextWallTime, nextUpTime, Triggers.appChange, Triggers.logFile);
		}
		pendingSegment.startWallTime = nextWallTime;
		pendingSegment.startUptime = nextUpTime;
		// segCount freezes this segment's position in the shared counter. endSegment later
		// compares it with the cap to choose the closing prompt.
		pendingSegment.segCount = this.core.retryCount;
		this.core.previousSnapshot = pendingSegment;
	}

	/**
	 * Closes the open explicit segment at the current time and clears it. With no open segment it
	 * only logs.
	 */
	public final void endSegment()
	{
		final Segment tail = this.core.previousSnapshot;
		if (tail == null)
		{
			LOGGER.info(LOG_PREFIX, "EndSegment called without an active segment.");
			return;
		}
		int prompt;
		// Example with g = 3: a segment numbered 3 or higher is reported as the last one
		// (appExit). Lower numbers, or a g of -1, report appChange.
		if (this.core.config.g > -1 && this.core.config.g <= tail.segCount)
		{
			LOGGER.info(LOG_PREFIX, "Ending last segment");
			prompt = Triggers.appExit;
		}
		else
		{
			LOGGER.info(LOG_PREFIX, "Segment ended.");
			prompt = Triggers.appChange;
		}
		handleSegmentChange(this.core.previousSnapshot, System.currentTimeMillis(), SystemClock.uptimeMillis(), prompt, Triggers.logFile);
		this.core.previousSnapshot = null;
	}

	/**
	 * Sends a one-off TOUCH segment. Its start is taken from the core's last recorded event times,
	 * and its end is now, so it covers the span since the most recent input sample. It is never
	 * stored as an open segment.
	 */
	public final void handleTouchSegment(final Segment touchSegment)
	{
		final long postSessionWall = System.currentTimeMillis();
		final long postSessionUp = SystemClock.uptimeMillis();
		final long startWall = this.core.lastEventTime;
		final long startUp = this.core.lastSampleTime;
		touchSegment.startWallTime = startWall;
		touchSegment.startUptime = startUp;
		LOGGER.info(LOG_PREFIX, "handle TOUCH Segment");
		handleSegmentChange(touchSegment, postSessionWall, postSessionUp, Triggers.appChange, Triggers.logFile);
	}

	/**
	 * Finalizes pendingSegment between its recorded start and the given end, then dispatches it.
	 * Motion and key samples are limited to the uptime window [startUptime, endUpTime]. Other
	 * sensors use the whole window or only the span the motion samples cover. All times are then
	 * rebased on segmentStart. The parameter named all becomes payload.prompt and dispatchType
	 * becomes payload.mode.
	 */
	public final void handleSegmentChange(final Segment pendingSegment, final long endWallTime, final long endUpTime, final int all, final int dispatchType)
	{
		final long dispatchTs = endWallTime;
		final long dispatchInfo = endUpTime;
		pendingSegment.endWallTime = dispatchTs;
		pendingSegment.endUptime = dispatchInfo;
		// Every sample container and the per-type limits come from this processor, so the whole
		// payload reflects one buffer state.
		final DataDispatcher processor = this.core.sensorProcessor;
		final long segmentStart = pendingSegment.startUptime;
		final X4 settings = processor.sdkConfig;
		// Each sequence starts as an empty list, so that a sensor with no samples is serialized
		// empty rather than null.
		final SessionPayload payload = new SessionPayload();
		payload.seqLife = new LinkedList<>();
		payload.seqMotion = new LinkedList<>();
		payload.seqKey = new LinkedList<>();
		payload.seqAcc = new LinkedList<>();
		payload.seqMag = new LinkedList<>();
		payload.seqGyro = new LinkedList<>();
		payload.seqGeomag = new LinkedList<>();
		payload.seqProx = new LinkedList<>();
		payload.seqLight = new LinkedList<>();
		payload.seqPressure = new LinkedList<>();
		payload.seqTemp = new LinkedList<>();
		payload.seqStep = new LinkedList<>();
		payload.seqResolution = new LinkedList<>();
		payload.seqBattery = new LinkedList<>();

		final RingBuffer motion = processor.motionContainer;
		// A limit of 0 means no cap. Any positive value stops accepting motion samples once count
		// reaches it.
		final int motionLimit = settings.a(V4.MOTION);
		final LinkedList motionSamples = new LinkedList();
		// writeIndex points at the newest slot, and -1 means nothing was ever written. In that
		// case motionSamples stays empty and the window falls back to the segment bounds.
		int head = motion.writeIndex;
		if (head != -1)
		{
			// At most one full lap of the ring is visited. That bounds the walk even when every
			// slot holds a valid sample.
			int remaining = ((MotionEvent2[]) motion.buffer).length;
			final MotionEvent2 current = new MotionEvent2();
			// Each of the five motion event types keeps its own state and history maps, which
			// processMotionEvent uses across calls. The type-2 maps are additionally reset by type
			// 0 and type 4 events.
			final HashMap thirdTypeHistory = new HashMap();
			final HashMap thirdTypeState = new HashMap();
			final HashMap firstTypeHistory = new HashMap();
			final HashMap firstTypeState = new HashMap();
			final HashMap fifthTypeHistory = new HashMap();
			final HashMap fifthTypeState = new HashMap();
			final HashMap secondTypeHistory = new HashMap();
			final HashMap secondTypeState = new HashMap();
			final HashMap fourthTypeHistory = new HashMap();
			final HashMap fourthTypeState = new HashMap();
			int count = 0;
			// Walk the ring buffer from the newest sample backwards
			for (; remaining > 0; remaining--)
			{
				final MotionEvent2 slot = ((MotionEvent2[]) motion.buffer)[head];
				// The slot is copied under its own monitor, so a writer that locks the same slot
				// cannot change it halfway through the copy. All later checks run on the private
				// copy.
				synchronized (slot)
				{
					slot.copyTo(current);
				}
				// An action of 0 marks an empty slot. Because the walk goes newest to oldest,
				// reaching one means no older data is left.
				if (current.action == 0)
				{
					break;
				}
				final long time = current.timestamp;
				// Samples outside the window are skipped but the walk goes on, since a newer,
				// out-of-window sample can sit before in-window ones.
				if (time >= segmentStart && time <= dispatchInfo && (motionLimit == 0 || count < motionLimit))
				{
					final MotionEvent2 sample = new MotionEvent2();
					current.copyTo(sample);
					final MotionEventType type = MotionEventType.byCode.get(current.action);
					switch (type.ordinal())
					{
						case 0:
							// processMotionEvent gets the running count and the output list, and
							// its return value replaces count. It can therefore adjust both before
							// this sample is appended.
							count = SegmentUtils.processMotionEvent(firstTypeState, firstTypeHistory, sample, motionSamples, count, false);
							break;
						case 1:
							count = SegmentUtils.processMotionEvent(secondTypeState, secondTypeHistory, sample, motionSamples, count, false);
							break;
						case 2:
							// Type ordinal 2 is the only one passed true as the last argument.
							count = SegmentUtils.processMotionEvent(thirdTypeState, thirdTypeHistory, sample, motionSamples, count, true);
							break;
						case 3:
							count = SegmentUtils.processMotionEvent(fourthTypeState, fourthTypeHistory, sample, motionSamples, count, false);
							break;
						case 4:
							count = SegmentUtils.processMotionEvent(fifthTypeState, fifthTypeHistory, sample, motionSamples, count, false);
							break;
					}
					if (type.ordinal() == 0 || type.ordinal() == 4)
					{
						thirdTypeState.clear();
						thirdTypeHistory.clear();
					}
					motionSamples.add(sample);
					// The count check applies only to samples that fall inside the time window.
					count++;
				}
				if (--head < 0)
				{
					head = ((MotionEvent2[]) motion.buffer).length - 1;
				}
			}
			// processMotionEvent may leave null entries in the list. They are dropped here so the
			// later casts and timestamp lookups don't hit null.
			motionSamples.removeAll(Collections.singleton(null));
		}
		// Samples are ordered newest first
		final long motionStart = motionSamples.isEmpty() ? segmentStart : ((MotionEvent2) motionSamples.get(motionSamples.size() - 1)).timestamp;
		final long motionEnd = motionSamples.isEmpty() ? dispatchInfo : ((MotionEvent2) motionSamples.get(0)).timestamp;
		// Key events are taken from the oldest motion sample to the segment end, not up to
		// motionEnd. Key presses after the last touch are therefore still included.
		final LinkedList keySamples = SegmentUtils.collectKeyEvents(processor.keysContainer, motionStart, dispatchInfo, settings.a(V4.KEYS));
		try
		{
			// Without device settings, the segment's own metadata is used unchanged. With
			// settings, input-device summaries are merged into a new MetaInformation.
			if (processor.settings != null)
			{
				final HashMap<Integer, MotionDeviceStats> motionDevices = new HashMap<>();
				final HashMap<Integer, KeyDeviceStats> keyDevices = new HashMap<>();
				// Groups motion samples by deviceId. The first sample seen for a device seeds its
				// stats and each sample adds one to the count. Example: five samples from device 3
				// give a single row [3, source, toolType, 5].
				for (final Object item : motionSamples)
				{
					final MotionEvent2 sample = (MotionEvent2) item;
					MotionDeviceStats stats = motionDevices.get(sample.deviceId);
					if (stats == null)
					{
						stats = new MotionDeviceStats(sample);
						motionDevices.put(sample.deviceId, stats);
					}
					stats.count++;
				}
				// Key events are grouped by their value field, which is also used as the device
				// lookup key below.
				for (final Object item : keySamples)
				{
					final RotationEvent sample = (RotationEvent) item;
					KeyDeviceStats stats = keyDevices.get(sample.value);
					if (stats == null)
					{
						stats = new KeyDeviceStats(sample);
						keyDevices.put(sample.value, stats);
					}
					stats.count++;
				}
				// A device used for both motion and keys is looked up twice, so it can appear
				// twice in devices.
				final LinkedList<InputDeviceInfo> devices = new LinkedList<>();
				final LinkedList<Integer[]> motionDeviceStats = new LinkedList<>();
				final LinkedList<Integer[]> keyDeviceStats = new LinkedList<>();
				for (final Map.Entry<Integer, MotionDeviceStats> entry : motionDevices.entrySet())
				{
					final Integer deviceId = entry.getKey();
					final InputDeviceInfo info = processor.settings.getDevice(deviceId);
					if (info != null)
					{
						devices.add(info);
					}
					final MotionDeviceStats stats = entry.getValue();
					motionDeviceStats.add(new Integer[] {
							deviceId, stats.source, stats.toolType, stats.count
					});
				}
				for (final Map.Entry<Integer, KeyDeviceStats> entry : keyDevices.entrySet())
				{
					final Integer deviceId = entry.getKey();
					final InputDeviceInfo info = processor.settings.getDevice(deviceId);
					if (info != null)
					{
						devices.add(info);
					}
					final KeyDeviceStats stats = entry.getValue();
					keyDeviceStats.add(new Integer[] {
							deviceId, stats.source, stats.count
					});
				}
				payload.metaData = new MetaInformation(pendingSegment.metaData, devices, motionDeviceStats, keyDeviceStats);
			}
			else
			{
				payload.metaData = pendingSegment.metaData;
			}
		}
		catch (final Exception exception)
		{
			SegmentUtils.LOGGER.logException("queryDataSegment-input_devices", exception);
		}
		final List motionSeq = payload.seqMotion;
		// Taking items from the tail turns the newest-first list into oldest-first arrays in
		// seqMotion and empties motionSamples along the way.
		while (!motionSamples.isEmpty())
		{
			final int last = motionSamples.size() - 1;
			final DataPoint point = (DataPoint) motionSamples.get(last);
			if (point != null)
			{
				motionSeq.add(point.toArray());
			}
			motionSamples.remove(last);
		}
		final List keysSeq = payload.seqKey;
		// Same tail-first drain for keys, so seqKey is also oldest-first.
		while (!keySamples.isEmpty())
		{
			final int last = keySamples.size() - 1;
			final DataPoint point = (DataPoint) keySamples.get(last);
			if (point != null)
			{
				keysSeq.add(point.toArray());
			}
			keySamples.remove(last);
		}
		// Sensors flagged in W4 cover the whole segment, the others only the span of the motion samples
		final boolean fullAccelerometer = settings.a(W4.ACCELEROMETER);
		SegmentUtils.collectSensorData(processor.accelerometerContainer, payload.seqAcc, fullAccelerometer ? segmentStart : motionStart, fullAccelerometer ? dispatchInfo : motionEnd, settings.a(V4.ACCELEROMETER));
		final boolean fullMagnetic = settings.a(W4.MAGNETIC_FIELD);
		SegmentUtils.collectSensorData(processor.magneticFieldContainer, payload.seqMag, fullMagnetic ? segmentStart : motionStart, fullMagnetic ? dispatchInfo : motionEnd, settings.a(V4.MAGNETIC_FIELD));
		final boolean fullGyroscope = settings.a(W4.GYROSCOPE);
		SegmentUtils.collectSensorData(processor.gyroscopeContainer, payload.seqGyro, fullGyroscope ? segmentStart : motionStart, fullGyroscope ? dispatchInfo : motionEnd, settings.a(V4.GYROSCOPE));
		final boolean fullGeomagneticRotation = settings.a(W4.GEOMAGNETIC_ROTATION_VECTOR);
		SegmentUtils.collectSensorData(processor.geomagneticContainer, payload.seqGeomag, fullGeomagneticRotation ? segmentStart : motionStart, fullGeomagneticRotation ? dispatchInfo : motionEnd, settings.a(V4.GEOMAGNETIC_ROTATION_VECTOR));
		final boolean fullProximity = settings.a(W4.PROXIMITY);
		SegmentUtils.collectSensorData(processor.proximityContainer, payload.seqProx, fullProximity ? segmentStart : motionStart, fullProximity ? dispatchInfo : motionEnd, settings.a(V4.PROXIMITY));
		final boolean fullLight = settings.a(W4.LIGHT);
		SegmentUtils.collectSensorData(processor.lightContainer, payload.seqLight, fullLight ? segmentStart : motionStart, fullLight ? dispatchInfo : motionEnd, settings.a(V4.LIGHT));
		final boolean fullPressure = settings.a(W4.PRESSURE);
		SegmentUtils.collectSensorData(processor.pressureContainer, payload.seqPressure, fullPressure ? segmentStart : motionStart, fullPressure ? dispatchInfo : motionEnd, settings.a(V4.PRESSURE));
		final boolean fullAmbientTemperature = settings.a(W4.AMBIENT_TEMPERATURE);
		SegmentUtils.collectSensorData(processor.ambientTemperatureContainer, payload.seqTemp, fullAmbientTemperature ? segmentStart : motionStart, fullAmbientTemperature ? dispatchInfo : motionEnd, settings.a(V4.AMBIENT_TEMPERATURE));
		final boolean fullStepDetector = settings.a(W4.STEP_DETECTOR);
		SegmentUtils.collectSensorData(processor.stepDetectorContainer, payload.seqStep, fullStepDetector ? segmentStart : motionStart, fullStepDetector ? dispatchInfo : motionEnd, settings.a(V4.STEP_DETECTOR));
		final boolean fullBattery = settings.a(W4.BATTERY);
		SegmentUtils.collectSensorData(processor.batteryContainer, payload.seqBattery, fullBattery ? segmentStart : motionStart, fullBattery ? dispatchInfo : motionEnd, settings.a(V4.BATTERY));
		// Resolution and lifecycle use fixed windows no matter what the flags say. Resolution runs
		// from the segment start to the last motion sample, and lifecycle covers only the motion
		// span.
		SegmentUtils.collectSensorData(processor.resolutionContainer, payload.seqResolution, segmentStart, motionEnd, settings.a(V4.RESOLUTION));
		SegmentUtils.collectSensorData(processor.lifeCycleContainer, payload.seqLife, motionStart, motionEnd, settings.a(V4.LIFECYCLE));
		// Every sequence is passed segmentStart as its base. Motion and key arrays go through one
		// helper and the sensor sequences through another.
		SegmentUtils.rebaseSampleTimes(segmentStart, payload.seqMotion);
		SegmentUtils.rebaseSampleTimes(segmentStart, payload.seqKey);
		SegmentUtils.rebaseSensorTimes(segmentStart, payload.seqLife);
		SegmentUtils.rebaseSensorTimes(segmentStart, payload.seqAcc);
		SegmentUtils.rebaseSensorTimes(segmentStart, payload.seqMag);
		SegmentUtils.rebaseSensorTimes(segmentStart, payload.seqGyro);
		SegmentUtils.rebaseSensorTimes(segmentStart, payload.seqGeomag);
		SegmentUtils.rebaseSensorTimes(segmentStart, payload.seqProx);
		SegmentUtils.rebaseSensorTimes(segmentStart, payload.seqLight);
		SegmentUtils.rebaseSensorTimes(segmentStart, payload.seqPressure);
		SegmentUtils.rebaseSensorTimes(segmentStart, payload.seqTemp);
		SegmentUtils.rebaseSensorTimes(segmentStart, payload.seqStep);
		SegmentUtils.rebaseSensorTimes(segmentStart, payload.seqResolution);
		SegmentUtils.rebaseSensorTimes(segmentStart, payload.seqBattery);
		// Identity, app and config fields are copied from the core at send time. A token change
		// since the segment began is therefore reflected here.
		payload.appToken = this.core.config.c;
		payload.sessionId = this.core.sessionToken;
		payload.appPackageName = this.core.packageName;
		payload.appVersionName = this.core.versionName;
		payload.appVersionCode = String.valueOf(this.core.appVersionCode);
		payload.sdkVersionName = "1.14.1f";
		this.core.config.getClass();
		payload.wrapperVersion = this.core.config.f;
		payload.prompt = all;
		payload.mode = dispatchType;
		payload.flavor = this.core.config.a.a;
		final W4[] wrapEvent = this.core.sensorTypes;
		if (wrapEvent != null)
		{
			// Each configured sensor type sets one of ten flags. The switch map turns case k into
			// index 10 - k (case 1 sets index 9, case 10 sets index 0), and Bitmask.encode packs
			// the array.
			final boolean[] arrby = new boolean[10];
			for (final W4 e : wrapEvent)
			{
				switch (SensorTypeMap.caseByOrdinal[e.ordinal()])
				{
					case 1:
						arrby[9] = true;
						break;
					case 2:
						arrby[8] = true;
						break;
					case 3:
						arrby[7] = true;
						break;
					case 4:
						arrby[6] = true;
						break;
					case 5:
						arrby[5] = true;
						break;
					case 6:
						arrby[4] = true;
						break;
					case 7:
						arrby[3] = true;
						break;
					case 8:
						arrby[2] = true;
						break;
					case 9:
						arrby[1] = true;
						break;
					case 10:
						arrby[0] = true;
						break;
				}
			}
			payload.activeSensors = Bitmask.encode(arrby);
		}
		// Marks each device sensor whose type code appears in the switch, using nine flags.
		// Sensors with any other type code leave the array unchanged.
		if (this.core.sensorController != null && this.core.sensorController.sensors != null)
		{
			final boolean[] arrby = new boolean[9];
			for (final Sensor s : this.core.sensorController.sensors)
			{
				switch (s.getType())
				{
					case 13:
						arrby[1] = true;
						break;
					case 6:
						arrby[4] = true;
						break;
					case 8:
						arrby[3] = true;
						break;
					case 18:
						arrby[2] = true;
						break;
					case 5:
						arrby[5] = true;
						break;
					case 20:
						arrby[0] = true;
						break;
					case 4:
						arrby[6] = true;
						break;
					case 2:
						arrby[7] = true;
						break;
					case 1:
						arrby[8] = true;
						break;
				}
			}
			payload.supportedSensors = Bitmask.encode(arrby);
		}
		payload.segName = pendingSegment.name;
		payload.segId = pendingSegment.id;
		payload.userId = pendingSegment.userId;
		if (pendingSegment.matchingId == null)
		{
			this.core.config.getClass();
			payload.matchingId = null;
		}
		else
		{
			payload.matchingId = pendingSegment.matchingId;
		}
		payload.segCount = pendingSegment.segCount;
		payload.keyValues = new ArrayList<>();
		// Key-values are flattened into [key, value] string pairs. Their order follows the map's
		// entry order.
		for (final Object item : pendingSegment.keyValues.entrySet())
		{
			final Map.Entry entry = (Map.Entry) item;
			payload.keyValues.add(new String[] {
					(String) entry.getKey(), (String) entry.getValue()
			});
		}
		// The uptime bounds are sent as offsets from core.initElapsedTime, while the wall-clock
		// bounds stay absolute.
		payload.times = new TimeRange(pendingSegment.startWallTime, pendingSegment.endWallTime, pendingSegment.startUptime - this.core.initElapsedTime, pendingSegment.endUptime - this.core.initElapsedTime, this.core.startWallTime);
		final DisplayDataPoint displayDataPoint = pendingSegment.displayData;
		// Display fields are set only when the segment captured display data, and stay at their
		// defaults otherwise.
		if (displayDataPoint != null)
		{
			payload.resolutionData = new Coordinates(displayDataPoint.xdpi, displayDataPoint.ydpi);
			payload.screenWidth = displayDataPoint.screenWidth;
			payload.screenHeight = displayDataPoint.screenHeight;
			payload.appWidth = displayDataPoint.appWidth;
			payload.appHeight = displayDataPoint.appHeight;
		}
		payload.isNew = this.core.inputEnabled;
		// When config.d is set, the payload goes there as two JSON strings: a short summary map
		// and the full payload map. The network module is skipped completely in that case.
		if (this.core.config.d != null)
		{
			try
			{
				final HashMap<String, Object> ieee5Params = new HashMap<String, Object>();
				ieee5Params.put("app_token",        payload.appToken);
				ieee5Params.put("platform",         1);
				ieee5Params.put("seg_name",         payload.segName);
				ieee5Params.put("seg_count",        payload.segCount);
				ieee5Params.put("user_id",          payload.userId);
				ieee5Params.put("additional_id",    payload.matchingId);
				ieee5Params.put("sdk_version_name", payload.sdkVersionName);
				ieee5Params.put("mode",             payload.mode);

				this.core.config.d.a(
					this.core.accelerometerBuffer.toJson(ieee5Params),
					this.core.accelerometerBuffer.toJson(payload.toMap())
				);
			}
			catch (final Exception exception2)
			{
				LOGGER.logException("handleSegmentChange_json_sendoff", exception2);
			}
		}
		else
		{
			try
			{
				if (this.core.networkManager != null)
				{
					final HashMap<String, Object> root = new HashMap<String, Object>();
					root.put("app_token", payload.appToken);
					// flavor 2 is the production environment
					root.put("env", payload.flavor == 2 ? "prod" : "stage");
					root.put("sdk_version", payload.sdkVersionName);

					// The full payload JSON is gzip-compressed and Base64-encoded into a single
					// "payload" field. The remaining root fields are sent uncompressed beside it.
					final byte[] bArray = this.core.accelerometerBuffer.toJson(payload.toMap()).getBytes();
					try
					{
						final ByteArrayOutputStream baos = new ByteArrayOutputStream();
						final OutputStream stream = new GZIPOutputStream(baos);
						stream.write(bArray);
						stream.close();
						root.put("payload", Base64.encodeToString(baos.toByteArray(), 0));
					}
					catch (final IOException ioEx)
					{
						// An IOException is rethrown, so the outer catch logs it and this segment
						// is not sent.
						throw new RuntimeException(ioEx);
					}

					final int motionSize = payload.seqMotion.size();

					long motionDurationMs = 0L;
					// With fewer than two motion samples the motion duration stays 0. Otherwise it
					// is the first element of the last array minus that of the first array,
					// divided by 1000. That works because seqMotion is oldest-first.
					if (motionSize >= 2)
					{
						motionDurationMs = (long) (((Double[]) payload.seqMotion.get(motionSize - 1))[0] - ((Double[]) payload.seqMotion.get(0))[0]);
						motionDurationMs /= 1000L;
					}

					final TimeRange segTimes = payload.times;
					// The segment duration is the uptime span divided by 1000. Example:
					// uptimeStart 2,000 and uptimeEnd 12,500 give 10.
					final long segDurationMs = (segTimes.uptimeEnd - segTimes.uptimeStart) / 1000L;

					root.put("platform",        1);
					root.put("user_id",         payload.userId);
					// These fields read payload.metaData. If it was never set, the lookup throws
					// and the outer catch logs it, so nothing is sent.
					root.put("device_id",       payload.metaData.securityInfo.androidId);
					root.put("session_id",      payload.sessionId);
					root.put("seg_count",       payload.segCount);
					root.put("app_version",     payload.appVersionName);
					root.put("seg_name",        payload.segName);
					root.put("seg_duration",    segDurationMs);
					root.put("cnt_motion",      motionSize);
					root.put("motion_duration", motionDurationMs);
					root.put("model",           payload.metaData.buildInfo.model);
					root.put("is_new",          payload.isNew);

					final NetworkManager2 network = this.core.networkManager;
					final String body = this.core.accelerometerBuffer.toJson(root);
					final NetworkMessage networkMessage = new NetworkMessage(network.endpoint, body);
					final Handler handler = network.handler;
					// The request is queued as what = 1 on the network module's own handler. The
					// send therefore happens off this looper, and this method returns without
					// waiting for it.
					handler.sendMessage(Message.obtain(handler, 1, networkMessage));
				}
				else
				{
					LOGGER.error("handleSegmentChange_server_sendoff", "quagoNetworkModule is null");
				}
			}
			catch (final Exception exception2)
			{
				LOGGER.logException("handleSegmentChange_server_sendoff", exception2);
			}
		}
	}

	/**
	 * Entry point for every code in the constant list. Each case runs fully on the looper thread,
	 * so segment state is never changed by two cases at once. Any exception is logged and
	 * swallowed so the looper keeps running.
	 */
	@Override
	public final void handleMessage(final Message msg)
	{
		try
		{
			// Before initialization, and after release, every message is dropped, ON_RELEASE
			// included.
			if (this.core == null || ! this.core.initialized)
			{
				return;
			}
			if (this.core.config == null)
			{
				LOGGER.error(LOG_PREFIX, "Settings is null");
				return;
			}
			switch (msg.what)
			{
				case ON_RELEASE:
				{
					LOGGER.debug(LOG_PREFIX, "ON_RELEASE");
					this.core.initialized = false;
					// A null token removes every pending message and callback. That also stops the
					// self-rescheduling TRACKING_CHECK and TOUCH_CHECK loops.
					this.removeCallbacksAndMessages(null);
					return;
				}
				case INITIALIZATION_CALL:
				{
					LOGGER.info(LOG_PREFIX, "Quago SDK Initialized");
					LOGGER.info(LOG_PREFIX, "SDK Version = %s, AppToken = %s", "1.14.1f", this.core.config.c);
					this.core.config.getClass();
					// Initialization stops early without the meta-info and its emulation info. In
					// that case the touch check is never scheduled and inputEnabled keeps its
					// previous value.
					if (this.core.metaInfo == null || this.core.metaInfo.emulationInfo == null)
					{
						LOGGER.error(LOG_PREFIX, "QuagoMetaData failed to initialize!");
						return;
					}
					try
					{
						// The root check runs only when config.e is false. Its failure is logged
						// and does not stop the rest of initialization.
						if (! this.core.config.e)
						{
							final boolean isRooted = this.core.storage.isRooted();
							this.core.metaInfo.securityInfo.rooted = isRooted;
							LOGGER.debug("Handler-root", "isRooted = %s", isRooted);
						}
						else
						{
							LOGGER.debug("Handler-root", "Native is disabled");
						}
					}
					catch (final Exception e)
					{
						LOGGER.logException("Handler-root", e);
					}
					try
					{
						LOGGER.debug(LOG_PREFIX, "QuagoDetector Launched");
						final RootChecker qDetector = new RootChecker();
						this.core.metaInfo.emulationInfo.register(qDetector);
						qDetector.run();
						LOGGER.debug(LOG_PREFIX, "QuagoDetector Complete");
					}
					catch (final Exception exception)
					{
						LOGGER.logException(LOG_PREFIX, exception);
					}
					try
					{
						SharedPreferences _sharedPref = null;
						final Application application = (this.core.applicationRef != null) ? this.core.applicationRef.get() : null;
						if (application != null)
						{
							_sharedPref = application.getApplicationContext().getSharedPreferences("Quago_temp_shared_preferences", 0);
						}
						if (_sharedPref != null)
						{
							// inputEnabled is true only while the "touch_checked" key has never
							// been written. TOUCH_CHECK writes it, so it is true until a TOUCH
							// segment has been sent on this install. It defaults to true when the
							// preferences can't be reached.
							this.core.inputEnabled = ! _sharedPref.contains("touch_checked");
						}
						else
						{
							this.core.inputEnabled = true;
							LOGGER.debug(LOG_PREFIX, "sharedPref = null for TouchSegment check.");
						}
						LOGGER.debug(LOG_PREFIX, "is_new = %s", this.core.inputEnabled);
						this.core.config.getClass();
						LOGGER.debug(LOG_PREFIX, "isTouchSegmentDisabled = %s", false);
						LOGGER.debug(LOG_PREFIX, "getTouchSegmentDurationMillis = %s", this.core.config.k);
						this.core.config.getClass();
						// Starts the touch polling loop, with config.k as the delay in
						// milliseconds.
						this.sendEmptyMessageDelayed(SegmentHandler.TOUCH_CHECK, this.core.config.k);
					}
					catch (final Exception exception)
					{
						LOGGER.logException(LOG_PREFIX, exception);
					}
					return;
				}
				case BEGIN_TRACKING_CALL:
				{
					// sensorsEnabled latches once the tracking cap is exceeded and blocks every
					// later begin. Only one tracking segment can be open at a time.
					if (this.core.sensorsEnabled)
					{
						LOGGER.info(LOG_PREFIX, "MaxTrackingSegment of %s reached!", this.core.config.b());
						return;
					}
					if (this.core.currentSnapshot != null)
					{
						LOGGER.warn(LOG_PREFIX, "beginTracking() was called while already tracking, ignoring call!");
						return;
					}
					final Segment pendingSegment = (Segment) msg.obj;

					final long nextWallTime = System.currentTimeMillis();
					final long nextUpTime = SystemClock.uptimeMillis();

					// Tracking shares retryCount with explicit segments, so both kinds of segment
					// count toward each cap.
					this.core.retryCount++;
					if (this.core.config.b() > -1)
					{
						// When config.b() is above -1 and the incremented counter passes it,
						// tracking is refused and latched instead of starting.
						if (this.core.config.b() < this.core.retryCount)
						{
							if (this.core.currentSnapshot != null)
							{
								LOGGER.info(LOG_PREFIX, "Ending Tracking last segment");
								handleSegmentChange(this.core.currentSnapshot, System.currentTimeMillis(), SystemClock.uptimeMillis(), Triggers.appExit, Triggers.manualTriggers);
								this.core.currentSnapshot = null;
							}
							LOGGER.info(LOG_PREFIX, "MaxTrackingSegment of %s reached!", this.core.config.b());
							this.core.sensorsEnabled = true;
							return;
						}
						if (pendingSegment.userId == null)
						{
							LOGGER.info(LOG_PREFIX, "Begin Tracking [%s/%s]", this.core.retryCount, this.core.config.b());
						}
						else
						{
							LOGGER.info(LOG_PREFIX, "Begin Tracking userId = %s [%s/%s]", pendingSegment.userId, this.core.retryCount, this.core.config.b());
						}
					}
					else
					{
						if (pendingSegment.userId == null)
						{
							LOGGER.info(LOG_PREFIX, "Begin Tracking");
						}
						else
						{
							LOGGER.info(LOG_PREFIX, "Begin Tracking userId = %s", pendingSegment.userId);
						}
					}
					pendingSegment.startWallTime = nextWallTime;
					pendingSegment.startUptime = nextUpTime;
					pendingSegment.segCount = this.core.retryCount;
					this.core.currentSnapshot = pendingSegment;
					// Starts the polling loop that checks the rollover conditions every config.i
					// milliseconds while tracking is open.
					this.sendMessageDelayed(this.obtainMessage(SegmentHandler.TRACKING_CHECK), this.core.config.i);
					// A userId that differs from the last one sent (dataKey) produces an extra
					// USERID segment whose start and end are the same instant. It only records the
					// new identity, and it is sent once per change.
					if (pendingSegment.userId != null
					    && (this.core.dataKey == null || !this.core.dataKey.equals(pendingSegment.userId)))
					{
						this.core.dataKey = pendingSegment.userId;
						final Segment s = new Segment("USERID", this.core.dataKey, this.core.magneticBuffer.nextId(), this.core.metaInfo, new DisplayDataPoint(this.core.lastSnapshot));
						final long addStartWall = System.currentTimeMillis();
						final long addStartUp = SystemClock.uptimeMillis();
						s.startWallTime = addStartWall;
						s.startUptime = addStartUp;
						LOGGER.info(LOG_PREFIX, "handle USERID Segment for UserId = %s", String.valueOf(s.userId));
						handleSegmentChange(s, addStartWall, addStartUp, Triggers.appChange, Triggers.logFile);
					}
					return;
				}
				case TRACKING_CHECK:
				{
					LOGGER.verbose(LOG_PREFIX, "TRACKING_CHECK");
					if (null == this.core.currentSnapshot)
					{
						return;
					}

					// This one instant is both the end of the current tracking segment and the
					// start of its successor, so rolled-over segments are contiguous.
					final long postSessionWall = System.currentTimeMillis();
					final long postSessionUp = SystemClock.uptimeMillis();

					int prompt = 0;

					// Duration is checked first. Once the open segment's age reaches config.a(),
					// it rolls over with accuTimeReached and the motion count is not computed.
					if (postSessionUp - this.core.currentSnapshot.startUptime >= this.core.config.a())
					{
						prompt = Triggers.accuTimeReached;
						LOGGER.debug(LOG_PREFIX, "Tracking Condition met = Duration");
					}
					else
					{
						// Otherwise the motion samples since the segment began are counted, with
						// config.h passed as the limit. Reaching h rolls over with
						// accuAmountReached. Example: with h = 200, 200 samples roll over, and 199
						// wait for the next poll.
						final int n = SegmentUtils.countSamples(this.core.sensorProcessor.motionContainer, this.core.currentSnapshot.startUptime, postSessionUp, this.core.config.h);
						if (n >= this.core.config.h)
						{
							prompt = Triggers.accuAmountReached;
							LOGGER.debug(LOG_PREFIX, "Tracking Condition met = Amount");
						}
					}
					if (prompt != 0)
					{
						++this.core.retryCount;
						// The successor keeps the same name and userId but gets a new id and the
						// next counter value. Its metadata and display data are captured fresh.
						final Segment s = new Segment(this.core.currentSnapshot.name,
																		this.core.currentSnapshot.userId,
																		this.core.magneticBuffer.nextId(),
																		this.core.metaInfo,
																		new DisplayDataPoint(this.core.lastSnapshot));
						s.startWallTime = postSessionWall;
						s.startUptime = postSessionUp;
						s.segCount = this.core.retryCount;
						// The finished segment is sent with mode value 1, and the successor then
						// becomes currentSnapshot.
						handleSegmentChange(this.core.currentSnapshot, postSessionWall, postSessionUp, prompt, Triggers.appChange);
						this.core.currentSnapshot = s;
					}
					// The check reschedules itself on every poll while tracking is open. It stops
					// only when currentSnapshot is null or END_TRACKING removes the pending
					// message.
					this.sendMessageDelayed(this.obtainMessage(SegmentHandler.TRACKING_CHECK), this.core.config.i);
					return;
				}
				case END_TRACKING_CALL:
				{
					if (this.core.currentSnapshot == null)
					{
						LOGGER.warn(LOG_PREFIX, "End Tracking called without an active tracking segment.");
						return;
					}
					// The pending check is removed first, so a poll can't fire later on the
					// cleared segment.
					this.removeMessages(SegmentHandler.TRACKING_CHECK);
					int prompt;
					// Uses the same last-segment rule as endSegment, but compares with config.b()
					// instead of config.g.
					if (this.core.config.b() > -1 && this.core.config.b() <= this.core.currentSnapshot.segCount)
					{
						LOGGER.info(LOG_PREFIX, "Ending last tracking segment");
						prompt = Triggers.appExit;
					}
					else
					{
						LOGGER.info(LOG_PREFIX, "Segment tracking ended.");
						prompt = Triggers.appChange;
					}
					handleSegmentChange(this.core.currentSnapshot, System.currentTimeMillis(), SystemClock.uptimeMillis(), prompt, Triggers.manualTriggers);
					this.core.currentSnapshot = null;
					return;
				}
				case TOUCH_CHECK:
				{
					LOGGER.verbose(LOG_PREFIX, "TOUCH_CHECK");
					// A lastSampleTime of 0 means no input sample has been recorded yet, and the
					// check is retried after config.k. After a TOUCH segment is sent the loop is
					// not rescheduled.
					if (this.core.lastSampleTime != 0L)
					{
						try
						{
							SharedPreferences sharedPref = null;
							final Application app = (this.core.applicationRef != null) ? this.core.applicationRef.get() : null;
							if (app != null)
							{
								sharedPref = app.getApplicationContext().getSharedPreferences("Quago_temp_shared_preferences", 0);
							}
							if (sharedPref != null)
							{
								// The flag is written before the TOUCH segment is sent, so later
								// launches start with inputEnabled false.
								sharedPref.edit().putBoolean("touch_checked", true).apply();
							}
						}
						catch (final Exception exception) {
							LOGGER.logException(LOG_PREFIX, exception);
						}
						// The TOUCH segment carries the last known userId (dataKey), which can be
						// null.
						this.handleTouchSegment(new Segment("TOUCH",
						                                          this.core.dataKey,
						                                          this.core.magneticBuffer.nextId(),
						                                          this.core.metaInfo,
						                                          new DisplayDataPoint(this.core.lastSnapshot)));
					}
					else
					{
						this.sendEmptyMessageDelayed(SegmentHandler.TOUCH_CHECK, this.core.config.k);
					}
					return;
				}
				case EXPLICIT_SEGMENT_CALL:
				{
					this.beginSegment((Segment) msg.obj);
					return;
				}
				case AUTO_SEGMENT_TIMER:
				{
					// Opens and closes a segment at once, giving a segment of near-zero length.
					// Any explicit segment already open is closed first by beginSegment.
					final Segment pendingSegment = (Segment) msg.obj;
					this.beginSegment(pendingSegment);
					this.endSegment();
					return;
				}
				case END_SEGMENT_CALL:
				{
					this.endSegment();
					return;
				}
				case APP_TOKEN_CHANGE:
				{
					LOGGER.debug(LOG_PREFIX, "CHANGE_APP_TOKEN");
					final Object obj = msg.obj;
					// A null token also fails the instanceof check and is rejected.
					if (! (obj instanceof String))
					{
						LOGGER.error(LOG_PREFIX, "newAppToken object must be String");
						return;
					}
					final String newAppToken = (String) obj;
					final boolean previous = this.core.previousSnapshot != null;
					final boolean current = this.core.currentSnapshot != null;
					// The token changes only while no explicit or tracking segment is open. That
					// keeps any one segment from carrying two tokens.
					if (! previous && ! current)
					{
						this.core.config.a(newAppToken);
						LOGGER.info(LOG_PREFIX, "AppToken is now changed to = %s", this.core.config.c);
						// The counter restarts at 0. The sensorsReady and sensorsEnabled latches
						// are left as they are, so once a cap has been hit, the marker segment
						// below is refused by beginSegment.
						this.core.retryCount = 0;
						LOGGER.debug(LOG_PREFIX, "segmentCounter reset to = %d", this.core.retryCount);
						this.core.config.getClass();
						// Emits an immediate begin and end segment, so the server sees the new
						// token straight away.
						final Segment s = new Segment(this.core.magneticBuffer.nextId(), this.core.metaInfo, new DisplayDataPoint(this.core.lastSnapshot));
						this.beginSegment(s);
						this.endSegment();
						return;
					}
					LOGGER.error(LOG_PREFIX, "changeAppToken() to = %s, ignored due to having an active Segment,\nplease call endTracking()/endSegment() before trying to change AppToken.", newAppToken);
					return;
				}
				case USER_ID_CHANGE:
				{
					LOGGER.debug(LOG_PREFIX, "SET_USER_ID");
					final boolean mPrevious = this.core.previousSnapshot != null;
					final boolean mCurrent = this.core.currentSnapshot != null;
					if (! mPrevious && ! mCurrent)
					{
						LOGGER.error(LOG_PREFIX, "setUserId() ignored due to not having an active Segment.");
						return;
					}
					final Object obj = msg.obj;
					if (! (obj instanceof String))
					{
						LOGGER.error(LOG_PREFIX, "userId object must be String");
						return;
					}
					final String key = (String) obj;
					boolean isSet = false;
					if (mPrevious)
					{
						// An explicit segment's userId is always overwritten.
						this.core.previousSnapshot.userId = key;
						isSet = true;
						LOGGER.info(LOG_PREFIX, "UserId for Segment %s = %s", String.valueOf(this.core.previousSnapshot.name), String.valueOf(this.core.previousSnapshot.userId));
					}
					if (mCurrent)
					{
						// A tracking segment's userId can be set only once. To change it, tracking
						// must be ended and begun again.
						if (this.core.currentSnapshot.userId == null)
						{
							this.core.currentSnapshot.userId = key;
							isSet = true;
							LOGGER.info(LOG_PREFIX, "Set UserId for Tracking Segment = %s", this.core.currentSnapshot.userId);
						}
						else
						{
							LOGGER.error(LOG_PREFIX, "UserId was already set, end then begin Tracking with the new UserId.");
						}
					}
					// The USERID marker segment is sent only if the id was stored on at least one
					// segment and differs from the last id sent.
					if (key != null && isSet
							&& (this.core.dataKey == null || !this.core.dataKey.equals(key)))
					{
						this.core.dataKey = key;
						final Segment s = new Segment("USERID", this.core.dataKey, this.core.magneticBuffer.nextId(), this.core.metaInfo, new DisplayDataPoint(this.core.lastSnapshot));
						final long addStartWall = System.currentTimeMillis();
						final long addStartUp = SystemClock.uptimeMillis();
						s.startWallTime = addStartWall;
						s.startUptime = addStartUp;
						LOGGER.info(LOG_PREFIX, "handle USERID Segment for UserId = %s", String.valueOf(s.userId));
						handleSegmentChange(s, addStartWall, addStartUp, Triggers.appChange, Triggers.logFile);
					}
					return;
				}
				case ADDITIONAL_ID_CHANGE:
				{
					LOGGER.debug(LOG_PREFIX, "SET_ADDITIONAL_ID");
					final boolean identifierPrevious = this.core.previousSnapshot != null;
					final boolean identifierCurrent = this.core.currentSnapshot != null;

					if (!identifierPrevious && !identifierCurrent)
					{
						LOGGER.error(LOG_PREFIX, "setAdditionalId() ignored due to not having an active Segment.");
						return;
					}

					final Object obj = msg.obj;

					if (! (obj instanceof String))
					{
						LOGGER.error(LOG_PREFIX, "AdditionalId object must be String");
						return;
					}

					final String value = (String) obj;

					// Unlike userId, the additional id overwrites any existing value on both open
					// segments.
					if (identifierPrevious)
					{
						this.core.previousSnapshot.matchingId = value;
						LOGGER.info(LOG_PREFIX, "AdditionalId for Segment %s = %s", String.valueOf(this.core.previousSnapshot.name), this.core.previousSnapshot.matchingId);
					}

					if (identifierCurrent)
					{
						this.core.currentSnapshot.matchingId = value;
						LOGGER.info(LOG_PREFIX, "AdditionalId for Tracking Segment = %s", this.core.currentSnapshot.matchingId);
					}

					return;
				}
				case KEY_VALUE_CHANGE:
				{
					LOGGER.debug(LOG_PREFIX, "SET_KEY_VALUE");
					final boolean keyPrevious = this.core.previousSnapshot != null;
					boolean hasActiveSegment = this.core.currentSnapshot != null;

					if (! keyPrevious && ! hasActiveSegment)
					{
						LOGGER.error(LOG_PREFIX, "setKeyValue() ignored due to not having an active Segment.");
						return;
					}

					// The object must be a String array with at least two elements. Anything else
					// throws, and the outer catch logs it.
					final String[] keyValue = (String[]) msg.obj;

					if (keyPrevious)
					{
						// An existing key is replaced, so the last value set for a key is the one
						// sent with the segment.
						this.core.previousSnapshot.keyValues.put(keyValue[0], keyValue[1]);
						LOGGER.info(LOG_PREFIX, "KeyValues for Segment %s = [%s,%s]", String.valueOf(this.core.previousSnapshot.name), keyValue[0], keyValue[1]);
					}

					if (hasActiveSegment)
					{
						this.core.currentSnapshot.keyValues.put(keyValue[0], keyValue[1]);
						LOGGER.info(LOG_PREFIX, "KeyValues for Tracking Segment = [%s,%s]", keyValue[0], keyValue[1]);
					}

					return;
				}
			}
		}
		catch (final Exception e)
		{
			LOGGER.logException(LOG_PREFIX, e);
		}
	}
}
