/*
 * ThemeFactory picks DEFAULT when a builder sets no case.
 */
package com.torsano.domain.entities.theme.builders

/** How button text is cased; DEFAULT leaves it as written. */
enum class TextCase {
    UPPER,
    LOWER,
    DEFAULT,
}
