/*
 * Image helpers for play cards, reachable from Java as PlayCardImages.
 */
@file:JvmName("PlayCardImages")

package com.torsano.images

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import com.squareup.picasso.Picasso
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** What shows while a play card loads or when it can't be loaded. */
object PlayCardPlaceholder {
    /**
     * A getter, so every read makes a new drawable and no callers share one instance.
     */
    val placeholder: Drawable get() = ColorDrawable(Color.BLACK)
}

/** Loads the image at [uri] off the main thread; null when there is none or it fails. */
suspend fun Picasso.loadBitmap(uri: Uri?, placeholder: Drawable): Bitmap? =
    if (uri == null || uri == Uri.EMPTY) null
    else withContext(Dispatchers.IO) { runCatching { load(uri).placeholder(placeholder).get() }.getOrNull() }
