/*
 * Reference count starting at zero, plus an index that Bitmask.indexOf derives from the event's
 * kind.
 */
package unnamed;

public final class ResourceHandle {

    public int refCount;

    public final int index;

    public ResourceHandle(RotationEvent type) {
        refCount = 0;
        index = Bitmask.indexOf(type.kind);
    }
}
