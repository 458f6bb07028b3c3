/*
 * Models one page of a story, built either from a PageDto (optionally carrying quiz or poll data)
 * or from an AdDto, plus an EMPTY placeholder. The DTO constructors always start the page as
 * UNREAD and fall back to the caller's share method when the DTO has none. The ad constructor
 * marks the page as skippable and as an ad, and carries the ad's tracking pixels. writeToParcel
 * flattens every field in a fixed order that PageCreator has to mirror, and the companion adds
 * type checks as extension functions.
 */
package com.torsano.domain.entities.pages

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.torsano.domain.entities.quiz.Quiz
import com.torsano.extensions.uriFromString
import com.torsano.parcelers.PageCreator
import com.torsano.poll.Poll
import com.torsano.remote.ads.AdDto
import com.torsano.remote.ads.TrackingPixel
import com.torsano.remote.dtos.ActionTypeDto
import com.torsano.remote.dtos.PageDto
import com.torsano.remote.dtos.PageType
import com.torsano.remote.dtos.ReadStatus
import com.torsano.remote.dtos.ShareMethodDto

@Keep
data class Page(
    val id: String,
    val storyId: String,
    val type: PageType,
    val uri: Uri,
    val playCardUri: Uri,
    val swipeUpUrl: String,
    val swipeUpText: String,
    val actionType: ActionTypeDto = ActionTypeDto.WEB,
    val playStoreId: String,
    val showSwipeUpUi: Boolean,
    val duration: Int,
    val readStatus: ReadStatus,
    val isSkippable: Boolean,
    val isAd: Boolean = false,
    val deepLink: String = "",
    val shareMethod: ShareMethodDto? = ShareMethodDto.MEDIA,
    val trackingPixels: List<TrackingPixel> = emptyList(),
    val engagementData: EngagementData = EngagementData(),
    val timestamp: String = "",
) : Parcelable {
    /**
     * Plain content page: engagementData keeps its defaults, and the timestamp becomes an empty
     * string when the DTO has none.
     */
    constructor(
        pageDto: PageDto,
        storyId: String,
        shareMethod: ShareMethodDto,
    ) : this(
        id = pageDto.id,
        storyId = storyId,
        type = pageDto.type,
        uri = pageDto.url.uriFromString,
        playCardUri = pageDto.playcardUrl.uriFromString,
        swipeUpUrl = pageDto.swipeUpUrl,
        swipeUpText = pageDto.swipeUpText,
        actionType = pageDto.actionType,
        playStoreId = pageDto.playStoreId,
        showSwipeUpUi = pageDto.showSwipeUpUi,
        duration = pageDto.duration,
        readStatus = ReadStatus.UNREAD,
        isSkippable = pageDto.isSkippable,
        isAd = false,
        deepLink = pageDto.deepLink,
        shareMethod = pageDto.shareMethod ?: shareMethod,
        timestamp = pageDto.timestamp ?: "",
    )

    /**
     * Same mapping as the plain constructor, but the given quiz goes into engagementData while the
     * poll keeps its factory default.
     */
    constructor(
        pageDto: PageDto,
        storyId: String,
        shareMethod: ShareMethodDto,
        quizData: Quiz,
    ) : this(
        id = pageDto.id,
        storyId = storyId,
        type = pageDto.type,
        uri = pageDto.url.uriFromString,
        playCardUri = pageDto.playcardUrl.uriFromString,
        swipeUpUrl = pageDto.swipeUpUrl,
        swipeUpText = pageDto.swipeUpText,
        actionType = pageDto.actionType,
        playStoreId = pageDto.playStoreId,
        showSwipeUpUi = pageDto.showSwipeUpUi,
        duration = pageDto.duration,
        readStatus = ReadStatus.UNREAD,
        isSkippable = pageDto.isSkippable,
        isAd = false,
        deepLink = pageDto.deepLink,
        shareMethod = pageDto.shareMethod ?: shareMethod,
        engagementData =
            EngagementData(
                quiz = quizData,
            ),
        timestamp = pageDto.timestamp ?: "",
    )

    /**
     * Poll counterpart of the quiz constructor: the given poll is stored, and the quiz keeps its
     * factory default.
     */
    constructor(
        pageDto: PageDto,
        storyId: String,
        shareMethod: ShareMethodDto,
        pollData: Poll,
    ) : this(
        id = pageDto.id,
        storyId = storyId,
        type = pageDto.type,
        uri = pageDto.url.uriFromString,
        playCardUri = pageDto.playcardUrl.uriFromString,
        swipeUpUrl = pageDto.swipeUpUrl,
        swipeUpText = pageDto.swipeUpText,
        actionType = pageDto.actionType,
        playStoreId = pageDto.playStoreId,
        showSwipeUpUi = pageDto.showSwipeUpUi,
        duration = pageDto.duration,
        readStatus = ReadStatus.UNREAD,
        isSkippable = pageDto.isSkippable,
        isAd = false,
        deepLink = pageDto.deepLink,
        shareMethod = pageDto.shareMethod ?: shareMethod,
        engagementData =
            EngagementData(
                poll = pollData,
            ),
        timestamp = pageDto.timestamp ?: "",
    )

    /**
     * Ad pages reuse the ad id as storyId, and missing swipe-up text becomes empty. deepLink,
     * shareMethod (MEDIA), engagementData and timestamp keep their defaults.
     */
    constructor(adDto: AdDto) : this(
        id = adDto.id,
        storyId = adDto.id,
        type = adDto.type,
        uri = adDto.url.uriFromString,
        playCardUri = adDto.playcardUrl.uriFromString,
        swipeUpUrl = adDto.swipeUpUrl,
        swipeUpText = adDto.swipeUpText ?: "",
        actionType = adDto.actionType,
        playStoreId = adDto.playStoreId,
        showSwipeUpUi = adDto.showSwipeUpUi,
        duration = adDto.duration,
        readStatus = ReadStatus.UNREAD,
        isSkippable = true,
        isAd = true,
        trackingPixels = adDto.trackingPixels,
    )

    /**
     * Computed once at construction from actionType; every action type except NONE counts as
     * having an action.
     */
    val hasAction = actionType != ActionTypeDto.NONE

    /**
     * Folds IMAGE and VIDEO into one category. The when is used as an expression, so it has to
     * cover every PageType, and a new type must be added here.
     */
    val multimediaPageType: MultimediaPageType
        get() =
            when (type) {
                PageType.IMAGE, PageType.VIDEO -> MultimediaPageType.IMAGE_OR_VIDEO
                PageType.POLL -> MultimediaPageType.POLL
                PageType.EMPTY -> MultimediaPageType.EMPTY
                PageType.QUIZ -> MultimediaPageType.QUIZ
            }

    override fun describeContents() = 0

    override fun writeToParcel(
        out: Parcel,
        flags: Int,
    ) {
        out.writeString(id)
        out.writeString(storyId)
        // Enums are written by their name, so the reading side needs the same constant names to
        // restore them.
        out.writeString(type.name)
        out.writeParcelable(uri, flags)
        out.writeParcelable(playCardUri, flags)
        out.writeString(swipeUpUrl)
        out.writeString(swipeUpText)
        out.writeString(actionType.name)
        out.writeString(playStoreId)
        // Booleans are encoded as the ints 1 or 0.
        out.writeInt(if (showSwipeUpUi) 1 else 0)
        out.writeInt(duration)
        out.writeString(readStatus.name)
        out.writeInt(if (isSkippable) 1 else 0)
        out.writeInt(if (isAd) 1 else 0)
        out.writeString(deepLink)
        // Copied into a local so the null check smart-casts it. A 0/1 flag precedes the name so
        // that a null share method can be restored as null.
        val shareMethodName = shareMethod
        if (shareMethodName == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(shareMethodName.name)
        }
        // The count goes first so the reader knows how many pixel entries follow.
        out.writeInt(trackingPixels.size)
        trackingPixels.forEach {
            it.writeToParcel(out, flags)
        }
        // Nested poll and quiz data come here, before the timestamp, which is always the last
        // value written.
        engagementData.writeToParcel(out, flags)
        out.writeString(timestamp)
    }

    @Keep
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Page> = PageCreator()

        /**
         * Placeholder page of type EMPTY with blank strings, EMPTY uris and duration -1; all
         * remaining fields keep their constructor defaults.
         */
        internal val EMPTY: Page =
            Page(
                id = "",
                storyId = "",
                type = PageType.EMPTY,
                uri = Uri.EMPTY,
                playCardUri = Uri.EMPTY,
                swipeUpUrl = "",
                swipeUpText = "",
                actionType = ActionTypeDto.WEB,
                playStoreId = "",
                showSwipeUpUi = false,
                duration = -1,
                readStatus = ReadStatus.UNREAD,
                isSkippable = true,
            )

        /**
         * These extensions live in the companion, so callers need the companion's members in scope
         * to use them.
         */
        fun Page.isVideo() = type == PageType.VIDEO

        fun Page.isImage() = type == PageType.IMAGE

        fun Page.isPoll() = type == PageType.POLL

        fun Page.isQuiz() = type == PageType.QUIZ

        /**
         * Because && binds tighter than ||, this is true for any video page, or for a poll page
         * whose poll uri is not Uri.EMPTY. Image and quiz pages give false.
         */
        fun Page.containsVideo() = isVideo() || isPoll() && engagementData.poll.uri != Uri.EMPTY
    }
}
