package com.selviren.mobile.sdk.core.signin.renderer

/**
 * What the sign-in button shows for its width.
 */
internal enum class SignInDisplayMode { SHOW_LOGO_ONLY, SHOW_LOGO_WITH_TEXT, SHOW_BADGE_ONLY, SHOW_BADGE_WITH_TEXT }
