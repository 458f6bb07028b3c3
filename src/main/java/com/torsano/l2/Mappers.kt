/*
 * Builds objects from their wire forms: thumbnails from their DTO, and two Parcelable creators
 * that read fields back in a fixed order.
 */
package com.torsano.l2

import android.os.Parcel
import android.os.Parcelable
import com.torsano.domain.entities.thumbnails.Thumbnails
import com.torsano.extensions.uriFromString
import com.torsano.remote.dtos.PlacementDto
import com.torsano.remote.dtos.StoryCategory
import com.torsano.remote.dtos.StoryCategoryExternalId
import com.torsano.remote.dtos.ThumbnailsDto

object ThumbnailMapper {
    /**
     * Each null or empty size becomes Uri.EMPTY, never null.
     */
    fun map(dto: ThumbnailsDto) = Thumbnails(dto.small.uriFromString, dto.medium.uriFromString, dto.large.uriFromString)
}

class PlacementDtoCreator : Parcelable.Creator<PlacementDto> {
    /**
     * Null strings read as empty, so a PlacementDto never gets null fields from here.
     */
    override fun createFromParcel(parcel: Parcel) = PlacementDto(parcel.readString().orEmpty(), parcel.readString().orEmpty())

    override fun newArray(size: Int) = arrayOfNulls<PlacementDto>(size)
}

class StoryCategoryCreator : Parcelable.Creator<StoryCategory> {
    /**
     * Reads in this exact order: name, external id, a count followed by that many external ids,
     * the active flag, the publish time, a flag followed by the placement only when it is 1, and
     * the type. The parcel must have been written in the same order.
     */
    override fun createFromParcel(parcel: Parcel) = StoryCategory(
        name = parcel.readString().orEmpty(),
        externalId = parcel.readString(),
        externalIds = List(parcel.readInt()) { StoryCategoryExternalId.CREATOR.createFromParcel(parcel) },
        isCurrentlyActive = parcel.readInt() == 1,
        publishAt = parcel.readString(),
        placement = if (parcel.readInt() == 1) PlacementDto.CREATOR.createFromParcel(parcel) else null,
        type = parcel.readString().orEmpty(),
    )

    override fun newArray(size: Int) = arrayOfNulls<StoryCategory>(size)
}
