/*
 * Sets up an offscreen OpenGL ES 2.0 rendering context through EGL14. The constructor connects to
 * and initializes the default display, picks an RGBA 8-bit ES2 config and creates a context,
 * throwing RuntimeException when a step fails. A caller then creates a pbuffer surface, binds it
 * with makeCurrent before issuing GL calls, destroys it with destroySurface, and finally calls
 * release. The display, context and config fields are shared by all these calls, so surface
 * methods need a constructed instance that has not been released.
 */
package unnamed;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

public final class EglHelper {
    
    // Members.
    //
    public EGLDisplay display     = EGL14.EGL_NO_DISPLAY;
    
    public EGLContext context     = EGL14.EGL_NO_CONTEXT;
    
    public EGLConfig config;
    
    //
    // Public Methods.
    
    public final void release() {
        // The context is unbound before it is destroyed, because EGL does not free a context that
        // is still current on a thread. Resetting the fields afterward makes a second call skip
        // the EGL teardown.
        if (display != EGL14.EGL_NO_DISPLAY) {
            // delete the context and the display.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }
        
        // reset display, context, and config.
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        config = null;
    }
    
    // Constructor.
    //
    public EglHelper() {
        final int[] dversion = new int[2];
        final int[] cversion = new int[2];
        
        // EGL14: obtain EGL display connection handle.
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        
        if (display == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("failed to get EGL14 display");
        }
        
        // EGL14: initialize EGL display connection handle.
        if (!EGL14.eglInitialize(display, dversion, 0, cversion, 1)) {
            display = null;
            throw new RuntimeException("failed to initialize EGL14");
        }
        
        if (context == EGL14.EGL_NO_CONTEXT) {
            // EGL14: attach to display connection an EGL rendering context.
            config = chooseConfig();
            
            if (config == null) {
                throw new RuntimeException("failed to find a suitable EGLConfig");
            }
            
            // Requests an ES 2.0 client version and shares resources with no other context.
            final int contextAttribs[] = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE };
            context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
            checkEglError("eglCreateContext");
        }
    }
    
    // EGL14: choose an EGLConfig that matches the description given.
    public final EGLConfig chooseConfig() {
        final int[] attribList = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE, 0,
                EGL14.EGL_NONE
        };
        
        final EGLConfig[] configs = new EGLConfig[1];
        final int[] numConfigs = new int[1];
        
        // Only one config is requested. If the call succeeds but matches none, configs[0] stays
        // null and the constructor throws.
        if (!EGL14.eglChooseConfig(display, attribList, 0, configs, 0, configs.length, numConfigs, 0)) {
            return null;
        }
        
        return configs[0];
    }
    
    // EGL14: Destroy EGL surface.
    public final void destroySurface(final EGLSurface eglSurface) {
        EGL14.eglDestroySurface(display, eglSurface);
    }
    
    public final EGLSurface createPbufferSurface() {
        // The offscreen surface is always 512 by 512 and uses the config chosen in the
        // constructor.
        final int[] surfaceAttribs = {
                EGL14.EGL_WIDTH, 512,
                EGL14.EGL_HEIGHT, 512,
                EGL14.EGL_NONE
        };
        
        final EGLSurface surface = EGL14.eglCreatePbufferSurface(display, config, surfaceAttribs, 0);
        
        checkEglError("eglCreatePbufferSurface()");
        
        if (surface == null) {
            throw new RuntimeException("surface was null");
        }
        
        return surface;
    }
    
    // EGL14: make GL context current.
    public final void makeCurrent(final EGLSurface surface) {
        if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
            throw new RuntimeException("failed to eglMakeCurrent()");
        }
    }
    
    public static void checkEglError(final String msg){
        final int error = EGL14.eglGetError();
        // eglGetError returns the calling thread's last error and clears it. Any code is reported
        // in hex, so 12289 appears as 0x3001.
        if (error != EGL14.EGL_SUCCESS) {
            throw new RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error));
        }
    }
}
