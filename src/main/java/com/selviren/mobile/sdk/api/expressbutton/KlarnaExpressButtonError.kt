/*
 * Error value for the express button that passes its name, message, fatal flag and optional
 * session id up to KlarnaMobileSDKError; the companion holds two error-name constants.
 */
package com.selviren.mobile.sdk.api.expressbutton

import com.selviren.mobile.sdk.KlarnaMobileSDKError

data class KlarnaExpressButtonError(
    override val name: String,
    override val message: String,
    override val isFatal: Boolean,
    override val sessionId: String?,
) : KlarnaMobileSDKError(name, message, isFatal, sessionId) {
    companion object {
        const val KlarnaExpressButtonErrorRender = "KlarnaExpressButtonErrorRender"
        const val KlarnaExpressButtonErrorInvalidParams = "KlarnaExpressButtonErrorInvalidParams"
    }
}
