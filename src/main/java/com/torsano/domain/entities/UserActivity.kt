package com.torsano.domain.entities

import androidx.annotation.Keep

/**
 * One analytics event as the host's delegate and the React Native side receive it. Java callers
 * use the default-argument constructor, so the order of the properties is fixed.
 */
@Keep
data class UserActivity(
    val id: Long = 0L,
    val type: EventType,
    val openedReason: String? = null,
    val dismissedReason: String? = null,
    val storyId: String? = null,
    val storyIndex: Int? = null,
    val storyTitle: String? = null,
    val storyReadStatus: String? = null,
    val storyPageCount: Int? = null,
    val clipId: String? = null,
    val clipTitle: String? = null,
    val clipIndex: Int? = null,
    val adHasAction: Boolean? = null,
    val adActionType: String? = null,
    val adActionText: String? = null,
    val adActionUrl: String? = null,
    val adType: String? = null,
    val pageId: String? = null,
    val pageType: String? = null,
    val pageIndex: Int? = null,
    val pageHasAction: Boolean? = null,
    val pageActionText: String? = null,
    val pageActionUrl: String? = null,
    val pageActionType: String? = null,
    val contentPosition: Long? = null,
    val storyPlaybackMode: String? = null,
    val clipsViewedCount: Int? = null,
    val adsViewedCount: Int? = null,
    val pagerDuration: Float? = null,
    val pagesViewedCount: Int? = null,
    val storiesViewedCount: Int? = null,
    val adId: String? = null,
    val adTitle: String? = null,
    val adPlacement: String? = null,
    val shareMethod: String? = null,
    val externalId: String? = null,
    val pollId: String? = null,
    val pollAnswerId: String? = null,
    val quizId: String? = null,
    val quizQuestionId: String? = null,
    val quizAnswerId: String? = null,
    val tags: List<String>? = null,
    val collection: String? = null,
    val currentCategory: CurrentCategory? = null,
    val categoryDetails: List<CategoryDetail>? = null,
    val isLive: Boolean = false,
    val homeId: String? = null,
) {
    @Keep
    enum class EventType(val serializedValue: String) {
        ACTION_BUTTON_TAPPED("actionButtonTapped"),
        AD_ACTION_BUTTON_TAPPED("adActionButtonTapped"),
        AD_PAGE_COMPLETE("adPageComplete"),
        AD_PAGE_FIRST_QUARTER("adPageFirstQuarter"),
        AD_PAGE_MID("adPageMid"),
        AD_PAGE_START("adPageStart"),
        AD_PAGE_THIRD("adPageThird"),
        DISMISSED_AD("dismissedAd"),
        DISMISSED_CLIP("dismissedClip"),
        OPENED_AD("openedAd"),
        PAUSED_AD_PAGE("pausedAdPage"),
        PAUSED_CLIP("pausedClip"),
        RESUMED_AD_PAGE("resumedAdPage"),
        RESUMED_CLIP("resumedClip"),
        SHARE_BUTTON_TAPPED("shareButtonTapped"),
        UNSUPPORTED("unsupported"),
    }
}
