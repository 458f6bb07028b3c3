/*
 * Holds one session segment's collected data in public mutable fields and turns it into either a
 * nested map for serialization or a multi-line debug string. toMap copies scalar fields under
 * snake_case keys and expands metaData, times and resolutionData into sub-maps. It converts each
 * InputDeviceInfo into its own map and passes the sequence and key-value lists through by
 * reference. toString prints the identifiers and, for the sequence lists, only their sizes.
 * Neither method fills defaults, so the caller must set the fields first.
 */
package unnamed;

import com.aldabex.mobile.fortersdk.U4;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeMap;

public final class SessionPayload {
    public String appPackageName;
    public String appToken;
    public int appWidth;
    public String appVersionCode;
    public String appVersionName;

    public int appHeight;
    public ArrayList keyValues;
    public int prompt;
    public boolean isNew;
    public String matchingId;
    public MetaInformation metaData;
    public int mode;
    public String segId;
    /**
     * activeSensors and supportedSensors are written to the map unchanged; toString prints
     * activeSensors under the label indicator.
     */
    public long activeSensors;
    public String sessionId;
    public TimeRange times;
    public int segCount;
    public int flavor;
    public Coordinates resolutionData;
    public String segName;
    public long supportedSensors;
    public String userId;
    public String wrapperVersion;
    public String sdkVersionName;
    public int screenWidth;
    public int screenHeight;

    /**
     * Each seq list goes into the map by the same reference, so later changes to a list show in a
     * map already built. A null list becomes a null value, which TreeMap accepts.
     */
    public LinkedList seqLife;
    public LinkedList seqMotion;
    public LinkedList seqKey;
    public LinkedList seqAcc;
    public LinkedList seqMag;
    public LinkedList seqGyro;
    public LinkedList seqGeomag;
    public LinkedList seqProx;
    public LinkedList seqLight;
    public LinkedList seqPressure;
    public LinkedList seqTemp;
    public LinkedList seqStep;
    public LinkedList seqResolution;
    public LinkedList seqBattery;

    /**
     * Writes the list size and a newline. For a null list it writes nothing, not even the newline,
     * so the next label lands on the same line: a null seqKey gives "seq_key = seq_acc = 12".
     */
    public static void appendSeqSize(StringBuilder builder, LinkedList sequence) {
        if (sequence != null) {
            builder.append(sequence.size()).append("\n");
        }

    }

    /**
     * All keys are Strings, so each TreeMap iterates them in alphabetical order. At the top level,
     * for example, active_sensors comes first and times comes after supported_sensors.
     */
    public final TreeMap toMap() {
        TreeMap map = new TreeMap<>();
        map.put("app_token", this.appToken);
        map.put("user_id", this.userId);
        map.put("additional_id", this.matchingId);
        // platform and wrapper are the constants 1 and 0, not taken from any field; toString
        // likewise prints platform = 1 as fixed text.
        map.put("platform", 1);
        map.put("wrapper", 0);
        map.put("wrapper_version", this.wrapperVersion);
        map.put("seg_name", this.segName);
        map.put("seg_id", this.segId);
        map.put("session_id", this.sessionId);
        map.put("app_package_name", this.appPackageName);
        map.put("app_version_name", this.appVersionName);
        map.put("app_version_code", this.appVersionCode);
        map.put("sdk_version_name", this.sdkVersionName);
        map.put("seg_count", this.segCount);
        map.put("mode", this.mode);
        map.put("flavor", this.flavor);
        map.put("active_sensors", this.activeSensors);
        map.put("supported_sensors", this.supportedSensors);
        // metaData, its build, version, security and emulation sections, times and resolutionData
        // are all dereferenced without checks. If any is null, a NullPointerException is thrown
        // and no map is returned.
        MetaInformation meta = this.metaData;
        TreeMap subMap = new TreeMap<>();
        BuildInfo build = meta.buildInfo;
        TreeMap section = new TreeMap<>();
        section.put("board", build.board);
        section.put("bootloader", build.bootloader);
        section.put("brand", build.brand);
        section.put("cpu_abi", build.cpuAbi);
        section.put("cpu_abi2", build.cpuAbi2);
        section.put("device", build.device);
        section.put("display", build.display);
        section.put("fingerprint", build.fingerprint);
        section.put("hardware", build.hardware);
        section.put("host", build.host);
        section.put("id", build.id);
        section.put("manufacturer", build.manufacturer);
        section.put("model", build.model);
        section.put("product", build.product);
        section.put("radio", build.radio);
        section.put("tags", build.tags);
        section.put("type", build.type);
        section.put("user", build.user);
        section.put("supported_32_bit_abis", build.supported32BitAbis);
        section.put("supported_64_bit_abis", build.supported64BitAbis);
        section.put("supported_abis", build.supportedAbis);
        section.put("time", build.time);
        subMap.put("build", section);
        VersionInfo version = meta.versionInfo;
        section = new TreeMap<>();
        section.put("base_os", version.baseOs);
        section.put("codename", version.codename);
        section.put("incremental", version.incremental);
        section.put("release", version.release);
        section.put("security_patch", version.securityPatch);
        section.put("preview_sdk_int", version.previewSdkInt);
        section.put("sdk_int", version.sdkInt);
        subMap.put("version", section);
        SecurityInfo security = meta.securityInfo;
        section = new TreeMap<>();
        section.put("android_id", security.androidId);
        section.put("bluetooth_on", security.bluetoothOn);
        section.put("rooted", security.rooted);
        subMap.put("security", section);
        EmulationInfo emulation = meta.emulationInfo;
        TreeMap emulationMap = new TreeMap<>();
        emulationMap.put("flags", emulation.flags);
        emulationMap.put("num_cores", emulation.numCores);
        emulationMap.put("elf_machine", emulation.elfMachine);
        emulationMap.put("jre_bitness", emulation.jreBitness);
        emulationMap.put("total_memory", emulation.totalMemory);
        emulationMap.put("cpu_vendor", emulation.cpuVendor);
        emulationMap.put("gles_code", emulation.glesCode);
        emulationMap.put("gles_vendor", emulation.glesVendor);
        emulationMap.put("gles_version", emulation.glesVersion);
        emulationMap.put("gles_renderer", emulation.glesRenderer);
        emulationMap.put("duration_millis", emulation.durationMillis);
        subMap.put("emulation", emulationMap);
        // input_devices is built fresh: each entry of pendingSamples becomes its own map, in
        // iteration order. The external value may be null when the flag could not be read.
        LinkedList inputDevices = new LinkedList<>();
        Iterator devices = meta.pendingSamples.iterator();

        while (devices.hasNext()) {
            // The cast requires every element of pendingSamples to be an InputDeviceInfo; any
            // other element throws ClassCastException.
            InputDeviceInfo device = (InputDeviceInfo) devices.next();
            TreeMap deviceMap = new TreeMap<>();
            deviceMap.put("device_id", device.deviceId);
            deviceMap.put("source", device.sources);
            deviceMap.put("keyboard_type", device.keyboardType);
            deviceMap.put("vendor_id", device.vendorId);
            deviceMap.put("controller_num", device.controllerNumber);
            deviceMap.put("product_id", device.productId);
            deviceMap.put("name", device.name);
            deviceMap.put("virtual", device.isVirtual);
            deviceMap.put("external", device.external);
            inputDevices.add(deviceMap);
        }

        subMap.put("input_devices", inputDevices);
        // Unlike input_devices, the motion and key lists are inserted by reference without
        // conversion.
        subMap.put("input_devices_motion", meta.pendingEvents);
        subMap.put("input_devices_keys", meta.pendingRequests);
        map.put("meta_android", subMap);
        TimeRange timeRange = this.times;
        TreeMap timesMap = new TreeMap<>();
        timesMap.put("ts_start", timeRange.tsStart);
        timesMap.put("ts_end", timeRange.tsEnd);
        timesMap.put("uptime_start", timeRange.uptimeStart);
        timesMap.put("uptime_end", timeRange.uptimeEnd);
        timesMap.put("ts_sdk_init", timeRange.tsSdkInit);
        map.put("times", timesMap);
        map.put("screen_width", this.screenWidth);
        map.put("screen_height", this.screenHeight);
        map.put("app_width", this.appWidth);
        map.put("app_height", this.appHeight);
        Coordinates resolution = this.resolutionData;
        // subMap is pointed at a fresh map, so the meta_android map already stored is left
        // untouched.
        subMap = new TreeMap<>();
        subMap.put("xdpi", resolution.xdpi);
        subMap.put("ydpi", resolution.ydpi);
        map.put("resolution_android", subMap);
        map.put("key_values", this.keyValues);
        map.put("prompt", this.prompt);
        map.put("is_new", this.isNew);
        map.put("seq_life", this.seqLife);
        map.put("seq_motion", this.seqMotion);
        map.put("seq_key", this.seqKey);
        map.put("seq_acc", this.seqAcc);
        map.put("seq_mag", this.seqMag);
        map.put("seq_gyro", this.seqGyro);
        map.put("seq_geomag", this.seqGeomag);
        map.put("seq_prox", this.seqProx);
        map.put("seq_light", this.seqLight);
        map.put("seq_pressure", this.seqPressure);
        map.put("seq_temp", this.seqTemp);
        map.put("seq_step", this.seqStep);
        map.put("seq_resolution", this.seqResolution);
        map.put("seq_battery", this.seqBattery);
        return map;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("name = ").append(this.segName).append("\nappToken = ");
        builder.append(this.appToken).append("\nsessionId = ");
        builder.append(this.sessionId).append("\nuserId = ");
        builder.append(this.userId).append("\nmatchingId = ");
        builder.append(this.matchingId).append("\nmapKeyValues = ");
        builder.append(this.keyValues).append("\ntimes = ");
        builder.append(this.times).append("\nplatform = 1\nindex = ");
        builder.append(this.segCount).append("\nmode = ");
        builder.append(this.mode).append("\nflavor = ");
        int flavorCode = this.flavor;
        builder.append(U4.c.get(flavorCode)).append("\nindicator = ");
        builder.append(this.activeSensors).append("\nresolutionData = ");
        builder.append(this.resolutionData).append("\nmetaData = ");
        builder.append(this.metaData).append("\nseq_life = ");
        appendSeqSize(builder, this.seqLife);
        builder.append("seq_motion = ");
        appendSeqSize(builder, this.seqMotion);
        builder.append("seq_key = ");
        appendSeqSize(builder, this.seqKey);
        builder.append("seq_acc = ");
        appendSeqSize(builder, this.seqAcc);
        builder.append("seq_mag = ");
        appendSeqSize(builder, this.seqMag);
        builder.append("seq_gyro = ");
        appendSeqSize(builder, this.seqGyro);
        builder.append("Gseq_geomagRV = ");
        appendSeqSize(builder, this.seqGeomag);
        builder.append("seq_prox = ");
        appendSeqSize(builder, this.seqProx);
        builder.append("seq_light = ");
        appendSeqSize(builder, this.seqLight);
        builder.append("seq_pressure = ");
        appendSeqSize(builder, this.seqPressure);
        builder.append("seq_temp = ");
        appendSeqSize(builder, this.seqTemp);
        builder.append("seq_step = ");
        appendSeqSize(builder, this.seqStep);
        builder.append("seq_resolution = ");
        appendSeqSize(builder, this.seqResolution);
        builder.append("Battery = ");
        appendSeqSize(builder, this.seqBattery);
        return builder.toString();
    }
}
