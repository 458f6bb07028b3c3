/*
 * Each field is copied once from Build.VERSION when an instance is made; toString shows only
 * release and SDK level, so release "14" with sdkInt 34 gives {14, 34}.
 */
package unnamed;

import android.os.Build;

/**
 * The device's android.os.Build.VERSION values.
 */
public final class VersionInfo {
    public final String baseOs = Build.VERSION.BASE_OS;
    public final String codename = Build.VERSION.CODENAME;
    public final String incremental = Build.VERSION.INCREMENTAL;
    public final String release = Build.VERSION.RELEASE;
    public final String securityPatch = Build.VERSION.SECURITY_PATCH;
    public final int previewSdkInt = Build.VERSION.PREVIEW_SDK_INT;
    public final int sdkInt = Build.VERSION.SDK_INT;

    @Override
    public final String toString() {
        return "{" + release + ", " + sdkInt + "}";
    }
}
