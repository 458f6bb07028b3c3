/*
 * Models one story shown to the user, built either from an ad payload or from a story payload plus
 * pages that were mapped beforehand. Ad stories get a single page, placeholder thumbnails and the
 * ad flag. The story writes itself field by field into a Parcel, and reading it back goes through
 * StoryCreator via CREATOR, so any change to the write order must be matched there. Helper methods
 * pick a page by id or by read state. The companion supplies empty, spacer and placeholder
 * instances, which are recognised later by their id prefixes.
 */
package com.torsano.domain.entities.stories

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.torsano.domain.entities.pages.Page
import com.torsano.domain.entities.thumbnails.Thumbnails
import com.torsano.extensions.uriFromString
import com.torsano.l2.ThumbnailMapper
import com.torsano.remote.ads.AdDto
import com.torsano.remote.dtos.ReadStatus
import com.torsano.remote.dtos.StoryCategory
import com.torsano.remote.dtos.StoryDto
import com.torsano.u0.StoryCreator
import com.torsano.x1.ActivityRepository
import com.torsano.x1.ReadStatusRepositoryImpl
import com.torsano.y0.placeholder
import java.util.UUID

@Keep
data class Story(
    val id: String,
    val title: String,
    val profilePictureUri: Uri,
    val readStatus: ReadStatus,
    val pageCount: Int,
    val isAd: Boolean = false,
    private val timestamp: String = "",
    val thumbnails: Thumbnails,
    val pages: List<Page>,
    val categories: List<StoryCategory>,
    val adId: String? = null,
    val adIndex: Int? = null,
    val isLive: Boolean,
    val isClip: Boolean,
) : Parcelable {

    /**
     * An ad story always has one page and starts unread; no timestamp is passed, so it keeps the
     * empty default.
     */
    constructor(
        adDto: AdDto
    ) : this(
        id = adDto.id,
        title = adDto.title,
        profilePictureUri = adDto.profilePictureUrl.uriFromString,
        readStatus = ReadStatus.UNREAD,
        pageCount = 1,
        isAd = true,
        thumbnails = Thumbnails.placeholder(),
        pages = listOf(Page(adDto)),
        categories = adDto.categories,
        adId = adDto.adId,
        adIndex = adDto.adIndex,
        isLive = false,
        isClip = false,
    )

    /**
     * pageCount is taken from storyDto.pageDtos, not from the pages argument, so the two are not
     * tied together. A missing isLive becomes false.
     */
    constructor(
        storyDto: StoryDto,
        pages: List<Page>
    ) : this(
        id = storyDto.id,
        title = storyDto.title,
        profilePictureUri = storyDto.profilePictureUrl.uriFromString,
        readStatus = ReadStatus.UNREAD,
        pageCount = storyDto.pageDtos.size,
        isAd = false,
        timestamp = storyDto.timestamp,
        thumbnails = ThumbnailMapper.map(storyDto.thumbnails),
        pages = pages,
        categories = storyDto.categories,
        adId = null,
        adIndex = null,
        isLive = storyDto.isLive ?: false,
        isClip = false
    )

    val categoryNames: List<String>
        get() = categories.map { it.name }

    val pageIds: List<String>
        get() = pages.map { it.id }

    /**
     * Matches ids made by placeholders(), such as "placeholder 3", ignoring case.
     */
    fun isPlaceholder(): Boolean = id.startsWith("placeholder", ignoreCase = true)

    /**
     * Matches the ids that SPACER generates.
     */
    fun isSpacer(): Boolean = id.startsWith("STORY_SPACER_", ignoreCase = true)

    fun isRead(): Boolean = readStatus == ReadStatus.READ

    internal fun getFirstUnreadPage(statusRepo: ActivityRepository): Page? {
        // The repository must be a ReadStatusRepositoryImpl, or this cast throws
        // ClassCastException.
        val repository = statusRepo as ReadStatusRepositoryImpl
        // Snapshot the read page ids under the repository's lock
        val readPageIds = synchronized(repository) {
            repository.readPageIds.toSet()
        }
        val firstUnreadPages = pages.filterNot { readPageIds.contains(it.id) }
        // If every page is already read, this falls back to the full list so the story reopens at
        // its start. For pages A, B, C with A and B read, the result is C; with all three read, it
        // is A. The result is null only when pages is empty.
        val finalPages = if (firstUnreadPages.isEmpty()) {
            pages
        } else {
            firstUnreadPages
        }
        return finalPages.firstOrNull()
    }

    internal fun getPage(id: String): Page? {
        return pages.firstOrNull { it.id == id }
    }

    /**
     * Booleans are written as 1 or 0 ints. Nested thumbnails, pages and categories write
     * themselves inline, with each list preceded by its size.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeParcelable(profilePictureUri, flags)
        parcel.writeString(readStatus.name)
        parcel.writeInt(pageCount)
        parcel.writeInt(if (isAd) 1 else 0)
        parcel.writeString(timestamp)
        thumbnails.writeToParcel(parcel, flags)
        parcel.writeInt(pages.size)
        pages.forEach { page -> page.writeToParcel(parcel, flags) }
        parcel.writeInt(categories.size)
        categories.forEach { category -> category.writeToParcel(parcel, flags) }
        parcel.writeString(adId)
        // A presence flag comes before adIndex, so the reader knows whether an int follows. Null
        // writes only 0; 5 writes 1 and then 5.
        parcel.writeInt(if (adIndex == null) 0 else 1)
        adIndex?.let { parcel.writeInt(it) }
        parcel.writeInt(if (isLive) 1 else 0)
        parcel.writeInt(if (isClip) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    @Keep
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Story> = StoryCreator()

        /**
         * The random id is created once, when the companion initialises, so every use of EMPTY
         * shares it.
         */
        val EMPTY = Story(
            id = UUID.randomUUID().toString(),
            title = "",
            profilePictureUri = Uri.EMPTY,
            readStatus = ReadStatus.UNREAD,
            pageCount = 0,
            isAd = false,
            thumbnails = Thumbnails.EMPTY,
            pages = emptyList(),
            categories = emptyList(),
            isLive = false,
            isClip = false,
        )

        // A new spacer with a fresh id on every access
        val SPACER: Story
            get() = Story(
                id = "STORY_SPACER_${UUID.randomUUID()}",
                title = "",
                profilePictureUri = Uri.EMPTY,
                readStatus = ReadStatus.UNREAD,
                pageCount = 0,
                isAd = false,
                thumbnails = Thumbnails.EMPTY,
                pages = emptyList(),
                categories = emptyList(),
                isLive = false,
                isClip = false,
            )

        /**
         * Each copy replaces only EMPTY's id. A count of zero or less gives an empty list.
         */
        internal fun placeholders(count: Int): List<Story> = (0 until count).map {
            EMPTY.copy(id = "placeholder $it")
        }
    }
}
