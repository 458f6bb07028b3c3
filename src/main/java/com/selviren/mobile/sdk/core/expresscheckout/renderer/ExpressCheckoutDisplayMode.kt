/*
 * Names the three layouts: badge with text, badge alone, or logo alone.
 */
package com.selviren.mobile.sdk.core.expresscheckout.renderer

/**
 * What the express checkout button shows for the width it has.
 */
internal enum class ExpressCheckoutDisplayMode {
    SHOW_BADGE_WITH_TEXT,
    SHOW_BADGE_ONLY,
    SHOW_LOGO_ONLY
}
