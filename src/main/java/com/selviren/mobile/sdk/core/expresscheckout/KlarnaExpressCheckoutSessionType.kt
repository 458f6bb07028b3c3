/*
 * Pairs each session origin with its snake_case wire name, which is read through the type
 * property.
 */
package com.selviren.mobile.sdk.core.expresscheckout

/**
 * Who created the express checkout session, by the name the payments wrapper knows it by.
 */
internal enum class KlarnaExpressCheckoutSessionType(val type: String) {
    CLIENT_SIDE_SESSION("client_side_session"),
    SERVER_SIDE_SESSION("server_side_session")
}
