/*
 * Supplies the config for the SDK's own screens.
 */
package com.torsano.config

import android.content.Context

/** The SDK's own screens (link browser, instructions) show the global theme, or the default one, in AUTO style. */
class ListViewConfigProvider(@Suppress("UNUSED_PARAMETER") context: Context) : () -> ListViewConfig {
    /**
     * Returns a new config on every call, so changing one leaves the others alone.
     */
    override fun invoke() = ListViewConfig()
}
