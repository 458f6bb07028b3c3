/*
 * Shows a still copy of another view: captureView allocates a bitmap on the IO dispatcher, then on
 * the main dispatcher draws the view into it and displays it at the view's scroll offset.
 */
package com.selviren.mobile.sdk.core.natives.fullscreen.moving

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.selviren.mobile.sdk.core.di.Dispatchers
import com.selviren.mobile.sdk.core.log.loge
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ScreenshotImageView(
    context: Context
) : AppCompatImageView(context) {

    init {
        // FIT_START keeps the snapshot at the top-left edge.
        scaleType = ImageView.ScaleType.FIT_START
        setBackgroundColor(Color.WHITE)
    }

    fun captureView(view: View?) {
        // A null view clears any earlier snapshot instead of keeping it.
        if (view == null) {
            setImageBitmap(null)
            return
        }

        GlobalScope.launch(Dispatchers.io()) {
            try {
                // Zero width or height makes createBitmap throw, and the error is only logged.
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)

                // Drawing the view and updating this image happen on the main thread
                launch(Dispatchers.main()) {
                    view.draw(canvas)
                    setImageBitmap(bitmap)
                    scrollY = view.scrollY
                }
            } catch (t: Throwable) {
                loge("Failed to create and draw screenshot, exception: ${t.message}")
            }
        }
    }
}
