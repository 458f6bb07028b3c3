/*
 * Mutable 2D placement for its owning Mesh: position, rotation, scale and layer, plus 4x4 matrix
 * and inverse arrays allocated once. The position, rotation and scale setters set dirty and return
 * this for chaining, while setLayer leaves dirty alone. Nothing here computes the matrices.
 */
package unnamed;

public final class Transform {
    public float rotation;
    public float x;
    public float y;
    public float scaleX;
    public float scaleY;

    public final Mesh owner;

    public final float[] matrix;
    public final float[] inverseMatrix;

    public int layer;

    public boolean dirty;

    /**
     * Normalises into the open range (-360, 360) while keeping the sign: 725 becomes 5, -400
     * becomes -40 and exactly 360 becomes 0.
     */
    public final Transform setRotation(float degrees) {
        while (degrees >= 360.0f) degrees -= 360.0f;
        while (degrees <= -360.0f) degrees += 360.0f;
        rotation = degrees;
        dirty = true;
        return this;
    }

    public final Transform setScale(float sx, float sy) {
        scaleX = sx;
        scaleY = sy;
        dirty = true;
        return this;
    }

    public final Transform setLayer(int layer) {
        this.layer = layer;
        return this;
    }

    public Transform(Mesh owner) {
        this.owner = owner;
        // The layer is -1 until setLayer is called; scaleX and scaleY start at 0 until setScale is
        // called.
        this.layer = -1;
        this.matrix = new float[16];
        this.inverseMatrix = new float[16];
        dirty = false;
    }

    public final Transform setPosition(float x, float y) {
        this.x = x;
        this.y = y;
        dirty = true;
        return this;
    }
}
