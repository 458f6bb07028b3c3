/*
 * Holds a placement's title and code as a value that can be serialized and can also be written to
 * an Android Parcel, with reading handled by a separate creator.
 */
package com.torsano.remote.dtos

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.torsano.l2.PlacementDtoCreator
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class PlacementDto(
    val title: String = "",
    val code: String = ""
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Parcel data is read back by position, so the creator must read title before code.
        out.writeString(title)
        out.writeString(code)
    }

    companion object {
        @JvmField
        val CREATOR : Parcelable.Creator<PlacementDto> = PlacementDtoCreator()
    }
}
