/*
 * Checks vertex counts of the curve and quad meshes, the wrapping of rotation in Transform, and
 * that GlUtil.checkLocation throws for a negative location.
 */
package unnamed

import android.graphics.PointF
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GlHelpersTest {
    @Test
    fun curveMeshAndTransform() {
        val mesh = Mesh.createCurve { t -> PointF(t, t * t) }
        assertEquals(62, mesh.vertexCount)
        // Two floats per vertex: 62 × 2 = 124.
        assertEquals(124, mesh.vertexBuffer.capacity())
        assertEquals(4, Mesh.createQuad().vertexCount)
        // setRotation returns the transform for chaining and wraps 725 degrees to 725 − 720 = 5.
        assertEquals(5f, Transform(mesh).setRotation(725f).rotation)
        assertThrows(RuntimeException::class.java) { GlUtil.checkLocation("uMvp", -1) }
    }
}
