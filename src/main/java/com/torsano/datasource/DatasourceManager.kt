/*
 * Counts users of each data source by id: each creation call adds a handle to that id's scope, and
 * releaseScope drops a scope once its last handle is removed.
 */
package com.torsano.datasource

import com.torsano.data.DataSource
import com.torsano.scope.ControllerScope
import com.torsano.scope.ScopeHandle

/** The data sources by id, each released when its last handle lets go. */
class DatasourceManager(private val create: (String) -> DataSource) {
    private val scopes = LinkedHashMap<String, ControllerScope>()

    @Synchronized
    fun createDataSource(id: String, handle: ScopeHandle): ControllerScope =
        scopes.getOrPut(id) { ControllerScope(id, create(id)) }.also { it.handles += handle }

    @Synchronized
    fun dataSources(): List<DataSource> = scopes.values.map { it.dataSource() }

    /**
     * The callback runs outside the lock.
     */
    fun useDataSource(handle: ScopeHandle, id: String, callback: (ControllerScope) -> Unit) =
        callback(createDataSource(id, handle))

    @Synchronized
    fun releaseScope(handle: ScopeHandle) {
        // Removes the handle from every scope; with handles h1 and h2 on one id, releasing h1
        // keeps the scope and releasing h2 drops it.
        scopes.values.removeAll { scope -> scope.handles.remove(handle) && scope.handles.isEmpty() }
    }
}
