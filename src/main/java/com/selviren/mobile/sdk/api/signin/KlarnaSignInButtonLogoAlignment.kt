package com.selviren.mobile.sdk.api.signin

/**
 * Where the sign-in button shows the logo: LEFT beside the default label, CENTER as a badge after
 * the "continue with" label.
 */
enum class KlarnaSignInButtonLogoAlignment { LEFT, CENTER }
