/*
 * Names one holder of data-source scopes and releases them through the app component's data-source
 * manager.
 */
package com.torsano.scope

import com.torsano.di.AppComponentHolder

/** One holder's claim on data-source scopes; [close] releases every scope it holds. */
class ScopeHandle(val label: String, val kind: Int) {
    fun close() = AppComponentHolder.get().datasourceManager().releaseScope(this)

    /**
     * Prints only the label.
     */
    override fun toString() = "ScopeHandle($label)"
}
