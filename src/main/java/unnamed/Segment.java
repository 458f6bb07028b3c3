/*
 * Plain mutable holder: the constructors set the name, ids and shared data objects, while
 * keyValues starts empty and the four times and segCount stay 0 until callers assign them.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * One segment while it is open: its name, ids, tags, metadata and times.
 */
public final class Segment {
    public final String name;
    public final String id;
    public String userId;
    public String matchingId;
    public final MetaInformation metaData;
    public final DisplayDataPoint displayData;
    public final Map<String, String> keyValues = new HashMap<>();
    public long startWallTime, startUptime, endWallTime, endUptime;
    public int segCount;

    public Segment(String name, String userId, String id, MetaInformation metaData, DisplayDataPoint displayData) {
        this.name = name;
        this.userId = userId;
        this.id = id;
        this.metaData = metaData;
        this.displayData = displayData;
    }

    /**
     * Leaves name and userId null; name is final, so it stays null for this segment.
     */
    public Segment(String id, MetaInformation metaData, DisplayDataPoint displayData) {
        this(null, null, id, metaData, displayData);
    }
}
