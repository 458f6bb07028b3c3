package com.selviren.mobile.sdk.api.button

/**
 * Shape of the SDK's buttons. The order is the order of the XML enum attribute.
 */
enum class KlarnaButtonShape { PILL, ROUNDED_RECT, RECTANGLE }
