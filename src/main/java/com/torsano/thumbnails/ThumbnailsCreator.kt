/*
 * Rebuilds Thumbnails from a parcel as three URIs read in order, using a helper that reads any
 * Uri.
 */
package com.torsano.thumbnails

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.torsano.domain.entities.thumbnails.Thumbnails

/**
 * A Uri written as null comes back as Uri.EMPTY.
 */
internal fun Parcel.readUri(): Uri = readParcelable(Uri::class.java.classLoader) ?: Uri.EMPTY

class ThumbnailsCreator : Parcelable.Creator<Thumbnails> {
    override fun createFromParcel(parcel: Parcel) = Thumbnails(parcel.readUri(), parcel.readUri(), parcel.readUri())

    override fun newArray(size: Int) = arrayOfNulls<Thumbnails>(size)
}
