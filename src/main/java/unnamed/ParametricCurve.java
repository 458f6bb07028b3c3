/*
 * Maps one parameter value t to one point, with nothing here limiting t to the sampled range.
 */
package unnamed;

import android.graphics.PointF;

/**
 * A curve sampled by Mesh.createCurve for t from 0 to 1.
 */
public interface ParametricCurve {
    PointF pointAt(float t);
}
