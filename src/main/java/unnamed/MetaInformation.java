/*
 * Bundles descriptors of the build, version, security and emulation with three pending lists for
 * requests, samples and events. The first constructor builds fresh descriptors from a Context and
 * starts with empty lists. The second takes the descriptor objects of an existing instance by
 * reference and uses the lists the caller supplies, so the descriptors are not rebuilt.
 */
package unnamed;

import android.content.Context;

import java.util.LinkedList;

public final class MetaInformation {
    public final BuildInfo buildInfo;
    public final VersionInfo versionInfo;
    public final SecurityInfo securityInfo;

    public final LinkedList pendingRequests;
    public final LinkedList pendingSamples;
    public final LinkedList pendingEvents;

    public final EmulationInfo emulationInfo;

    public MetaInformation(final Context context) {
        this.buildInfo = new BuildInfo();
        this.versionInfo = new VersionInfo();
        this.securityInfo = new SecurityInfo(context);
        this.emulationInfo = new EmulationInfo();

        this.pendingSamples = new LinkedList<>();
        this.pendingEvents = new LinkedList<>();
        this.pendingRequests = new LinkedList<>();
    }

    public MetaInformation(MetaInformation meta, LinkedList samples, LinkedList events, LinkedList requests) {
        // These are the same objects as in meta, shared by reference rather than copied.
        this.buildInfo = meta.buildInfo;
        this.versionInfo = meta.versionInfo;
        this.securityInfo = meta.securityInfo;
        this.emulationInfo = meta.emulationInfo;
        this.pendingSamples = samples;
        this.pendingEvents = events;
        this.pendingRequests = requests;
    }

    @Override
    public final String toString() {
        // The three pending lists are not included in the text.
        return "QuagoMetaInformation{build=" + this.buildInfo +
                ", version=" + this.versionInfo +
                ", security=" + this.securityInfo +
                ", emulation=" + this.emulationInfo +
                '}';
    }
}
