package com.selviren.mobile.sdk.api.button

/**
 * Fill style of the SDK's buttons: filled with the theme's colour, or outlined.
 */
enum class KlarnaButtonStyle { FILLED, OUTLINED }
