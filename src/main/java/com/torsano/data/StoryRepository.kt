/*
 * Forwards the user's poll votes and quiz answers to the stories API. vote suspends for the call
 * and returns what it gives, while sendAnswer launches its call on the shared scope and returns at
 * once.
 */
package com.torsano.data

import com.torsano.d2.StorytellerApi
import com.torsano.di.AppComponentHolder
import com.torsano.domain.entities.quiz.Quiz
import com.torsano.domain.entities.pages.Page
import com.torsano.domain.entities.stories.Story
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Sends the user's poll votes and quiz answers to the stories API. */
class StoryRepository(private val api: StorytellerApi, private val scope: CoroutineScope) {
    suspend fun vote(pollPageId: String, optionKey: String): Map<String, Int> = api.vote(pollPageId, optionKey)

    fun sendAnswer(story: Story, page: Page, quiz: Quiz, answerId: String, playbackMode: String) {
        scope.launch {
            // A failed send is logged with the story and page ids and is not retried; a null quiz
            // or question id is sent as an empty string.
            runCatching { api.answer(quiz.quizId.orEmpty(), quiz.questionId.orEmpty(), answerId) }.onFailure {
                AppComponentHolder.get().loggingService().log("StoryRepository: answer of ${story.id}/${page.id} not sent", "Storyteller", it)
            }
        }
    }
}
