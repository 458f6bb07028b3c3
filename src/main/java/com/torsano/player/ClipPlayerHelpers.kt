/*
 * Helpers for the clip pager activity. The lazies read the collection id, the starting clip and
 * the return-animation option from the intent, and supply the view model store and factory. The
 * start task waits for the collection's clips to load before showing them, and collectors move the
 * pager, follow the current clip and close it. The transition actions show the play card during
 * the enter transition and hide it at the end. The adapter builds each page in code and wires it
 * to the clip's view model, and ClipSharing sends a clip to the share sheet with a callback.
 */
package com.torsano.player

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Scroller
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.squareup.picasso.Picasso
import com.torsano.clips.Clip
import com.torsano.clipshare.ClipShareCallback
import com.torsano.common.WebLinkManager
import com.torsano.container.ScopeContainer
import com.torsano.device.clip.share.ShareClipBroadcastReceiver
import com.torsano.di.AppComponentHolder
import com.torsano.media.MediaCoordinator
import com.torsano.media.MediaOwner
import com.torsano.scope.ScopeHandle
import com.torsano.ui.list.controller.ClipsControllerManager
import com.torsano.ui.list.controller.ClipsUiState
import com.torsano.ui.pager.ClipPagerActivity
import com.torsano.ui.pager.ClipPagerViewModel
import com.torsano.ui.pager.ClipViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlin.coroutines.Continuation
import kotlin.math.abs

/** The clip and collection the player was started on. */
data class PagerExtras(val clipId: String?, val collectionId: String)

internal class PagerExtraInitializer(private val activity: ClipPagerActivity) : () -> PagerExtras {
    /**
     * The clip id stays null when the extra is missing, while a missing collection id becomes an
     * empty string.
     */
    override fun invoke() = PagerExtras(
        activity.intent.getStringExtra(ClipsControllerManager.EXTRA_CLIP_ID),
        activity.intent.getStringExtra(ClipsControllerManager.EXTRA_COLLECTION_ID).orEmpty(),
    )
}

internal class ClipsKeyInitializer(private val activity: ClipPagerActivity) : () -> String {
    /**
     * Reads the same extra as PagerExtras, so both see the same collection id.
     */
    override fun invoke() = activity.intent.getStringExtra(ClipsControllerManager.EXTRA_COLLECTION_ID).orEmpty()
}

internal class PagerOptionInitializer(private val activity: ClipPagerActivity) : () -> Boolean {
    /** Whether the player was opened from a tile, to return to it. */
    override fun invoke() = activity.intent.getBooleanExtra(ClipPagerActivity.EXTRA_RETURN_ANIMATION, false)
}

internal class ViewModelStoreProducer(private val activity: ClipPagerActivity) : () -> ViewModelStore {
    /**
     * The activity's own store, so the view model lives as long as the activity does and not just
     * one view.
     */
    override fun invoke() = activity.viewModelStore
}

/** Makes the pager's view model on its collection's data-source scope. */
internal class ViewModelFactoryProducer(private val activity: ClipPagerActivity) : () -> ViewModelProvider.Factory {
    override fun invoke() = object : ViewModelProvider.Factory {
        // Each create reads the collection from the intent again and takes the manager's scope for
        // that collection and this activity's scope handle.
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val component = AppComponentHolder.get()
            val collection = activity.intent.getStringExtra(ClipsControllerManager.EXTRA_COLLECTION_ID).orEmpty()
            val manager = component.clipsControllerManager.get()
            val scope = manager.scopeFor(collection, activity.scopeHandle)
            // modelClass.cast throws ClassCastException if any class other than a
            // ClipPagerViewModel supertype is requested.
            return modelClass.cast(ClipPagerViewModel(collection, scope, component.screenEvents.get(), manager))!!
        }
    }
}

internal class PageChangeCallbackInitializer(private val activity: ClipPagerActivity) : () -> ViewPager2.OnPageChangeCallback {
    override fun invoke() = object : ViewPager2.OnPageChangeCallback() {
        // Every selected position, including programmatic moves, goes to onClipSelected.
        override fun onPageSelected(position: Int) = activity.onClipSelected(position)
    }
}

internal class PagerAdapterInitializer(private val activity: ClipPagerActivity) : () -> ClipsPagerAdapter {
    override fun invoke() = ClipsPagerAdapter(activity)
}

/** Loads the collection's clips into the pager, on the clip it was opened on. */
internal class PagerStartTask(private val activity: ClipPagerActivity, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val manager = AppComponentHolder.get().clipsControllerManager.get()
        val collection = activity.intent.getStringExtra(ClipsControllerManager.EXTRA_COLLECTION_ID).orEmpty()
        // Skips all states until the first ClipsLoaded arrives, then stops collecting. It suspends
        // until then, and first throws NoSuchElementException if the flow ends without one.
        val state = manager.controllerFor(collection, activity.scopeHandle).uiState().filterIsInstance<ClipsUiState.ClipsLoaded>().first()
        // The clip id may be null here when the intent carried none.
        activity.showClips(state.stories, activity.intent.getStringExtra(ClipsControllerManager.EXTRA_CLIP_ID))
    }
}

internal class LoadPlaycardTask(private val activity: ClipPagerActivity, private val uri: Uri?) : suspend (CoroutineScope) -> Unit {
    /**
     * Loads the play card for the given uri.
     */
    override suspend fun invoke(scope: CoroutineScope) = activity.loadPlaycard(uri)
}

internal class PagerEventHandler(private val activity: ClipPagerActivity, continuation: Continuation<*>?) : suspend (Any?) -> Unit {
    /** An event is the position of a clip to move to. */
    override suspend fun invoke(event: Any?) {
        // Events that are not Int are ignored.
        if (event is Int) activity.binding.storytellerStoryPager.currentItem = event
    }
}

/**
 * Passes a clip on only when its id changes, e.g. A, then A with a new caption, then B gives A and
 * B.
 */
class ClipUpdateFlow(current: StateFlow<Clip>) : Flow<Clip> by current.distinctUntilChangedBy({ it.id })

/** The pager follows the current clip. */
internal class ClipUpdateHandler(private val activity: ClipPagerActivity, continuation: Continuation<*>?) : suspend (Clip) -> Unit {
    override suspend fun invoke(clip: Clip) = activity.showClip(clip)
}

internal class ExitEventHandler(private val activity: ClipPagerActivity, continuation: Continuation<*>?) : suspend (Any?) -> Unit {
    /**
     * A reason that is not a ClosedReason, or is null, reaches finishPager as null.
     */
    override suspend fun invoke(reason: Any?) = activity.finishPager(null, false, reason as? com.torsano.domain.entities.ClosedReason)
}

internal class TransitionDurationProvider(private val activity: ClipPagerActivity) : () -> Long {
    /**
     * The platform's short animation time, in milliseconds, as a Long.
     */
    override fun invoke() = activity.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
}

internal class TransitionStartAction(private val activity: ClipPagerActivity) : () -> Unit {
    override fun invoke() {
        // The play card covers the pager while the transition runs.
        activity.playcard.visibility = View.VISIBLE
    }
}

internal class TransitionEndAction(private val activity: ClipPagerActivity) : () -> Unit {
    override fun invoke() {
        activity.playcard.visibility = View.GONE
        // The play card is hidden before the postponed enter transition is released, so the pages
        // show once it starts.
        activity.startPostponedEnterTransition()
    }
}

internal class PagerFinisher(private val activity: ClipPagerActivity) : () -> Unit {
    /**
     * Runs the return transition if there is one, and otherwise just finishes.
     */
    override fun invoke() = activity.supportFinishAfterTransition()
}

/** Shows the play card of [uri] (or the current clip), then closes with the return transition. */
internal class FinishWithTransitionTask(
    private val activity: ClipPagerActivity,
    private val uri: Uri?,
    private val finisher: () -> Unit,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // loadPlaycard completes before finisher runs, so the return transition starts from the
        // loaded card.
        activity.loadPlaycard(uri)
        finisher()
    }
}

/** A scroller that takes [duration] ms for each page move. */
class DurationScroller(context: Context, interpolator: Interpolator, flywheel: Boolean, private val duration: Int) :
    Scroller(context, interpolator, flywheel) {
    /**
     * The duration argument is ignored, e.g. with duration 400 every scroll takes 400 ms whatever
     * the caller asked for.
     */
    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) = super.startScroll(startX, startY, dx, dy, this.duration)
}

/** The next clip slides up over the one leaving, which fades. */
class ClipPageTransformer : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        // A negative position is the page leaving. Example: at -0.25 alpha is 0.75 and at -1 it is
        // 0, while pages at 0 or above stay opaque.
        page.alpha = if (position < 0) 1 - abs(position) else 1f
    }
}

/** Loads a clip's play card into its page. */
class ClipImageLoader(private val picasso: Picasso) {
    fun load(uri: Uri, view: ImageView) = picasso.load(uri).into(view)
}

/** The pages of the clip player: each clip's play card, caption, action and share buttons, with its [ClipViewModel]. */
internal class ClipsPagerAdapter(private val activity: ClipPagerActivity) : RecyclerView.Adapter<ClipsPagerAdapter.Page>() {
    /**
     * Every assignment rebinds all pages, even when the list is unchanged.
     */
    var clips: List<Clip> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    class Page(val root: FrameLayout, val image: ImageView, val caption: TextView, val action: Button, val share: Button) : RecyclerView.ViewHolder(root)

    override fun getItemCount() = clips.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Page {
        val context = parent.context
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        val root = FrameLayout(context).apply { layoutParams = ViewGroup.LayoutParams(-1, -1) }
        val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        root.addView(image, FrameLayout.LayoutParams(-1, -1))
        val bar = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val caption = TextView(context).apply { setTextColor(android.graphics.Color.WHITE) }
        val action = Button(context)
        val share = Button(context).apply { setText(com.torsano.R.string.storyteller_clip_share) }
        listOf(caption, action, share).forEach { bar.addView(it) }
        // The bar spans the width, wraps its height and sits at the bottom, over the image.
        root.addView(bar, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
        return Page(root, image, caption, action, share)
    }

    override fun onBindViewHolder(holder: Page, position: Int) {
        val clip = clips[position]
        // Each bind asks the activity for the view model of the clip now at this position.
        val model = activity.clipViewModel(clip)
        activity.imageLoader.load(clip.playcardUri, holder.image)
        holder.caption.text = clip.caption()
        // The action is hidden when the clip has none, and a null action text clears the button.
        holder.action.visibility = if (clip.hasAction) View.VISIBLE else View.GONE
        holder.action.text = clip.action?.text
        // Listeners are set again on every bind, so a recycled holder acts on the clip it now
        // shows.
        holder.action.setOnClickListener { model.onCtaClicked(activity.clipsKey) }
        holder.root.setOnClickListener { model.togglePlayback() }
        holder.share.setOnClickListener { ClipSharing.share(activity, clip, activity.clipsKey) }
    }
}

/** Shares a clip through the system share sheet; [ShareClipBroadcastReceiver] hears which app was chosen. */
object ClipSharing {
    fun share(context: Context, clip: Clip, collectionId: String) {
        // Null and empty parts are dropped before joining, e.g. title T with an empty link gives
        // just T.
        val text = listOfNotNull(clip.title, clip.link).filter { it.isNotEmpty() }.joinToString("\n")
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, clip.title).putExtra(Intent.EXTRA_TEXT, text)
        val report = Intent(context, ShareClipBroadcastReceiver::class.java)
            .putExtra("COLLECTION_ID", collectionId).putExtra(ClipShareCallback.CLIP_ID, clip.id)
        // Request code 0 with FLAG_UPDATE_CURRENT means every share reuses one PendingIntent,
        // whose extras are replaced by the latest clip. FLAG_MUTABLE lets the chooser add the
        // chosen component.
        val sender = PendingIntent.getBroadcast(context, 0, report, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE).intentSender
        // The sender fires after the user picks an app, telling the receiver which collection and
        // clip were shared.
        context.startActivity(Intent.createChooser(send, clip.title, sender))
    }
}
