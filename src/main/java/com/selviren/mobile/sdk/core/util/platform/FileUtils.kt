/*
 * Wraps the Android file operations used when sharing files: deleting the shared-files folder
 * under the app cache, checking that a file exists or is readable, building a content Uri through
 * FileProvider, and deriving a file extension from a name or a MIME type. The methods keep no
 * state and do not depend on each other, so they can be called in any order.
 */
package com.selviren.mobile.sdk.core.util.platform

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.File

/**
 * Platform implementation of file utilities for Android.
 */
internal object FileUtils {

    const val SHARED_FILES_PATH = "klarna_mobile_sdk_shared_files"

    fun clearSharedFilesCache(context: Context) {
        // The folder sits directly under the app cache directory; deleteRecursively removes it
        // with everything inside, and its Boolean result is ignored, so a missing or partly
        // deleted folder fails silently.
        val cacheFile = File("${context.cacheDir}/$SHARED_FILES_PATH")
        cacheFile.deleteRecursively()
    }

    fun fileExists(file: File): Boolean {
        return file.exists()
    }

    fun fileIsReadable(file: File): Boolean {
        return file.canRead()
    }

    fun getUriForFile(context: Context, authority: String, file: File): Uri {
        val provider = FileProvider.getUriForFile(context, authority, file)
        return provider
    }

    fun getExtensionFromFileName(filename: String?): String? {
        if (filename.isNullOrBlank()) return null
        // Takes the text after the last dot, not including the dot: "photo.jpg" gives "jpg", while
        // "README" (no dot) and "a." (trailing dot) both give an empty string and so return null.
        val extensionWithDot = filename.substringAfterLast(".", "")
        return if (extensionWithDot.isNotEmpty() && extensionWithDot != filename) {
            extensionWithDot
        } else {
            null
        }
    }

    fun getExtensionFromMimeType(mimeType: String): String? {
        // Returns null when Android's MIME table has no entry for the given type.
        val mimeTypeMap = MimeTypeMap.getSingleton()
        return mimeTypeMap.getExtensionFromMimeType(mimeType)
    }
}
