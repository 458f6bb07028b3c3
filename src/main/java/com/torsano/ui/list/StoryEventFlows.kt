package com.torsano.ui.list

import com.torsano.data.ListLoadEvent
import com.torsano.di.AppComponentHolder
import com.torsano.domain.entities.Error
import com.torsano.y.StoryListItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The handlers a stories list subscribes to its data source with. */
object StoryEventFlows {
    /** Loads starting and ending go to the list's delegate, with the count the list shows. */
    fun viewStateHandler(view: StorytellerStoriesView): (ListLoadEvent) -> Unit = { event ->
        when (event) {
            ListLoadEvent.Started -> view.delegate?.onDataLoadStarted()
            is ListLoadEvent.Completed -> view.delegate?.onDataLoadComplete(true, null, minOf(event.count, view.displayLimit))
        }
    }

    /** A failed load goes to the delegate, on the main thread. */
    fun errorHandler(view: StorytellerStoriesView, scope: CoroutineScope): (Error) -> Unit = { error ->
        scope.launch(Dispatchers.Main.immediate) { view.delegate?.onDataLoadComplete(false, error, 0) }
    }

    /** The closing of the player that the list opened goes to the delegate. */
    fun dismissHandler(view: StorytellerStoriesView): () -> Unit = { view.delegate?.onPlayerDismissed() }

    /** Keeps the read status of each story as the list last showed it. */
    fun syncHandler(scope: CoroutineScope): (List<StoryListItem>) -> Unit = { items ->
        scope.launch(Dispatchers.Default) {
            val cache = AppComponentHolder.get().statusCache.get()
            synchronized(cache) { items.forEach { cache.statuses[it.story.id] = it.isRead } }
        }
    }
}
