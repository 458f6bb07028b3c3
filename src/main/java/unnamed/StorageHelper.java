/*
 * isRooted returns true on the first hit, testing Build.TAGS for test-keys before the listed paths
 * in order; only existence is checked, so any file at one of those paths counts.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Root check: a su binary on the usual paths or a test-keys build.
 */
public final class StorageHelper {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su",
            "/system/app/Superuser.apk", "/data/local/xbin/su", "/data/local/bin/su"};

    public final Context context;

    public StorageHelper(Context context) {
        this.context = context;
    }

    public final boolean isRooted() {
        // Build.TAGS can be null, hence the guard before contains.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
