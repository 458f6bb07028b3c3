package com.selviren.mobile.sdk.api.button

/**
 * Label of the SDK's buttons. The order is the order of the XML enum attribute.
 */
enum class KlarnaButtonLabel { KLARNA, KLARNA_PRODUCT }
