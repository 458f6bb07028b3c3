/*
 * Builds flat 2D geometry for GL drawing as direct, native-order float buffers of x,y positions
 * with matching u,v texture coordinates. The static block fills the shared buffers once.
 * createQuad wraps the shared quad buffers, while createCurve samples a ParametricCurve into new
 * buffers for a band-shaped strip. Each Mesh carries its buffers plus the layout values a renderer
 * needs to read them: floats per vertex, byte strides and vertex count.
 */
package unnamed;

import android.graphics.PointF;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public final class Mesh {
    /**
     * Set only by the factory methods; each stride is coordsPerVertex times 4 bytes per float, so
     * 2 coordinates give 8.
     */
    public int coordsPerVertex;
    public int texStride;
    public FloatBuffer texCoordBuffer;

    public FloatBuffer vertexBuffer;
    public int vertexCount;
    public int vertexStride;

    public static final float[] quadVertices;
    public static final FloatBuffer texCoordBuffer1;
    public static final FloatBuffer vertexBuffer1;

    static {
        float[] identity = GlUtil.identityMatrix;
        float[] coords = new float[]{0.0F, 0.57735026F, -0.5F, -0.28867513F, 0.5F, -0.28867513F};
        // Each buffer is direct and in native byte order so its floats sit outside the Java heap
        // in the layout the device reads.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(24);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
        floatBuffer.put(coords);
        ((Buffer) floatBuffer).position(0);
        coords = new float[]{0.5F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F};
        byteBuffer = ByteBuffer.allocateDirect(24);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer triangleTexBuffer = byteBuffer.asFloatBuffer();
        triangleTexBuffer.put(coords);
        ((Buffer) triangleTexBuffer).position(0);
        // Corners run bottom-left, bottom-right, top-left, top-right. With quadTexCoords, y = -0.5
        // gets v = 1 and y = 0.5 gets v = 0, so v runs opposite to y.
        quadVertices = new float[]{-0.5F, -0.5F, 0.5F, -0.5F, -0.5F, 0.5F, 0.5F, 0.5F};

        byteBuffer = ByteBuffer.allocateDirect(quadVertices.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        floatBuffer = byteBuffer.asFloatBuffer();
        floatBuffer.put(quadVertices);
        ((Buffer) floatBuffer).position(0);
        vertexBuffer1 = floatBuffer;
        float[] quadTexCoords = new float[]{0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F};
        byteBuffer = ByteBuffer.allocateDirect(quadTexCoords.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        floatBuffer = byteBuffer.asFloatBuffer();
        floatBuffer.put(quadTexCoords);
        ((Buffer) floatBuffer).position(0);
        texCoordBuffer1 = floatBuffer;
    }

    public static Mesh createQuad() {
        Mesh mesh = new Mesh();
        // Every quad Mesh holds the same two static buffer objects, so moving the position of one
        // moves it for all.
        FloatBuffer buffer = vertexBuffer1;
        mesh.vertexBuffer = buffer;
        buffer = texCoordBuffer1;
        mesh.texCoordBuffer = buffer;
        mesh.coordsPerVertex = 2;
        mesh.vertexStride = 8;
        // 8 floats / 2 per vertex = 4 vertices.
        mesh.vertexCount = quadVertices.length / mesh.coordsPerVertex;
        mesh.texStride = 8;
        return mesh;
    }

    public static Mesh createCurve(ParametricCurve curve) {
        ArrayList<PointF> points1 = new ArrayList<>();
        ArrayList<PointF> points2 = new ArrayList<>();

        PointF point = curve.pointAt(0);
        // Offsetting y by -0.25 and +0.25 around each sampled point gives the band a fixed
        // vertical height of 0.5 whatever the curve's slope.
        points1.add(new PointF(point.x, point.y - 0.25F));
        points2.add(new PointF(point.x, point.y + 0.25F));

        // Samples t = 0, then 29 interior steps of 1/30, then t = 1. That gives 31 points per edge
        // and 62 vertices in all.
        float stepSize = 1.0F / 30;
        for (int i = 1; i < 30; i++) {
            float t = i * stepSize;
            point = curve.pointAt(t);
            points1.add(new PointF(point.x, point.y - 0.25F));
            points2.add(new PointF(point.x, point.y + 0.25F));
        }

        point = curve.pointAt(1);
        points1.add(new PointF(point.x, point.y - 0.25F));
        points2.add(new PointF(point.x, point.y + 0.25F));

        int totalVertexCount = points1.size() + points2.size();
        int bufferSize = totalVertexCount * 2;
        float[] vertices = new float[bufferSize];

        int texCoordCount = points1.size() + points2.size();
        int texCoordBufferSize = texCoordCount * 2;
        float[] texCoords = new float[texCoordBufferSize];

        // u advances by 0.5/31 per point, so it runs from 0 to 30 × 0.5/31 ≈ 0.484 and never
        // reaches 1; point 2, for example, gets u ≈ 0.032.
        float step = 0.5F / points1.size();

        boolean alternate = false;
        int vertexIndex = 0;
        int texCoordIndex = 0;

        // Triangle strip: each curve point emits its upper vertex, then its lower one.
        for (int i = 0; i < points1.size(); ) {
            PointF p1 = points1.get(i);
            PointF p2 = points2.get(i);

            // Each index is visited twice, and i advances only after the second vertex. The
            // points2 vertex gets v = 0 and the points1 vertex gets v = 1, and both share the same
            // u.
            if (alternate) {
                vertices[vertexIndex++] = p1.x;
                vertices[vertexIndex++] = p1.y;
                texCoords[texCoordIndex++] = i * step;
                texCoords[texCoordIndex++] = 1.0F;
                alternate = false;
                i++;
            } else {
                vertices[vertexIndex++] = p2.x;
                vertices[vertexIndex++] = p2.y;
                texCoords[texCoordIndex++] = i * step;
                texCoords[texCoordIndex++] = 0.0F;
                alternate = true;
            }
        }

        ByteBuffer vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
        vertexBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer buffer = vertexBuffer.asFloatBuffer();
        buffer.put(vertices);
        ((Buffer) buffer).position(0);

        vertexBuffer = ByteBuffer.allocateDirect(texCoords.length * 4);
        vertexBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer texBuffer = vertexBuffer.asFloatBuffer();
        texBuffer.put(texCoords);
        ((Buffer) texBuffer).position(0);

        Mesh mesh = new Mesh();
        mesh.vertexBuffer = buffer;
        mesh.texCoordBuffer = texBuffer;
        mesh.coordsPerVertex = 2;
        mesh.vertexStride = 8;
        // bufferSize is 124 floats, so 124 / 2 = 62 vertices, matching the two 31-point edges.
        mesh.vertexCount = bufferSize / 2;
        mesh.texStride = 8;

        return mesh;
    }
}
