package com.torsano.data

import android.net.Uri
import com.torsano.domain.entities.stories.Story
import com.torsano.remote.dtos.ReadStatus
import com.torsano.x1.ReadStatusRepositoryImpl
import com.torsano.y.StoryListItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine

/** A data source's stories with what the user has read of them. */
class QuizRepository(stories: Flow<List<Story>>, private val readStatus: ReadStatusRepositoryImpl) {
    private val readPages = MutableStateFlow(synchronized(readStatus) { readStatus.readPageIds.toSet() })

    /** Ids of the stories opened in the player. */
    val visitedIds: MutableSet<String> = LinkedHashSet()

    val playCardResolver = PlayCardResolver()

    /** A story is read when the server says so or when all its pages have been read here. */
    val storyListFlow: Flow<List<StoryListItem>> = combine(stories, readPages) { list, read ->
        list.map { story ->
            StoryListItem(story, story.readStatus == ReadStatus.READ || story.pages.isNotEmpty() && story.pages.all { it.id in read })
        }
    }

    fun markAsRead(storyId: String, pageId: String) {
        visitedIds += storyId
        readPages.value = synchronized(readStatus) { readStatus.readPageIds.apply { add(pageId) }.toSet() }
    }

    fun statusMap(): Map<String, Boolean> = visitedIds.associateWith { true }

    fun statusSet(): Set<String> = readPages.value
}

/** Which play card the player shows first for a story: that of its first unread page. */
class PlayCardResolver {
    class Resolved(val playCardUri: Uri?)

    fun resolve(story: Story, visitedIds: Set<String>, statusMap: Map<String, Boolean>, readPageIds: Set<String>) =
        Resolved((story.pages.firstOrNull { it.id !in readPageIds } ?: story.pages.firstOrNull())?.playCardUri)
}
