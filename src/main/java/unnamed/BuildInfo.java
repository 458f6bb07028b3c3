/*
 * Snapshot of android.os.Build, copied into final fields when each instance is built. The ABI
 * arrays are flattened by Arrays.toString into text such as "[arm64-v8a, armeabi-v7a]", and
 * toString prints only the manufacturer, model and fingerprint.
 */
package unnamed;

import android.os.Build;

import java.util.Arrays;

/**
 * The device's android.os.Build values.
 */
public final class BuildInfo {
    public final String board = Build.BOARD;
    public final String bootloader = Build.BOOTLOADER;
    public final String brand = Build.BRAND;
    public final String cpuAbi = Build.CPU_ABI;
    public final String cpuAbi2 = Build.CPU_ABI2;
    public final String device = Build.DEVICE;
    public final String display = Build.DISPLAY;
    public final String fingerprint = Build.FINGERPRINT;
    public final String hardware = Build.HARDWARE;
    public final String host = Build.HOST;
    public final String id = Build.ID;
    public final String manufacturer = Build.MANUFACTURER;
    public final String model = Build.MODEL;
    public final String product = Build.PRODUCT;
    /**
     * Unlike the fields around it, this is a method call, and it can return null when no radio
     * version is available.
     */
    public final String radio = Build.getRadioVersion();
    public final String tags = Build.TAGS;
    public final String type = Build.TYPE;
    public final String user = Build.USER;
    public final String supported32BitAbis = Arrays.toString(Build.SUPPORTED_32_BIT_ABIS);
    public final String supported64BitAbis = Arrays.toString(Build.SUPPORTED_64_BIT_ABIS);
    public final String supportedAbis = Arrays.toString(Build.SUPPORTED_ABIS);
    /**
     * Build.TIME is the build time in milliseconds since the epoch.
     */
    public final long time = Build.TIME;

    @Override
    public final String toString() {
        // With a manufacturer X and model Y this prints "{X Y, <fingerprint>}".
        return "{" + manufacturer + " " + model + ", " + fingerprint + "}";
    }
}
