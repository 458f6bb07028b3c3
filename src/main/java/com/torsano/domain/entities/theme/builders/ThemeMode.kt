/*
 * Enum of the palette choices a theme can be built with.
 */
package com.torsano.domain.entities.theme.builders

/** Which palettes a built theme uses: one for both modes, or light and dark. */
enum class ThemeMode {
    LIGHT_ONLY,
    DARK_ONLY,
    LIGHT_AND_DARK,
}
