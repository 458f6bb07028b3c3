/*
 * Ties a data source to the handles that hold it, and gives its return-view state, clips delegate
 * and clip stores through providers.
 */
package com.torsano.scope

import com.torsano.container.ClipStores
import com.torsano.container.ScopeContainer
import com.torsano.data.DataSource
import com.torsano.di.ClipsControllerHolder
import javax.inject.Provider

/** A data source kept alive while at least one [ScopeHandle] holds it. */
class ControllerScope(val id: String, private val dataSource: DataSource) : ClipsControllerHolder, ScopeContainer {
    /**
     * Insertion-ordered, and a given handle appears only once.
     */
    internal val handles: MutableSet<ScopeHandle> = LinkedHashSet()

    override fun dataSource(): DataSource = dataSource

    /**
     * Both providers read their value each time get is called, so a delegate set later is still
     * seen.
     */
    override val returnViewSync = Provider { dataSource.returnViewState }

    /** Set by the clips controller manager on a collection's scope. */
    var clipsDelegateController: Any? = null

    override val clipsDelegate = Provider { clipsDelegateController }

    /**
     * Created on first use, then reused for the scope's life.
     */
    override val clipStores by lazy { ClipStores() }
}
