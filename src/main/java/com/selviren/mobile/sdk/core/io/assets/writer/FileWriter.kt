/*
 * Resolves files in the application's internal files directory and writes bytes or text to them,
 * reporting the outcome as a Boolean.
 */
package com.selviren.mobile.sdk.core.io.assets.writer

import com.selviren.mobile.sdk.api.KlarnaMobileSDKCommon

import java.io.File

internal object FileWriter {
    fun getFileToWrite(fileName: String): File? =
        KlarnaMobileSDKCommon.application
            ?.applicationContext
            ?.let { context ->
                File(context.filesDir, fileName)
            }

    /**
     * Returns false only when file is null; a failing write throws instead.
     */
    @Synchronized
    fun writeByteArray(file: File?, content: ByteArray): Boolean =
        file?.let { it.writeBytes(content) } != null

    @Synchronized
    fun writeText(file: File?, content: String): Boolean =
        file?.let { it.writeText(content) } != null
}
