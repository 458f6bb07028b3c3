package com.torsano.scope

import com.torsano.data.DataSource

/** A data source kept alive while at least one [ScopeHandle] holds it. */
class ControllerScope(val id: String, private val dataSource: DataSource) {
    internal val handles: MutableSet<ScopeHandle> = LinkedHashSet()

    fun dataSource(): DataSource = dataSource
}
