/*
 * Gives the SDK's activities their services and the data-source id they were started with.
 */
package com.torsano.common

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import com.torsano.data.DataSource
import com.torsano.datasource.DatasourceManager
import com.torsano.di.AppComponentHolder
import com.torsano.logging.LoggingService

/** The SDK's screens: their services, and the data source they were opened for. */
abstract class BaseActivity(@LayoutRes layout: Int = 0) : AppCompatActivity(layout) {
    /**
     * Looked up from AppComponentHolder on every read, not cached.
     */
    val datasourceManager: DatasourceManager get() = AppComponentHolder.get().datasourceManager()
    val loggingService: LoggingService get() = AppComponentHolder.get().loggingService()
    /**
     * Null when the starting intent lacks the extra. WebLinkManager and DataSource both put the id
     * under this key.
     */
    val scopeId: String? get() = intent.getStringExtra(DataSource.EXTRA_DATA_SOURCE_ID)

    fun getLogger() = loggingService

    open fun attachObservers() {}

    open fun detachObservers() {}
}
