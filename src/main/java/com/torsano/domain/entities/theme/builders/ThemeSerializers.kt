/*
 * Converts theme values between JSON strings and the Int forms the theme holds, as
 * kotlinx.serialization string primitives.
 */
package com.torsano.domain.entities.theme.builders

import android.view.Gravity
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** A colour as "#RRGGBB" or "#AARRGGBB" text; six digits are opaque. */
object ColorSerializer : KSerializer<Int> {
    override val descriptor = PrimitiveSerialDescriptor("com.torsano.domain.entities.theme.builders.Color", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Int {
        val hex = decoder.decodeString().removePrefix("#")
        // Example: "#FF0000" has six digits, so FF alpha is added; "#80FF0000" keeps its own
        // alpha. Going through Long lets eight digits above 7FFFFFFF parse, and toInt keeps the
        // low 32 bits. Text that is not hex throws.
        val argb = hex.toLong(16).toInt()
        return if (hex.length == 6) argb or 0xFF000000.toInt() else argb
    }

    /**
     * Always writes eight digits including alpha, so a six-digit input reads back with FF in
     * front.
     */
    override fun serialize(encoder: Encoder, value: Int) = encoder.encodeString("#%08X".format(value))
}

/** A text alignment as "start", "center" or "end", held as a Gravity value. */
object AlignmentSerializer : KSerializer<Int> {
    override val descriptor = PrimitiveSerialDescriptor("com.torsano.domain.entities.theme.builders.Alignment", PrimitiveKind.STRING)

    /**
     * Any text but exactly "center" or "end", including unknown or differently cased text, becomes
     * START.
     */
    override fun deserialize(decoder: Decoder) = when (decoder.decodeString()) {
        "center" -> Gravity.CENTER
        "end" -> Gravity.END
        else -> Gravity.START
    }

    /**
     * Any Gravity value other than exactly CENTER or END is written as "start".
     */
    override fun serialize(encoder: Encoder, value: Int) = encoder.encodeString(
        when (value) {
            Gravity.CENTER -> "center"
            Gravity.END -> "end"
            else -> "start"
        }
    )
}
