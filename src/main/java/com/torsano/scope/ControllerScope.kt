package com.torsano.scope

import com.torsano.data.DataSource
import com.torsano.di.ClipsControllerHolder

/** A data source kept alive while at least one [ScopeHandle] holds it. */
class ControllerScope(val id: String, private val dataSource: DataSource) : ClipsControllerHolder {
    internal val handles: MutableSet<ScopeHandle> = LinkedHashSet()

    override fun dataSource(): DataSource = dataSource
}
