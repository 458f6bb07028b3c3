/*
 * The file name and the getter's JvmName let Java call UriExtensions.uriFromString(text).
 */
@file:JvmName("UriExtensions")

package com.torsano.extensions

import android.net.Uri

/** Parses the text as a Uri; null or empty text gives Uri.EMPTY. */
val String?.uriFromString: Uri
    @JvmName("uriFromString")
    get() = if (isNullOrEmpty()) Uri.EMPTY else Uri.parse(this)
