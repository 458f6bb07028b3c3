/*
 * Finds and reads files in the application's internal files directory.
 */
package com.selviren.mobile.sdk.core.io.assets.reader

import com.selviren.mobile.sdk.api.KlarnaMobileSDKCommon

import java.io.File

internal object FileReader {
    /**
     * Returns null when no application is set or the file does not exist.
     */
    fun getFileToRead(fileName: String): File? =
        KlarnaMobileSDKCommon.application
            ?.applicationContext
            ?.let { context ->
                File(context.filesDir, fileName)
                    .takeIf { it.exists() }
            }

    @Synchronized
    fun readText(file: File): String = file.readText()
}
