package com.torsano.clips

import android.net.Uri
import com.torsano.domain.entities.stories.Story
import com.torsano.domain.entities.thumbnails.Thumbnails
import com.torsano.l2.ThumbnailMapper
import com.torsano.remote.ads.TrackingPixel
import com.torsano.remote.dtos.ActionTypeDto
import com.torsano.remote.dtos.ClipActionDto
import com.torsano.remote.dtos.ClipCategoryDto
import com.torsano.remote.dtos.ClipDto
import com.torsano.remote.dtos.ReadStatus

/** A clip of a collection: its video, play card and action, or a client ad shown as a clip. */
data class Clip(
    val id: String,
    val title: String,
    val thumbnails: Thumbnails,
    val playcardUri: Uri,
    @JvmField val videoUri: Uri? = null,
    @JvmField val action: ClipAd? = null,
    @JvmField val categories: List<ClipCategory> = emptyList(),
    @JvmField val tags: List<String> = emptyList(),
    @JvmField val isAd: Boolean = false,
    @JvmField val adId: String? = null,
    @JvmField val trackingPixels: List<TrackingPixel> = emptyList(),
    @JvmField val pauseDisabled: Boolean = false,
    @JvmField val link: String? = null,
) {
    constructor(dto: ClipDto) : this(
        dto.id, dto.description, ThumbnailMapper.map(dto.thumbnails), Uri.parse(dto.playcardUrl), Uri.parse(dto.url),
        dto.action?.let(::ClipAd)?.takeIf { it.type != ActionTypeDto.NONE },
        dto.clipCategories.orEmpty().map { ClipCategory(it as ClipCategoryDto) }, link = dto.links.android,
    )

    @JvmField val clipId = id
    @JvmField val name = title
    @JvmField val clickable = action != null
    val hasAction get() = action != null

    fun id() = id

    fun caption() = title
}

/** A clip's action button: where it leads ([type] by ordinal: web, other app, host app, store) and its text. */
class ClipAd(@JvmField val type: ActionTypeDto, @JvmField val payload: String?, @JvmField val target: String?, @JvmField val label: String?) {
    constructor(dto: ClipActionDto) : this(
        dto.type, dto.playStoreBundleId, if (dto.type == ActionTypeDto.STORE) dto.playStoreBundleId else dto.url, dto.text,
    )

    val text get() = label

    override fun toString() = "ClipAd($type, $target)"
}

object ClipDefaults {
    private val EMPTY = Clip("", "", Story.EMPTY.thumbnails, Uri.EMPTY)

    @JvmStatic
    fun empty() = EMPTY
}

/** Clips as the tiles of a list show them: stories without pages. */
object ClipStories {
    @JvmStatic
    fun toStories(clips: List<Clip>): List<Story> = clips.map {
        Story.EMPTY.copy(
            id = it.id, title = it.title, thumbnails = it.thumbnails, profilePictureUri = it.playcardUri,
            readStatus = ReadStatus.UNREAD, isClip = true,
        )
    }
}
