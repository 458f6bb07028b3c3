/*
 * Mutable record with public fields and nothing here that fills them. register only sets a
 * RootChecker's target to this object, and toString prints every field on one line, joining the
 * four GLES values with slashes.
 */
package unnamed;

/**
 * Emulator-detection results, filled by the registered RootChecker.
 */
public final class EmulationInfo {
    public int flags;
    public int numCores;
    public int elfMachine;
    public int jreBitness;
    public long totalMemory;
    public String cpuVendor;
    public int glesCode;
    public String glesVendor;
    public String glesVersion;
    public String glesRenderer;
    public long durationMillis;

    public final void register(RootChecker checker) {
        // Registering overwrites the checker's target, so a checker points at one record at a
        // time.
        checker.target = this;
    }

    @Override
    public final String toString() {
        return "{flags=" + flags + ", numCores=" + numCores + ", elfMachine=" + elfMachine + ", jreBitness=" + jreBitness
                + ", totalMemory=" + totalMemory + ", cpuVendor=" + cpuVendor + ", gles=" + glesCode + "/" + glesVendor
                + "/" + glesVersion + "/" + glesRenderer + ", durationMillis=" + durationMillis + "}";
    }
}
