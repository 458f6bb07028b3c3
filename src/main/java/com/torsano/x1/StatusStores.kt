/*
 * Plain holders of insertion-ordered maps keyed by id: Long values for story, page and clip
 * activity, and three separate read-status maps. None of them lock internally, so callers
 * synchronize on the instance.
 */
package com.torsano.x1

/** What the user did with stories, pages and clips, by id; callers lock on the instance. */
class ActivityRepositoryImpl : ActivityRepository {
    val storyActivity: MutableMap<String, Long> = LinkedHashMap()
    val pageActivity: MutableMap<String, Long> = LinkedHashMap()
    val clipActivity: MutableMap<String, Long> = LinkedHashMap()
}

/** Read status by story id. */
class StatusStoreImpl {
    val statuses: MutableMap<String, Boolean> = LinkedHashMap()
}

/** Read status by story id, as last shown in a list. */
class StatusCacheImpl {
    val statuses: MutableMap<String, Boolean> = LinkedHashMap()
}

/** Read status by page id. */
class ActivityStatusStoreImpl {
    val statuses: MutableMap<String, Boolean> = LinkedHashMap()
}
