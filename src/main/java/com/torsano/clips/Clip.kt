package com.torsano.clips

import android.net.Uri
import com.torsano.domain.entities.stories.Story
import com.torsano.domain.entities.thumbnails.Thumbnails
import com.torsano.l2.ThumbnailMapper
import com.torsano.remote.dtos.ClipDto
import com.torsano.remote.dtos.ReadStatus

/** A clip of a collection. */
data class Clip(val id: String, val title: String, val thumbnails: Thumbnails, val playcardUri: Uri) {
    constructor(dto: ClipDto) : this(dto.id, dto.description, ThumbnailMapper.map(dto.thumbnails), Uri.parse(dto.playcardUrl))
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
