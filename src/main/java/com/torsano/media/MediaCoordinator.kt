/*
 * Lazily creates one StorytellerPlayer per owner and drops it on release. Both methods lock on the
 * coordinator, so concurrent callers get the same player for an owner.
 */
package com.torsano.media

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.widget.ImageView
import com.torsano.player.StorytellerPlayer

/** Who holds a video player. */
enum class MediaOwner { STORIES, CLIPS }

/** One video player per owner, released when the owner's screen goes. */
class MediaCoordinator(private val context: Context) {
    private val players = HashMap<MediaOwner, StorytellerPlayer>()

    @Synchronized
    fun player(owner: MediaOwner) = players.getOrPut(owner) { StorytellerPlayer(context) }

    @Synchronized
    fun release(activity: Activity, owner: MediaOwner) {
        // Releasing an owner with no player does nothing. The next player call for that owner
        // creates a fresh one.
        players.remove(owner)?.release()
    }
}

/** Shows the image at [uri] in [view], or clears it. */
fun bindImage(view: ImageView, uri: Uri?) = view.setImageURI(uri)
