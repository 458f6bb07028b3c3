/*
 * Maps an SslError's primaryError code to the name of its SslError constant for reporting; any
 * code other than the six listed returns null.
 */
package com.selviren.mobile.sdk.core.util.platform

import android.net.http.SslError

internal fun SslError.getSslErrorName(): String? {
    return when (primaryError) {
        SslError.SSL_NOTYETVALID -> "SSL_NOTYETVALID"
        SslError.SSL_EXPIRED -> "SSL_EXPIRED"
        SslError.SSL_IDMISMATCH -> "SSL_IDMISMATCH"
        SslError.SSL_DATE_INVALID -> "SSL_DATE_INVALID"
        SslError.SSL_INVALID -> "SSL_INVALID"
        SslError.SSL_UNTRUSTED -> "SSL_UNTRUSTED"
        else -> null
    }
}
