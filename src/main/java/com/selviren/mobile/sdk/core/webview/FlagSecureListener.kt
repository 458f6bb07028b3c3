package com.selviren.mobile.sdk.core.webview

import android.view.View
import android.view.Window
import android.view.WindowManager
import com.selviren.mobile.sdk.core.util.platform.findActivity

/**
 * Sets [WindowManager.LayoutParams.FLAG_SECURE] on the hosting activity's window while the view
 * is attached, and clears it again on detach unless the window already had it before.
 */
internal class FlagSecureListener(private val isDebug: Boolean) : View.OnAttachStateChangeListener {

    /**
     * Holds only the masked bit, so it is 0 or FLAG_SECURE, and null until first recorded.
     */
    private var previousFlags: Int? = null

    private fun Window.getSecureFlag(): Int =
        attributes.flags and WindowManager.LayoutParams.FLAG_SECURE

    override fun onViewAttachedToWindow(view: View) {
        val activity = view.findActivity() ?: return
        // Debug builds never touch the window, so screens stay capturable.
        if (isDebug) {
            return
        }
        val window = activity.window
        // Remember the window's original secure flag only on the first attach
        if (previousFlags == null) {
            previousFlags = window!!.getSecureFlag()
        }
        window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        window.attributes.flags
    }

    override fun onViewDetachedFromWindow(view: View) {
        val activity = view.findActivity() ?: return
        if (isDebug) {
            return
        }
        val window = activity.window
        // Clears the flag unless the window already had it before the first attach; it also clears
        // when nothing was recorded.
        if (previousFlags == null || previousFlags == 0) {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }
}
