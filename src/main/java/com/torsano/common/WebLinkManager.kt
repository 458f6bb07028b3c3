/*
 * Starts the SDK's link screen or a store page, and routes in-app link requests and playback
 * events through shared flows. Activities are named by string, so a renamed class fails only when
 * it is started. NEW_TASK lets a non-activity context start them. The file's JVM name is
 * PlayStoreIntents, so Java calls create there and passes WebLinkManager.Companion.
 */
@file:JvmName("PlayStoreIntents")

package com.torsano.common

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.torsano.Storyteller
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/** Opens an action's web link in the SDK's in-app browser (`LinkActivity`). */
class WebLinkManager(@JvmField val context: Context) {
    /**
     * The data-source extra uses the same key as DataSource.EXTRA_DATA_SOURCE_ID, so the link
     * screen can find its source.
     */
    fun openLink(url: String, dataSourceId: String, isClip: Boolean) {
        context.startActivity(
            Intent().setClassName(context, "com.torsano.ui.link.LinkActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("EXTRA_LINK_URL", url).putExtra("DATA_SOURCE_ID", dataSourceId).putExtra("IS_CLIP", isClip),
        )
    }

    /**
     * Exists so that create can be declared as an extension on it.
     */
    companion object
}

/** The store page of an app in the Play Store. */
fun WebLinkManager.Companion.create(context: Context, id: String): Intent =
    Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

/** A link into the host app, handed to the host's delegate. */
data class LinkRequest(val url: String)

interface LinkNavigator

/**
 * Hands each in-app link request to the host's delegate (`userNavigatedToApp`). Its collector subscribes before
 * the constructor returns (undispatched), so a request sent right after the navigator is made is not dropped.
 */
class LinkNavigatorImpl(scope: CoroutineScope) : LinkNavigator {
    /**
     * Has one spare slot. While the collector is busy, one request fits; a second tryEmit fails,
     * and emit suspends instead.
     */
    @JvmField val requests = MutableSharedFlow<LinkRequest>(extraBufferCapacity = 1)

    init {
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            // Runs until the scope ends. Requests that arrive while no delegate is set are
            // dropped.
            requests.collect { Storyteller.getStorytellerDelegate()?.userNavigatedToApp(it.url) }
        }
    }
}

/** Tells the player's playback that it has ended. */
interface StoryPlaybackController

object PlaybackClearedEvent

class StoryPlaybackControllerImpl : StoryPlaybackController {
    @JvmField val events = MutableSharedFlow<Any>(extraBufferCapacity = 8)
}
