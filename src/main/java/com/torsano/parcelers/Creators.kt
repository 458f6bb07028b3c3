/*
 * Parcelable creators that rebuild engagement data and pages from a Parcel. Each one reads fields
 * strictly in the order they were written, and nested objects are read in place through their own
 * CREATORs. If the order changes on either the write side or the read side, every field after that
 * point is read wrong.
 */
package com.torsano.parcelers

import android.os.Parcel
import android.os.Parcelable
import com.torsano.domain.entities.pages.EngagementData
import com.torsano.domain.entities.pages.Page
import com.torsano.domain.entities.quiz.Quiz
import com.torsano.poll.Poll
import com.torsano.remote.ads.TrackingPixel
import com.torsano.remote.dtos.ActionTypeDto
import com.torsano.remote.dtos.PageType
import com.torsano.remote.dtos.ReadStatus
import com.torsano.remote.dtos.ShareMethodDto
import com.torsano.thumbnails.readUri

class EngagementDataCreator : Parcelable.Creator<EngagementData> {
    /**
     * The poll is read first and then the quiz, back to back from the same parcel position.
     */
    override fun createFromParcel(parcel: Parcel) =
        EngagementData(Poll.CREATOR.createFromParcel(parcel), Quiz.CREATOR.createFromParcel(parcel))

    override fun newArray(size: Int) = arrayOfNulls<EngagementData>(size)
}

class PageCreator : Parcelable.Creator<Page> {
    /**
     * Strings that are null become empty, and enums are read by name, where valueOf throws on an
     * unknown name. Booleans are ints, with only 1 meaning true. shareMethod is preceded by a
     * flag, so a flag of 0 reads no name and gives null. trackingPixels starts with a count, e.g.
     * a count of 2 reads two pixels before the engagement data.
     */
    override fun createFromParcel(parcel: Parcel) = Page(
        id = parcel.readString().orEmpty(),
        storyId = parcel.readString().orEmpty(),
        type = PageType.valueOf(parcel.readString()!!),
        uri = parcel.readUri(),
        playCardUri = parcel.readUri(),
        swipeUpUrl = parcel.readString().orEmpty(),
        swipeUpText = parcel.readString().orEmpty(),
        actionType = ActionTypeDto.valueOf(parcel.readString()!!),
        playStoreId = parcel.readString().orEmpty(),
        showSwipeUpUi = parcel.readInt() == 1,
        duration = parcel.readInt(),
        readStatus = ReadStatus.valueOf(parcel.readString()!!),
        isSkippable = parcel.readInt() == 1,
        isAd = parcel.readInt() == 1,
        deepLink = parcel.readString().orEmpty(),
        shareMethod = if (parcel.readInt() == 1) ShareMethodDto.valueOf(parcel.readString()!!) else null,
        trackingPixels = List(parcel.readInt()) { TrackingPixel.CREATOR.createFromParcel(parcel) },
        engagementData = EngagementData.CREATOR.createFromParcel(parcel),
        timestamp = parcel.readString().orEmpty(),
    )

    override fun newArray(size: Int) = arrayOfNulls<Page>(size)
}
