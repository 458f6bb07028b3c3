/*
 * run fills the target in a fixed order: runtime figures, then the process's own executable
 * header, then /proc/cpuinfo, then the GL strings. Each probe has its own try, so a failure is
 * logged, leaves only that probe's fields unset, and the later probes still run. The flags bitmask
 * comes last because it reads the CPU vendor and renderer stored by the earlier probes, and the
 * whole pass is timed.
 */
package unnamed;

import android.os.Build;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;

/**
 * Emulator detector: probes the CPU, the ELF header of the running process, memory and the GL
 * strings of an offscreen context, and fills the registered EmulationInfo.
 */
public final class RootChecker {
    public EmulationInfo target;

    public final void run() {
        if (target == null) {
            return;
        }
        long start = SystemClock.uptimeMillis();
        target.numCores = Runtime.getRuntime().availableProcessors();
        target.totalMemory = Runtime.getRuntime().maxMemory();
        // String.valueOf turns a missing os.arch into "null", so this never throws; any value
        // without "64" counts as 32.
        target.jreBitness = String.valueOf(System.getProperty("os.arch")).contains("64") ? 64 : 32;
        try (InputStream in = new FileInputStream("/proc/self/exe")) {
            byte[] header = new byte[20];
            // Bytes 18 and 19 are combined as a little-endian 16-bit number only after a full
            // 20-byte read: 0x28 then 0x00 gives 40. A short read leaves elfMachine as it was.
            if (in.read(header) == 20) {
                target.elfMachine = (header[18] & 0xff) | ((header[19] & 0xff) << 8);
            }
        } catch (Exception ex) {
            TrackingManager.LOGGER.logException("RootChecker-elf", ex);
        }
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            // Stops at the first vendor_id, Hardware or CPU implementer line, or at end of file;
            // the value is the trimmed text after the first colon. If cpuVendor is already set,
            // the file is opened but not scanned.
            for (String line = reader.readLine(); line != null && target.cpuVendor == null; line = reader.readLine()) {
                if (line.startsWith("vendor_id") || line.startsWith("Hardware") || line.startsWith("CPU implementer")) {
                    target.cpuVendor = line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception ex) {
            TrackingManager.LOGGER.logException("RootChecker-cpu", ex);
        }
        EglHelper egl = null;
        try {
            egl = new EglHelper();
            egl.makeCurrent(egl.createPbufferSurface());
            target.glesVendor = GlUtil.getVendor();
            target.glesVersion = GlUtil.getVersion();
            target.glesRenderer = GlUtil.getRenderer();
            // Set only after all three strings were read; a throw on any earlier step leaves
            // glesCode as it was.
            target.glesCode = 2;
        } catch (Throwable ex) {
            TrackingManager.LOGGER.logException("RootChecker-gles", ex);
        } finally {
            try {
                if (egl != null) {
                    egl.release();
                }
            } catch (Throwable ex) {
                TrackingManager.LOGGER.logException("RootChecker-gles", ex);
            }
        }
        // A failed GL probe leaves glesRenderer null, which valueOf turns into "null", matching
        // neither renderer test.
        String renderer = String.valueOf(target.glesRenderer);
        // Each signal sets its own bit: 1 generic fingerprint, 2 goldfish or ranchu hardware, 4
        // emulator or SwiftShader renderer, 8 Intel or AMD vendor. A generic fingerprint with a
        // SwiftShader renderer gives 1 | 4 = 5.
        target.flags = (Build.FINGERPRINT.startsWith("generic") ? 1 : 0)
                | (Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu") ? 2 : 0)
                | (renderer.contains("Android Emulator") || renderer.contains("SwiftShader") ? 4 : 0)
                | (String.valueOf(target.cpuVendor).contains("Intel") || String.valueOf(target.cpuVendor).contains("AMD") ? 8 : 0);
        // The uptime clock keeps a wall-clock change during the run from skewing the duration.
        target.durationMillis = SystemClock.uptimeMillis() - start;
    }
}
