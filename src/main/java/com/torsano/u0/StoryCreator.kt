package com.torsano.u0

import android.os.Parcel
import android.os.Parcelable
import com.torsano.domain.entities.pages.Page
import com.torsano.domain.entities.stories.Story
import com.torsano.domain.entities.thumbnails.Thumbnails
import com.torsano.remote.dtos.ReadStatus
import com.torsano.remote.dtos.StoryCategory
import com.torsano.thumbnails.readUri

class StoryCreator : Parcelable.Creator<Story> {
    override fun createFromParcel(parcel: Parcel) = Story(
        id = parcel.readString().orEmpty(),
        title = parcel.readString().orEmpty(),
        profilePictureUri = parcel.readUri(),
        readStatus = ReadStatus.valueOf(parcel.readString()!!),
        pageCount = parcel.readInt(),
        isAd = parcel.readInt() == 1,
        timestamp = parcel.readString().orEmpty(),
        thumbnails = Thumbnails.CREATOR.createFromParcel(parcel),
        pages = List(parcel.readInt()) { Page.CREATOR.createFromParcel(parcel) },
        categories = List(parcel.readInt()) { StoryCategory.CREATOR.createFromParcel(parcel) },
        adId = parcel.readString(),
        adIndex = if (parcel.readInt() == 1) parcel.readInt() else null,
        isLive = parcel.readInt() == 1,
        isClip = parcel.readInt() == 1,
    )

    override fun newArray(size: Int) = arrayOfNulls<Story>(size)
}
