package com.torsano.ui.list.controller

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.squareup.picasso.Picasso
import com.torsano.clips.Clip
import com.torsano.datasource.DatasourceManager
import com.torsano.pager.StoryPagerBaseActivity
import com.torsano.scope.ControllerScope
import com.torsano.scope.ScopeHandle
import com.torsano.ui.list.delegate.ClipsDelegateController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.WeakHashMap

/** The clips controllers by holder and collection, the list scopes by collection, and the clip players that are open. */
class ClipsControllerManager(
    application: Application,
    private val scope: CoroutineScope,
    private val picasso: Picasso,
    private val datasourceManager: DatasourceManager,
    private val load: suspend (String) -> List<Clip>,
) {
    private val controllers = WeakHashMap<ScopeHandle, HashMap<String, ClipsController>>()
    private val scopes = HashMap<String, ControllerScope>()
    private val openPagers = LinkedHashSet<Activity>()

    init {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, state: Bundle?) {
                if (activity.javaClass.simpleName == CLIP_PAGER) openPagers += activity
            }

            override fun onActivityDestroyed(activity: Activity) {
                openPagers -= activity
                // A clip player that closed tells the clips list it was opened from.
                if (activity.javaClass.simpleName == CLIP_PAGER && activity.isFinishing) {
                    val scope = synchronized(this@ClipsControllerManager) { scopes[activity.intent.getStringExtra(EXTRA_COLLECTION_ID)] }
                    (scope?.clipsDelegateController as? ClipsDelegateController)?.playerDismissed()
                }
            }

            override fun onActivityStarted(activity: Activity) = Unit
            override fun onActivityResumed(activity: Activity) = Unit
            override fun onActivityPaused(activity: Activity) = Unit
            override fun onActivityStopped(activity: Activity) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) = Unit
        })
    }

    /** The controller of a collection for one holder (a list, a player, an openCollection call), with that holder's display limit. */
    @Synchronized
    fun controllerFor(collectionId: String, handle: ScopeHandle): ClipsController =
        controllers.getOrPut(handle) { HashMap() }.getOrPut(collectionId) { ClipsController(collectionId, scope, load, picasso) }

    /** The data-source scope that a collection's lists share, with the forwarding to their delegate. */
    @Synchronized
    fun scopeFor(collection: String, handle: ScopeHandle): ControllerScope =
        datasourceManager.createDataSource("clips-$collection", handle).also { scope ->
            if (scope.clipsDelegateController == null) {
                scope.clipsDelegateController = ClipsDelegateController()
            }
            scopes[collection] = scope
        }

    /** Finishes every open clip player but the one showing [exceptClipId]. */
    suspend fun closeAllClipsPagerActivities(exceptClipId: String?, closeMultiModeActivity: Boolean) =
        withContext(Dispatchers.Main) {
            openPagers.filter { exceptClipId == null || it.intent.getStringExtra(EXTRA_CLIP_ID) != exceptClipId }
                .forEach { it.finish() }
            if (closeMultiModeActivity) StoryPagerBaseActivity.closeAll()
        }

    /** Forgets the clip each clips list would scroll back to, since no player returns to it. */
    suspend fun unshowAllStorytellerClipsViews() = synchronized(this) { scopes.values.toList() }.forEach {
        it.returnViewSync.get().apply {
            clipState = null
            pendingClip = null
        }
    }

    companion object {
        const val EXTRA_CLIP_ID = "CLIP_ID"
        const val EXTRA_COLLECTION_ID = "COLLECTION_ID"
        private const val CLIP_PAGER = "ClipPagerActivity"
    }
}
