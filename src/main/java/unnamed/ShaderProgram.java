/*
 * Wraps a GL program from GlUtil.createProgram and caches the locations of its two vertex
 * attributes and two matrix uniforms, so drawing code can bind data without name lookups. The
 * GLES20 calls need a current GL context on the calling thread.
 */
package unnamed;

import android.opengl.GLES20;

public final class ShaderProgram {
    public final int mvpMatrixLocation;
    public final int positionLocation;
    public int programId;
    public final int texCoordLocation;
    public final int texMatrixLocation;

    public ShaderProgram() {
        this.programId = GlUtil.createProgram();
        // A program id of 0 means creation failed, so construction stops with an exception before
        // any location is looked up.
        if (this.programId == 0) {
            throw new RuntimeException("Unable to create program");
        } else {
            this.positionLocation = GLES20.glGetAttribLocation(this.programId, "aPosition");
            GlUtil.checkLocation("aPosition", this.positionLocation);
            this.texCoordLocation = GLES20.glGetAttribLocation(this.programId, "aTextureCoord");
            GlUtil.checkLocation("aTextureCoord", this.texCoordLocation);
            this.mvpMatrixLocation = GLES20.glGetUniformLocation(this.programId, "uMVPMatrix");
            GlUtil.checkLocation("uMVPMatrix", this.mvpMatrixLocation);
            this.texMatrixLocation = GLES20.glGetUniformLocation(this.programId, "uTexMatrix");
            GlUtil.checkLocation("uTexMatrix", this.texMatrixLocation);
        }
    }

    public final void release() {
        GLES20.glDeleteProgram(this.programId);
        // -1 marks the program as released; the cached locations remain but belong to a deleted
        // program.
        this.programId = -1;
    }
}
