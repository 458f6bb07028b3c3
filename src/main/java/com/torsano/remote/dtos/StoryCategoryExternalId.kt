/*
 * Carries a name and an optional value that can be decoded with kotlinx serialization and passed
 * between Android components as a Parcel, which CREATOR rebuilds.
 */
package com.torsano.remote.dtos

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.torsano.parcel.StoryCategoryExternalIdCreator
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class StoryCategoryExternalId(
    val name: String = "",
    val value: String?,
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Name is written before value, and CREATOR must read them back in this same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(value)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StoryCategoryExternalId> = StoryCategoryExternalIdCreator()
    }
}
