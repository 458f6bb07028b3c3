/*
 * Builds a read-only style configuration from an optional background color and text style, using a
 * builder whose setters return the builder itself for chaining.
 */
package com.selviren.mobile.sdk.api.osm

import com.selviren.mobile.sdk.api.KlarnaTextStyleConfiguration

class KlarnaOSMStyleConfiguration private constructor(
    val backgroundColor: Int?,
    val textStyle: KlarnaTextStyleConfiguration?
) {
    class Builder {
        private var backgroundColor: Int? = null
        private var textStyle: KlarnaTextStyleConfiguration? = null

        fun setBackgroundColor(color: Int): Builder {
            this.backgroundColor = color
            return this
        }

        fun setTextStyle(textStyle: KlarnaTextStyleConfiguration): Builder {
            this.textStyle = textStyle
            return this
        }

        /**
         * A field whose setter was never called stays null, and each call to build makes a new
         * object from the builder's current values.
         */
        fun build(): KlarnaOSMStyleConfiguration {
            return KlarnaOSMStyleConfiguration(
                backgroundColor,
                textStyle
            )
        }
    }
}
