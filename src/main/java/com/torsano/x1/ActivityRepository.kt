package com.torsano.x1

/** Where the SDK keeps what the user has seen. */
interface ActivityRepository

/** Keeps the ids of the pages the user has read; callers lock on the instance. */
class ReadStatusRepositoryImpl : ActivityRepository {
    val readPageIds: MutableSet<String> = LinkedHashSet()
}
