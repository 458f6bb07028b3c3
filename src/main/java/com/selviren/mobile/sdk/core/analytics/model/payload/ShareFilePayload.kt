/*
 * Turns an optional file name and data URI into flat string entries for a "shareFile" analytics
 * payload, and from only forwards its three arguments to the constructor.
 */
package com.selviren.mobile.sdk.core.analytics.model.payload

import com.selviren.mobile.sdk.core.util.DataUri

internal data class ShareFilePayload(
    val fileName: String?,
    val dataUri: DataUri?,
    val dataUriRawValue: String?
) : AnalyticsPayload {

    override val identifier: String = "shareFile"

    override fun payload(): Map<String, String> = mutableMapOf<String, String>().apply {
        fileName?.let { put("fileName", it) }
        dataUri?.let {
            put("mimeType", it.type)
            put("base64", it.isBase64.toString())
            // take keeps at most CONTENT_PREVIEW_LENGTH characters, so a 100-character content
            // becomes its first 30 and a 12-character one stays whole; a null dataUri leaves out
            // all three of these keys.
            put("content", it.content.take(CONTENT_PREVIEW_LENGTH))
        }
        dataUriRawValue?.let {
            put("dataUri", it.take(CONTENT_PREVIEW_LENGTH))
        }
    }

    companion object {
        const val CONTENT_PREVIEW_LENGTH = 30

        fun from(fileName: String?, dataUri: DataUri?, dataUriRawValue: String?): ShareFilePayload {
            return ShareFilePayload(fileName, dataUri, dataUriRawValue)
        }
    }
}
