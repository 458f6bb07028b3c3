/*
 * Supplies the region an express button falls back to, taken from KlarnaRegion's own default.
 */
package com.selviren.mobile.sdk.core.expressbutton

import com.selviren.mobile.sdk.api.KlarnaRegion

/**
 * What the express button uses when the app leaves a value out.
 */
internal object ExpressButtonDefaultValues {
    val region: KlarnaRegion = KlarnaRegion.default
}
