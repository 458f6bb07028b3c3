/*
 * Holds three thumbnail URIs (small, medium, large) and returns one for a requested ThumbnailSize.
 * It writes the three URIs to a Parcel in a fixed order and leaves rebuilding to the CREATOR in
 * the companion. EMPTY is an instance whose every URI is Uri.EMPTY.
 */
package com.torsano.domain.entities.thumbnails

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.torsano.thumbnails.ThumbnailSize
import com.torsano.thumbnails.ThumbnailsCreator

@Keep
data class Thumbnails(
    private val small: Uri,
    private val medium: Uri,
    private val large: Uri
) : Parcelable {

    fun getThumbnail(thumbnailSize: ThumbnailSize): Uri {
        // First size is small, third is large, anything else falls back to medium
        return when (thumbnailSize.ordinal) {
            0 -> small
            2 -> large
            else -> medium
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The write order is small, medium, large, and a Parcel must be read back in that same
        // order.
        out.writeParcelable(small, flags)
        out.writeParcelable(medium, flags)
        out.writeParcelable(large, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val EMPTY = Thumbnails(
            small = Uri.EMPTY,
            medium = Uri.EMPTY,
            large = Uri.EMPTY
        )

        @JvmField
        val CREATOR: Parcelable.Creator<Thumbnails> = ThumbnailsCreator()
    }
}
