package com.selviren.mobile.sdk.core.util.platform

import android.net.Uri
import com.selviren.mobile.sdk.core.util.URLUtil
import com.selviren.mobile.sdk.core.util.toLowerCaseEN

internal fun Uri.getQueryParameterSafe(key: String): String? {
    return if (this.isOpaque) {
        URLUtil.getQueryParametersMap(this.query)[key]?.firstOrNull()
    } else {
        this.getQueryParameter(key)
    }
}

// A URI is safe unless its scheme is one of the listed unsafe schemes.
internal fun Uri.isSafe(): Boolean {
    val unsafeSchemes = listOf("http", "javascript", "content", "file", "data")
    val isUrlSafe = scheme?.toLowerCaseEN().let { it !in unsafeSchemes }
    return isUrlSafe
}
