/*
 * A suspend function object that runs one home load, with the delegate told when it starts and
 * when it ends.
 */
package com.torsano.home

import android.view.View
import com.torsano.domain.entities.Error
import com.torsano.ui.home.StorytellerHomeView
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Loads the home layout [homeId] into [view]'s lists, with the progress bar shown meanwhile. */
class UpdateDataSourcesAction(
    private val view: StorytellerHomeView,
    private val homeId: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val adapter = view.homeAdapter
        view.progressBar.visibility = View.VISIBLE
        adapter.delegate?.onDataLoadStarted()
        // Only IOException is reported to the delegate as a failure. Any other exception
        // propagates after finally has hidden the progress bar, and the delegate gets no
        // completion call.
        try {
            adapter.elements = view.getHomeElementsUseCase.invoke(homeId)
            adapter.refresh()
            // Elements are set and the lists refreshed first, so the delegate is told the count
            // after the lists already hold the data.
            adapter.delegate?.onDataLoadComplete(true, null, adapter.elements.size)
        } catch (e: IOException) {
            adapter.delegate?.onDataLoadComplete(false, Error.NetworkError(e), 0)
        } finally {
            view.progressBar.visibility = View.GONE
        }
    }
}
