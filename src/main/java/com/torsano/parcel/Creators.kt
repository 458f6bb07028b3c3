/*
 * Parcelable creators that rebuild two remote types, reading each field in the same order the
 * writer wrote it.
 */
package com.torsano.parcel

import android.os.Parcel
import android.os.Parcelable
import com.torsano.domain.entities.UserActivity
import com.torsano.remote.ads.TrackingPixel
import com.torsano.remote.dtos.StoryCategoryExternalId

class StoryCategoryExternalIdCreator : Parcelable.Creator<StoryCategoryExternalId> {
    /**
     * A null first string becomes empty, while the second string stays nullable.
     */
    override fun createFromParcel(parcel: Parcel) = StoryCategoryExternalId(parcel.readString().orEmpty(), parcel.readString())

    override fun newArray(size: Int) = arrayOfNulls<StoryCategoryExternalId>(size)
}

class TrackingPixelCreator : Parcelable.Creator<TrackingPixel> {
    /**
     * The event type is stored by name: a null name throws from !!, and an unknown one makes
     * valueOf throw IllegalArgumentException.
     */
    override fun createFromParcel(parcel: Parcel) =
        TrackingPixel(parcel.readString(), UserActivity.EventType.valueOf(parcel.readString()!!), parcel.readString())

    override fun newArray(size: Int) = arrayOfNulls<TrackingPixel>(size)
}
