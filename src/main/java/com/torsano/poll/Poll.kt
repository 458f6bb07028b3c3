/*
 * Turns a poll page's server record into a parcelable Poll and rebuilds it from a parcel, so the
 * poll can pass between Android components. writeToParcel and CREATOR must agree on field order,
 * and Parcel.readUri turns a missing Uri into Uri.EMPTY, the same value PollFactory uses for a
 * page without a poll.
 */
package com.torsano.poll

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.torsano.extensions.uriFromString
import com.torsano.remote.dtos.AnswersItemDto
import com.torsano.remote.dtos.PollDto
import com.torsano.thumbnails.readUri

/** One answer of a poll: key is the answer id, value its title. */
@Keep
data class PollOption(val key: String, val value: String?)

/** A poll page's question and answers; uri is its background video, imageUri its background image. */
@Keep
data class Poll(
    val imageUri: Uri,
    val uri: Uri,
    val options: List<PollOption>,
    val question: String?,
) : Parcelable {
    /**
     * Each answer's id becomes the option key and its title the option value, in the server's
     * order.
     */
    constructor(dto: PollDto) : this(
        imageUri = dto.backgroundUrl.uriFromString,
        uri = dto.backgroundVideoUrl.uriFromString,
        options = (dto.answers as List<AnswersItemDto>).map { PollOption(it.id, it.title) },
        question = dto.question,
    )

    /**
     * Uri.EMPTY means no video, whether it came from PollFactory or from a parcel that held no
     * Uri.
     */
    fun hasVideo() = uri != Uri.EMPTY

    override fun describeContents() = 0

    /**
     * Options are written as a count, then key and value pairs, so two options write 2, key1,
     * value1, key2, value2; createFromParcel reads in exactly this order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(imageUri, flags)
        out.writeParcelable(uri, flags)
        out.writeInt(options.size)
        options.forEach {
            out.writeString(it.key)
            out.writeString(it.value)
        }
        out.writeString(question)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Poll> {
            override fun createFromParcel(parcel: Parcel) = Poll(
                imageUri = parcel.readUri(),
                uri = parcel.readUri(),
                options = List(parcel.readInt()) { PollOption(parcel.readString().orEmpty(), parcel.readString()) },
                question = parcel.readString(),
            )

            override fun newArray(size: Int) = arrayOfNulls<Poll>(size)
        }
    }
}

/** The poll of a page that has none. */
object PollFactory {
    fun create() = Poll(Uri.EMPTY, Uri.EMPTY, emptyList(), null)
}
