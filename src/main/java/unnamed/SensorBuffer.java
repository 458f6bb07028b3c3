/*
 * Each call wraps the map in a new org.json JSONObject and returns its compact, unindented text.
 */
package unnamed;

import org.json.JSONObject;

import java.util.Map;

/**
 * Encodes payload maps, with their nested maps, lists and arrays, as JSON.
 */
public final class SensorBuffer {
    public final String toJson(Map map) {
        return new JSONObject(map).toString();
    }
}
