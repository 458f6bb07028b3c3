/*
 * Describes a story category: its external ids, an active flag, an optional placement and a
 * publish timestamp string, in a form that can be serialized or parcelled. writeToParcel writes
 * the fields in a fixed order with count and presence markers, and the separate creator must read
 * them back in the same order. getPublishAtTime converts the publish string into epoch
 * milliseconds.
 */
package com.torsano.remote.dtos

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.torsano.l2.StoryCategoryCreator
import kotlinx.serialization.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

@Serializable
@Keep
data class StoryCategory(
    val name: String,
    val externalId: String?,
    val externalIds: List<StoryCategoryExternalId>,
    val isCurrentlyActive: Boolean,
    val publishAt: String? = "",
    val placement: PlacementDto? = null,
    val type: String = "other",
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(externalId)
        // The count comes first so the reader knows how many nested entries follow; an empty list
        // writes only 0.
        out.writeInt(externalIds.size)
        externalIds.forEach {
            it.writeToParcel(out, flags)
        }
        out.writeInt(if (isCurrentlyActive) 1 else 0)
        out.writeString(publishAt)
        // A 0 or 1 marker comes before the placement so that null can be told apart from a
        // placement whose two strings follow.
        if (placement == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            placement.writeToParcel(out, flags)
        }
        out.writeString(type)
    }

    // Falls back to the current time when publishAt can't be parsed
    @Suppress("SwallowedException", "TooGenericExceptionCaught")
    fun getPublishAtTime(): Long? {
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT)
        return try {
            // A null publishAt becomes an empty string, which fails to parse and takes the
            // fallback. No time zone is set, so the text is read in the device's default zone.
            sdf.parse(publishAt.orEmpty())?.time
        } catch (e: ParseException) {
            System.currentTimeMillis()
        }
    }

    companion object {
        @JvmField
        val CREATOR : Parcelable.Creator<StoryCategory> = StoryCategoryCreator()
    }
}
