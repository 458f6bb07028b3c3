/*
 * Two use cases over the read-status stores. The first only holds the preferences, the activity
 * repository and the four status stores that are emptied when the user changes. The second copies
 * every read page id from the read-status repository into the activity status store, where each
 * page becomes true. It locks on each store while it touches it, as those stores require.
 */
package com.torsano.v1

import com.torsano.logging.LoggingService
import com.torsano.preferences.PrefsService
import com.torsano.x1.ActivityRepository
import com.torsano.x1.ActivityStatusStoreImpl
import com.torsano.x1.ReadStatusRepositoryImpl
import com.torsano.x1.StatusCacheImpl
import com.torsano.x1.StatusStoreImpl

/** The stores that are emptied when the user changes. */
class ClearStatusStoresUseCase(
    val prefsService: PrefsService,
    val activityRepository: ActivityRepository,
    val statusStore: StatusStoreImpl,
    val statusCache: StatusCacheImpl,
    val activityStatusStore: ActivityStatusStoreImpl,
    val readStatusRepository: ReadStatusRepositoryImpl,
)

/** Copies the pages read so far into the activity status store. */
class SaveUserActivityStatusUseCase(
    private val readStatusRepository: ReadStatusRepositoryImpl,
    private val activityRepository: ActivityRepository,
    private val loggingService: LoggingService,
    private val activityStatusStore: ActivityStatusStoreImpl,
) {
    suspend fun saveRemoteStores() {
        // The ids are copied into a list under the repository's lock. The loop below then works on
        // this copy, and the two locks are never held together.
        val readPageIds = synchronized(readStatusRepository) { readStatusRepository.readPageIds.toList() }
        // Pages already marked stay true. An empty repository writes nothing but still logs a
        // count of 0.
        synchronized(activityStatusStore) { readPageIds.forEach { activityStatusStore.statuses[it] = true } }
        loggingService.log("SaveUserActivityStatusUseCase: ${readPageIds.size} read pages saved")
    }
}
