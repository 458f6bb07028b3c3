package com.selviren.mobile.sdk.api.button

/**
 * Colour theme of the SDK's buttons. The order is the order of the XML enum attribute.
 */
enum class KlarnaButtonTheme { KLARNA, DARK, LIGHT, AUTO }
