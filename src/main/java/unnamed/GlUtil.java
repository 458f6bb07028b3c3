/*
 * Static OpenGL ES 2.0 helpers that build a textured-quad shader program, upload a bitmap as a 2D
 * texture, paint a four-corner gradient bitmap and read driver strings. createProgram compiles
 * both shaders through compileShader and follows its convention of returning 0 on failure.
 * checkGlError throws on the first pending GL error, so a caller stops at the step that failed.
 * Every method except createGradientBitmap and checkLocation issues GLES20 calls, so those need a
 * current GL context on the calling thread.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public abstract class GlUtil {

    /**
     * Column-major 4x4 identity, filled once by the static block below; the array is shared, so
     * writing into it changes it for every user.
     */
    public static final float[] identityMatrix = new float[16];

    static {
        Matrix.setIdentityM(identityMatrix, 0);
    }

    /**
     * Создаёт программу OpenGL, скомпилировав шейдеры через {@link #compileShader}.
     */
    public static int createProgram() {
        // Callers must look up these names in the linked program: uMVPMatrix transforms aPosition,
        // uTexMatrix transforms aTextureCoord, and sTexture is sampled with the resulting
        // coordinates.
        String FRAGMENT_SHADER_EXT =
                "precision mediump float;\n" +
                        "varying vec2 vTextureCoord;\n" +
                        "uniform sampler2D sTexture;\n" +
                        "void main() {\n" +
                        "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
                        "}\n";

        String VERTEX_SHADER =
                "uniform mat4 uMVPMatrix;\n" +
                        "uniform mat4 uTexMatrix;\n" +
                        "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying vec2 vTextureCoord;\n" +
                        "void main() {\n" +
                        "    gl_Position = uMVPMatrix * aPosition;\n" +
                        "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
                        "}\n";

        int vs = compileShader(VERTEX_SHADER, GLES20.GL_VERTEX_SHADER);
        // compileShader has already logged and deleted the failed shader, so linking is skipped.
        if (vs == 0) return 0;

        int fs = compileShader(FRAGMENT_SHADER_EXT, GLES20.GL_FRAGMENT_SHADER);
        if (fs == 0) return 0;

        int program = GLES20.glCreateProgram();
        checkGlError("glCreateProgram");
        if (program == 0) {
            Log.e("Quago-GLUtil", "Could not create program");
        }
        GLES20.glAttachShader(program, vs);
        checkGlError("glAttachShader");
        GLES20.glAttachShader(program, fs);
        checkGlError("glAttachShader");
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // On a link failure the info log is written, the program is deleted and 0 is returned,
        // matching compileShader's failure value.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            Log.e("Quago-GLUtil", "Could not link program: ");
            Log.e("Quago-GLUtil", GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        return program;
    }

    /**
     * Компилирует шейдер
     * @param shaderCode   Написанный на GLSL код
     * @param glShaderType Тип указанного шейдера ({{@link GLES20#GL_VERTEX_SHADER}} или {{@link GLES20#GL_FRAGMENT_SHADER}})
     */
    public static int compileShader(String shaderCode, int glShaderType) {
        // Returns the new shader handle, which the caller then owns, or 0 after logging the info
        // log and deleting the shader.
        int shader = GLES20.glCreateShader(glShaderType);
        checkGlError("glCreateShader type = " + glShaderType);
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e("Quago-GLUtil", "Could not compile shader " + glShaderType + ":");
            Log.e("Quago-GLUtil", " " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }

    /**
     * Загружает изображение в текстуру OpenGL
     */
    public static int loadTexture(Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();
        // Bytes are copied raw and uploaded as RGBA unsigned bytes, so the bitmap must hold 4
        // bytes per pixel, as ARGB_8888 does; a 512x512 bitmap needs 512*512*4 = 1,048,576 bytes.
        ByteBuffer pixelBuffer = ByteBuffer.allocateDirect(image.getAllocationByteCount());
        image.copyPixelsToBuffer(pixelBuffer);
        // copyPixelsToBuffer advances the buffer position, and glTexImage2D reads from the current
        // position, so it is reset to 0.
        pixelBuffer.position(0);

        // Create a texture object and bind it.
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        int texId = textures[0];
        checkGlError("glGenTextures");
        // The texture remains bound to GL_TEXTURE_2D after return.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);

        // Configure parameters for GL_TEXTURE_2D.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20.GL_LINEAR);
        checkGlError("loadImageTexture");

        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height,
                0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
        checkGlError("loadImageTexture");

        return texId;
    }

    /**
     * Returns the driver's renderer string; getVendor and getVersion below read the vendor and
     * version strings the same way.
     */
    public static String getRenderer() {
        return GLES20.glGetString(GLES20.GL_RENDERER);
    }

    /**
     * The bitmap gets width x height pixels, but drawing covers only the fixed 512x512 square from
     * the origin. Four radial gradients of radius 512, centred on its corners, fade to transparent
     * and are drawn in order, each over the last: white at (0,512), red at (0,0), green at (512,0)
     * and blue at (512,512). At (0,0) red is fully opaque, while white, 512 units away, has faded
     * out.
     */
    public static Bitmap createGradientBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setShader(new RadialGradient(0, 512, 512, Color.WHITE, Color.TRANSPARENT, Shader.TileMode.MIRROR));
        canvas.drawRect(0, 0, 512, 512, paint);
        paint.setShader(new RadialGradient(0, 0, 512, Color.RED, Color.TRANSPARENT, Shader.TileMode.MIRROR));
        canvas.drawRect(0, 0, 512, 512, paint);
        paint.setShader(new RadialGradient(512, 0, 512, Color.GREEN, Color.TRANSPARENT, Shader.TileMode.MIRROR));
        canvas.drawRect(0, 0, 512, 512, paint);
        paint.setShader(new RadialGradient(512, 512, 512, Color.BLUE, Color.TRANSPARENT, Shader.TileMode.MIRROR));
        canvas.drawRect(0, 0, 512, 512, paint);
        return bitmap;
    }

    /**
     * Проверяет возможные ошибки OpenGL.
     * @param op  Происхождение
     */
    public static void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            String msg = op + ": glError 0x" + Integer.toHexString(error);
            throw new RuntimeException(msg);
        }
    }

    /**
     * Проверяет местоположение переданное через OpenGl, выбрасывая исключение если оно не действительно.
     * @param label  Метка местоположении
     * @param location {@link android.opengl.GLES20#glGetAttribLocation}, {{@link android.opengl.GLES20#glGetUniformLocation}} или эквивалентный.
     */
    public static void checkLocation(String label, int location) {
        // GL returns -1 for a name the linked program does not expose, and any negative location
        // is rejected here.
        if (location < 0) {
            throw new RuntimeException("Can't find '" + label + "' in program");
        }
    }

    public static String getVendor() {
        return GLES20.glGetString(GLES20.GL_VENDOR);
    }

    public static String getVersion() {
        return GLES20.glGetString(GLES20.GL_VERSION);
    }
}
